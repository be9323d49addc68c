/*
 * Computes symmetric Cournot equilibria for N firms facing iso-elastic demand, where each firm's
 * unit cost falls with its investment plus a beta-weighted share of its rivals' investment. It
 * tabulates output, investment, price, unit cost, profit, consumer surplus and total welfare over
 * the inherited lambda grid vLambdas, at the fixed beta Fbeta. Output q and investment x come from
 * one closed-form base raised to different powers, and the per-lambda methods recompute it inline
 * or through one another rather than caching it. For each beta in vBetas, multi-start Brent
 * optimizers find the lambda in [0, 1] that maximizes welfare or consumer surplus, and the MHHI
 * methods map those lambdas to concentration indices. A bisection search and a closed form give
 * two beta thresholds, each reported as -1 when negative or not found.
 */
package net.quanoza.crossownership;

import org.apache.commons.math3.analysis.UnivariateFunction;
import org.apache.commons.math3.analysis.solvers.BisectionSolver;
import org.apache.commons.math3.analysis.solvers.UnivariateSolverUtils;
import org.apache.commons.math3.optim.MaxEval;
import org.apache.commons.math3.optim.nonlinear.scalar.GoalType;
import org.apache.commons.math3.optim.univariate.BrentOptimizer;
import org.apache.commons.math3.optim.univariate.MultiStartUnivariateOptimizer;
import org.apache.commons.math3.optim.univariate.SearchInterval;
import org.apache.commons.math3.optim.univariate.UnivariateObjectiveFunction;
import org.apache.commons.math3.optim.univariate.UnivariateOptimizer;
import org.apache.commons.math3.random.JDKRandomGenerator;

/**
 * A Cournot model with iso-elastic demand (P = sigma*Q^(-epsilon)) in which the unit cost
 * falls with investment (c = kappa*(B*x)^(-alpha))
 *
 */
class CE extends TotalSimu {

        /**
         * Seeded in the constructor and shared by both multi-start optimizers, so the random start
         * points, and hence the chosen lambdas, depend on the order in which the optimizing
         * methods are called.
         */
        JDKRandomGenerator g; // random number generator
        double a;
        double C;
        /**
         * Elasticity of demand
         */
        double epsilon;
        double alpha; // elasticity of unit cost with respect to investment
        /**
         * Defaults to 0.5 and is read by getFbeta and the per-lambda curve methods; the beta-sweep
         * solvers take beta from vBetas instead.
         */
        private double Fbeta; // beta used by the lambda-dependent equilibrium functions

        /**
         * Sets sigma and kappa to 1 so demand and cost scales start normalized; the fixed seed
         * makes repeated runs with the same call sequence give the same optimizer start points.
         */
        CE(double N, double Epsilon, double Alpha) {
                super(N);
                this.Fbeta = 0.5;
                this.epsilon = Epsilon;
                this.alpha = Alpha;
                this.sigma = 1;
                this.kappa = 1;
                this.a = 0;
                this.C = 0;
                g = new JDKRandomGenerator();
                g.setSeed(44428400075L);
        }

        void setFbeta(double aFbeta) {
                this.Fbeta = aFbeta;
        }

        double getFbeta() {
                return (this.Fbeta);
        }

        /**
         * Set the demand scale sigma in P = sigma*Q^(-epsilon)
         *
         * @param aSigma
         */
        public void setSigma(double aSigma) {
                this.sigma = aSigma;
        }

        public void setKappa(double aKappa) {
                this.kappa = aKappa;
        }

        public void setEpsilon(double Epsilon) {
                this.epsilon = Epsilon;
        }

        @Override
        public double getEpsilon() {
                return (this.epsilon);
        }

        public void setAlpha(double Alpha) {
                this.alpha = Alpha;
        }

        @Override
        public double getAlpha() {
                return (this.alpha);
        }

        double getA() {
                return (0);
        }

        double getC() {
                return (0);
        }

