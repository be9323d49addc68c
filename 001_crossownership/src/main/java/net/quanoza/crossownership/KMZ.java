/*
 * Computes, for a model of N firms with Beta, B and Gamma held by TotalSimu, a lambda value from a
 * closed-form ratio and two lambda curves over the beta grid from createVBetas. getLTSbeta
 * evaluates the ratio at each grid beta and clamps it to [0,1], while getLCSbeta is a step that is
 * 0 up to Gamma*B and 1 above it. Each mhhi method maps its curve to (1 + lambda(N-1))/N. Result
 * arrays hold 100 entries, so the grid must not be longer.
 */
package net.quanoza.crossownership;

public class KMZ extends TotalSimu {

    KMZ(double N, double Beta, double B,double Gamma) {
        super(N, Beta, B, Gamma);
    }

    public double getLambda() {

        // The denominator carries a factor (N-1), so N = 1 gives an infinite or NaN result.
        double Numerator = ((this.getNfirms() + 2) * (this.getNfirms() - 1) * this.getBeta()
                - this.getB()*this.getGamma()*(this.getNfirms() - 1) - (this.getNfirms() - 2)) * this.getBeta() - this.getB()*this.getGamma();
        double Denominator = (this.getNfirms() - 1) * ((2 * this.getBeta() + this.getB()*this.getGamma() * (this.getNfirms()-1) - 2) * this.getBeta() + this.getB()*this.getGamma());

        return Numerator / Denominator;
    }

    public double[] getLTSbeta() {

        double[] LTSbeta = new double[100];
        double[] vBetas = createVBetas();

        for (int i = 0; i < vBetas.length; i++) {

            double Numerator = ((this.getNfirms() + 2) * (this.getNfirms() - 1) * vBetas[i]
                    - this.getB()*this.getGamma()*(this.getNfirms() - 1) - (this.getNfirms() - 2)) * vBetas[i] - this.getB()*this.getGamma();
            double Denominator = (this.getNfirms() - 1) * ((2 * vBetas[i] + this.getB()*this.getGamma() * (this.getNfirms()-1) - 2) * vBetas[i] + this.getB()*this.getGamma());

            // A NaN ratio fails both comparisons and is stored unclamped.
            if (Numerator / Denominator < 0)
                LTSbeta[i] = 0;
            else if (Numerator / Denominator > 1)
                LTSbeta[i] = 1;
            else
                LTSbeta[i] = Numerator / Denominator;
        }

        return LTSbeta;
    }

    public double[] getMhhiTSbeta() {

        double[] lambdaTSbeta = new double[100];
        lambdaTSbeta = this.getLTSbeta();

        double[] vBetas = createVBetas();
        double[] mhhi = new double[100];

        for (int i = 0; i < vBetas.length; i++) {

            // Lambda 0 gives 1/N and lambda 1 gives 1; with N = 4 and lambda 0.5 this is (1 +
            // 1.5)/4 = 0.625.
            mhhi[i] = (1 + lambdaTSbeta[i] * (this.getNfirms() - 1)) / this.getNfirms();
        }
        return mhhi;
    }

    public double getBetaprime() {

        double betaprime = this.getGamma() * this.getB();

        return betaprime;
    }

    public double getBetaupperbar() {

        double A1 = Math.pow((this.getNfirms() - 2), 2);

        if (((this.getNfirms() - 2) * (this.getNfirms() - 2)) != A1)
            return 0;

        double A2 = this.getB() * this.getGamma() * (this.getNfirms() - 1) + 6 * this.getNfirms() + 4;

        // With N = 3 and B*Gamma = 0 the numerator is 1 + sqrt(1) = 2 and the denominator 2*5*2 =
        // 20, giving 0.1.
        double Numerator = (this.getNfirms() - 2 + this.getB() * this.getGamma() * (this.getNfirms() - 1)
                + Math.sqrt(A1 + this.getB() * this.getGamma() * (this.getNfirms() - 1) * A2));

        double Denominator = 2 * (this.getNfirms() + 2) * (this.getNfirms() - 1);

        return Numerator / Denominator;
    }

    public double[] getLCSbeta() {

        double[] LCSbeta = new double[100];
        double[] vbetas = createVBetas();

        double betaprime = this.getBetaprime();

        // Starting at 1 leaves entry 0 at its default of 0 whatever the first grid beta is.
        for (int i = 1; i < vbetas.length; i++) {

            // A beta exactly equal to Gamma*B still maps to 0.
            if (vbetas[i] <= betaprime)
                LCSbeta[i] = 0;
            else
                LCSbeta[i] = 1;
        }

        return LCSbeta;
    }

    public double[] getMhhiCSbeta() {

        double[] mhhi = new double[100];
        double[] vbetas = createVBetas();
        double[] lambdacsbeta = new double[100];

        lambdacsbeta = this.getLCSbeta();

        for (int i = 0; i < vbetas.length; i++) {

            mhhi[i] = (1 + lambdacsbeta[i] * (this.getNfirms() - 1)) / this.getNfirms();
        }

        return mhhi;

    }

}
