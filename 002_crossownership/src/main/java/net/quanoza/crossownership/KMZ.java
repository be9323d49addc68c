/*
 * Specializes TotalSimu with a fixed at 700 and C at 500, and computes closed-form results over
 * the inherited grids vBetas and vLambdas, each returning an array of nsteps+1 values.
 * Beta-indexed methods give the binding lambda, either clamped to [0,1] or a 0/1 step at
 * betaprime, and turn it into a modified HHI. Lambda-indexed methods compute per-firm output q and
 * investment x, then price, cost, profit, welfare and consumer surplus from them. Fbeta is shared
 * state read by every lambda-indexed method, so set it before calling them; composite methods
 * recompute their inputs on each call.
 */
package net.quanoza.crossownership;

/**
 * This class is an extension of TotalSimu.
 * It takes a=700 and C=500.
 */
class KMZ extends TotalSimu {

    /**
     * Weight on rivals' spillover, used in tau = 1+λ(N-1)Fbeta and in the cost factor B =
     * 1+Fbeta(N-1).
     */
    private double Fbeta = 0.5;

    KMZ (double N, double Beta, double B, double Gamma) {
        super(N, Beta, B, Gamma);
        // Assigned after the superclass constructor runs, so these values replace any a and C it
        // set.
        a = 700;
        C = 500;
    }

    // Sets Fbeta
    @Override
    void setFbeta(double aFbeta){
        Fbeta = aFbeta;
    }

    // Gets Fbeta
    @Override
    double getFbeta(){
        return Fbeta;
    }

    // Sets a
    void setA(double aA){
        a = aA;
        // Prints to standard output on every call.
        System.out.println("a is set to " + a + " " + aA + "\n");
    }

    // Sets C
    void setC(double aC){
        C = aC;
    }

    // Gets a
    double getA(){
        System.out.println("a is equal to " + a + "\n");
        return a;
    }

    // Gets C
    double getC(){
        return C;
    }

    // Returns binding lambda for Maximum Competition scenario
    @Override
    public double[] getLTSbeta() {
        double[] LTSbeta = new double[nsteps+1];
        for(int i=0; i<=nsteps; i++) {
            double Numerator = ((getN()+2)*(getN()-1)*vBetas[i]-getB()*getGamma()*(getN()-1)-(getN()-2))*vBetas[i]-getB()*getGamma();
            double Denominator = (getN()-1)*((2*vBetas[i]+getB()*getGamma()*(getN()-1)-2)*vBetas[i]+getB()*getGamma());
            // The ratio is clamped into [0,1]; a negative result gives 0 and one above 1 gives 1.
            if(Numerator/Denominator<0){
                LTSbeta[i]=0;
            } else if (Numerator/Denominator>1) {
                LTSbeta[i]=1;
            } else {
                LTSbeta[i]=Numerator/Denominator;
            }
        }
        return LTSbeta;
    }

    // Returns equilibrium Modified Herfindahl-Hirschman Index
    @Override
    public double[] getMhhiTSbeta() {
        double[] lambdaTSbeta = new double[nsteps+1];
        lambdaTSbeta = getLTSbeta();
        double[] mhhi = new double[nsteps+1];
        for(int i=0; i<=nsteps; i++){
            // Maps lambda to (1+λ(N-1))/N; with N=3, λ=0 gives 1/3, λ=0.5 gives 2/3 and λ=1 gives
            // 1.
            mhhi[i] = (1+lambdaTSbeta[i]*(getN()-1))/getN();
        }
        return mhhi;
    }

    // Returns beta^upper_bar parameter
    @Override
    public double getBetaupperbar(){
        double value = -1;
        double A1 = Math.pow(getN()-2,2);
        double A2 = getB()*getGamma()*(getN()-1)+6*getN()+4;
        double Numerator = getN()-2+getB()*getGamma()*(getN()-1)+Math.sqrt(A1+getB()*getGamma()*(getN()-1)*A2);
        double Denominator = 2*(getN()+2)*(getN()-1);
        double betaupperbar = Numerator/Denominator;
        // A negative root is reported as the sentinel -1 instead of its value.
        if (betaupperbar>=0){
            value=betaupperbar;
        }
        return value;
    }

    // Returns beta^prime parameter
    @Override
    public double getBetaprime(){
        double value = -1;
        double betaprime = getGamma()*getB();
        // A negative product getGamma()*getB() is reported as -1.
        if (betaprime>=0){
            value=betaprime;
        }
        return value;
    }

    // Returns binding lambda for Minimum Competition scenario
    @Override
    public double[] getLCSbeta(){
        double[] LCSbeta = new double[nsteps+1];
        double betaprime = getBetaprime();
        // Starts at index 1, so index 0 keeps the array default of 0.
        for(int i=1; i<=nsteps; i++) {
            // Step rule: betas up to betaprime get lambda 0, larger ones get 1.
            if(vBetas[i]<=betaprime){
                LCSbeta[i]=0;
            } else {
                LCSbeta[i]=1;
            }
        }
        return LCSbeta;
    }

    // Returns equilibrium Modified Herfindahl-Hirschman Index
    @Override
    public double[] getMhhiCSbeta() {
        double[] mhhi = new double[nsteps+1];
        double[] lambdacsbeta = new double[nsteps+1];
        lambdacsbeta = getLCSbeta();
        for(int i=0; i<=nsteps; i++){
            mhhi[i] = (1+lambdacsbeta[i]*(getN()-1))/getN();
        }
        return mhhi;
    }

