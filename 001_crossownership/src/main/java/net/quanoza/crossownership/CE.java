/*
 * Finds lambda numerically for each beta on the createVBetas grid. It maximizes twFunction
 * (getLTSbeta) or csFunction (getLCSbeta) over λ in [0,1] with Brent's method, then maps each
 * optimum to (1 + λ(N−1))/N. getBetaupperbar bisects betaupperbarFunction on [0,1], and
 * getBetaprime is closed-form. The inner classes are non-static and read epsilon, alpha, sigma,
 * kappa and the inherited firm count at each evaluation, so the setters affect every later call.
 */
package net.quanoza.crossownership;

public class CE extends TotalSimu {

    double epsilon;
    double alpha;
    double sigma;
    double kappa;

    CE(double N, double Epsilon, double Alpha) {
        super(N);
        this.epsilon = Epsilon;
        this.alpha = Alpha;
        // sigma and kappa are fixed at 1 here, so they only scale the inner functions by one.
        this.sigma = 1.0d;
        this.kappa = 1.0d;
    }

    public double[] getLTSbeta(){

        double[] LTSbeta = new double[100];
        double[] vBetas = createVBetas();
        // One solver is reused for the whole grid. Its beta field must be set before each compute,
        // which builds a fresh twFunction from that beta.
        twFunctionSolver ws = new CE.twFunctionSolver();

        for(int i = 0;i < vBetas.length;i++){
            ws.beta = vBetas[i];
            ws.compute();
            // The stored value is the maximizing λ, not the function value.
            LTSbeta[i] = ws.optimal;
        }

        return LTSbeta;

    }

    public double[] getMhhiTSbeta(){

        double[] lambdaTSbeta = new double[100];
        lambdaTSbeta = this.getLTSbeta();
        double[] vBetas = createVBetas();
        double[] mhhi = new double[100];

        for(int i=0;i<vBetas.length;i++){

            mhhi[i] = (1 + lambdaTSbeta[i] * (this.getNfirms() - 1))/this.getNfirms();
        }
        return mhhi;

    }

    public double getBetaprime(){

        // With ε=0.5, α=1 and N=3 this gives 0.5·2/(1·2.5) = 0.4. An ε equal to N divides by zero.
        double betaprime = epsilon*(alpha + 1) / (alpha*(getNfirms() - epsilon));

        return betaprime;
    }

    public double getBetaupperbar(){

        //Solves parametrized function in betaupperbarFunction using bisection method

        betaupperbarFuncSolver fS = new CE.betaupperbarFuncSolver();
        fS.compute();

        return fS.result;

    }

    public double[] getLCSbeta(){

        double[] LCSbeta = new double[100];
        double[] vBetas = createVBetas();

        csFunctionSolver cs = new CE.csFunctionSolver();

        for(int i=0;i < vBetas.length;i++){

            cs.beta = vBetas[i];
            cs.compute();
            LCSbeta[i] = cs.optimal;

            // csFunctionSolver.compute also prints, so each grid point writes two console lines.
            System.out.println("LCSbeta = " + LCSbeta[i] + "  cs.optimal = "+ cs.optimal );
        }

        return LCSbeta;
    }

    public double[] getMhhiCSbeta(){

        double[] mhhi = new double[100];
        double[] vbetas = createVBetas();
        double[] lambdacsbeta = new double[100];

        lambdacsbeta = this.getLCSbeta();

        for(int i=0;i< vbetas.length;i++){

            mhhi[i] = (1 + lambdacsbeta[i] * (this.getNfirms() - 1))/this.getNfirms();
        }

        return mhhi;

    }

    public void setEpsilon(double Epsilon){

        epsilon = Epsilon;
    }

    public double getEpsilon(){

        return epsilon;
    }

    public void setAlpha(double  Alpha){
        alpha = Alpha;
    }

    public double getAlpha(){
        return alpha;
    }

    class intCSFuncSolver {
        /**
         * The arguments are relative accuracy 1e-15, absolute accuracy 1e-6, and minimum and
         * maximum iteration counts of 3 and 32.
         */
        org.apache.commons.math3.analysis.integration.RombergIntegrator solver =
                new org.apache.commons.math3.analysis.integration.RombergIntegrator
                        (1e-15,1e-6,3,32);
        double result;

        public intCSFuncSolver() {

        }

        public void compute() {
            // The integrand comes from the no-argument csFunction constructor, so its beta stays
            // 0.0. Integration covers [0.5, 2.0] with at most 300 evaluations.
            result = solver.integrate(300,new csFunction(),0.5, 2.0);
        }
    }

    class betaupperbarFuncSolver {
        org.apache.commons.math3.analysis.solvers.BisectionSolver solver =
                new org.apache.commons.math3.analysis.solvers.BisectionSolver();
        double result;

        public betaupperbarFuncSolver(){
        }

        public void compute(){
            result = solver.solve(100,new betaupperbarFunction(),0,1);
        }


    }
    class betaupperbarFunction implements org.apache.commons.math3.analysis.UnivariateFunction{

