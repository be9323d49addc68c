/*
 * Starts the program once through main and drives six model tabs plus Info. Each model tab holds
 * four JFXPanel figures. A change is confirmed by comparing each figure's Scene object before and
 * after it, read on the FX thread. change captures the figures and the text length, applies the
 * new value, then checks the threshold labels, the appended threshold line and the replacement of
 * all four figures. The tests share one window, one TotalFrame and the static grid in TotalSimu,
 * so each test sets the spinners it relies on. figPrecisionSetsTheGridAndRedrawsFigure1 puts the
 * grid precision back to 50 when it ends.
 */
package net.quanoza.crossownership;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import static net.quanoza.crossownership.Gui.all;
import static net.quanoza.crossownership.Gui.click;
import static net.quanoza.crossownership.Gui.fx;
import static net.quanoza.crossownership.Gui.lines;
import static net.quanoza.crossownership.Gui.series;
import static net.quanoza.crossownership.Gui.set;
import static net.quanoza.crossownership.Gui.spinner;
import static net.quanoza.crossownership.Gui.tab;

import java.awt.Container;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.List;
import java.util.stream.Collectors;

import javafx.embed.swing.JFXPanel;
import javafx.scene.Scene;
import javafx.scene.chart.LineChart;

import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.JTextArea;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The jobs of the 002 edition, through the window that main builds (built once for the class).
 * In each model tab the spinners are the five parameters, beta, then Fig. precision.
 */
class TotalFrameTest {

    /**
     * These titles are used both to find each tab and to label failing assertions.
     */
    static final String[] MODEL_TABS = { "AJ", "KMZ", "CE", "AJ 2-S", "KMZ 2-S", "CE 2-S" };

    /**
     * Its package-visible text areas, labels, borders and models s1 to s6 are read directly.
     */
    static TotalFrame total;

    @BeforeAll
    static void start() throws Exception {
        TotalFrame.main(new String[0]);
        total = all(Gui.shown(), TotalFrame.class).get(0);
    }

    /** The scenes of figures 1 to 4 of a tab. */
    static List<Scene> figures(String tab) throws Exception {
        // The panels are gathered in depth-first order and taken to be figures 1 to 4. Their
        // scenes are read on the FX thread, after any redraw already queued there.
        List<JFXPanel> panels = all(tab(tab), JFXPanel.class);
        return fx(() -> panels.stream().map(JFXPanel::getScene).collect(Collectors.toList()));
    }

    static void assertRedrawn(List<Scene> before, String tab, int... figs) throws Exception {
        List<Scene> after = figures(tab);
        // figs are 1-based, so figure 1 is index 0. Only the figures listed are checked.
        for (int f : figs) assertNotSame(before.get(f - 1), after.get(f - 1), tab + " figure " + f);
    }

    /** Changes one spinner of a tab and checks the thresholds it shows, the line appended and figures 1 to 4. */
    static String change(String tab, int spinner, Object from, Object to, JTextArea area, JLabel up, String upText, JLabel prime, String primeText) throws Exception {
        set(spinner(tab, spinner), from);
        // Setting from first gives a known starting value, so the move to to is a real change that
        // fires the listeners. The figures are captured only after that.
        List<Scene> before = figures(tab);
        // Only the text appended by the change to to is examined.
        int start = area.getText().length();
        set(spinner(tab, spinner), to);
        String added = area.getText().substring(start);
        assertEquals(upText, up.getText());
        assertEquals(primeText, prime.getText());
        // The line has no space after "=". A blank label " " therefore appears as "BetaUpperBar =
        // ,".
        assertTrue(added.contains(" -> BetaUpperBar =" + upText + ", Beta' =" + primeText + "\n"), added);
        // A parameter change must replace all four figures.
        assertRedrawn(before, tab, 1, 2, 3, 4);
        return added;
    }

