/*
 * Computes a model of N symmetric firms on grids of the cross-ownership weight lambda in [0,1],
 * and searches numerically for the lambda that maximizes a surplus measure at each beta. Each grid
 * method rebuilds the same closed-form chain per grid point: Lambda, tau, omega, s and v, then
 * per-firm output q and investment x. Cost, price, profit and welfare are then derived from q and
 * x. The grid methods read the base-class grids vBetas and vLambdas, the prices a and C, and
 * Fbeta. The two solver classes draw multi-start points from the shared generator g.
 */
package net.quanoza.crossownership;

import org.apache.commons.math3.analysis.UnivariateFunction;
import org.apache.commons.math3.optim.MaxEval;
import org.apache.commons.math3.optim.nonlinear.scalar.GoalType;
import org.apache.commons.math3.optim.univariate.BrentOptimizer;
import org.apache.commons.math3.optim.univariate.MultiStartUnivariateOptimizer;
import org.apache.commons.math3.optim.univariate.SearchInterval;
import org.apache.commons.math3.optim.univariate.UnivariateObjectiveFunction;
import org.apache.commons.math3.optim.univariate.UnivariateOptimizer;
import org.apache.commons.math3.random.JDKRandomGenerator;

/**
 * This class is an extension of TotalSimu.
 * It solves numerically the different scenarios encompassed by the model. It uses the Apache Commons Math library.
 */
class KMZ2S extends TotalSimu {

    /**
     * Shared random source for both multi-start solvers. It is seeded once per instance, so the
     * same sequence of calls gives the same start points. Because each solver draws from it in
     * turn, running getLTSbeta before getLCSbeta changes the starts each one sees.
     */
    JDKRandomGenerator g;
    /**
     * Beta used by every lambda-grid method (getWlambda through getEprofitlambda). It is separate
     * from the constructor's Beta and from the beta values the optimizers sweep.
     */
    private double Fbeta = 0.5;

    /**
     * Overrides a and C after the base constructor, giving a default margin a - C = 200. That
     * margin scales q linearly and x quadratically.
     */
    KMZ2S (double N, double Beta, double B, double Gamma) {
        super(N, Beta, B, Gamma);
        a = 700;
        C = 500;
        g = new JDKRandomGenerator();
        // Fixed seed, so that runs are reproducible
        g.setSeed(44428400075L);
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
    }

    // Sets C
    void setC(double aC){
        C = aC;
    }

    // Gets a
    double getA(){
        // Prints a to standard output on every call, as a side effect of reading it.
        System.out.println(a + "\n");
        return a;
    }

    // Gets C
    double getC(){
        return C;
    }

    // Returns binding lambda for Maximum Competition scenario
    @Override
    double[] getLTSbeta() {
        double[] LTSbeta = new double[nsteps+1];
        // One solver is reused for every beta; only its beta field changes between compute calls.
        // Entry i of the result pairs with vBetas[i].
        twFunctionSolver ws = new twFunctionSolver();
        for (int i = 0; i<= nsteps; i++){
            ws.beta = vBetas[i];
            ws.compute();
            LTSbeta[i]= ws.optimal;
        }
        return LTSbeta;
    }

    // Returns equilibrium Modified Herfindahl-Hirschman Index
    @Override
    double[] getMhhiTSbeta() {
        double[] lambdaTSbeta = new double[nsteps+1];
        lambdaTSbeta = getLTSbeta();
        double[] mhhi = new double[nsteps+1];
        for(int i=0; i<=nsteps; i++){
            // Maps lambda to (1 + lambda(N-1))/N, so lambda 0 gives 1/N and lambda 1 gives 1. For
            // example, N=3 and lambda=0.5 give 2/3.
            mhhi[i] = (1+lambdaTSbeta[i]*(getN()-1))/getN();
        }
        return mhhi;
    }

    // Returns binding lambda for Minimum Competition scenario
    @Override
    double[] getLCSbeta(){
        double[] LCSbeta = new double[nsteps+1];
        // Same pattern as getLTSbeta, but each optimum maximizes the csFunction value instead of
        // welfare.
        csFunctionSolver cs = new csFunctionSolver();
        for (int i = 0; i<= nsteps; i++){
            cs.beta = vBetas[i];
            cs.compute();
            LCSbeta[i]= cs.optimal;
        }
        return LCSbeta;
    }

    // Returns equilibrium Modified Herfindahl-Hirschman Index
    @Override
    double[] getMhhiCSbeta() {
        double[] mhhi = new double[nsteps+1];
        double[] lambdacsbeta = new double[nsteps+1];
        lambdacsbeta = getLCSbeta();
        for(int i=0; i<=nsteps; i++){
            mhhi[i] = (1+lambdacsbeta[i]*(getN()-1))/getN();
        }
        return mhhi;
    }

