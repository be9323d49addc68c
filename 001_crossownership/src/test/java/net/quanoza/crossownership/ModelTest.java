/*
 * Builds models with fixed parameters and compares each threshold getter with the lambda arrays
 * those models fill on the shared beta grid BETAS. A threshold check scans for the first index
 * where lambda rises above 1e-6 and requires the threshold to lie in the grid interval just before
 * it. The clamp test compares the unclamped lambda that getLambda returns after setBeta with the
 * stored array value at the same grid index.
 */
package net.quanoza.crossownership;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** The rules that the tabs rest on: thresholds, the clamp of lambda TS, the step of lambda CS. */
class ModelTest {

    /**
     * The tests read indices 0 to 99 of this grid and of every lambda array.
     */
    static final double[] BETAS = TotalSimu.createVBetas();

    /** lambda is 0 up to the threshold and leaves 0 at the first beta of the grid above it. */
    static void leavesZeroAt(double threshold, double[] lambda) {
        // If lambda[0] is already above 1e-6, reading BETAS[i - 1] throws. If lambda never rises
        // above 1e-6, the scan runs past the end of the array. In both cases the test ends with an
        // exception rather than an assertion message.
        int i = 0;
        while (lambda[i] <= 1e-6) i++;
        // The threshold must satisfy BETAS[i - 1] <= threshold < BETAS[i].
        assertTrue(BETAS[i - 1] <= threshold && threshold < BETAS[i], threshold + " at " + BETAS[i]);
    }

    @Test
    void thresholdsMarkWhereOptimalLambdaLeavesZero() {
        AJ aj = new AJ(6, 0.8, 0.6, 7);
        KMZ kmz = new KMZ(6, 0.8, 0.3, 3);
        CE ce = new CE(6, 0.8, 0.1);
        leavesZeroAt(aj.getBetaupperbar(), aj.getLTSbeta());
        leavesZeroAt(kmz.getBetaupperbar(), kmz.getLTSbeta());
        leavesZeroAt(ce.getBetaupperbar(), ce.getLTSbeta());
        CE manyFirms = new CE(20, 0.5, 0.15);
        // For this model betaprime is checked against lambda CS, not lambda TS.
        leavesZeroAt(manyFirms.getBetaprime(), manyFirms.getLCSbeta());
    }

    static void stepsAt(double betaprime, double[] lcs) {
        for (int i = 0; i < 100; i++) {
            // No tolerance: lambda CS must be exactly 0 at and below betaprime and exactly 1 above
            // it.
            assertEquals(BETAS[i] <= betaprime ? 0 : 1, lcs[i], "beta " + BETAS[i]);
        }
    }

    @Test
    void lambdaCSStepsFromZeroToOneAtBetaPrime() {
        AJ aj = new AJ(6, 0.8, 0.6, 7);
        stepsAt(aj.getBetaprime(), aj.getLCSbeta());
        KMZ kmz = new KMZ(6, 0.8, 0.3, 3);
        stepsAt(kmz.getBetaprime(), kmz.getLCSbeta());
    }

    @Test
    void lambdaTSIsClampedToTheUnitInterval() {
        AJ aj = new AJ(6, 0.8, 0.6, 7);
        double[] lts = aj.getLTSbeta();
        // At the first and last grid betas, getLambda gives values below 0 and above 1, while the
        // array holds the clamped 0 and 1. At index 60 the raw value lies inside the interval, so
        // the two must agree.
        aj.setBeta(BETAS[0]);
        assertTrue(aj.getLambda() < 0);
        assertEquals(0, lts[0]);
        aj.setBeta(BETAS[99]);
        assertTrue(aj.getLambda() > 1);
        assertEquals(1, lts[99]);
        aj.setBeta(BETAS[60]);
        assertEquals(aj.getLambda(), lts[60], 1e-12);
        // Where lambda TS is clamped to 0, MHHI TS is 1/6 for n = 6. Where it is clamped to 1,
        // MHHI TS is 1.
        assertEquals(1.0 / 6, aj.getMhhiTSbeta()[0], 1e-12);
        assertEquals(1, aj.getMhhiTSbeta()[99], 1e-12);

        // Passing BETAS[60] as the second argument makes getLambda comparable with grid index 60.
        KMZ kmz = new KMZ(6, BETAS[60], 0.3, 3);
        assertEquals(kmz.getLambda(), kmz.getLTSbeta()[60], 1e-12);
        for (double l : kmz.getLTSbeta()) {
            assertTrue(0 <= l && l <= 1);
        }
    }
}