    @Test
    void startDrawsFourFiguresInEachModelTab() throws Exception {
        // Every model tab starts with the lambda series in figure 1, Welfare first in figure 2,
        // Price and Cost in figure 3, and an output-per-firm series first in figure 4.
        assertEquals("Cross-Ownership, R&D Spillovers and Antitrust Policy", Gui.frame.getTitle());
        for (String tab : MODEL_TABS) {
            List<Scene> figs = figures(tab);
            assertEquals(List.of("Optimal lambda TS", "Optimal lambda CS"), series(figs.get(0)), tab);
            assertEquals("Welfare", series(figs.get(1)).get(0), tab);
            assertEquals(List.of("Price", "Cost"), series(figs.get(2)), tab);
            assertTrue(series(figs.get(3)).get(0).startsWith("Output per firm"), tab);
        }
    }

    @Test
    void ajSpinnersUpdateThresholdsConditionsTextAndFigures() throws Exception {
        set(spinner("AJ", 5), 0.5);
        set(spinner("AJ", 4), 7.0);
        set(spinner("AJ", 3), 0.6);
        set(spinner("AJ", 2), 6, 5);
        // With beta 0.5 and gamma 7.0, moving b from 0.6 to 0.3 at n = 5 gives thresholds 0.33 and
        // 0.61.
        String added = change("AJ", 3, 0.6, 0.3, total.textArea, total.betaupperbarValue, "0.33", total.betaprimeValue, "0.61");
        // The label shows the failing inequality. Its border must be the very redBorder object
        // held by TotalFrame.
        assertEquals("REG: 2.1 > 2.5", total.regAJlabel.getText());
        assertSame(total.redBorder, total.regAJlabel.getBorder());
        // A failed regulatory condition is also reported in the text area, with b, gamma and n.
        assertTrue(added.contains("!!! Regulatory condition failed for: b = 0.3, gamma = 7.0 and n = 5\n"));

        // A new offset, so only the text from the next two changes is searched.
        int start = total.textArea.getText().length();
        set(spinner("AJ", 3), 0.1);
        set(spinner("AJ", 4), 3.0);
        added = total.textArea.getText().substring(start);
        // With b = 0.1 and gamma = 3.0, the second-order condition fails. A negative equilibrium
        // price is reported at lambda 0.10 and beta 0.50.
        assertEquals("SOC: 0.3 > 0.5", total.socAJlabel.getText());
        assertSame(total.redBorder, total.socAJlabel.getBorder());
        assertTrue(added.contains("!!! S.O.C failed for: b = 0.1 and gamma = 3.0\n"));
        assertTrue(added.contains("!!! Eq price <0 for lambda =0.10 and beta =0.50\n"), added);
    }

    @Test
    void kmzSpinnersUpdateThresholdsConditionsTextAndFigures() throws Exception {
        // Only n is set here, so the expected 0.33 and 0.90 rely on the other KMZ spinners keeping
        // their start values. In this class, only the figure-precision test touches another KMZ
        // spinner, and it restores 50.
        change("KMZ", 2, 6, 5, total.textAreaKMZ, total.betaupperbarValueKMZ, "0.33", total.betaprimeValueKMZ, "0.90");
        assertSame(total.greenBorder, total.socKMZlabel.getBorder());
        assertSame(total.greenBorder, total.regKMZlabel.getBorder());
    }

    @Test
    void ceSpinnersUpdateThresholdsConditionsTextAndFigures() throws Exception {
        // The upper-bar threshold label shows a single space.
        change("CE", 2, 6, 4, total.textAreaCE, total.betaupperbarValueCE, " ", total.betaprimeValueCE, "2.75");
        assertSame(total.greenBorder, total.socCElabel.getBorder());
        assertSame(total.greenBorder, total.regCElabel.getBorder());
    }