        /**
         * get the lambda that maximizes total welfare as a function of beta
         */
        @Override
        public double[] getLTSbeta() {
                // One entry per grid step, so vBetas must hold at least nsteps + 1 values.
                double[] LTSbeta = new double[nsteps + 1];
                // A single solver is reused: each iteration overwrites its beta, runs compute,
                // then reads optimal, and that order matters because optimal holds only the latest
                // result.
                twFunctionSolver ws = new twFunctionSolver();
                for (int i = 0; i <= nsteps; i++) {
                        ws.beta = vBetas[i];
                        ws.compute();
                        LTSbeta[i] = ws.optimal;
                }
                return (LTSbeta);
        }

        /**
         * get the Modified Herfindahl-Hirschman Index (MHHI) at the welfare-maximizing lambda as
         * a function of beta. It only depends on N and Lambda
         */
        public double[] getMhhiTSbeta() {
                double[] lambdaTSbeta = new double[nsteps + 1];
                double[] Mhhi = new double[nsteps + 1];
                // The array allocated above is replaced by the one getLTSbeta returns, which
                // reruns the whole welfare optimization sweep.
                lambdaTSbeta = getLTSbeta();
                for (int i = 0; i <= nsteps; i++) {
                        // MHHI = (1 + lambda(N-1))/N, e.g. N = 4 and lambda = 0.5 give 2.5/4 =
                        // 0.625; lambda = 0 gives 1/N = 0.25 and lambda = 1 gives 1.
                        Mhhi[i] = (1 + lambdaTSbeta[i] * (getN() - 1)) / getN();
                }
                return (Mhhi);
        }

        /**
         * get the lambda that maximizes consumer surplus as a function of beta
         */
        @Override
        public double[] getLCSbeta() {
                double[] LCSbeta = new double[nsteps + 1];
                csFunctionSolver cS = new csFunctionSolver();
                for (int i = 0; i <= nsteps; i++) {
                        cS.beta = vBetas[i];
                        cS.compute();
                        LCSbeta[i] = cS.optimal;
                }
                return (LCSbeta);
        }

        /**
         * get the MHHI at the consumer-surplus-maximizing lambda as a function of beta
         */
        @Override
        public double[] getMhhiCSbeta() {
                double[] Mhhi = new double[nsteps + 1];
                double[] lCSbeta = new double[nsteps + 1];
                // Reruns the full consumer-surplus optimization sweep.
                lCSbeta = getLCSbeta();
                for (int i = 0; i <= nsteps; i++) {
                        // Same index as getMhhiTSbeta, applied to the consumer-surplus-maximizing
                        // lambdas.
                        Mhhi[i] = (1.0 + lCSbeta[i] * (getN() - 1.0)) / (getN());
                }
                return (Mhhi);
        }

        /**
         * get beta_upper_bar as the root of betaupperbarFunction in [0, 1], or -1 if it is
         * negative
         */
        @Override
        public double getBetaupperbar() {
                double betaupperbar = -1.0;
                double betaoptimal;
                betaupperbarFuncSolver fS = new betaupperbarFuncSolver();
                // compute leaves -1 in result when the function has no sign change on [0, 1]; a
                // bisection root lies in [0, 1], so the test below mostly passes that sentinel
                // through.
                fS.compute();
                betaoptimal = fS.result;
                if (betaoptimal >= 0) {
                        betaupperbar = betaoptimal;
                }
                return (betaupperbar);
        }

        /**
         * get beta_prime, or -1 if it is negative
         */
        @Override
        public double getBetaprime() {
                // Closed form epsilon(alpha+1)/(alpha(N-epsilon)); e.g. N = 2, epsilon = 0.5,
                // alpha = 0.5 give 0.75/0.75 = 1. With positive epsilon and alpha it turns
                // negative when N < epsilon.
                double betaprime =
                                (epsilon * (alpha + 1)) / (alpha * (getN() - epsilon));
                double betaP = -1.0;
                // Only negative values are replaced by -1; values above 1 are returned unchanged.
                if (betaprime >= 0) {
                        betaP = betaprime;
                }
                return (betaP);
        }

