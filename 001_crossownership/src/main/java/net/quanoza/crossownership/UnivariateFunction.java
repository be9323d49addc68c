/*
 * Declares a single method mapping one double to a double.
 */
package net.quanoza.crossownership;

public interface UnivariateFunction {
    public abstract double value(double x);
}