    // Returns welfare
    @Override
    double[] getWlambda() {
        double[] Wlambda = new double[nsteps+1];
        for (int i =0; i<=nsteps; i ++){
            double Lambda = 1 + vLambdas[i]*(getN() - 1);
            double tau = 1 + vLambdas[i]*(getN() - 1)*Fbeta;
            double B = 1+Fbeta*(getN()-1);
            // The local B is 1+Fbeta(N-1), not getB(). Example with N=2, λ=0, Fbeta=0.5,
            // getB()=getGamma()=1: Λ=τ=1, the denominator is 1+2-1=2, so q=200/2=100.
            double q = (a-C)*getGamma()/(getB()*getGamma()*(Lambda)+getN()*getB()*getGamma()-tau);
            double Q = getN() * q;
            // Same example: x = 200²·1·(1/4)/1.5/2 ≈ 3333.33.
            double x =  Math.pow((a-C),2)*tau*tau*getGamma()*Math.pow(getB()*getGamma()*(Lambda)+getN()*getB()*getGamma() - tau,-2)/B/2;
            double cs = a*Q - getB() * Q*Q/2;
            // Same example: the root is sqrt(2·1.5·3333.33)=100, so c=400.
            double c = C - Math.sqrt(2)*Math.sqrt((1/getGamma()*B*x));
            // Gross surplus minus the N firms' variable cost c·q and investment x.
            Wlambda[i]= cs - getN() * c *q - getN()*x;
        }
        return Wlambda;

    }

    // Returns consumer surplus for MBT firms
    @Override
    double[] getCSlambda() {
        double[] CSlambda = new double[nsteps+1];
        for (int i =0; i<=nsteps; i ++){
            double Lambda = 1 + vLambdas[i]*(getN() - 1);
            double tau = 1 + vLambdas[i]*(getN() - 1)*Fbeta;
            double B = 1+Fbeta*(getN()-1);
            double q = (a-C)*getGamma()/(getB()*getGamma()*(Lambda)+getN()*getB()*getGamma()-tau);
            double Q = getN() * q;
            // Equals getB()·Q²/2; with getB()=1 and Q=200 this is 20000.
            double ncs = a*Q - getB() * Q*Q/2-(a-getB()*Q)*Q;
            CSlambda[i]=ncs;
        }
        return CSlambda;
    }

    // Returns per-firm output level
    @Override
    double[] getEqlambda() {
        double[] Eqlambda = new double[nsteps+1];
        for (int i =0; i<=nsteps; i ++){
            double Lambda = 1 + vLambdas[i]*(getN() - 1);
            double tau = 1 + vLambdas[i]*(getN() - 1)*Fbeta;
            // B is computed here but not used in q.
            double B = 1+Fbeta*(getN()-1);
            double q = (a-C)*getGamma()/(getB()*getGamma()*(Lambda)+getN()*getB()*getGamma()-tau);
            Eqlambda[i]= q;
        }
        return Eqlambda;
    }

    // Returns investment level
    @Override
    double[] getExlambda() {
        double[] Exlambda = new double[nsteps+1];
        for (int i =0; i<=nsteps; i ++){
            double Lambda = 1 + vLambdas[i]*(getN() - 1);
            double tau = 1 + vLambdas[i]*(getN() - 1)*Fbeta;
            double B = 1+Fbeta*(getN()-1);
            // Same expression as in getWlambda, so both stay consistent only if edited together.
            double x =  Math.pow((a-C),2)*tau*tau*getGamma()*Math.pow(getB()*getGamma()*(Lambda)+getN()*getB()*getGamma() - tau,-2)/B/2;
            Exlambda[i]= x;
        }
        return Exlambda;
    }

    // Returns price
    @Override
    double[] getEplambda() {
        double[] price = new double[nsteps+1];
        double[] eqoutput = new double[nsteps+1];
        eqoutput = getEqlambda();
        for (int i=0; i<=nsteps; i++){
            // Example: 700 − 1·2·100 = 500.
            price[i] = a - getB()*getN()*eqoutput[i];
        }
        return price;
    }

    // Returns marginal cost
    @Override
    double[] getEcostlambda() {
        double[] cost = new double[nsteps+1];
        double[] eqx = new double[nsteps+1];
        eqx = getExlambda();
        for (int i=0; i<=nsteps; i++){
            double B = 1+Fbeta*(getN()-1);
            // Matches the cost line in getWlambda, turning investment back into a reduced cost
            // below C.
            cost[i] = C - Math.sqrt(2)*Math.sqrt((1/getGamma()*B*eqx[i]));
        }
        return cost;
    }

    // Returns profits
    @Override
    double[] getEprofitlambda() {
        double[] eqprice = new double[nsteps+1];
        double[] eqoutput = new double[nsteps+1];
        double[] eqx = new double[nsteps+1];
        double[] ecost = new double[nsteps+1];
        double[] profit = new double[nsteps+1];
        eqoutput = getEqlambda();
        eqprice = getEplambda();
        eqx = getExlambda();
        ecost = getEcostlambda();
        for (int i=0; i<=nsteps; i++){
            // Profit is (p−c)q−x; the running example gives (500−400)·100 − 3333.33 ≈ 6666.67.
            profit[i] = eqprice[i]*eqoutput[i] - ecost[i]*eqoutput[i] - eqx[i];
        }
        return profit;
    }
}
