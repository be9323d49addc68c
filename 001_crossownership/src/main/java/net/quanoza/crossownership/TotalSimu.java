/*
 * Holds the firm count n and the parameters beta, b and gamma that subclasses read through
 * getters, and builds the shared grid of beta values. The one-argument constructor leaves beta, b
 * and gamma at 0.0.
 */
package net.quanoza.crossownership;

public class TotalSimu {

    private double n;
    private double beta;
    private double b;
    private double gamma;

    public TotalSimu(double N){

        this.n = N;
    }

    public TotalSimu(double N, double Beta, double B, double Gamma){

        this.n = N;
        this.beta = Beta;
        this.b = B;
        this.gamma = Gamma;
    }

    public static double[] createVBetas(){

        double[] vBetas= new double[100];
        vBetas[0] = 0;
        for(int i=1;i<vBetas.length;i++){
            // The grid runs 0, 0.01, … up to about 0.99 by repeated addition, so entries carry
            // accumulated rounding and need not equal i/100 exactly.
            vBetas[i] = vBetas[i-1] + 0.01;
        }

        return vBetas;

    }

    public double getNfirms(){

        return this.n;
    }

    public double getB(){

        return this.b;
    }

    public double getGamma(){

        return this.gamma;
    }

    public double getBeta() {

        return this.beta;
    }

    public void setNfirms(double aN){

        n = aN;
    }

    public void setB(double aB){

        b = aB;
    }

    public void setGamma(double aGamma){

        gamma = aGamma;
    }

    public void setBeta(double aBeta){

        beta = aBeta;
    }
}
