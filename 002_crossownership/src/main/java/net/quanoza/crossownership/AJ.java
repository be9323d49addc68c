/*
 * Builds per-step result arrays of length nsteps+1 from the inherited grids vBetas and vLambdas,
 * with the intercept a and cost C set to 700 and 500 by the constructor. The beta methods turn
 * each beta into a share lambda clamped to [0, 1] (or a 0/1 step at getBetaprime) and map it to
 * (1+lambda(N-1))/N. The lambda methods all share one denominator and derive q and x from it,
 * using the current Fbeta. Price, cost and profit are built by calling getEqlambda and getExlambda
 * again, so setters take effect on the next call.
 */
package net.quanoza.crossownership;

class AJ extends TotalSimu {
  /**
   * Enters tau and B in every lambda method; changing it through setFbeta alters all of their
   * later results.
   */
  private double Fbeta = 0.5;

  AJ(double N, double Beta, double B, double Gamma) {
    super(N, Beta, B, Gamma);
    // These assignments come after the super call, so 700 and 500 are the values in force until
    // setA or setC changes them.
    this.a = 700.0;
    this.C = 500.0;
  }

  @Override
  void setFbeta(double aFbeta) {
    Fbeta = aFbeta;
  }

  @Override
  double getFbeta() {
    return Fbeta;
  }

  void setA(double aA) {
    a    = aA; 
  }

  void setC(double aC) {
    C    = aC; 
  }

  double getA() {
    return a;
  }

  double getC() {
    return C;
  }

  /* Equilibrium ownership share for each beta, clamped to [0, 1] */
  @Override
  public double [] getLTSbeta() {
    double LTSbeta [] = new double [nsteps+1];
    for (int i=0;i<=nsteps;i=i+1) {
      // Example: N=2, beta=0.5, B*Gamma=0 gives Numerator 1 and Denominator -0.5, so the ratio -2
      // is clamped to 0. A zero Denominator gives an infinity, which is clamped, or NaN, which
      // fails both tests and is stored as NaN.
      double Numerator = ( ( ( (getN()+2.0)*(getN()-1.0)*vBetas[i]-(getN()-2.0))*vBetas[i]-getB()*getGamma()));
      double Denominator = ( (getN()-1.0)*(2.0*(vBetas[i]-1.0)*vBetas[i]+( getB()*getGamma())));
      if ( (Numerator/Denominator) < 0.0) {
        LTSbeta[i] = 0.0;
      } else if ( (Numerator/Denominator) > 1.0) {
        LTSbeta[i] = 1.0;
      } else {
        LTSbeta[i] = (Numerator/Denominator);
      }
    }
    return LTSbeta;
  }

  @Override
  public double [] getMhhiTSbeta() {
    double lambdaTSbeta [] = new double [nsteps+1];
    lambdaTSbeta = getLTSbeta();
    double mhhi [] = new double [nsteps+1];
    for (int i=0;i<=nsteps;i=i+1) {
      // The share maps linearly from 1/N at lambda 0 up to 1 at lambda 1.
      mhhi[i] = ( (1.0+lambdaTSbeta[i]*(getN()-1.0))/getN());
    }
    return mhhi;
  }

  @Override
  public double [] getLCSbeta() {
    double LCSbeta [] = new double [nsteps+1];
    double betaprime = getBetaprime();
    // The loop starts at 1, so index 0 keeps Java's default 0.0. A betaprime of -1 sends every
    // index from 1 upward to 1.0.
    for (int i=1;i<=nsteps;i=i+1) {
      if (vBetas[i] <= betaprime) {
        LCSbeta[i] = 0.0;
      } else {
        LCSbeta[i] = 1.0;
      }
    }
    return LCSbeta;
  }

  @Override
  public double [] getMhhiCSbeta() {
    double mhhi [] = new double [nsteps+1];
    double lambdacsbeta [] = new double [nsteps+1]; 
    lambdacsbeta = getLCSbeta();
    for (int i=0;i<=nsteps;i=i+1) {
      mhhi[i] = ( (1.0+lambdacsbeta[i]*(getN()-1.0))/(getN()));
    }
    return mhhi;
  }

 @Override
 public double getBetaupperbar() {
   // -1.0 is returned when the result is negative, and also when it is NaN, because NaN >= 0.0 is
   // false.
   double value = -1.0;
   double A1 = Math.pow( (getN()-2.0),2.0);
   // Example: N=2, B*Gamma=1 gives A1=0 and a square root of 4, so 4/8 = 0.5.
   double Numerator = (getN()-2.0+Math.sqrt(A1+4.0* getB()*getGamma()*(getN()+2.0)*(getN()-1.0)));
   double Denominator = (2.0* (getN()+2.0)*(getN()-1.0));
   double betaupperbar = (Numerator/Denominator);
   if (betaupperbar >= 0.0) {
     value = betaupperbar;
   }
   return value;
  }