    @Test
    void aj2SSpinnersUpdateThresholdsConditionsTextAndFigures() throws Exception {
        change("AJ 2-S", 2, 6, 5, total.textAreaAJ2S, total.betaupperbarValueAJ2S, "0.32", total.betaprimeValueAJ2S, "0.74");
        assertSame(total.greenBorder, total.socAJ2Slabel.getBorder());
        assertSame(total.greenBorder, total.regAJ2Slabel.getBorder());
    }

    @Test
    void kmz2SSpinnersShowABlankBetaPrimeWhereThereIsNone() throws Exception {
        // There is no beta prime here, and its label shows a single space, " ".
        change("KMZ 2-S", 2, 6, 5, total.textAreaKMZ2S, total.betaupperbarValueKMZ2S, "0.46", total.betaprimeValueKMZ2S, " ");
        assertSame(total.greenBorder, total.socKMZ2Slabel.getBorder());
        assertSame(total.greenBorder, total.regKMZ2Slabel.getBorder());
    }

    @Test
    void ce2SSpinnersUpdateThresholdsTextAndFigures() throws Exception {
        set(spinner("CE 2-S", 3), 0.8);
        set(spinner("CE 2-S", 4), 0.1);
        // Spinners 3 and 4 are set first because ce2SRegularityConditionTurnsRedWhereItFails
        // leaves spinner 4 at 0.15, and the code fixes no order between tests.
        change("CE 2-S", 2, 8, 6, total.textAreaCE2S, total.betaupperbarValueCE2S, "0.64", total.betaprimeValueCE2S, "1.00");
        // The second-order condition with respect to q is printed with two decimals and no space
        // before ">".
        assertEquals("SOC wrt q: -1.80> -2", total.socCE2Slabel.getText());
    }

    @Test
    void betaSpinnerRedrawsFigures2To4AndWarns() throws Exception {
        set(spinner("AJ", 2), 5);
        set(spinner("AJ", 3), 0.1);
        set(spinner("AJ", 4), 3.0);
        set(spinner("AJ", 5), 0.5);
        // Captured with n = 5, b = 0.1, gamma = 3.0 and beta = 0.5. Spinner 5 is beta.
        List<Scene> before = figures("AJ");
        int start = total.textArea.getText().length();
        set(spinner("AJ", 5), 0.45);
        String added = total.textArea.getText().substring(start);
        // Moving beta to 0.45 appends warnings that start with a negative equilibrium output at
        // lambda 0.00 and end with the "----" separator.
        assertTrue(added.startsWith("!!! Eq output <0 for lambda =0.00 and beta =0.45\n") && added.endsWith("----\n"), added);
        // A beta change replaces figures 2 to 4, while figure 1 must keep the very same Scene.
        assertRedrawn(before, "AJ", 2, 3, 4);
        assertSame(before.get(0), figures("AJ").get(0));
    }

    @Test
    void radioButtonsSwitchFigure1() throws Exception {
        click("AJ 2-S", "MHHI");
        // The radio buttons switch only figure 1 between the MHHI and lambda series. Clicking
        // lambda afterwards restores the default for later tests.
        assertEquals(List.of("MHHI TS", "MHHI CS"), series(figures("AJ 2-S").get(0)));
        click("AJ 2-S", "lambda");
        assertEquals(List.of("Optimal lambda TS", "Optimal lambda CS"), series(figures("AJ 2-S").get(0)));
    }

    @Test
    void figPrecisionSetsTheGridAndRedrawsFigure1() throws Exception {
        // Spinner 6 is the figure precision, which sets the static grid shared by every tab.
        JSpinner precision = spinner("KMZ", 6);
        set(precision, 50);
        List<Scene> before = figures("KMZ");
        set(precision, 20);
        // A precision of p gives p + 1 grid points: 20 gives 21 betas, and the lambda grid ends at
        // exactly 1.
        assertEquals(21, TotalSimu.vBetas.length);
        assertEquals(1, TotalSimu.vLambdas[20], 1e-12);
        assertRedrawn(before, "KMZ", 1);
        Scene figure1 = figures("KMZ").get(0);
        // Figure 1's first series holds one point per grid beta.
        assertEquals(21, (int) fx(() -> ((LineChart<?, ?>) figure1.getRoot()).getData().get(0).getData().size()));
        // Figure 2 does not depend on the grid size and keeps its Scene.
        assertSame(before.get(1), figures("KMZ").get(1));
        set(precision, 50);
    }

