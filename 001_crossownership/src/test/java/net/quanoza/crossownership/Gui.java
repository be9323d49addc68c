/*
 * Finds the first showing AWT frame and keeps it and its first JTabbedPane in static fields. It
 * then works that window the way a user would: it finds components by type in a depth-first walk,
 * sets spinner values, clicks buttons and reads the series of JavaFX charts. shown must run before
 * tab, spinner or click, because those read the cached tabs field. Every Swing action goes through
 * invokeAndWait, so any listener work it triggers on the event thread has finished by the time the
 * helper returns.
 */
package net.quanoza.crossownership;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.scene.Scene;
import javafx.scene.chart.LineChart;
import javafx.scene.chart.XYChart;

import javax.swing.AbstractButton;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

/** Finds and works the window that TotalFrame.main opens, as a person would: for the tests of both editions. */
class Gui {

    /**
     * Set by shown. It stays null until a showing frame is found.
     */
    static Frame frame;
    /**
     * The first JTabbedPane in frame's component tree. Every tab lookup goes through it.
     */
    static JTabbedPane tabs;

    /** Waits until main's window shows. */
    static Frame shown() throws Exception {
        // Sleeps before each check, so even a frame that is already showing costs at least 100 ms.
        // The loop has no limit on attempts.
        do {
            Thread.sleep(100);
            frame = Arrays.stream(Frame.getFrames()).filter(Frame::isShowing).findFirst().orElse(null);
        } while (frame == null);
        // The empty task runs after every event already queued on the event thread, so the setup
        // that main queued is finished before the component tree is searched.
        SwingUtilities.invokeAndWait(() -> { });
        tabs = all(frame, JTabbedPane.class).get(0);
        return frame;
    }

    /**
     * Pre-order walk: a match is added before its own descendants, and a match that is also a
     * Container is searched as well. get(0) is therefore the first match in that order.
     */
    static <T> List<T> all(Container c, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Component k : c.getComponents()) {
            if (type.isInstance(k)) found.add(type.cast(k));
            if (k instanceof Container) found.addAll(all((Container) k, type));
        }
        return found;
    }

    static Container tab(String title) {
        // For an unknown title, indexOfTab returns -1 and getComponentAt throws
        // IndexOutOfBoundsException.
        return (Container) tabs.getComponentAt(tabs.indexOfTab(title));
    }

    static JSpinner spinner(String tab, int i) {
        // i counts spinners in the tab's depth-first order, so moving components within a tab
        // changes which spinner each index reaches.
        return all(tab(tab), JSpinner.class).get(i);
    }

    static void set(JSpinner s, Object... values) throws Exception {
        // Each value is committed, and its listeners run, before the next one is set. set(s, 6, 5)
        // therefore ends in a real change to 5 even if the spinner already held 5.
        for (Object v : values) SwingUtilities.invokeAndWait(() -> s.setValue(v));
    }

    static void click(String tab, String text) throws Exception {
        // Takes the first button whose text matches exactly. get() throws NoSuchElementException
        // when no button matches.
        AbstractButton b = all(tab(tab), AbstractButton.class).stream().filter(x -> x.getText().equals(text)).findFirst().get();
        SwingUtilities.invokeAndWait(b::doClick);
    }

    /** Runs on the JavaFX thread after the charts already queued there. */
    static <T> T fx(Callable<T> c) throws Exception {
        FutureTask<T> t = new FutureTask<>(c);
        Platform.runLater(t);
        // Waits at most 300 s and then throws TimeoutException. An exception thrown by c arrives
        // wrapped in an ExecutionException.
        return t.get(300, TimeUnit.SECONDS);
    }

    static List<String> series(Scene chart) throws Exception {
        // The scene root must be a LineChart, or the cast fails. Series names come back in chart
        // order.
        return fx(() -> ((LineChart<?, ?>) chart.getRoot()).getData().stream().map(XYChart.Series::getName).collect(Collectors.toList()));
    }

    static long lines(String text, String start) {
        // Counts the lines that begin with start, for example each "lambda[" entry listed by
        // Values.
        return text.lines().filter(l -> l.startsWith(start)).count();
    }
}
