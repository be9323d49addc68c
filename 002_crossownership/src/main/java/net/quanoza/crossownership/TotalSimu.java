package net.quanoza.crossownership;

/**
 * Abstract base of the simulations.
 * Its extensions, KMZ and KMZ2S (numerical solver), implement the scenarios.
 */

abstract class TotalSimu {

    // Model parameters
    double a;
    double C;
    double sigma;
    double kappa;
    double epsilon;
    double alpha;
    private double n;
    private double beta;
    private double b;
    private double gamma;
    double Fbeta;

    // Arrays containing the different values of beta and lambda used for different simulations and plots
    protected static double[] vBetas;
    protected static double[] vLambdas;
    // Number of steps
    protected static int nsteps = 50;
    // Some constants
    protected static final double REL = 1.11e-14;
    protected static final double ABS = 1.11e-15;
    protected static final int NSTARTS = 5;

    // Creates the arrays vBetas and vLambdas.
    static {
        vBetas = new double[nsteps+1];
        vBetas[0]=0;
        for (int i=1; i<= nsteps; i++) {
            vBetas[i] = vBetas[i-1]+(double) 1/nsteps;
        }
        vLambdas = new double[nsteps+1];
        vLambdas[0]=0;
        for (int i=1; i<= nsteps; i++) {
            vLambdas[i] = vLambdas[i-1]+(double) 1/nsteps;
        }
    }

    // Method to set the number of steps
    protected static void setNumberSteps(int n) {
        nsteps = n;
        vBetas = new double[nsteps+1];
        vBetas[0]=0;
        for (int i=1; i<= nsteps; i++) {
            vBetas[i] = vBetas[i-1]+(double) 1/nsteps;
        }
        vLambdas = new double[nsteps+1];
        vLambdas[0]=0;
        for (int i=1; i<= nsteps; i++) {
            vLambdas[i] = vLambdas[i-1]+(double) 1/nsteps;
        }
    }

    // Constructor (only for n)
    public TotalSimu(double N){
        this.n = N;
    }

    // Constructor (for all parameters)
    public TotalSimu(double N, double Beta, double B, double Gamma) {
        this.n = N;
        this.beta = Beta;
        this.b = B;
        this.gamma = Gamma;
    }

    // Abstract methods
    abstract double[] getLTSbeta();
    abstract double[] getMhhiTSbeta();
    abstract double[] getLCSbeta();
    abstract double[] getMhhiCSbeta();
    abstract double[] getEqlambda();
    abstract double[] getExlambda();
    abstract double[] getEplambda();
    abstract double[] getEcostlambda();
    abstract double[] getEprofitlambda();
    abstract void setFbeta(double aFbeta);
    abstract double getFbeta();
    abstract double[] getWlambda();
    abstract double[] getCSlambda();
    abstract double getBetaupperbar();
    abstract double getBetaprime();

    // Methods to get parameters
    public double getN() {
        return n;
    }

    public double getB() {
        return b;
    }

    public double getGamma() {
        return gamma;
    }

    public double getBeta() {
        return beta;
    }

    public double getEpsilon() {
        return 0;
    }

    public double getAlpha() {
        return 0;
    }

    // Methods to set parameters
    public void setN(double aN) {
        this.n = aN;
    }

    public void setB(double aB){
        this.b = aB;
    }

    public void setGamma(double aGamma){
        this.gamma = aGamma;
    }

    public void setBeta(double aBeta) {
        this.beta = aBeta;
    }

}
