/*
 * Compares threshold getters with the lambda arrays that models fill on TotalSimu's grid vBetas,
 * which has nsteps + 1 points. A threshold found in closed form or by bisection must fall within
 * one grid step below the first beta where lambda rises above 1e-6. The numerical thresholds of
 * the 2S models must equal that first beta exactly, or -1 where lambda never leaves zero. Two
 * further tests check the 0-to-1 step of lambda CS and the clamping of lambda TS.
 */
package net.quanoza.crossownership;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** The rules that the tabs rest on: thresholds, the clamp of lambda TS, the step of lambda CS. */
class ModelTest {

    /** The first beta of the grid where lambda leaves 0, or -1. */
    static double firstBeta(double[] lambda) {
        // Scans indices 0 to nsteps inclusive, so each array must hold nsteps + 1 values.
        for (int i = 0; i <= TotalSimu.nsteps; i++) {
            if (lambda[i] > 1e-6) return TotalSimu.vBetas[i];
        }
        // -1 is the same sentinel that getBetaprime returns when lambda CS never leaves zero.
        return -1;
    }

    /** A threshold in closed form, or found by bisection, lies just below that first beta of the grid. */
    static void leavesZeroAt(double threshold, double[] lambda) {
        double first = firstBeta(lambda);
        // One grid step is taken as 1 / nsteps. With nsteps = 50 and a first beta of 0.34, the
        // threshold must lie in [0.32, 0.34). A first beta of -1 makes the interval empty, so the
        // assertion fails.
        assertTrue(first - 1.0 / TotalSimu.nsteps <= threshold && threshold < first, threshold + " at " + first);
    }

    @Test
    void closedFormAndBisectionThresholdsMarkWhereOptimalLambdaLeavesZero() {
        TotalSimu[] models = { new AJ(6, 0.8, 0.6, 7), new KMZ(6, 0.8, 0.3, 3), new CE(6, 0.8, 0.1) };
        for (TotalSimu s : models) {
            // Each model's upper-bar threshold is checked against its own lambda TS array.
            leavesZeroAt(s.getBetaupperbar(), s.getLTSbeta());
        }
        CE manyFirms = new CE(20, 0.5, 0.15);
        leavesZeroAt(manyFirms.getBetaprime(), manyFirms.getLCSbeta());
    }

    @Test
    void numericalThresholdsAreTheFirstBetaWithPositiveLambdaElseMinusOne() {
        TotalSimu[] models = { new AJ2S(6, 0.8, 0.6, 7), new KMZ2S(6, 0.8, 0.5, 5), new CE2S(8, 0.8, 0.1) };
        for (TotalSimu s : models) {
            // Exact equality, with no tolerance: a numerical threshold must be the grid beta
            // itself. The class name labels any failure.
            assertEquals(firstBeta(s.getLTSbeta()), s.getBetaupperbar(), s.getClass().getSimpleName());
            assertEquals(firstBeta(s.getLCSbeta()), s.getBetaprime(), s.getClass().getSimpleName());
        }
        // With five firms lambda CS never leaves zero, so both the scan and getBetaprime give -1.
        KMZ2S fiveFirms = new KMZ2S(5, 0.8, 0.5, 5);
        assertEquals(-1, firstBeta(fiveFirms.getLCSbeta()));
        assertEquals(-1, fiveFirms.getBetaprime());
    }

    @Test
    void lambdaCSStepsFromZeroToOneAtBetaPrime() {
        for (TotalSimu s : new TotalSimu[] { new AJ(6, 0.8, 0.6, 7), new KMZ(6, 0.8, 0.3, 3) }) {
            double[] lcs = s.getLCSbeta();
            for (int i = 0; i <= TotalSimu.nsteps; i++) {
                // Exactly 0 at and below betaprime, and exactly 1 above it, at every grid point.
                assertEquals(TotalSimu.vBetas[i] <= s.getBetaprime() ? 0 : 1, lcs[i], "beta " + TotalSimu.vBetas[i]);
            }
        }
    }

    @Test
    void lambdaTSIsClampedToTheUnitInterval() {
        for (TotalSimu s : new TotalSimu[] { new AJ(6, 0.8, 0.6, 7), new KMZ(6, 0.8, 0.3, 3) }) {
            double[] lts = s.getLTSbeta();
            // The ends are pinned to 0 and 1, and every value in between stays inside [0, 1].
            assertEquals(0, lts[0]);
            assertEquals(1, lts[TotalSimu.nsteps]);
            for (double l : lts) {
                assertTrue(0 <= l && l <= 1);
            }
            // Where lambda TS is clamped to 1 at the last grid point, MHHI TS is 1 within 1e-12.
            assertEquals(1, s.getMhhiTSbeta()[TotalSimu.nsteps], 1e-12);
        }
    }
}