        /**
         * get total welfare as a function of lambda.
         */
        @Override
        double[] getWlambda() {
                double[] Wl = new double[nsteps + 1];
                double cs, c, B, Lambda, tau, Q, q, x, pd;
                for (int i = 0; i <= nsteps; i++) {
                        // Lambda runs from 1 at lambda = 0 to N at lambda = 1; tau applies the
                        // same ownership term weighted by Fbeta.
                        Lambda = 1 + vLambdas[i] * (getN() - 1);
                        tau = 1 + vLambdas[i] * (getN() - 1) * Fbeta;
                        // B does not depend on lambda: it scales a firm's investment by 1 +
                        // Fbeta(N-1), counting each of the N-1 rivals' equal investment at weight
                        // Fbeta, e.g. Fbeta = 0.5 and N = 3 give B = 2.
                        B = 1 + Fbeta * (getN() - 1);
                        // The base sigma(tau alpha/N)^epsilon kappa^(epsilon-1)(1 - epsilon
                        // Lambda/N) is raised to (1+alpha)/D for q and to 1/D for x, with D =
                        // epsilon - alpha(1-epsilon). The last factor equals 1 - epsilon when
                        // Lambda = N, and a negative base with a non-integer exponent makes
                        // Math.pow return NaN.
                        q = (1.0 / alpha / kappa / tau) *
                                        Math.pow(
                                                        sigma * Math.pow(tau * alpha / getN(), epsilon)
                                                                        * Math.pow(kappa, epsilon - 1)
                                                                        * (1 - epsilon * Lambda / getN()),
                                                        (1 + alpha) / (epsilon - alpha * (1 - epsilon)));
                        Q = getN() * q;
                        x = (1.0 / B) * Math.pow(
                                        sigma * Math.pow(tau * alpha / getN(), epsilon)
                                                        * Math.pow(kappa, epsilon - 1)
                                                        * (1 - epsilon * Lambda / getN()),
                                        1.0 / (epsilon - alpha * (1 - epsilon)));
                        // pd = 1 - epsilon, so the surplus formula below divides by zero at
                        // epsilon = 1.
                        pd = (-epsilon) + 1;
                        // Gross benefit is the integral of sigma Q^(-epsilon) from 0 to Q, which
                        // is sigma Q^(1-epsilon)/(1-epsilon) and finite only for epsilon < 1.
                        cs = sigma * Math.pow(Q, pd) / pd;
                        c = kappa * Math.pow(B * x, -alpha);
                        // Welfare subtracts industry production cost N c q and industry investment
                        // N x, with each unit of x costing one unit.
                        Wl[i] = (cs) - getN() * c * q - getN() * x;
                }
                return (Wl);
        }

        /**
         * get consumer surplus as a function of lambda.
         */
        @Override
        double[] getCSlambda() {
                double[] csl = new double[nsteps + 1];
                double cs, B, Lambda, tau, Q, q, pd;

                // Uses the same q formula as getWlambda, getEqlambda, twFunction and csFunction,
                // so all the copies must be edited together.
                for (int i = 0; i <= nsteps; i++) {
                        Lambda = 1 + vLambdas[i] * (getN() - 1);
                        tau = 1 + vLambdas[i] * (getN() - 1) * Fbeta;
                        B = 1 + Fbeta * (getN() - 1);
                        q = (1.0 / alpha / kappa / tau) *
                                        Math.pow(sigma * Math.pow(tau * alpha / getN(), epsilon) *
                                                        Math.pow(kappa, epsilon - 1)
                                                        * (1 - epsilon * Lambda / getN()),
                                                        (1 + alpha) / (epsilon - alpha
                                                                        * (1 - epsilon)));
                        Q = getN() * q;
                        pd = (-epsilon) + 1;
                        // Surplus is gross benefit minus spending P Q, with P = sigma
                        // Q^(-epsilon); e.g. sigma = 1, epsilon = 0.5 and Q = 1 give 2 - 1 = 1.
                        cs = sigma * Math.pow(Q, pd) / pd - sigma * Math.pow(Q, -epsilon) * Q;
                        csl[i] = cs;
                }
                return (csl);
        }

