/*
 * Starts the program once through main, finds the TotalFrame inside the shown window, and drives
 * its spinners and buttons through Gui. It then reads back text areas, threshold labels and chart
 * scenes. All tests share one window and its state, so each test sets the spinners its numbers
 * depend on rather than trusting values left by another test. A redraw is detected by identity:
 * after a change, the tab's JFXPanel must hold a different Scene object.
 */
package net.quanoza.crossownership;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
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
import java.text.ParseException;
import java.util.List;

import javafx.embed.swing.JFXPanel;
import javafx.scene.Scene;

import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The jobs of the 001 edition, through the window that main builds (built once for the class). */
class TotalFrameTest {

    /**
     * Its package-visible text areas and labels are read directly by the tests.
     */
    static TotalFrame total;

    @BeforeAll
    static void start() throws Exception {
        TotalFrame.main(new String[0]);
        // all searches from the frame, so the TotalFrame must be a component inside that window.
        total = all(Gui.shown(), TotalFrame.class).get(0);
    }

    static Scene scene(String tab) throws Exception {
        // Uses the tab's first JFXPanel. The scene is read on the FX thread, so a replacement
        // already queued there is visible.
        JFXPanel p = all(tab(tab), JFXPanel.class).get(0);
        return fx(p::getScene);
    }

    @Test
    void startOpensTheWindowWithTheAJChart() throws Exception {
        assertEquals("Cross-Ownership, R&D Spillovers and Antitrust Policy", Gui.frame.getTitle());
        assertEquals("AJ", Gui.tabs.getTitleAt(Gui.tabs.getSelectedIndex()));
        // At start the AJ tab is selected and its chart holds the two lambda series in this order.
        assertEquals(List.of("Optimal lambda TS", "Optimal lambda CS"), series(scene("AJ")));
    }

    @Test
    void ajSpinnersUpdateThresholdsTextAndChart() throws Exception {
        set(spinner("AJ", 2), 7.0);
        set(spinner("AJ", 1), 0.6);
        set(spinner("AJ", 0), 6, 5);
        // Captured while b is 0.6. Setting b to 0.3 must replace this scene.
        Scene before = scene("AJ");
        set(spinner("AJ", 1), 0.3);
        // The appended line gives n, b and gamma, then both thresholds to two decimals with no
        // space after "=".
        assertTrue(total.textArea.getText().endsWith("n = 5, b = 0.3, gamma = 7.0 -> BetaUpperBar =0.33, Beta' =0.61\n"));
        assertEquals("0.33", total.betaupperbarValue.getText());
        assertEquals("0.61", total.betaprimeValue.getText());
        // Identity check: a redraw installs a new Scene.
        assertNotSame(before, scene("AJ"));

        // Typing 50 relies on 50 lying outside the spinner's allowed range, so the editor's
        // formatter rejects it and commitEdit throws ParseException.
        JFormattedTextField field = ((JSpinner.DefaultEditor) spinner("AJ", 0).getEditor()).getTextField();
        String text = total.textArea.getText();
        // The text field is edited and committed on the event thread, as Swing requires.
        SwingUtilities.invokeAndWait(() -> {
            field.setText("50");
            assertThrows(ParseException.class, field::commitEdit);
        });
        // The rejected edit leaves n at 5 and appends nothing to the text area.
        assertEquals(5, spinner("AJ", 0).getValue());
        assertEquals(text, total.textArea.getText());
    }

    @Test
    void kmzSpinnersUpdateThresholdsTextAndChart() throws Exception {
        set(spinner("KMZ", 1), 0.3);
        set(spinner("KMZ", 2), 3.0);
        set(spinner("KMZ", 0), 6);
        // Captured while n is 6. The change to 5 must redraw the chart.
        Scene before = scene("KMZ");
        set(spinner("KMZ", 0), 5);
        // KMZ lines put a space after "=", for example "BetaUpperBar = 0.33".
        assertTrue(total.textAreaKMZ.getText().endsWith("n = 5, b = 0.3, gamma = 3.0 -> BetaUpperBar = 0.33, Beta' = 0.90\n"));
        assertEquals("0.33", total.betaupperbarValueKMZ.getText());
        assertEquals("0.90", total.betaprimeValueKMZ.getText());
        assertNotSame(before, scene("KMZ"));
    }

    @Test
    void ceSpinnersFindTheThresholdsNumerically() throws Exception {
        set(spinner("CE", 0), 6, 4);
        set(spinner("CE", 1), 0.8, 0.6);
        // Each spinner is set through two values, so the final value is always a real change that
        // fires the listeners.
        Scene before = scene("CE");
        set(spinner("CE", 2), 0.1, 0.05);
        // Here epsilon is printed to two decimals and alpha to three.
        assertTrue(total.textAreaCE.getText().endsWith("n = 4, epsilon = 0.60, alpha = 0.050 -> BetaUpperBar = 1.00, Beta' = 3.71\n"));
        assertEquals("1.00", total.betaupperbarValueCE.getText());
        assertEquals("3.71", total.betaprimeValueCE.getText());
        assertNotSame(before, scene("CE"));
    }

    @Test
    void radioButtonsSwitchTheChart() throws Exception {
        // Choosing the MHHI radio button swaps both series of the KMZ chart.
        click("KMZ", "MHHI");
        assertEquals(List.of("MHHI TS", "MHHI CS"), series(scene("KMZ")));
        // Switching back restores the lambda series that other tests expect.
        click("KMZ", "lambda");
        assertEquals(List.of("Optimal lambda TS", "Optimal lambda CS"), series(scene("KMZ")));
    }

    @Test
    void valuesListsLambdaAndMhhi() throws Exception {
        set(spinner("AJ", 0), 5);
        set(spinner("AJ", 1), 0.3);
        set(spinner("AJ", 2), 7.0);
        // Only the text appended after this offset is inspected.
        int from = total.textArea.getText().length();
        click("AJ", "Values");
        String added = total.textArea.getText().substring(from);
        // Values prints one line per grid point: 100 lambda lines and 100 MHHI lines.
        assertEquals(100, lines(added, "lambda["));
        assertEquals(100, lines(added, "MHHI["));
        // Spot values at indices 40 and 60, rounded to two decimals, for n = 5, b = 0.3 and gamma
        // = 7.0 set above.
        assertTrue(added.contains("lambda[40]: 0.18\n") && added.contains("lambda[60]: 0.95\n"));
    }

    @Test
    void infoTabShowsTitleAuthorsAndAbstract() throws Exception {
        Container info = tab("Info");
        List<JLabel> labels = all(info, JLabel.class);
        // The title is the first label in depth-first order, and the authors are the second.
        assertTrue(labels.get(0).getText().contains("Cross-ownership, R&D Spillovers and Antitrust Policy"));
        assertTrue(labels.get(1).getText().contains("Anna B. Carter, David R. Moore"));
        assertTrue(all(info, JTextArea.class).get(0).getText().startsWith("We consider a model of process"));
        GridBagLayout layout = (GridBagLayout) info.getLayout();
        // The first label carries 8-pixel insets on every side, and the last label sits in grid
        // row 6.
        assertEquals(new Insets(8, 8, 8, 8), layout.getConstraints(labels.get(0)).insets);
        assertEquals(6, layout.getConstraints(labels.get(labels.size() - 1)).gridy);
    }
}
