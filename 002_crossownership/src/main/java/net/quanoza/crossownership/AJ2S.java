/*
 * Finds, for each entry of vBetas, the lambda in [0, 1] that maximizes one of two closed-form
 * objectives, and derives index and threshold values from those maximizers. It also evaluates the
 * same closed-form equilibrium (q, x, price, cost, profit and surplus terms) over each entry of
 * vLambdas at the fixed Fbeta. Both beta-grid paths run a multi-start Brent search. Every solver
 * draws its start points from the single seeded generator g. The sequence of results is therefore
 * repeatable for a fixed order of calls, but changes if calls are reordered or added.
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

public class AJ2S extends TotalSimu  {
	JDKRandomGenerator g;
	/**
	 * Overrides a and C after the superclass constructor runs and fixes the seed. Two freshly
	 * built instances therefore give identical optimizer start points.
	 */
	AJ2S(double N, double Beta, double B, double Gamma){
		super(N,Beta,B,Gamma);
		a=700;
		C=500;
		g=new JDKRandomGenerator();
		g.setSeed(44428400075L);
	}
    /**
     * Used only by the lambda-grid methods. The beta-grid solvers take beta from vBetas instead.
     */
    private double Fbeta=0.5;
	@Override
	void setFbeta(double aFbeta){
		Fbeta=aFbeta;
	}
	@Override
	double getFbeta(){
		return Fbeta;
	}
	void setA(double aA){
		a=aA;
	}
	void setC(double aC){
		C=aC;
	}
	double getA(){
		// Prints a to standard output on every call, in addition to returning it.
		System.out.println(a+"\n");
		return a;
	}
	double getC(){
		return C;
	}
	@Override
	double[] getLTSbeta(){
		double[] LTSbeta= new double[nsteps+1];
		twFunctionSolver ws= new twFunctionSolver();
		for(int i=0; i<=nsteps;i++){

            ws.beta=vBetas[i];
            ws.compute();
            LTSbeta[i]=ws.optimal;


		}

	 return LTSbeta;
	}
	@Override
	double[] getMhhiTSbeta(){
		double[] lambdaTSbeta=new double[nsteps+1];
		lambdaTSbeta=getLTSbeta();
		double[] mhhi=new double[nsteps+1];
		for (int i=0; i<=nsteps; i++){
			// Maps lambda in [0,1] onto [1/N, 1]. For example, N=4 and lambda=0.5 give (1+1.5)/4 =
			// 0.625.
			mhhi[i]=(1+lambdaTSbeta[i]*(getN()-1))/getN();
		}
		return mhhi;
	}
	@Override
	double[] getLCSbeta(){
		double[]  LCSbeta=new double[nsteps+1];
		csFunctionSolver cs= new csFunctionSolver();
		for(int i=0; i<=nsteps;i++){

            cs.beta=vBetas[i];
            cs.compute();

            LCSbeta[i]=cs.optimal;
		}

		return LCSbeta;
	}
	@Override
	double[] getMhhiCSbeta(){
		double[] mhhi=new double[nsteps+1];
		double[] lambdacsbeta=new double[nsteps+1];
		lambdacsbeta=getLCSbeta();
		for(int i=0;i<=nsteps;i++){
			mhhi[i]=(1+lambdacsbeta[i]*(getN()-1))/getN();
		}

		return mhhi;
	}

	/**
	 * Returns the first vBetas entry, in array order, whose maximizing lambda exceeds 1e-6, or -1
	 * if none does. This recomputes getLTSbeta from scratch.
	 */
	@Override double getBetaupperbar(){
		boolean flag= false;
		double[] lambdafctbeta= new double[nsteps+1];
		double  value=-1;
		lambdafctbeta=getLTSbeta();
		for( int i=0; i<=nsteps; i++)
		{
			if(lambdafctbeta[i]>0.000001)
			{
				flag=true;
				value=vBetas[i];
				break;
			}
		}
		if( flag)
		{
			return value;
		}
		else
		{
			return -1;
		}
	}
	/**
	 * Same scan as getBetaupperbar, but over the maximizers of the csFunction objective.
	 */
	@Override double getBetaprime(){
		boolean flag= false;
		double[] lambdafctbeta= new double[nsteps+1];
		double  value=-1;
		lambdafctbeta=getLCSbeta();
		for( int i=0; i<=nsteps; i++)
		{
			if(lambdafctbeta[i]>0.000001)
			{
				flag=true;
				value=vBetas[i];
				break;
			}
		}
		if( flag)
		{
			return value;
		}
		else
		{
			return -1;
		}

	}
	double[] getBetatildalambda(){
		double[] betatilda=new double[nsteps+1];

		double[]  lambdatsbeta= new double[nsteps+1];
		lambdatsbeta=getLTSbeta();
		for( int i=0; i<=nsteps; i++)
		{
			// Maps lambda in [0,1] linearly onto [0.5,1]. For example, lambda=0.4 gives 0.7.
			betatilda[i]=0.5+lambdatsbeta[i]/2.0;
		}

		return betatilda;
	}
	@Override
	double[] getWlambda(){
		double[] Wlambda = new double[nsteps+1];
		for (int i=0; i<=nsteps; i++)
		{
			double Lambda=1.0+vLambdas[i]*(getN()-1.0);
			double tau=1.0+vLambdas[i]*(getN()-1.0)*Fbeta;
			// This local B is 1+Fbeta(N-1). It is distinct from getB(), which scales Q in the
			// demand terms.
			double B=1.0+Fbeta*(getN()-1.0);
			// Deltat is the denominator of both q and x. A zero value gives infinite or NaN
			// results for that grid point. For example, N=2, lambda=0 and Fbeta=0.5 give Lambda=1,
			// tau=1, B=1.5 and Deltat = (9*gamma*b - 4.5)/3.
			double Deltat=(getGamma()*getB()*(Math.pow((Lambda+getN()),2))-B*((getN()-1.0)*Lambda*(1.0+vLambdas[i]-2.0*Fbeta)+(Lambda+getN())*tau))/(Lambda+getN());
			double q=getGamma()*(a-C)/Deltat;
			double Q=getN()*q;
			double x=((getN()-1.0)*Lambda/(getN()+Lambda)*(1.0+vLambdas[i]-2.0*Fbeta)+tau)*(a-C)/Deltat;
			double cs=a*Q-getB()*Q*Q/2.0;
			// Per-unit cost falls by B per unit of x, so c can turn negative when B*x exceeds C.
			double c=C-B*x;
			// Subtracts N firms' cost c*q and N quadratic terms gamma*x^2/2 from aQ - bQ^2/2.
			Wlambda[i]=cs-getN()*c*q-getN()*getGamma()*x*x/2.0;
		}
		return Wlambda;
	}
	@Override
	double[] getCSlambda(){
		double[] CSlambda = new double[nsteps+1];
		for (int i=0; i<=nsteps; i++)
		{
			double Lambda=1.0+vLambdas[i]*(getN()-1.0);
			double tau=1.0+vLambdas[i]*(getN()-1.0)*Fbeta;
			double B=1.0+Fbeta*(getN()-1.0);
			double Deltat=(getGamma()*getB()*(Math.pow((Lambda+getN()),2))-B*((getN()-1.0)*Lambda*(1.0+vLambdas[i]-2.0*Fbeta)+(Lambda+getN())*tau))/(Lambda+getN());
			double q=getGamma()*(a-C)/Deltat;
			double Q=getN()*q;
			
			// Subtracting price times Q, with price a - bQ, from aQ - bQ^2/2 leaves b*Q^2/2.
			double ncs=a*Q-getB()*Q*Q/2.0-(a-getB()*Q)*Q;
			CSlambda[i]=ncs;
		}
		return CSlambda;
	}
	@Override
	double[] getEqlambda(){
		double[] Eqlambda = new double[nsteps+1];
		for (int i=0; i<=nsteps; i++)
		{
			double Lambda=1.0+vLambdas[i]*(getN()-1.0);
			double tau=1.0+vLambdas[i]*(getN()-1.0)*Fbeta;
			double B=1.0+Fbeta*(getN()-1.0);
			double Deltat=(getGamma()*getB()*(Math.pow((Lambda+getN()),2))-B*((getN()-1.0)*Lambda*(1.0+vLambdas[i]-2.0*Fbeta)+(Lambda+getN())*tau))/(Lambda+getN());
			double q=getGamma()*(a-C)/Deltat;
			Eqlambda[i]=q;
		}
		return Eqlambda;
	}
	@Override
	double[] getExlambda(){
		double[] Exlambda = new double[nsteps+1];
		for (int i=0; i<=nsteps; i++)
		{
			double Lambda=1.0+vLambdas[i]*(getN()-1.0);
			double tau=1.0+vLambdas[i]*(getN()-1.0)*Fbeta;
			double B=1.0+Fbeta*(getN()-1.0);
			double Deltat=(getGamma()*getB()*(Math.pow((Lambda+getN()),2))-B*((getN()-1.0)*Lambda*(1.0+vLambdas[i]-2.0*Fbeta)+(Lambda+getN())*tau))/(Lambda+getN());
			double x=((getN()-1.0)*Lambda/(getN()+Lambda)*(1.0+vLambdas[i]-2.0*Fbeta)+tau)*(a-C)/Deltat;
			Exlambda[i]=x;
		}
		return Exlambda;
	}
	@Override
	double[] getEplambda(){
		double[] price= new double[nsteps+1];
		double[] eqoutput=new double[nsteps+1];
		eqoutput=getEqlambda();
		for( int i=0; i<=nsteps; i++){
			// Total output is N*q, as in the Q used elsewhere.
			price[i]=a-getB()*getN()*eqoutput[i];
		}
		return price;
	}
	@Override
	double[] getEcostlambda(){
		double[] cost=new double[nsteps+1];
		double[]  eqx=new double[nsteps+1];
		eqx=getExlambda();
		for( int i=0; i<=nsteps; i++){
			double B=1.0+Fbeta*(getN()-1.0);
			cost[i]=C-B*eqx[i];
		}
		return cost;
	}
	@Override
	double[] getEprofitlambda(){
		double[] eqprice=new double[nsteps+1];
		double[] eqoutput=new double[nsteps+1];
		double[] eqx=new double[nsteps+1];
		double[] ecost=new double[nsteps+1];
		double[] profit=new double[nsteps+1];
		eqoutput=getEqlambda();
		eqprice=getEplambda();
		eqx=getExlambda();
		ecost=getEcostlambda();
		for (int i=0; i<=nsteps; i++){
			// Quadratic in x with weight gamma/2, matching the per-firm term removed in
			// getWlambda.
			double invcost=getGamma()*eqx[i]*eqx[i]/2.0;
			profit[i]=eqprice[i]*eqoutput[i]-ecost[i]*eqoutput[i]-invcost;
		}
		return profit;
	}


	/**
	 * The caller sets beta, then calls compute(). optimal then holds the maximizing point in
	 * [0,1], capped at 10000 evaluations.
	 */
	class twFunctionSolver {
	    double beta;
	    double optimal;
	    UnivariateOptimizer  underlying  = new BrentOptimizer(REL, ABS);
	    /**
	     * Restarts NSTARTS times from points drawn from the shared g, which advances g's state.
	     */
	    MultiStartUnivariateOptimizer optimizer = new MultiStartUnivariateOptimizer(underlying, NSTARTS, g);

	    public void compute(){

	         optimal=optimizer.optimize(new MaxEval(10000), new UnivariateObjectiveFunction(new twFunction(beta)),
	                    GoalType.MAXIMIZE, new SearchInterval(0, 1)).getPoint();

	        }
	 }

	 /**
	  * Repeats the getWlambda formula for a single lambda, with beta in place of Fbeta, so the
	  * optimizer can vary lambda.
	  */
	 class twFunction implements UnivariateFunction {
	    double beta;
	    twFunction(double Beta){
	        beta=Beta;
	    }
	    @Override
	    public double value(double lambda)
	    {
	        double Lambda=1.0+lambda*(getN()-1.0);
	        double tau=1.0+lambda*(getN()-1.0)*beta;
	        double B=1.0+beta*(getN()-1.0);
	        double Deltat=(getGamma()*getB()*(Math.pow((Lambda+getN()),2))-B*((getN()-1.0)*Lambda*(1.0+lambda-2.0*beta)+(Lambda+getN())*tau))/(Lambda+getN());
	        double q=getGamma()*(a-C)/Deltat;
	        double Q=getN()*q;
	        double x=((getN()-1.0)*Lambda/(getN()+Lambda)*(1.0+lambda-2.0*beta)+tau)*(a-C)/Deltat;
	        double cs=a*Q-getB()*Q*Q/2.0;
	     	double c=C-B*x;
	     	double w=cs-getN()*c*q-getN()*getGamma()*x*x/2.0;
	     	return w;
	    }
	 }
	 class  csFunctionSolver {
		    double beta;
		    double optimal;
		    UnivariateOptimizer  underlying  = new BrentOptimizer(REL, ABS);
		    MultiStartUnivariateOptimizer optimizer = new MultiStartUnivariateOptimizer(underlying, NSTARTS, g);

		    public void compute()
		    {

		         optimal=optimizer.optimize(new MaxEval(10000), new UnivariateObjectiveFunction(new csFunction(beta)),
		                    GoalType.MAXIMIZE, new SearchInterval(0, 1)).getPoint();

		         }


		 }

		 /**
		  * Returns aQ - bQ^2/2 without subtracting price times Q. It therefore differs from the
		  * value getCSlambda stores.
		  */
		 class csFunction implements UnivariateFunction {
		    double beta;

		    csFunction(double Beta){
		        beta=Beta;
		    }

		    @Override
		    public double value(double lambda)
		    {
		        double Lambda=1.0+lambda*(getN()-1.0);
		        double tau=1.0+lambda*(getN()-1.0)*beta;
		        double B=1.0+beta*(getN()-1.0);
		        double Deltat=(getGamma()*getB()*(Math.pow((Lambda+getN()),2))-B*((getN()-1.0)*Lambda*(1.0+lambda-2.0*beta)+(Lambda+getN())*tau))/(Lambda+getN());
		        double q=getGamma()*(a-C)/Deltat;
		        double Q=getN()*q;
		        double cs=a*Q-getB()*Q*Q/2.0;
		     	return cs;
		    }
		 }

}