    @Test
    void valuesListsLambdaAndMhhiOnTheGrid() throws Exception {
        int start = total.textAreaKMZ.getText().length();
        click("KMZ", "Values");
        String added = total.textAreaKMZ.getText().substring(start);
        // Values prints one lambda line and one MHHI line per grid point, nsteps + 1 of each.
        assertEquals(TotalSimu.nsteps + 1, lines(added, "lambda["));
        assertEquals(TotalSimu.nsteps + 1, lines(added, "MHHI["));
    }

    @Test
    void clearEmptiesTheTextArea() throws Exception {
        // The check means something only if the CE area already holds text written at startup or
        // by earlier tests.
        assertFalse(total.textAreaCE.getText().isEmpty());
        click("CE", "Clear");
        assertEquals("", total.textAreaCE.getText());
    }

    @Test
    void infoTabShowsTitleAuthorsAndAbstract() throws Exception {
        Container info = tab("Info");
        List<JLabel> labels = all(info, JLabel.class);
        assertTrue(labels.get(0).getText().contains("Cross-ownership, R&D Spillovers and Antitrust Policy"));
        assertTrue(labels.get(1).getText().contains("Jane Doe, John Roe"));
        assertTrue(all(info, JTextArea.class).get(0).getText().startsWith("We consider a model of process"));
        GridBagLayout layout = (GridBagLayout) info.getLayout();
        // The second label has 15-pixel insets on every side, and the last label sits in grid row
        // 6.
        assertEquals(new Insets(15, 15, 15, 15), layout.getConstraints(labels.get(1)).insets);
        assertEquals(6, layout.getConstraints(labels.get(labels.size() - 1)).gridy);
    }

    @Test
    void welfareIsConsumerSurplusPlusProfitsInEveryModel() throws Exception {
        // Returns only after every task already queued on the FX thread has run, so chart work
        // from earlier tests is done before the models are changed here.
        fx(() -> null);
        for (TotalSimu s : new TotalSimu[] { total.s1, total.s2, total.s3, total.s4, total.s5, total.s6 }) {
            // Each model's beta is tried at 0.3 and then set back to its start value, so the
            // shared models end unchanged.
            double startBeta = s.getFbeta();
            for (double beta : new double[] { 0.3, startBeta }) {
                s.setFbeta(beta);
                double[] w = s.getWlambda(), cs = s.getCSlambda(), profit = s.getEprofitlambda();
                for (int i = 0; i <= TotalSimu.nsteps; i++) {
                    // Welfare must equal consumer surplus plus n times profit at every grid point,
                    // within a relative tolerance of 1e-9. Where w is 0, the tolerance is 0 and
                    // the sum must be exact.
                    assertEquals(w[i], cs[i] + s.getN() * profit[i], 1e-9 * Math.abs(w[i]), s.getClass().getSimpleName() + " beta " + beta + " i " + i);
                }
            }
        }
    }

    @Test
    void ce2SRegularityConditionTurnsRedWhereItFails() throws Exception {
        set(spinner("CE 2-S", 4), 0.15);
        set(spinner("CE 2-S", 3), 0.01);
        // With spinner 4 at 0.15, a spinner-3 value of 0.01 turns the regularity border red, and
        // 0.8 turns it green again. Spinner 4 stays at 0.15 after the test.
        assertSame(total.redBorder, total.regCE2Slabel.getBorder());
        set(spinner("CE 2-S", 3), 0.8);
        assertSame(total.greenBorder, total.regCE2Slabel.getBorder());
    }
}
