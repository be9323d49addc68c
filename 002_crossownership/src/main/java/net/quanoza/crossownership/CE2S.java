/*
 * Computes closed-form equilibrium results for N symmetric firms, with inverse demand
 * sigma*Q^(-epsilon) and unit cost kappa*(B*x)^(-alpha). The lambda-indexed getters loop over the
 * inherited vLambdas at the fixed Fbeta and return quantity, R&D, price, cost, profit, net
 * consumer surplus and welfare arrays of nsteps + 1 entries. The beta-indexed getters loop over
 * vBetas and, for each beta, use a multi-start Brent search to find the lambda in [0, 1] that
 * maximizes welfare (twFunction) or net consumer surplus (csFunction). Parameters and the seeded
 * random generator are instance state shared by all getters and inner solvers, so parameters must
 * be set before any getter is called.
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

class CE2S extends TotalSimu {

    /**
     * Shared by every solver the getters create, so the random start points of one optimization
     * depend on how many optimizations ran before it on this instance.
     */
    JDKRandomGenerator randomGenerator;
    double aCoef;
    double cCoef;
    /**
     * Demand exponent: price is sigma*Q^(-epsilon), and consumer surplus divides by 1 - epsilon,
     * so epsilon equal to 1 gives an infinite or NaN result.
     */
    double epsilon;
    /**
     * Cost exponent: unit cost is kappa*(B*x)^(-alpha), and q divides by alpha, so alpha of zero
     * divides by zero.
     */
    double alpha;
    /**
     * The beta used by every lambda-indexed getter; the beta-indexed getters take beta from vBetas
     * instead.
     */
    private double Fbeta = 0.5;

    /**
     * Constructor.
     */
    CE2S(double N, double Epsilon, double Alpha) {
        // Invoking the superclass constructor
        super(N);
        this.epsilon = Epsilon;
        this.alpha = Alpha;
        // sigma and kappa are inherited fields; both are reset to 1.0 here and can be changed
        // later through their setters.
        this.sigma = 1.0;
        this.kappa = 1.0;
        this.aCoef = 0.0;
        this.cCoef = 0.0;
        this.randomGenerator = new JDKRandomGenerator();
        // The fixed seed makes a fresh instance draw the same start points on each run, so
        // repeated runs with the same call order give identical optima.
        this.randomGenerator.setSeed(44428400075L);
    }

    // Overriding setFbeta.
    @Override
    void setFbeta(double aFbeta) {
        this.Fbeta = aFbeta;
    }

    // Overriding getFbeta.
    @Override
    double getFbeta() {
        return this.Fbeta;
    }

    public void setSigma(double aSigma) {
        this.sigma = aSigma;
    }

    public void setKappa(double aKappa) {
        this.kappa = aKappa;
    }

    public void setEpsilon(double Epsilon) {
        this.epsilon = Epsilon;
    }

    // Overriding getEpsilon.
    @Override
    public double getEpsilon() {
        return this.epsilon;
    }

    public void setAlpha(double Alpha) {
        this.alpha = Alpha;
    }

    // Overriding getAlpha.
    @Override
    public double getAlpha() {
        return this.alpha;
    }

    double getA() {
        return 0.0;
    }

    double getC() {
        return 0.0;
    }

    // Overriding getLTSbeta.
    @Override
    public double[] getLTSbeta() {
        // Each entry is the welfare-maximizing lambda (the argmax, not the welfare value) for the
        // beta at the same index of vBetas.
        double[] LTSbeta = new double[this.nsteps + 1];
        // One solver is reused across the loop, and only its beta changes; compute() builds a new
        // twFunction from that beta on each call.
        twFunctionSolver ws = new twFunctionSolver();
        for (int i = 0; i <= this.nsteps; i++) {
            ws.beta = this.vBetas[i];
            ws.compute();
            LTSbeta[i] = ws.optimal;
        }
        return LTSbeta;
    }

    // Overriding getMhhiTSbeta.
    @Override
    public double[] getMhhiTSbeta() {
        double[] lambdaTSbeta = new double[this.nsteps + 1];
        lambdaTSbeta = this.getLTSbeta();
        double[] mhhi = new double[this.nsteps + 1];
        for (int i = 0; i <= this.nsteps; i++) {
            // Maps lambda linearly from 1/N at lambda = 0 to 1 at lambda = 1; for example N = 4
            // and lambda = 0.5 gives (1 + 1.5)/4 = 0.625.
            mhhi[i] = (1 + lambdaTSbeta[i] * (this.getN() - 1.0)) / this.getN();
        }
        return mhhi;
    }

    // Overriding getLCSbeta.
    @Override
    public double[] getLCSbeta() {
        double[] LCSbeta = new double[this.nsteps + 1];
        // Same loop as getLTSbeta, but the objective is net consumer surplus (csFunction) rather
        // than welfare.
        csFunctionSolver cs = new csFunctionSolver();
        for (int i = 0; i <= this.nsteps; i++) {
            cs.beta = this.vBetas[i];
            cs.compute();
            LCSbeta[i] = cs.optimal;
        }
        return LCSbeta;
    }

    // Overriding getMhhiCSbeta.
    @Override
    public double[] getMhhiCSbeta() {
        double[] mhhi = new double[this.nsteps + 1];
        double[] lambdacsbeta = new double[this.nsteps + 1];
        lambdacsbeta = this.getLCSbeta();
        for (int i = 0; i <= this.nsteps; i++) {
            mhhi[i] = (1 + lambdacsbeta[i] * (this.getN() - 1.0)) / this.getN();
        }
        return mhhi;
    }

    // Overriding getBetaupperbar.
    @Override
    public double getBetaupperbar() {
        boolean flag = false;
        double[] lambdafctbeta = new double[this.nsteps + 1];
        double value = -1.0;
        // Runs a full set of optimizations again, which also advances the shared random generator.
        lambdafctbeta = this.getLTSbeta();
        // First lambda greater than 10^(-6), and its corresponding beta, is found
        for (int i = 0; i <= this.nsteps; i++) {
            // Lambdas at or below 1e-6 count as zero, which absorbs optimizer noise near the lower
            // bound; the first beta, in vBetas order, whose optimum clears it is returned.
            if (lambdafctbeta[i] > 0.000001) {
                flag = true;
                value = this.vBetas[i];
                break;
            }
        }
        if (flag) {
            return value;
        } else {
            // -1.0 is the sentinel for no beta with a positive optimal lambda; value already holds
            // -1.0 in that case, so both branches agree.
            return -1.0;
        }
    }

    // Overriding getBetaprime.
    @Override
    public double getBetaprime() {
        boolean flag = false;
        double[] lambdafctbeta = new double[this.nsteps + 1];
        double value = -1.0;
        // Uses the consumer-surplus optimum instead of the welfare optimum, with the same 1e-6
        // threshold and the same -1.0 sentinel.
        lambdafctbeta = this.getLCSbeta();
        // First lambda greater than 10^(-6), and its corresponding beta, is found
        for (int i = 0; i <= this.nsteps; i++) {
            if (lambdafctbeta[i] > 0.000001) {
                flag = true;
                value = this.vBetas[i];
                break;
            }
        }
        if (flag) {
            return value;
        } else {
            return -1.0;
        }
    }

    // Overriding getWlambda.
    // It creates an array called Wlambda from this.nsteps + 1 elements
    // The function gets the social welfare in each iteration for Fbeta as a function of the lambda of each iteration.
    // It stores the result in Wlambda array.
    @Override
    double[] getWlambda() {
        double[] Wlambda = new double[this.nsteps + 1];
        for (int i = 0; i <= this.nsteps; i++) {
            // Lambda runs from 1 at lambda = 0 to N at lambda = 1; tau and B are built the same
            // way from Fbeta, and B does not depend on i.
            double Lambda = 1.0 + this.vLambdas[i] * (this.getN() - 1.0);
            double tau = 1.0 + this.vLambdas[i] * (this.getN() - 1.0) * this.Fbeta;
            double B = 1 + this.Fbeta * (this.getN() - 1.0);
            // delta + 1 equals -epsilon, so the denominator of omega below is N - epsilon*Lambda.
            double delta = -1.0 - this.epsilon;
            // At lambda = 1, Lambda = N and BIC = (2N + N*delta)/(2N + N*delta) = 1; omega is 1
            // there as well, whenever epsilon is not 1.
            double BIC = (this.getN() * (1 + this.vLambdas[i]) + Lambda * delta) / (2 * this.getN() + Lambda * delta);
            double omega = Lambda / this.getN() * (2 * this.getN() + Lambda * delta) / (this.getN() + Lambda * (delta + 1));
            // Example with N = 2, epsilon = 0.5, Fbeta = 0.5, lambda = 0: Lambda = 1, delta =
            // -1.5, BIC = 0.5/2.5 = 0.2, omega = 0.5*2.5/1.5 ≈ 0.833, s = 0.833*(0.2 - 0.5) =
            // -0.25, so (N - 1)*s + tau = 0.75.
            double s = omega * (BIC - this.Fbeta);
            // The term (N - 1)*s + tau equals N whenever lambda = 1, whatever beta is, since s = 1
            // - beta there. Math.pow returns NaN when its base is negative and the exponent is not
            // an integer, for example when epsilon*Lambda exceeds N.
            double q = 1 / this.alpha / this.kappa / ((this.getN() - 1.0) * s + tau)
                    *
                    Math.pow(
                            this.sigma
                                    *
                                    Math.pow(((this.getN() - 1.0) * s + tau) * this.alpha / this.getN(), this.epsilon)
                                    *
                                    Math.pow(this.kappa, this.epsilon - 1.0)
                                    *
                                    (1.0 - this.epsilon * Lambda / this.getN()),
                            (1.0 + this.alpha) / (this.epsilon - this.alpha * (1.0 - this.epsilon))
                    ); // Equilibrium quantity
            double Q = this.getN() * q; // Aggregate equilibrium quantity
            // Uses the same base as q, raised to 1/(epsilon - alpha*(1 - epsilon)) instead of (1 +
            // alpha)/(...), and scaled by 1/B instead of 1/(alpha*kappa*T); a zero denominator in
            // those exponents gives an infinite or NaN result.
            double x = 1 / B
                    *
                    Math.pow(
                            this.sigma
                                    *
                                    Math.pow(((this.getN() - 1.0) * s + tau) * this.alpha / this.getN(), this.epsilon)
                                    *
                                    Math.pow(this.kappa, this.epsilon - 1.0)
                                    *
                                    (1.0 - this.epsilon * Lambda / this.getN()),
                            1.0 / (this.epsilon - this.alpha * (1.0 - this.epsilon))
                    ); // Equilibrium R&D
            double pd = -this.epsilon + 1.0;
            // Gross surplus, the area under sigma*Q^(-epsilon) from 0 to Q, which is finite only
            // for epsilon below 1; spending on output is not subtracted here.
            double cs = this.sigma * Math.pow(Q, pd) / pd; // Consumer surplus
            // The unit cost falls as B*x rises, so with alpha > 0 more own R&D, weighted by B,
            // lowers it.
            double c = this.kappa * Math.pow(B * x, -this.alpha); // Investment cost
            // Gross surplus minus the production cost and the R&D outlay of all N firms; prices
            // paid are a transfer and do not appear.
            Wlambda[i] = cs - this.getN() * c * q - this.getN() * x; // Social welfare
        }
        return Wlambda;
    }

    // Overriding getCSlambda.
    // Creates an array CSlambda of this.nsteps + 1 elements.
    // This array stores consumer surplus as a function of lambda at each iteration.
    @Override
    double[] getCSlambda() {
        // Consumer surplus
        double[] CSlambda = new double[this.nsteps + 1];
        for (int i = 0; i <= this.nsteps; i++) {
            // Recomputes the same intermediate terms as getWlambda; B is computed but not needed
            // for q.
            double Lambda = 1.0 + this.vLambdas[i] * (this.getN() - 1.0);
            double tau = 1.0 + this.vLambdas[i] * (this.getN() - 1.0) * this.Fbeta;
            double B = 1 + this.Fbeta * (this.getN() - 1.0);
            double delta = -1.0 - this.epsilon;
            double BIC = (this.getN() * (1 + this.vLambdas[i]) + Lambda * delta) / (2 * this.getN() + Lambda * delta);
            double omega = Lambda / this.getN() * (2 * this.getN() + Lambda * delta) / (this.getN() + Lambda * (delta + 1));
            double s = omega * (BIC - this.Fbeta);
            double q = 1 / this.alpha / this.kappa / ((this.getN() - 1.0) * s + tau)
                    *
                    Math.pow(
                            this.sigma
                                    *
                                    Math.pow(((this.getN() - 1.0) * s + tau) * this.alpha / this.getN(), this.epsilon)
                                    *
                                    Math.pow(this.kappa, this.epsilon - 1.0)
                                    *
                                    (1.0 - this.epsilon * Lambda / this.getN()),
                            (1.0 + this.alpha) / (this.epsilon - this.alpha * (1.0 - this.epsilon))
                    ); // Equilibrium quantity
            double Q = this.getN() * q; // Aggregate equilibrium quantity
            double pd = -this.epsilon + 1.0;
            // Net consumer surplus: gross area under demand minus spending, with spending equal to
            // price sigma*Q^(-epsilon) times Q.
            double ncs = this.sigma * Math.pow(Q, pd) / pd - this.sigma * Math.pow(Q, -this.epsilon) * Q; // Consumer surplus
            CSlambda[i] = ncs;
        }
        return CSlambda;
    }

    // Overriding getEqlambda.
    // Creates an array called Eqlambda composed by this.nsteps + 1 elements storing the equilibrium quantity per firm for a given lambda.
    // This array will retrieve the equilibrium quantity per firm for a given lambda set for each iteration.
    @Override
    double[] getEqlambda() {
        double[] Eqlambda = new double[this.nsteps + 1];
        for (int i = 0; i <= this.nsteps; i++) {
            double Lambda = 1.0 + this.vLambdas[i] * (this.getN() - 1.0);
            double tau = 1.0 + this.vLambdas[i] * (this.getN() - 1.0) * this.Fbeta;
            double B = 1 + this.Fbeta * (this.getN() - 1.0);
            double delta = -1.0 - this.epsilon;
            double BIC = (this.getN() * (1 + this.vLambdas[i]) + Lambda * delta) / (2 * this.getN() + Lambda * delta);
            double omega = Lambda / this.getN() * (2 * this.getN() + Lambda * delta) / (this.getN() + Lambda * (delta + 1));
            double s = omega * (BIC - this.Fbeta);
            double q = 1 / this.alpha / this.kappa / ((this.getN() - 1.0) * s + tau)
                    *
                    Math.pow(
                            this.sigma
                                    *
                                    Math.pow(((this.getN() - 1.0) * s + tau) * this.alpha / this.getN(), this.epsilon)
                                    *
                                    Math.pow(this.kappa, this.epsilon - 1.0)
                                    *
                                    (1.0 - this.epsilon * Lambda / this.getN()),
                            (1.0 + this.alpha) / (this.epsilon - this.alpha * (1.0 - this.epsilon))
                    ); // Equilibrium quantity
            // Per-firm quantity; the aggregate used for price is N times this value.
            Eqlambda[i] = q;
        }
        return Eqlambda;
    }

    // Overriding getExlambda.
    // Creates Exlambda array with this.nsteps + 1 elements.
    // This array will store the innovation for a given lambda.
    @Override
    double[] getExlambda() {
        // Expected equilibrium innovations
        double[] Exlambda = new double[this.nsteps + 1];
        for (int i = 0; i <= this.nsteps; i++) {
            double Lambda = 1.0 + this.vLambdas[i] * (this.getN() - 1.0);
            double tau = 1.0 + this.vLambdas[i] * (this.getN() - 1.0) * this.Fbeta;
            double B = 1 + this.Fbeta * (this.getN() - 1.0);
            double delta = -1.0 - this.epsilon;
            double BIC = (this.getN() * (1 + this.vLambdas[i]) + Lambda * delta) / (2 * this.getN() + Lambda * delta);
            double omega = Lambda / this.getN() * (2 * this.getN() + Lambda * delta) / (this.getN() + Lambda * (delta + 1));
            double s = omega * (BIC - this.Fbeta);
            // Same equilibrium R&D expression as in getWlambda, which depends on lambda and Fbeta
            // but not on q.
            double x = 1 / B
                    *
                    Math.pow(
                            this.sigma
                                    *
                                    Math.pow(((this.getN() - 1.0) * s + tau) * this.alpha / this.getN(), this.epsilon)
                                    *
                                    Math.pow(this.kappa, this.epsilon - 1.0)
                                    *
                                    (1.0 - this.epsilon * Lambda / this.getN()),
                            1.0 / (this.epsilon - this.alpha * (1.0 - this.epsilon))
                    ); // Equilibrium R&D
            Exlambda[i] = x;
        }
        return Exlambda;
    }

    // Overriding getEplambda.
    // Creates an array called price with this.nsteps + 1 length.
    // The array will store the equilibrium prices for a given lambda.
    @Override
    double[] getEplambda() {
        // Expected market price
        double[] price = new double[this.nsteps + 1];
        double[] eqoutput = new double[this.nsteps + 1];
        // The array allocated on the previous line is replaced; this call reruns the full quantity
        // computation.
        eqoutput = this.getEqlambda();
        for (int i = 0; i <= this.nsteps; i++) {
            double Q = this.getN() * eqoutput[i];
            // Inverse demand evaluated at aggregate output, for example sigma = 1, epsilon = 0.5,
            // Q = 4 gives 0.5.
            price[i] = this.sigma * Math.pow(Q, -this.epsilon);
        }
        return price;
    }

    // Overriding getEcostlambda.
    // Creates an array called cost with this.nsteps + 1 length
    // This function computes marginal costs for a given lambda.
    @Override
    double[] getEcostlambda() {
        // Expected marginal cost (R&D investment)
        double[] cost = new double[this.nsteps + 1];
        double[] eqx = new double[this.nsteps + 1];
        // eqx is not read below; x is recomputed in the loop with the same formula.
        eqx = this.getExlambda();
        for (int i = 0; i <= this.nsteps; i++) {
            double Lambda = 1.0 + this.vLambdas[i] * (this.getN() - 1.0);
            double tau = 1.0 + this.vLambdas[i] * (this.getN() - 1.0) * this.Fbeta;
            double B = 1 + this.Fbeta * (this.getN() - 1.0);
            double delta = -1.0 - this.epsilon;
            double BIC = (this.getN() * (1 + this.vLambdas[i]) + Lambda * delta) / (2 * this.getN() + Lambda * delta);
            double omega = Lambda / this.getN() * (2 * this.getN() + Lambda * delta) / (this.getN() + Lambda * (delta + 1));
            double s = omega * (BIC - this.Fbeta);
            double x = 1 / B
                    *
                    Math.pow(
                            this.sigma
                                    *
                                    Math.pow(((this.getN() - 1.0) * s + tau) * this.alpha / this.getN(), this.epsilon)
                                    *
                                    Math.pow(this.kappa, this.epsilon - 1.0)
                                    *
                                    (1.0 - this.epsilon * Lambda / this.getN()),
                            1.0 / (this.epsilon - this.alpha * (1.0 - this.epsilon))
                    ); // Equilibrium R&D
            // Same unit-cost formula as c in getWlambda.
            cost[i] = this.kappa * Math.pow(B * x, -this.alpha);
        }
        return cost;
    }

    // Overriding getEprofitlambda.
    // It creates an array called profit that has this.nsteps + 1 elements.
    // In this array will be stored the profits for a given lambda.
    @Override
    double[] getEprofitlambda() {
        // Expected equilibrium profit
        double[] eqprice = new double[this.nsteps + 1];
        double[] eqoutput = new double[this.nsteps + 1];
        double[] eqx = new double[this.nsteps + 1];
        double[] ecost = new double[this.nsteps + 1];
        double[] profit = new double[this.nsteps + 1];
        eqoutput = this.getEqlambda();
        // getEplambda calls getEqlambda again, so every quantity is computed twice per call of
        // this method.
        eqprice = this.getEplambda();
        eqx = this.getExlambda();
        ecost = this.getEcostlambda();
        for (int i = 0; i <= this.nsteps; i++) {
            // Per-firm profit: (price - unit cost)*q minus the R&D outlay x.
            profit[i] = eqprice[i] * eqoutput[i] - ecost[i] * eqoutput[i] - eqx[i];
        }
        return profit;
    }

    /**
     * Inner class twFunctionSolver
     *
     */
    class twFunctionSolver {

        /**
         * Set before each compute(); the objective is built from its current value on every call.
         */
        double beta;
        /**
         * Holds the argmax lambda from the most recent compute(); it is 0.0 until compute() runs.
         */
        double optimal;
        /**
         * REL, ABS and NSTARTS are inherited tolerances and start count; the optimizer draws start
         * points from the enclosing instance's shared generator.
         */
        UnivariateOptimizer underlying = new BrentOptimizer(REL, ABS);
        MultiStartUnivariateOptimizer optimizer = new MultiStartUnivariateOptimizer(underlying, NSTARTS, randomGenerator);

        /**
         * Runs Brent's method from NSTARTS starting points inside [0, 1] and keeps the best point
         * found; exceeding the evaluation cap makes the library throw instead of returning.
         */
        public void compute() {
            // maximum of 10000 evaluations
            // create an UnivariateObjectiveFunction to find the maximum
            // GoalType: maximize function value
            // search interval: 0.0 - 1.0
            this.optimal = this.optimizer.optimize(
                    new MaxEval(10000),
                    new UnivariateObjectiveFunction(new twFunction(this.beta)),
                    GoalType.MAXIMIZE,
                    new SearchInterval(0.0, 1.0)).getPoint();
        }
    }

    /**
     * Inner class twFunction
     *
     */
    class twFunction implements UnivariateFunction {

        double beta;

        twFunction(double Beta) {
            this.beta = Beta;
        }

        @Override
        public double value(double lambda) {
            // Evaluates at the optimizer's trial lambda the same welfare expression that
            // getWlambda evaluates at each vLambdas entry, with this.beta in place of Fbeta.
            double Lambda = 1.0 + lambda * (getN() - 1.0);
            double tau = 1.0 + lambda * (getN() - 1.0) * this.beta;
            double B = 1 + this.beta * (getN() - 1.0);
            double delta = -1.0 - epsilon;
            double BIC = (getN() * (1 + lambda) + Lambda * delta) / (2 * getN() + Lambda * delta);
            double omega = Lambda / getN() * (2 * getN() + Lambda * delta) / (getN() + Lambda * (delta + 1));
            double s = omega * (BIC - this.beta);
            double q = 1 / alpha / kappa / ((getN() - 1.0) * s + tau)
                    *
                    Math.pow(
                            sigma
                                    *
                                    Math.pow(((getN() - 1.0) * s + tau) * alpha / getN(), epsilon)
                                    *
                                    Math.pow(kappa, epsilon - 1.0)
                                    *
                                    (1.0 - epsilon * Lambda / getN()),
                            (1.0 + alpha) / (epsilon - alpha * (1.0 - epsilon))
                    ); // Equilibrium quantity
            double Q = getN() * q; // Aggregate equilibrium quantity
            double x = 1 / B
                    *
                    Math.pow(
                            sigma
                                    *
                                    Math.pow(((getN() - 1.0) * s + tau) * alpha / getN(), epsilon)
                                    *
                                    Math.pow(kappa, epsilon - 1.0)
                                    *
                                    (1.0 - epsilon * Lambda / getN()),
                            1.0 / (epsilon - alpha * (1.0 - epsilon))
                    ); // Equilibrium R&D
            double pd = -epsilon + 1.0;
            double cs = sigma * Math.pow(Q, pd) / pd; // Consumer surplus
            double c = kappa * Math.pow(B * x, -alpha); // Investment cost
            // Returned unnegated, since the solver asks for MAXIMIZE.
            double w = cs - getN() * c * q - getN() * x; // Social welfare
            return w;
        }
    }

    /**
     * Inner class csFunctionSolver
     *
     */
    class csFunctionSolver {

        double beta;
        double optimal;
        UnivariateOptimizer underlying = new BrentOptimizer(REL, ABS);
        /**
         * Separate from the welfare solver but drawing start points from the same shared
         * generator, so the two kinds of search affect each other's start points.
         */
        MultiStartUnivariateOptimizer optimizer = new MultiStartUnivariateOptimizer(underlying, NSTARTS, randomGenerator);

        public void compute() {
            // maximum of 10000 evaluations
            // create an UnivariateObjectiveFunction to find the maximum
            // GoalType: maximize function value
            // search interval: 0.0 - 1.0
            this.optimal = this.optimizer.optimize(
                    new MaxEval(10000),
                    new UnivariateObjectiveFunction(new csFunction(this.beta)),
                    GoalType.MAXIMIZE,
                    new SearchInterval(0.0, 1.0)).getPoint();
        }
    }

    /**
     * Inner class csFunction
     *
     */
    class csFunction implements UnivariateFunction {

        double beta;

        csFunction(double Beta) {
            this.beta = Beta;
        }

        @Override
        public double value(double lambda) {
            // Same terms as twFunction; only q is needed, because net surplus depends on output
            // alone.
            double Lambda = 1.0 + lambda * (getN() - 1.0);
            double tau = 1.0 + lambda * (getN() - 1.0) * this.beta;
            double B = 1 + this.beta * (getN() - 1.0);
            double delta = -1.0 - epsilon;
            double BIC = (getN() * (1 + lambda) + Lambda * delta) / (2 * getN() + Lambda * delta);
            double omega = Lambda / getN() * (2 * getN() + Lambda * delta) / (getN() + Lambda * (delta + 1));
            double s = omega * (BIC - this.beta);
            double q = 1 / alpha / kappa / ((getN() - 1.0) * s + tau)
                    *
                    Math.pow(
                            sigma
                                    *
                                    Math.pow(((getN() - 1.0) * s + tau) * alpha / getN(), epsilon)
                                    *
                                    Math.pow(kappa, epsilon - 1.0)
                                    *
                                    (1.0 - epsilon * Lambda / getN()),
                            (1.0 + alpha) / (epsilon - alpha * (1.0 - epsilon))
                    ); // Equilibrium quantity
            double Q = getN() * q; // Aggregate equilibrium quantity
            // f is the market price at aggregate output Q.
            double f = sigma * Math.pow(Q, -epsilon);
            double pd = -epsilon + 1.0;
            // Matches the net consumer surplus in getCSlambda, so at each vLambdas entry, with
            // beta equal to Fbeta, this returns the getCSlambda value.
            double ncs = sigma * Math.pow(Q, pd) / pd - f * Q;
            return ncs;
        }
    }

}