        /**
         * get the equilibrium output as a function of lambda.
         */
        @Override
        double[] getEqlambda() {
                double[] Eql = new double[nsteps + 1];
                double B, Lambda, tau, q;
                for (int i = 0; i <= nsteps; i++) {
                        Lambda = 1 + vLambdas[i] * (getN() - 1);
                        tau = 1 + vLambdas[i] * (getN() - 1) * Fbeta;
                        B = 1 + Fbeta * (getN() - 1);
                        q = (1.0 / alpha / kappa / tau) * Math.pow(
                                        sigma * Math.pow(tau * alpha / getN(), epsilon)
                                                        * Math.pow(kappa, epsilon - 1)
                                                        * (1 - epsilon * Lambda / getN()),
                                        (1 + alpha) / (epsilon - alpha * (1 - epsilon)));
                        // Stores per-firm output q, not the industry total N q.
                        Eql[i] = q;
                }
                return (Eql);
        }

        /**
         * get the equilibrium x as a function of lambda.
         */
        @Override
        double[] getExlambda() {
                double[] Exl = new double[nsteps + 1];
                double B, Lambda, tau, x;
                for (int i = 0; i <= nsteps; i++) {
                        Lambda = 1 + vLambdas[i] * (getN() - 1);
                        tau = 1 + vLambdas[i] * (getN() - 1) * Fbeta;
                        B = 1 + Fbeta * (getN() - 1);
                        // Per-firm investment: the shared base raised to 1/D, divided by B.
                        x = (1.0 / B) * Math.pow(
                                        sigma * Math.pow(tau * alpha / getN(), epsilon)
                                                        * Math.pow(kappa, epsilon - 1)
                                                        * (1 - epsilon * Lambda / getN()),
                                        1.0 / (epsilon - alpha * (1 - epsilon)));
                        Exl[i] = x;
                }
                return (Exl);
        }

        /**
         * get the equilibrium price as a function of lambda.
         */
        @Override
        double[] getEplambda() {
                double[] price = new double[nsteps + 1];
                double[] eqoutput = new double[nsteps + 1];
                eqoutput = getEqlambda();
                double Q;
                for (int i = 0; i <= nsteps; i++) {
                        // Price depends on industry output, so per-firm output is multiplied by N
                        // first; e.g. N = 2, q = 0.5, sigma = 1 and epsilon = 0.5 give Q = 1 and
                        // price 1.
                        Q = getN() * eqoutput[i];
                        price[i] = sigma * Math.pow(Q, -epsilon);
                }
                return (price);
        }

        /**
         * get the equilibrium's firm unit cost as a function of lambda.
         */
        @Override
        double[] getEcostlambda() {
                double[] cost = new double[nsteps + 1];
                double[] eqx = new double[nsteps + 1];
                eqx = getExlambda();
                double x, Lambda, tau, B;
                for (int i = 0; i <= nsteps; i++) {
                        Lambda = 1 + vLambdas[i] * (getN() - 1);
                        tau = 1 + vLambdas[i] * (getN() - 1) * Fbeta;
                        B = 1 + Fbeta * (getN() - 1);
                        x = (1.0 / B) * Math.pow(
                                        sigma * Math.pow(tau * alpha / getN(), epsilon)
                                                        * Math.pow(kappa, epsilon - 1)
                                                        * (1 - epsilon * Lambda / getN()),
                                        1.0 / (epsilon - alpha * (1 - epsilon)));
                        // Unit cost falls with effective investment B x; e.g. kappa = 1, alpha =
                        // 0.5 and B x = 4 give 4^(-0.5) = 0.5.
                        cost[i] = kappa * Math.pow(B * x, -alpha);
                }
                return (cost);
        }