  @Override
  public double getBetaprime() {
    double value = -1.0;
    // Example: N=2, B*Gamma=2 gives sqrt(9)=3, so (−1+3)/(2*1) = 1.0.
    double Numerator = (-1.0+Math.sqrt(1.0+4.0* getB()*getGamma()*(getN()-1.0)));
    double Denominator = (2.0* (getN()-1.0));
    double betaprime = (Numerator/Denominator); 
    if (betaprime >= 0.0) {
      value = betaprime;
    }
    return value;
  }

  /* Equilibrium values as functions of lambda, for the current Fbeta */
  @Override
  double [] getWlambda() {
    double Wlambda [] = new double [nsteps+1];
    for (int i=0;i<=nsteps;i=i+1) {
      double Lambda = (1.0+vLambdas[i]*(getN()-1.0));
      double tau = (1.0+vLambdas[i]*(getN()-1.0)*Fbeta);
      double B = (1.0+Fbeta*(getN()-1.0));
      // q and x share this denominator, so x always equals q*tau/Gamma. A zero denominator makes
      // both infinite.
      double q = (getGamma()*(a-C)/(getB()*getGamma()*(Lambda+getN())-B*tau));
      double Q = (getN()*q);
      double x = (tau*(a-C)/(getB()*getGamma()*(Lambda+getN())-B*tau));
      double cs = (a*Q-(getB()*Q*Q)/2.0);
      double c = (C-B*x);
      // The result is the cs term minus N*c*q, minus N times Gamma*x*x/2.
      Wlambda[i] = (cs-getN()*c*q-getN()*getGamma()*x*x/2.0);
    }
    return Wlambda;
  }

  @Override
  double [] getCSlambda() {
    double CSlambda [] = new double [nsteps+1];
    for (int i=0;i<=nsteps;i=i+1) {
      double Lambda = (1.0+vLambdas[i]*(getN()-1.0));
      double tau = (1.0+vLambdas[i]*(getN()-1.0)*Fbeta);
      double B = (1.0+Fbeta*(getN()-1.0));
      double q = (getGamma()*(a-C)/(getB()*getGamma()*(Lambda+getN())-B*tau));
      double Q = (getN()*q);
      // This simplifies to B*Q*Q/2; for example B=1 and Q=10 give 50.
      double ncs = (a*Q-(getB()*Q*Q)/2.0-(a-getB()*Q)*Q);
      CSlambda[i] = ncs;
    }
    return CSlambda;
  }

  @Override
  double [] getEqlambda() {
    double Eqlambda [] = new double [nsteps+1];
    for (int i=0;i<=nsteps;i=i+1) {
      double Lambda = (1.0+vLambdas[i]*(getN()-1.0));
      double tau = (1.0+vLambdas[i]*(getN()-1.0)*Fbeta);
      double B = (1.0+Fbeta*(getN()-1.0));
      double q = (getGamma()*(a-C)/(getB()*getGamma()*(Lambda+getN())-B*tau));
      Eqlambda[i] = q;
    }
    return Eqlambda;
  }

  @Override
  double [] getExlambda() {
    double Exlambda [] = new double [nsteps+1];
    for (int i=0;i<=nsteps;i=i+1) {
      double Lambda = (1.0+vLambdas[i]*(getN()-1.0));
      double tau = (1.0+vLambdas[i]*(getN()-1.0)*Fbeta);
      double B = (1.0+Fbeta*(getN()-1.0));
      double x = (tau*(a-C)/(getB()*getGamma()*(Lambda+getN())-B*tau));
      Exlambda[i] = x;
    }
    return Exlambda;
  }

  @Override
  double [] getEplambda() {
    double price [] = new double [nsteps+1];
    double eqoutput [] = new double [nsteps+1];
    eqoutput = getEqlambda();
    for (int i=0;i<=nsteps;i=i+1) {
      // Price falls linearly in total output N*q.
      price[i] = a-getB()*getN()*eqoutput[i];
    }
    return price;
  }

  @Override
  double [] getEcostlambda() {
    double cost [] = new double [nsteps+1];
    double eqx [] = new double [nsteps+1];
    eqx = getExlambda();
    for (int i=0;i<=nsteps;i=i+1) {
      double B = (1.0+Fbeta*(getN()-1.0));
      // B is the same for every index, so the cost shift is B times each x.
      cost[i] = C-B*eqx[i];
    }
    return cost;
  }

  @Override
  double [] getEprofitlambda() {
    double eqprice [] = new double [nsteps+1];
    double eqoutput [] = new double [nsteps+1];
    double eqx [] = new double [nsteps+1];
    double ecost [] = new double [nsteps+1];
    double profit [] = new double [nsteps+1];
    // Each getter recomputes its array, and getEplambda calls getEqlambda again. All four
    // therefore reflect the same a, C and Fbeta.
    eqoutput = getEqlambda();
    eqprice = getEplambda();
    eqx = getExlambda();
    ecost = getEcostlambda();
    for (int i=0;i<=nsteps;i=i+1) {
      double invcost = (getGamma()*eqx[i]*eqx[i]/2.0);
      // Profit is (price − cost) times q, minus the Gamma*x*x/2 term.
      profit[i] = eqprice[i]*eqoutput[i]-ecost[i]*eqoutput[i]-invcost;
    }
    return profit;
  }
}