        public betaupperbarFunction(){

        }

        public double value(double x){

            double B = 1 + x*(getNfirms() - 1);

            double N1 = (getNfirms() - epsilon)*alpha*x*(B + (getNfirms() - 1)*
                    (x*(getNfirms() - epsilon) - 1));

            double N2 = epsilon*(alpha + 1)*B;

            // At x=0, B is 1 and N1 is 0, so y = −ε(α+1). With ε=0.5, α=1 and N=3 that is −1, and
            // at x=1 it is 15−3 = 12, giving the bisection a sign change on [0,1].
            double y = N1 - N2 ;

            return y;
        }
    }

    class csFunction implements org.apache.commons.math3.analysis.UnivariateFunction{
        double beta;

        public csFunction(){

        }

        public csFunction(double Beta){

            this.beta = Beta;
        }

        public double value(double lambda){

            double Lambda = 1 + lambda*(getNfirms() - 1);
            double lambda1 = 1 + lambda*(getNfirms() - 1)*beta;
            double B = 1 + beta*(getNfirms() - 1);

            // The bracketed base is σ(λ₁α/N)^ε·κ^(ε−1)·(1 − εΛ/N). When εΛ/N exceeds 1 the base is
            // negative, and Math.pow returns NaN unless the exponent is an integer.
            double q = 1/alpha/kappa/lambda1*
                    Math.pow((sigma*Math.pow(lambda1*alpha/getNfirms(),epsilon)*Math.pow(kappa,epsilon - 1)*
                            (1-epsilon*Lambda/getNfirms())),(1+alpha)/(epsilon-alpha*(1-epsilon)));

            double Q = getNfirms()*q;

            double f = sigma*Math.pow(Q,-epsilon);

            double pd = -epsilon + 1;

            // f·Q equals σQ^(1−ε), so the result reduces to σQ^(1−ε)·ε/(1−ε). ε=1 makes pd zero.
            double ncs = sigma*Math.pow(Q,pd)/pd - f*Q;

            return ncs;
        }
    }

    class csFunctionSolver {
        double beta;
        org.apache.commons.math3.optimization.univariate.UnivariateOptimizer optimizer =
                new org.apache.commons.math3.optimization.univariate.BrentOptimizer(1e-14,1e-14);
        double optimal;
        double result;

        public csFunctionSolver() {

        }

        public void compute() {
            // Maximizes over λ in [0,1] within 100 evaluations, using relative and absolute
            // tolerances of 1e-14, and keeps only the maximizing point.
            optimal = optimizer.optimize(100,new csFunction(this.beta),
                    org.apache.commons.math3.optimization.GoalType.MAXIMIZE,0,1).getPoint();
            System.out.println("bla: " + optimal);
        }


    }
    class twFunctionSolver {
        double beta;
        org.apache.commons.math3.optimization.univariate.UnivariateOptimizer optimizer =
                new org.apache.commons.math3.optimization.univariate.BrentOptimizer(1e-14,1e-14);
        double optimal;
        double result;

        public twFunctionSolver() {

        }

        public void compute() {
            optimal = optimizer.optimize(100,new twFunction(this.beta),
                    org.apache.commons.math3.optimization.GoalType.MAXIMIZE,0,1).getPoint();
        }


    }

    class twFunction implements org.apache.commons.math3.analysis.UnivariateFunction{
        double beta;

        public twFunction(double Beta){

            this.beta = Beta;
        }

        public double value(double lambda){

            double Lambda = 1 + lambda*(getNfirms() - 1);
            double lambda1 = 1 + lambda*(getNfirms() - 1)*beta;
            double B = 1 + beta*(getNfirms() - 1);

            double q = 1/alpha/kappa/lambda1*
                    Math.pow((sigma*Math.pow(lambda1*alpha/getNfirms(),epsilon)*Math.pow(kappa,epsilon - 1)*
                            (1-epsilon*Lambda/ getNfirms())),(1+alpha)/(epsilon-alpha*(1-epsilon)));

            double Q = getNfirms()*q;

            // x uses the same base as q, with exponent 1/(ε−α(1−ε)) and a 1/B factor. The product
            // B·x in c therefore cancels B, leaving c = κ·base^(−α/(ε−α(1−ε))).
            double x = 1/B*Math.pow((sigma*Math.pow(lambda1*alpha/ getNfirms(),epsilon)*Math.pow(kappa,epsilon - 1)
                    *(1 - epsilon*Lambda/getNfirms())),1/(epsilon-alpha*(1-epsilon)));

            double pd = -epsilon + 1;

            double cs = sigma*Math.pow(Q,pd)/pd;

            double c = kappa*Math.pow(B*x,-alpha);

            // w subtracts N times c·q and N times x from cs, and the Brent optimizer maximizes
            // this over λ.
            double w = cs - getNfirms()*c*q - getNfirms()*x;

            return w;
        }
    }
}