        /**
         * get the equilibrium's firm profit as a function of lambda.
         */
        @Override
        double[] getEprofitlambda() {
                double[] eqprice = new double[nsteps + 1];
                double[] eqoutput = new double[nsteps + 1];
                double[] eqx = new double[nsteps + 1];
                double[] Ecost = new double[nsteps + 1];
                double[] profit = new double[nsteps + 1];
                eqoutput = getEqlambda();
                eqprice = getEplambda();
                eqx = getExlambda();
                Ecost = getEcostlambda();
                for (int i = 0; i <= nsteps; i++) {
                        // Per-firm profit is revenue P q minus production cost c q minus
                        // investment x. The four arrays are index-aligned over vLambdas, and
                        // getEplambda recomputes output internally.
                        profit[i] = eqprice[i] * eqoutput[i] - Ecost[i] * eqoutput[i] -
                                        eqx[i];
                }
                return (profit);
        }

        /**
         * Function of beta whose root in [0, 1] gives beta_upper_bar (root finder)
         */
        class betaupperbarFunction implements UnivariateFunction {

                /**
                 * At beta = 0, B is 1 and N1 is 0, so the value is -epsilon(alpha+1), which is
                 * negative for positive epsilon and alpha. For N = 2, epsilon = 0.5 and alpha =
                 * 0.5, beta = 1 gives N1 = 1.5*0.5*2.5 = 1.875 and N2 = 1.5, hence 0.375, so [0,
                 * 1] brackets a root.
                 */
                public double value(double beta) {
                        double y;
                        double N1, N2;
                        double B = (1 + beta * (getN() - 1));
                        N1 = ((getN() - epsilon) * alpha * beta * (B + (getN() - 1)
                                        * (beta * (getN() - epsilon) - 1)));
                        N2 = (epsilon * (alpha + 1) * B);
                        y = N1 - N2;
                        return (y);
                }
        }

        class betaupperbarFuncSolver {

                /**
                 * Bisection needs only a sign change, not derivatives; compute builds a fresh
                 * function on each call.
                 */
                BisectionSolver solver = new BisectionSolver();
                double result;

                /**
                 * Find the root of betaupperbarFunction in [0, 1], or -1 if it has no sign change there
                 */
                public void compute() {
                        betaupperbarFunction f = new betaupperbarFunction();
                        // isBracketing is tested first because bisection converges to a root only
                        // when the endpoint values differ in sign. Going past 100 evaluations
                        // makes the solver throw instead of returning.
                        result = UnivariateSolverUtils.isBracketing(f, 0, 1)
                                        ? solver.solve(100, f, 0, 1) : -1;
                }
        }

        /**
         * Total welfare as a function of lambda for a given beta (univariate optimizer)
         */
        class twFunction implements UnivariateFunction {

                /**
                 * Fixed per instance; the solver passes in its current beta when it builds this
                 * object.
                 */
                double beta;

                twFunction(double Beta) {
                        beta = Beta;
                }