    // Returns beta^upper_bar parameter
    @Override
    double getBetaupperbar(){
        // Scans the beta grid upward and returns the first beta whose optimal lambda exceeds 1e-6,
        // a tolerance that treats the optimizer's near-zero points as zero. It returns -1 when
        // there is none, and every call reruns all the optimizations.
        boolean flag = false;
        double[] lambdafctbeta = new double[nsteps+1];
        double value = -1;
        lambdafctbeta = getLTSbeta();
        for (int i = 0; i<=nsteps; i++){
            if (lambdafctbeta[i]>1e-6)
            {
                flag = true;
                value = vBetas[i];
                break;
            }
        }
        if (flag){
            return value;
        }else{
            return -1;
        }
    }

    // Returns beta^prime parameter
    @Override
    double getBetaprime(){
        // Same scan as getBetaupperbar but over the getLCSbeta optima, with -1 as the no-match
        // result.
        boolean flag = false;
        double[] lambdafctbeta = new double[nsteps+1];
        double value = -1;
        lambdafctbeta = getLCSbeta();
        for (int i = 0; i<=nsteps; i++){
            if (lambdafctbeta[i]>1e-6)
            {
                flag = true;
                value = vBetas[i];
                break;
            }
        }
        if (flag){
            return value;
        }else{
            return -1;
        }
    }

    // Inner class to find off equilibrium lambda that maximizes consumer surplus for Minimum Competition scenario
    class csFunctionSolver{
        double beta;
        double optimal;
        UnivariateOptimizer underlying =
                new BrentOptimizer(REL, ABS);
        MultiStartUnivariateOptimizer optimizer =
                new MultiStartUnivariateOptimizer(underlying,NSTARTS,g);

        /**
         * beta must be set before calling, and optimal holds a meaningful value only after this
         * runs. NSTARTS Brent searches start at points drawn from g inside [0,1], and the best
         * point found is kept. Exceeding the MaxEval cap makes Commons Math throw
         * TooManyEvaluationsException.
         */
        public void compute() {
            optimal =
                    optimizer.optimize(new MaxEval(10000),
                            new UnivariateObjectiveFunction(new csFunction(beta)),
                            GoalType.MAXIMIZE,
                            new SearchInterval(0,1)).getPoint();
        }
    }

    class csFunction implements UnivariateFunction {
        double beta;

        csFunction(double Beta){
            beta =Beta;
        }

        @Override
        public double value(double lambda) {
            // Chain traced with N=2, lambda=0.5, beta=0.5: Lambda=1.5, tau=1.25, BIC=0.75,
            // omega=3/3.5≈0.857, s≈0.214, v≈1.464.
            double Lambda = 1 + lambda*(getN() - 1);
            double tau = 1 + lambda*(getN() - 1)*beta;
            double B = 1+beta*(getN()-1);
            double BIC = 0.5 + lambda/2;
            double omega = 2*Lambda/(Lambda + getN());
            double s = omega*(BIC-beta);
            double v = (getN() - 1)*s + tau;
            // q stays finite only while gamma·b·(Lambda+N) differs from v. With gamma=1, b=1,
            // a-C=200 and the values above, q = 200/(3.5-1.464) ≈ 98.25.
            double q = getGamma()*(a-C)/(getGamma()*getB()*(Lambda + getN()) - v);
            double Q= getN() * q;
            double x =  Math.pow((a-C),2) * v*v*getGamma()/B*Math.pow(getGamma()*getB()*(Lambda + getN()) - v,-2)/2;
            // aQ - bQ²/2 is the area under the inverse demand a - bQ that getEplambda uses for
            // price. This area is the value the optimizer maximizes.
            double cs = a*Q - getB() * Q*Q/2;
            return cs;

        }
    }

    // Inner class to find off equilibrium lambda that maximizes total surplus for Maximum Competition scenario
    class twFunctionSolver{
        double beta;
        double optimal;
        UnivariateOptimizer underlying =
                new BrentOptimizer(REL, ABS);
        MultiStartUnivariateOptimizer optimizer =
                new MultiStartUnivariateOptimizer(underlying,NSTARTS,g);

        public void compute(){
            optimal=
                    optimizer.optimize(new MaxEval(10000),
                            new UnivariateObjectiveFunction(new twFunction(beta)),
                            GoalType.MAXIMIZE,
                            new SearchInterval(0,1)).getPoint();
        }
    }

    class twFunction implements UnivariateFunction{
        double beta;