                /**
                 * Mirrors getWlambda's welfare formula with this beta in place of Fbeta, so a
                 * welfare curve drawn at Fbeta = beta peaks at the optimizer's lambda only while
                 * the two formulas stay identical.
                 */
                public double value(double lambda) {
                        double x, q;
                        double cs, c, w, Q, pd;
                        double Lambda = 1 + lambda * (getN() - 1);
                        double tau = 1 + lambda * (getN() - 1) * beta;
                        double B = 1 + beta * (getN() - 1);
                        q = ((1.0 / alpha / kappa / tau) * Math.pow(
                                        sigma * Math.pow(tau * alpha / getN(), epsilon)
                                                        * Math.pow(kappa, epsilon - 1)
                                                        * (1 - epsilon * Lambda / getN()),
                                        (1 + alpha) / (epsilon - alpha * (1 - epsilon))));
                        Q = getN() * q;
                        x = ((1.0 / B) * Math.pow(
                                        sigma * Math.pow(tau * alpha / getN(), epsilon)
                                                        * Math.pow(kappa, epsilon - 1)
                                                        * (1 - epsilon * Lambda / getN()),
                                        1.0 / (epsilon - alpha * (1 - epsilon))));
                        pd = (-epsilon) + 1;
                        cs = sigma * Math.pow(Q, pd) / pd;
                        c = kappa * Math.pow(B * x, -alpha);
                        w = (cs) - getN() * c * q - getN() * x;
                        return (w);
                }
        }

        class twFunctionSolver {

                double beta;
                double optimal;
                /**
                 * REL, ABS and NSTARTS are inherited; each solver builds its own optimizer, but
                 * both draw start points from the shared generator g.
                 */
                UnivariateOptimizer underlying =
                                new BrentOptimizer(REL, ABS);
                MultiStartUnivariateOptimizer optimizer =
                                new MultiStartUnivariateOptimizer(underlying, NSTARTS, g);

                /**
                 * Get the optimal lambda value
                 */
                public void compute() {

                        // Maximizes over lambda in [0, 1] with a budget of 10000 evaluations;
                        // getPoint keeps the maximizing lambda, not the welfare value. A new
                        // objective is built on each call so it captures the current beta.
                        optimal = optimizer.optimize(new MaxEval(10000),
                                        new UnivariateObjectiveFunction(
                                                        new twFunction(beta)),
                                        GoalType.MAXIMIZE, new SearchInterval(0, 1))
                                        .getPoint();
                }

        }

        /**
         * Determine the consumer's surplus as a function of lambda for a given beta
         */
        class csFunction implements UnivariateFunction {

                double beta;

                csFunction(double Beta) {
                        beta = Beta;
                }

                /**
                 * Same output formula as twFunction; the result, gross benefit minus spending,
                 * simplifies to sigma Q^(1-epsilon) epsilon/(1-epsilon).
                 */
                public double value(double lambda) {
                        double q;
                        double cs, f, Q, pd;
                        double Lambda = 1 + lambda * (getN() - 1);
                        double tau = 1 + lambda * (getN() - 1) * beta;
                        double B = 1 + beta * (getN() - 1);
                        q = ((1.0 / alpha / kappa / tau) * Math.pow(
                                        sigma * Math.pow(tau * alpha / getN(), epsilon)
                                                        * Math.pow(kappa, epsilon - 1)
                                                        * (1 - epsilon * Lambda / getN()),
                                        (1 + alpha) / (epsilon - alpha * (1 - epsilon))));
                        Q = getN() * q;
                        f = sigma * Math.pow(Q, -epsilon);
                        pd = (-epsilon) + 1;
                        cs = sigma * Math.pow(Q, pd) / pd - f * Q;
                        return (cs);
                }
        }

        class csFunctionSolver {

                double beta;
                double optimal;
                UnivariateOptimizer underlying =
                                new BrentOptimizer(REL, ABS);
                MultiStartUnivariateOptimizer optimizer =
                                new MultiStartUnivariateOptimizer(underlying, NSTARTS, g);

                /**
                 * Get the lambda that maximizes consumer surplus
                 */
                public void compute() {
                        // Mirrors twFunctionSolver.compute with the consumer-surplus objective.
                        // For sigma > 0 and 0 < epsilon < 1, surplus rises with Q, so the chosen
                        // lambda is where industry output peaks within [0, 1].
                        optimal = optimizer.optimize(new MaxEval(10000),
                                        new UnivariateObjectiveFunction(
                                                        new csFunction(beta)),
                                        GoalType.MAXIMIZE, new SearchInterval(0, 1))
                                        .getPoint();
                }

        }

}