        twFunction(double Beta){
            beta =Beta;
        }
        @Override
        public double value(double lambda) {
            double Lambda = 1 + lambda*(getN() - 1);
            double tau = 1 + lambda*(getN() - 1)*beta;
            double B = 1+beta*(getN()-1);
            double BIC = 0.5 + lambda/2;
            double omega = 2*Lambda/(Lambda + getN());
            double s = omega*(BIC-beta);
            double v = (getN() - 1)*s + tau;
            double q = getGamma()*(a-C)/(getGamma()*getB()*(Lambda + getN()) - v);
            double Q= getN() * q;
            double x =  Math.pow((a-C),2) * v*v*getGamma()/B*Math.pow(getGamma()*getB()*(Lambda + getN()) - v,-2)/2;
            double cs = a*Q - getB() * Q*Q/2;
            // Marginal cost is C - sqrt(2·B·x/gamma), so it equals C at zero investment and falls
            // as x grows.
            double c = C - Math.sqrt(2)*Math.sqrt((1/getGamma()*B*x));
            // Welfare is the demand area minus production cost N·c·q minus total investment N·x.
            double w= cs - getN() * c *q - getN()*x;
            return w;
        }
    }

    // Returns welfare
    @Override
    double[] getWlambda() {
        // Evaluates the same welfare as twFunction, but at the fixed Fbeta for each lambda in
        // vLambdas rather than under optimization.
        double[] Wlambda = new double[nsteps+1];
        for (int i =0; i<=nsteps; i ++){
            double Lambda = 1 + vLambdas[i]*(getN() - 1);
            double tau = 1 + vLambdas[i]*(getN() - 1)*Fbeta;
            double B = 1+Fbeta*(getN()-1);
            double BIC = 0.5 + vLambdas[i]/2;
            double omega = 2*Lambda/(Lambda + getN());
            double s = omega*(BIC-Fbeta);
            double v = (getN() - 1)*s + tau;
            double q = getGamma()*(a-C)/(getGamma()*getB()*(Lambda + getN()) - v);
            double Q = getN() * q;
            double x =  Math.pow((a-C),2) * v*v*getGamma()/B*Math.pow(getGamma()*getB()*(Lambda + getN()) - v,-2)/2;
            double cs = a*Q - getB() * Q*Q/2;
            double c = C - Math.sqrt(2)*Math.sqrt((1/getGamma()*B*x));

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
            double BIC = 0.5 + vLambdas[i] /2;
            double omega = 2* Lambda /(Lambda + getN());
            double s = omega*(BIC-Fbeta);
            double v = (getN() - 1)*s + tau;
            double q = getGamma()*(a-C)/(getGamma()*getB()*(Lambda + getN()) - v);
            double Q = getN() * q;
            // Simplifies to bQ²/2, because (a - bQ)·Q is total spending at the price a - bQ. For
            // example, b=1 and Q=100 give 5000.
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
            double B = 1+Fbeta*(getN()-1);
            double BIC = 0.5 + vLambdas[i]/2;
            double omega = 2*Lambda/(Lambda + getN());
            double s = omega*(BIC-Fbeta);
            double v = (getN() - 1)*s + tau;
            // Only the output part of the chain is needed here; investment is not computed.
            double q = getGamma()*(a-C)/(getGamma()*getB()*(Lambda + getN()) - v);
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
            double BIC = 0.5 + vLambdas[i]/2;
            double omega = 2*Lambda/(Lambda + getN());
            double s = omega*(BIC-Fbeta);
            double v = (getN() - 1)*s + tau;
            // x = gamma·(a-C)²·v² / (2·B·D²), where D = gamma·b·(Lambda+N) - v. With the example
            // values (B=1.5, D≈2.036), x ≈ 6899.
            double x =  Math.pow((a-C),2)*v*v*getGamma()/B*Math.pow(getGamma()*getB()*(Lambda + getN()) - v,-2)/2;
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
            // Price follows from the linear inverse demand at total output N·q. In the example,
            // 700 - 2·98.25 ≈ 503.5.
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
            // B is rebuilt from Fbeta so the cost matches the investment getExlambda computed. In
            // the example, c ≈ 500 - sqrt(3·6899) ≈ 356.1.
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
        // Each getter recomputes its whole grid, and getEplambda reruns getEqlambda internally.
        // Results pair by index i.
        eqoutput = getEqlambda();
        eqprice = getEplambda();
        eqx = getExlambda();
        ecost = getEcostlambda();
        for (int i=0; i<=nsteps; i++){
            // Profit per firm is (price - cost)·q - x. In the example, (503.5 - 356.1)·98.25 -
            // 6899 ≈ 7583.
            profit[i] = eqprice[i]*eqoutput[i] - ecost[i]*eqoutput[i] - eqx[i];
        }
        return profit;
    }
}
