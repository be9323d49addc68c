/*
 * Builds the Swing window of an interactive model explorer. Six tabs each tie one model object (s1
 * to s6) to a row of parameter spinners, four embedded JavaFX charts and a scrolling text log, and
 * a seventh tab shows static text. A spinner change writes its value into the tab's model, redraws
 * the charts, appends a log line and re-tests the tab's condition labels. Drawing is handed to the
 * JavaFX thread with Platform.runLater, where the arrays are read from the model and a new
 * LineChart scene replaces the old one. The step count and the beta and lambda grids are static
 * members of TotalSimu, read by every tab, so every loop runs over indices 0 to TotalSimu.nsteps.
 */
package net.quanoza.crossownership;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.SplashScreen;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;
import java.text.NumberFormat;

import javafx.application.Platform;
import javafx.embed.swing.JFXPanel;
import javafx.scene.Scene;
import javafx.scene.chart.LineChart;
import javafx.scene.chart.NumberAxis;
import javafx.scene.chart.XYChart;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A JPanel holding the whole tabbed interface. It owns the six model objects and every widget
 * their listeners read and write, so each listener is a local or anonymous class closing over
 * these fields rather than a separate type.
 */
@SuppressWarnings("serial")
/**
 * @description Class TotalFrame to define the GUI of the Application
 */
class TotalFrame extends JPanel {

	private static SplashScreen splash;

	/**
	 * Spinner fields come in per-tab sets: no suffix belongs to the AJ tab, and the suffixes KMZ,
	 * CE, AJ2S, KMZ2S and CE2S name the others. The CE tabs use sigma, kappa, epsilon and alpha
	 * where the other four tabs use a, c, b and gamma.
	 */
	private JSpinner nSpinner,  nSpinnerKMZ,  nSpinnerCE, nSpinnerAJ2S, nSpinnerKMZ2S, nSpinnerCE2S;
	private JSpinner bSpinner, bSpinnerKMZ, bSpinnerAJ2S, bSpinnerKMZ2S, betaSpinner, betaSpinnerKMZ, betaSpinnerCE, betaSpinnerAJ2S, betaSpinnerKMZ2S, betaSpinnerCE2S;
	private JSpinner epsilonSpinnerCE, epsilonSpinnerCE2S;
	private JSpinner gammaSpinner,  gammaSpinnerKMZ,  gammaSpinnerAJ2S,  gammaSpinnerKMZ2S;
	private JSpinner alphaSpinnerCE, alphaSpinnerCE2S;
	private JSpinner sigmaSpinnerCE, sigmaSpinnerCE2S;
	private JSpinner kappaSpinnerCE, kappaSpinnerCE2S;
	/**
	 * One precision spinner per tab, all feeding the static TotalSimu.setNumberSteps, a
	 * class-level setting rather than one held by each model.
	 */
	private JSpinner figPrecSpinner, figPrecSpinnerKMZ, figPrecSpinnerCE, figPrecSpinnerAJ2S, figPrecSpinnerKMZ2S, figPrecSpinnerCE2S;

	private JSpinner aSpinner, cSpinner, aSpinnerKMZ, cSpinnerKMZ, aSpinnerAJ2S,  aSpinnerKMZ2S, cSpinnerAJ2S, cSpinnerKMZ2S;

	/**
	 * Each tab's lambda and MHHI radio buttons share one ButtonGroup, so the spinner listeners'
	 * if/else-if redraws Figure 1 in whichever of the two modes is chosen.
	 */
	private ButtonGroup group, groupKMZ, groupCE, groupAJ2S, groupKMZ2S, groupCE2S;
	JRadioButton lambdabutton, lambdabuttonKMZ, lambdabuttonCE, lambdabuttonAJ2S, lambdabuttonKMZ2S, lambdabuttonCE2S;
	JRadioButton mhhibutton, mhhibuttonKMZ, mhhibuttonCE, mhhibuttonAJ2S, mhhibuttonKMZ2S, mhhibuttonCE2S;

	/**
	 * Value labels for BetaUpperBar and Beta' in each tab; showLabelBetas rewrites them after a
	 * parameter change and blanks them when the model reports -1.
	 */
	JLabel betaupperbarValue, betaupperbarValueKMZ, betaupperbarValueCE, betaupperbarValueAJ2S, betaupperbarValueKMZ2S, betaupperbarValueCE2S;
	JLabel betaprimeValue, betaprimeValueKMZ, betaprimeValueCE, betaprimeValueAJ2S, betaprimeValueKMZ2S, betaprimeValueCE2S;

	/**
	 * One log area per tab, 38 rows by 37 columns, created with the fields so the builders can
	 * wrap them in scroll panes and every listener can append to them.
	 */
	JTextArea textArea = new JTextArea(38,37), textAreaKMZ = new JTextArea(38,37), textAreaCE = new JTextArea(38,37), 
			textAreaAJ2S = new JTextArea(38,37), textAreaKMZ2S = new JTextArea(38,37), textAreaCE2S = new JTextArea(38,37);

	/**
	 * Condition labels in each tab's top row; the set...label methods change their border colour
	 * and in some cases their text.
	 */
	JLabel socAJlabel, regAJlabel, socKMZlabel, regKMZlabel, socCElabel, regCElabel, socAJ2Slabel, regAJ2Slabel, aAJ2Slabel, cAJ2Slabel, socKMZ2Slabel, regKMZ2Slabel, socCE2Slabel, regCE2Slabel;
	/**
	 * Two shared border instances. setSocCElabel tests getBorder() == redBorder by reference, so
	 * labels must be given these exact objects, not new borders of the same colour.
	 */
	Border greenBorder = BorderFactory.createLineBorder(Color.GREEN, 1), redBorder = BorderFactory.createLineBorder(Color.RED, 1);

	/**
	 * Four chart hosts per tab: Fig1 shows optimal lambda or MHHI against beta, Fig2 welfare,
	 * consumer surplus and profit against lambda, Fig3 price and cost, Fig4 output and R&D per
	 * firm.
	 */
	JFXPanel fxPanelFig1AJ, fxPanelFig2AJ, fxPanelFig3AJ, fxPanelFig4AJ; 
	JFXPanel fxPanelFig1KMZ, fxPanelFig2KMZ, fxPanelFig3KMZ, fxPanelFig4KMZ; 
	JFXPanel fxPanelFig1CE, fxPanelFig2CE, fxPanelFig3CE, fxPanelFig4CE; 
	JFXPanel fxPanelFig1AJ2S, fxPanelFig2AJ2S, fxPanelFig3AJ2S, fxPanelFig4AJ2S; 
	JFXPanel fxPanelFig1KMZ2S, fxPanelFig2KMZ2S, fxPanelFig3KMZ2S, fxPanelFig4KMZ2S; 
	JFXPanel fxPanelFig1CE2S, fxPanelFig2CE2S, fxPanelFig3CE2S, fxPanelFig4CE2S; 

	/**
	 * Formats for the log and labels: formatter0 prints whole numbers, formatter1 to formatter3
	 * give one to three decimals, and formatterX gives fifteen for the raw value of a failed
	 * condition. For example, formatter2 turns 0.456 into 0.46.
	 */
	NumberFormat formatter0 = new DecimalFormat("#");
	NumberFormat formatter1 = new DecimalFormat("#0.0");
	NumberFormat formatter2 = new DecimalFormat("#0.00");
	NumberFormat formatter3 = new DecimalFormat("#0.000");
	NumberFormat formatterX = new DecimalFormat("#0.000000000000000");

	/**
	 * One model per tab. The spinners read their starting values from these objects, so every
	 * value the objects start with must lie inside the matching spinner bounds, or
	 * SpinnerNumberModel throws IllegalArgumentException while the tab is built.
	 */
	AJ s1 = new AJ(6.,0.8,0.6,7);
	KMZ s2 = new KMZ(6.,0.8,0.3,3);
	CE s3 = new CE(6.,0.8,0.1);
	AJ2S s4 = new AJ2S(6., 0.8, 0.6, 7);
	KMZ2S s5 = new KMZ2S(6., 0.8, 0.5, 5);
	CE2S s6 = new CE2S(8., 0.8, 0.1);


	/**
	 * Creates a new instance by defining TotalFrame
	 */
	protected TotalFrame() {

		// GridLayout(1,1) lets the single tabbed pane fill the whole panel when the frame is
		// resized.
		super(new GridLayout(1, 1));

		// Creating the Tabbed Panes for the Application
		JTabbedPane tabbedPane = new JTabbedPane();

		// Each builder creates its tab's widgets and also queues that tab's four initial charts,
		// so all tabs are populated before the frame becomes visible.
		JComponent panelAJ = makePanelAJ();
		tabbedPane.addTab("AJ", panelAJ);

		JComponent panelKMZ = makePanelKMZ();
		tabbedPane.addTab("KMZ", panelKMZ);

		JComponent panelCE = makePanelCE();
		tabbedPane.addTab("CE", panelCE);
		
		JComponent panelAJ2S = makePanelAJ2S();
		tabbedPane.addTab("AJ 2-S", panelAJ2S);

		JComponent panelKMZ2S = makePanelKMZ2S();
		tabbedPane.addTab("KMZ 2-S", panelKMZ2S);

		JComponent panelCE2S = makePanelCE2S();
		tabbedPane.addTab("CE 2-S", panelCE2S);

		// The Info tab holds fixed text only and registers no listeners.
		JComponent panelInfo = makePanelInfo();
		tabbedPane.addTab("Info", panelInfo);

		// Add the tabbed pane to this panel.
		add(tabbedPane); 

	}

	/**
	 * Creates a new instance in panel Info
	 * @return infoPanel new instance in panel Info
	 */
	protected JComponent makePanelInfo() {

		JPanel infoPanel = new JPanel();

		infoPanel.setLayout(new GridBagLayout());

		// Author and dates
		JLabel titleLabel = new JLabel("<html><i>Cross-ownership, R&D Spillovers and Antitrust Policy</i></html>");
		JLabel authorsLabel = new JLabel("<html><i>Jane Doe, John Roe</i></html>");
		JLabel abstractLabel = new JLabel("<html><u>Abstract</u></html>");
		JLabel programmerLabel = new JLabel("<html><i>application programmed by Jane Doe</i></html>");
		JLabel webLabel = new JLabel("www.research-site.example"); 
		JLabel dateLabel = new JLabel("<html><i>(July 2015)</i></html>"); 

		// Text Abstract
		JTextArea abstractText = new JTextArea("ABSTRACT\n",31,50);
		abstractText.setText("We consider a model of process (cost-reducing) R&D investments with spillovers in Cournot oligopoly with minority shareholdings." +
				"We find that if market concentration is high and demand convex enough, or spillovers sufficiently low, then there is no scope for cross-ownership " +
				"neither with the total surplus nor with the consumer surplus standard. Otherwise, there is scope for partial ownership interests when spillovers are " + 
				"sufficiently large (and the scope is larger the more firms there are in the market), but in terms of consumer surplus the scope is greatly reduced. " +
				"Furthermore, entry need not induce a higher degree of cross-ownership under the consumer surplus standard. Our results show that the socially optimal degree " +
				"of cross-ownership under the total surplus standard increases with the number of firms, the elasticity of demand and of the innovation function, and the " +
				"intensity of spillover effects.");
		// The abstract is read-only and wraps at word boundaries inside its 31 by 50 area.
		abstractText.setEditable(false);
		abstractText.setLineWrap(true);
		abstractText.setWrapStyleWord(true);

		infoPanel.add(titleLabel, new GBC(0, 0).setInsets(8));
		infoPanel.add(authorsLabel, new GBC(0, 1).setInsets(15));
		infoPanel.add(abstractLabel, new GBC(0, 2).setInsets(10));
		infoPanel.add(abstractText, new GBC(0, 3));
		infoPanel.add(programmerLabel, new GBC(0, 4));
		infoPanel.add(webLabel, new GBC(0, 5));
		infoPanel.add(dateLabel, new GBC(0, 6));
		infoPanel.setBackground(Color.WHITE);

		return infoPanel;

	}	

	/**
	 * Creates a new instance in panel AJ
	 * @return panel new instance in panel AJ
	 */
	protected JComponent makePanelAJ() {

		// The AJ tab uses a BorderLayout. Parameters and condition labels go on top, the four
		// charts in the centre, the log on the right, and the Figure 1 mode, precision and log
		// buttons at the bottom.
		JPanel panel = new JPanel();

		panel.setLayout(new BorderLayout());

		JPanel northPanel = new JPanel();

		// The bounds are 100 to 2000 in steps of 10. The model's starting a must fall in that
		// range for the model constructor to accept it.
		aSpinner = new JSpinner(new SpinnerNumberModel(s1.a, 100., 2000., 10.));
		northPanel.add(new JLabel("a = ",SwingConstants.RIGHT));
		northPanel.add(aSpinner);

		// Each parameter listener keeps one order: write the spinner value into s1, redraw Figure
		// 1 in the selected mode, redraw Figures 2 to 4, log through showText, then re-test the
		// SOC and REG labels. The model is updated first because every redraw and check reads it.
		// The listener refers to lambdabutton and mhhibutton, which are assigned later in this
		// method; this works because the listener only fires on a user change after construction.
		class aSpinnerListener implements ChangeListener {
			public void stateChanged(ChangeEvent event) {

				double k = (Double) aSpinner.getValue();
				s1.setA(k);
				// Only the Figure 1 mode the user has chosen is redrawn, so the chart stays in its
				// current view.
				if (lambdabutton.isSelected()) {
					goFXFig1lambda(fxPanelFig1AJ, s1);
				} else if (mhhibutton.isSelected()) {
					goFXFig1mhhi(fxPanelFig1AJ, s1);				
				}				
				goFXFig2(fxPanelFig2AJ,s1, false);
				goFXFig3(fxPanelFig3AJ,s1);
				goFXFig4(fxPanelFig4AJ,s1, false, false);
				// showText runs before the label setters, so the parameter line lands in the log
				// ahead of any failure messages they append.
				showText(textArea, s1, betaupperbarValue, betaprimeValue, true);
				setSocAJlabel();
				setRegAJlabel();
			}
		}
		ChangeListener aSpinnerAction = new aSpinnerListener();
		aSpinner.addChangeListener(aSpinnerAction);

		cSpinner = new JSpinner(new SpinnerNumberModel(s1.C, 50., 1000., 10.));
		northPanel.add(new JLabel("c = ", SwingConstants.RIGHT));
		northPanel.add(cSpinner);

		class cSpinnerListener implements ChangeListener {
			public void stateChanged(ChangeEvent event) {

				double k = (Double) cSpinner.getValue();
				s1.setC(k);
				if (lambdabutton.isSelected()) {
					goFXFig1lambda(fxPanelFig1AJ, s1);
				} else if (mhhibutton.isSelected()) {
					goFXFig1mhhi(fxPanelFig1AJ, s1);				
				}

				goFXFig2(fxPanelFig2AJ,s1, false);
				goFXFig3(fxPanelFig3AJ,s1);
				goFXFig4(fxPanelFig4AJ,s1, false, false);
				showText(textArea, s1, betaupperbarValue, betaprimeValue, true);
				setSocAJlabel();
				setRegAJlabel();
			}
		}
		ChangeListener cSpinnerAction = new cSpinnerListener();
		cSpinner.addChangeListener(cSpinnerAction);

		// n is an integer spinner from 2 to 20. The model's n is cast to int for the starting
		// value, and the listener unboxes an Integer.
		nSpinner = new JSpinner(new SpinnerNumberModel((int)s1.getN(), 2, 20, 1));
		northPanel.add(new JLabel("n = ", SwingConstants.RIGHT));
		northPanel.add(nSpinner);

		class nSpinnerListener implements ChangeListener {
			public void stateChanged(ChangeEvent event) {

				int k = (Integer) nSpinner.getValue();
				s1.setN(k);
				if (lambdabutton.isSelected()) {
					goFXFig1lambda(fxPanelFig1AJ, s1);
				} else if (mhhibutton.isSelected()) {
					goFXFig1mhhi(fxPanelFig1AJ, s1);				
				}
				goFXFig2(fxPanelFig2AJ,s1, false);
				goFXFig3(fxPanelFig3AJ,s1);
				goFXFig4(fxPanelFig4AJ,s1, false, false);
				showText(textArea, s1, betaupperbarValue, betaprimeValue, true);
				setSocAJlabel();
				setRegAJlabel();

			}
		}
		ChangeListener nSpinnerAction = new nSpinnerListener();
		nSpinner.addChangeListener(nSpinnerAction);

		// b steps by 0.05 between 0.1 and 1.
		bSpinner = new JSpinner(new SpinnerNumberModel(s1.getB(), 0.1, 1., 0.05));
		northPanel.add(new JLabel("b = ", SwingConstants.RIGHT));
		northPanel.add(bSpinner);

		class bSpinnerListener implements ChangeListener {
			public void stateChanged(ChangeEvent event) {

				double k = (Double) bSpinner.getValue();
				s1.setB(k);
				if (lambdabutton.isSelected()) {
					goFXFig1lambda(fxPanelFig1AJ, s1);
				} else if (mhhibutton.isSelected()) {
					goFXFig1mhhi(fxPanelFig1AJ, s1);				
				}
				goFXFig2(fxPanelFig2AJ,s1, false);
				goFXFig3(fxPanelFig3AJ,s1);
				goFXFig4(fxPanelFig4AJ,s1, false, false);
				showText(textArea, s1, betaupperbarValue, betaprimeValue, true);
				setSocAJlabel();
				setRegAJlabel();
			}
		}
		ChangeListener bSpinnerAction = new bSpinnerListener();
		bSpinner.addChangeListener(bSpinnerAction);

		// gamma runs from 3 to 15 in this tab, while the other linear-demand tabs start at 2.
		gammaSpinner = new JSpinner(new SpinnerNumberModel(s1.getGamma(), 3., 15., 0.5));
		northPanel.add(new JLabel("gamma = ", SwingConstants.RIGHT));
		northPanel.add(gammaSpinner);

		class gammaSpinnerListener implements ChangeListener {
			public void stateChanged(ChangeEvent event) {

				double k = (Double) gammaSpinner.getValue();
				s1.setGamma(k);
				if (lambdabutton.isSelected()) {
					goFXFig1lambda(fxPanelFig1AJ, s1);
				} else if (mhhibutton.isSelected()) {
					goFXFig1mhhi(fxPanelFig1AJ, s1);				
				}
				goFXFig2(fxPanelFig2AJ,s1, false);
				goFXFig3(fxPanelFig3AJ,s1);
				goFXFig4(fxPanelFig4AJ,s1, false, false);
				showText(textArea, s1, betaupperbarValue, betaprimeValue, true);
				setSocAJlabel();
				setRegAJlabel();

			}
		}
		ChangeListener gammaSpinnerAction = new gammaSpinnerListener();
		gammaSpinner.addChangeListener(gammaSpinnerAction);

		betaSpinner = new JSpinner(new SpinnerNumberModel(s1.getFbeta(), 0., 1., 0.05));
		northPanel.add(new JLabel("beta = ", SwingConstants.RIGHT));
		// The editor's text field is cut to two columns so the beta spinner stays narrow in the
		// crowded top row.
		JComponent editor = betaSpinner.getEditor();
		JFormattedTextField tf = ((JSpinner.DefaultEditor)editor).getTextField();
		tf.setColumns(2);
		northPanel.add(betaSpinner);

		// A beta change skips Figure 1, which already spans every beta on the grid, and skips
		// showText and the label checks. Only the fixed-beta Figures 2 to 4 are redrawn, and
		// checkEq logs any negative equilibrium values.
		class betaSpinnerListener implements ChangeListener {
			public void stateChanged(ChangeEvent event) {

				double k = (Double) betaSpinner.getValue();
				s1.setFbeta(k);
				goFXFig2(fxPanelFig2AJ,s1, false);
				goFXFig3(fxPanelFig3AJ,s1);
				goFXFig4(fxPanelFig4AJ,s1, false, false);
				checkEq(textArea, s1);

			}
		}
		ChangeListener betaSpinnerAction = new betaSpinnerListener();
		betaSpinner.addChangeListener(betaSpinnerAction);

		northPanel.add(new JLabel("BetaUpperBar = ", SwingConstants.RIGHT));
		// Shown to two decimals here. showLabelBetas replaces this text later, or blanks it when
		// the model returns -1.
		betaupperbarValue = new JLabel(formatter2.format(s1.getBetaupperbar()));
		northPanel.add(betaupperbarValue);

		northPanel.add(new JLabel("Beta' = ", SwingConstants.RIGHT));
		betaprimeValue = new JLabel(formatter2.format(s1.getBetaprime()));
		northPanel.add(betaprimeValue);

		// Labels with SOC & Regular conditions
		// Labels of SOC and REG conditions within northPanel
		double AJGammaB = s1.getGamma()*s1.getB();
		// The AJ conditions depend only on gamma times b and on n, so they are computed directly
		// from the model. With gamma 7 and b 0.6 the product is 4.2, above 0.5 and, for n = 6,
		// above 3.
		socAJlabel = new JLabel("SOC: "+formatter2.format(AJGammaB) + " > " + 0.5);
		socAJlabel.setBorder(greenBorder);
		northPanel.add(socAJlabel);
		// The REG threshold is n/2, printed to one decimal. Both labels start green without being
		// tested; setSocAJlabel and setRegAJlabel run only after a parameter change.
		regAJlabel = new JLabel("REG: "+formatter2.format(AJGammaB) + " > " + formatter1.format(s1.getN()/2));
		regAJlabel.setBorder(greenBorder);
		northPanel.add(regAJlabel);

		panel.add(northPanel, BorderLayout.NORTH);

		JPanel centerPanel = new JPanel();
		// The charts fill the 2x2 grid row by row: Figure 1 top left, 2 top right, 3 bottom left
		// and 4 bottom right.
		centerPanel.setLayout(new GridLayout(2,2));

		// Constructing the first JFXPanel starts the JavaFX runtime, which the Platform.runLater
		// calls in the goFX methods need. The panels must therefore exist before the drawing calls
		// below.
		fxPanelFig1AJ = new JFXPanel();
		centerPanel.add(fxPanelFig1AJ);
		fxPanelFig2AJ = new JFXPanel();
		centerPanel.add(fxPanelFig2AJ);
		fxPanelFig3AJ = new JFXPanel();
		centerPanel.add(fxPanelFig3AJ);
		fxPanelFig4AJ = new JFXPanel();
		centerPanel.add(fxPanelFig4AJ);

		panel.add(centerPanel, BorderLayout.CENTER);

		// Start plotting all four figures
		goFXFig1lambda(fxPanelFig1AJ, s1);
		goFXFig2(fxPanelFig2AJ,s1, false);
		goFXFig3(fxPanelFig3AJ,s1);
		goFXFig4(fxPanelFig4AJ,s1, false, false);

		JPanel eastPanel = new JPanel();
		// The log scrolls inside the east panel, and its 38 by 37 size sets the width of that
		// column.
		JScrollPane scrollPane = new JScrollPane(textArea);

		eastPanel.add(scrollPane);

		panel.add(eastPanel, BorderLayout.EAST);
		textArea.append("Fig. 2-4 are drawn for the value of beta indicated in the spinner above\n");

		// JRadioButtons for Figure 1
		JPanel southPanel = new JPanel();
		// lambda starts selected, matching the initial Figure 1 drawn above.
		group = new ButtonGroup();
		lambdabutton = new JRadioButton("lambda",true); // create the button
		group.add(lambdabutton); 
		southPanel.add(lambdabutton);
		// The radio listeners redraw only Figure 1 in the newly chosen mode; Figures 2 to 4 do not
		// depend on this choice.
		ActionListener lambdabuttonlistener = new ActionListener() {
			public void actionPerformed(ActionEvent event)
			{						
				goFXFig1lambda(fxPanelFig1AJ, s1);

			}
		};
		lambdabutton.addActionListener(lambdabuttonlistener);

		mhhibutton = new JRadioButton("MHHI",false); // create the button
		group.add(mhhibutton); 
		southPanel.add(mhhibutton);
		ActionListener mhhibuttonlistener = new ActionListener() {
			public void actionPerformed(ActionEvent event)
			{					
				goFXFig1mhhi(fxPanelFig1AJ, s1);

			}
		};
		mhhibutton.addActionListener(mhhibuttonlistener);

		// Precision runs from 10 to 100 in steps of 5 and starts at the current TotalSimu.nsteps.
		figPrecSpinner = new JSpinner(new SpinnerNumberModel(TotalSimu.nsteps, 10, 100, 5));
		southPanel.add(new JLabel("Fig. precision = ", SwingConstants.RIGHT));
		southPanel.add(figPrecSpinner);

		class figPrecSpinnerListener implements ChangeListener {
			public void stateChanged(ChangeEvent event) {

				int k = (Integer) figPrecSpinner.getValue();

				// The step count is set on the TotalSimu class itself, not on s1. Only this tab's
				// Figure 1 is redrawn afterwards; Figures 2 to 4 stay as drawn until a parameter
				// change redraws them.
				TotalSimu.setNumberSteps(k);

				if (lambdabutton.isSelected()) {
					goFXFig1lambda(fxPanelFig1AJ, s1);
				} else if (mhhibutton.isSelected()) {
					goFXFig1mhhi(fxPanelFig1AJ, s1);					
				}							

			}
		}
		ChangeListener figPrecSpinnerAction = new figPrecSpinnerListener();
		figPrecSpinner.addChangeListener(figPrecSpinnerAction);

		JButton runButton = new JButton("Values");
		southPanel.add(runButton);
		runButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event)
			{								
				// Values appends a full dump: the parameter line, the beta values, the
				// negative-value checks and the per-index arrays listed by showTextValuesButton.
				showTextValuesButton(textArea, s1, betaupperbarValue, betaprimeValue, true);

			}
		});

		JButton clearButton = new JButton("Clear");
		southPanel.add(clearButton);
		clearButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event)
			{
				// setText(null) empties the log, including the notes written at construction,
				// which are not restored.
				textArea.setText(null);

			}
		});	

		panel.add(southPanel, BorderLayout.SOUTH);

		return panel;

	}

	/**
	 * Creates a new instance in panel KMZ
	 * @return KMZpanel new instance in panel KMZ
	 */
	protected JComponent makePanelKMZ() {

		// Built like the AJ tab but bound to s2. It differs in the Figure 4 output scaling, a
		// gamma floor of 2, and SOC and REG checks that loop over the beta grid.
		JPanel KMZpanel = new JPanel();

		KMZpanel.setLayout(new BorderLayout());

		JPanel northPanel = new JPanel();

		aSpinnerKMZ = new JSpinner(new SpinnerNumberModel(s2.a, 100., 2000., 10.));
		northPanel.add(new JLabel("a = ",SwingConstants.RIGHT));
		northPanel.add(aSpinnerKMZ);

		// Same update order as the AJ listeners, applied to s2 and the KMZ widgets. Each listener
		// is a local class, so the same class names can be reused in every builder.
		class aSpinnerListener implements ChangeListener {
			public void stateChanged(ChangeEvent event) {

				double k = (Double) aSpinnerKMZ.getValue();
				s2.setA(k);
				if (lambdabuttonKMZ.isSelected()) {
					goFXFig1lambda(fxPanelFig1KMZ, s2);
				} else if (mhhibuttonKMZ.isSelected()) {
					goFXFig1mhhi(fxPanelFig1KMZ, s2);				
				}
				goFXFig2(fxPanelFig2KMZ,s2, false);
				goFXFig3(fxPanelFig3KMZ,s2);
				// true makes goFXFig4 multiply output per firm by 100 and name the series Output
				// per firm X 100.
				goFXFig4(fxPanelFig4KMZ,s2, true, false);
				showText(textAreaKMZ, s2, betaupperbarValueKMZ, betaprimeValueKMZ, true);
				setSocKMZlabel();
				setRegKMZlabel();
			}
		}
		ChangeListener aSpinnerAction = new aSpinnerListener();
		aSpinnerKMZ.addChangeListener(aSpinnerAction);

		cSpinnerKMZ = new JSpinner(new SpinnerNumberModel(s2.C, 50., 1000., 10.));
		northPanel.add(new JLabel("c = ", SwingConstants.RIGHT));
		northPanel.add(cSpinnerKMZ);

		class cSpinnerListener implements ChangeListener {
			public void stateChanged(ChangeEvent event) {

				double k = (Double) cSpinnerKMZ.getValue();
				s2.setC(k);
				if (lambdabuttonKMZ.isSelected()) {
					goFXFig1lambda(fxPanelFig1KMZ, s2);
				} else if (mhhibuttonKMZ.isSelected()) {
					goFXFig1mhhi(fxPanelFig1KMZ, s2);				
				}				
				goFXFig2(fxPanelFig2KMZ,s2, false);
				goFXFig3(fxPanelFig3KMZ,s2);
				goFXFig4(fxPanelFig4KMZ,s2, true, false);
				showText(textAreaKMZ, s2, betaupperbarValueKMZ, betaprimeValueKMZ, true);
				setSocKMZlabel();
				setRegKMZlabel();

			}
		}
		ChangeListener cSpinnerAction = new cSpinnerListener();
		cSpinnerKMZ.addChangeListener(cSpinnerAction);

		nSpinnerKMZ = new JSpinner(new SpinnerNumberModel((int)s2.getN(), 2, 20, 1));
		northPanel.add(new JLabel("n = ", SwingConstants.RIGHT));
		northPanel.add(nSpinnerKMZ);

		class nSpinnerListener implements ChangeListener {
			public void stateChanged(ChangeEvent event) {

				int k = (Integer) nSpinnerKMZ.getValue();
				s2.setN(k);
				if (lambdabuttonKMZ.isSelected()) {
					goFXFig1lambda(fxPanelFig1KMZ, s2);
				} else if (mhhibuttonKMZ.isSelected()) {
					goFXFig1mhhi(fxPanelFig1KMZ, s2);					
				}					
				goFXFig2(fxPanelFig2KMZ,s2, false);
				goFXFig3(fxPanelFig3KMZ,s2);
				goFXFig4(fxPanelFig4KMZ,s2, true, false);
				showText(textAreaKMZ, s2, betaupperbarValueKMZ, betaprimeValueKMZ, true);
				setSocKMZlabel();
				setRegKMZlabel();

			}
		}
		ChangeListener nSpinnerAction = new nSpinnerListener();
		nSpinnerKMZ.addChangeListener(nSpinnerAction);

		bSpinnerKMZ = new JSpinner(new SpinnerNumberModel(s2.getB(), 0.1, 1., 0.05));
		northPanel.add(new JLabel("b = ", SwingConstants.RIGHT));
		northPanel.add(bSpinnerKMZ);

		class bSpinnerListener implements ChangeListener {
			public void stateChanged(ChangeEvent event) {

				double k = (Double) bSpinnerKMZ.getValue();
				s2.setB(k);
				if (lambdabuttonKMZ.isSelected()) {
					goFXFig1lambda(fxPanelFig1KMZ, s2);
				} else if (mhhibuttonKMZ.isSelected()) {
					goFXFig1mhhi(fxPanelFig1KMZ, s2);				
				}					
				goFXFig2(fxPanelFig2KMZ,s2, false);
				goFXFig3(fxPanelFig3KMZ,s2);
				goFXFig4(fxPanelFig4KMZ,s2, true, false);
				showText(textAreaKMZ, s2, betaupperbarValueKMZ, betaprimeValueKMZ, true);
				setSocKMZlabel();
				setRegKMZlabel();

			}
		}
		ChangeListener bSpinnerAction = new bSpinnerListener();
		bSpinnerKMZ.addChangeListener(bSpinnerAction);

		// gamma may go as low as 2 in this tab.
		gammaSpinnerKMZ = new JSpinner(new SpinnerNumberModel(s2.getGamma(), 2., 15., 0.5));
		northPanel.add(new JLabel("gamma = ", SwingConstants.RIGHT));
		northPanel.add(gammaSpinnerKMZ);

		class gammaSpinnerListener implements ChangeListener {
			public void stateChanged(ChangeEvent event) {

				double k = (Double) gammaSpinnerKMZ.getValue();
				s2.setGamma(k);
				if (lambdabuttonKMZ.isSelected()) {
					goFXFig1lambda(fxPanelFig1KMZ, s2);
				} else if (mhhibuttonKMZ.isSelected()) {
					goFXFig1mhhi(fxPanelFig1KMZ, s2);				
				}					
				goFXFig2(fxPanelFig2KMZ,s2, false);
				goFXFig3(fxPanelFig3KMZ,s2);
				goFXFig4(fxPanelFig4KMZ,s2, true, false);
				showText(textAreaKMZ, s2, betaupperbarValueKMZ, betaprimeValueKMZ, true);
				setSocKMZlabel();
				setRegKMZlabel();

			}
		}
		ChangeListener gammaSpinnerAction = new gammaSpinnerListener();
		gammaSpinnerKMZ.addChangeListener(gammaSpinnerAction);

		betaSpinnerKMZ = new JSpinner(new SpinnerNumberModel(s2.getFbeta(), 0., 1., 0.05));
		northPanel.add(new JLabel("beta = ", SwingConstants.RIGHT));
		JComponent editor = betaSpinnerKMZ.getEditor();
		JFormattedTextField tf = ((JSpinner.DefaultEditor)editor).getTextField();
		tf.setColumns(2);
		northPanel.add(betaSpinnerKMZ);

		class betaSpinnerListener implements ChangeListener {
			public void stateChanged(ChangeEvent event) {

				double k = (Double) betaSpinnerKMZ.getValue();
				s2.setFbeta(k);
				goFXFig2(fxPanelFig2KMZ,s2, false);
				goFXFig3(fxPanelFig3KMZ,s2);
				goFXFig4(fxPanelFig4KMZ,s2, true, false);
				checkEq(textAreaKMZ, s2);

			}
		}
		ChangeListener betaSpinnerAction = new betaSpinnerListener();
		betaSpinnerKMZ.addChangeListener(betaSpinnerAction);

		northPanel.add(new JLabel("BetaUpperBar = ", SwingConstants.RIGHT));
		betaupperbarValueKMZ = new JLabel(formatter2.format(s2.getBetaupperbar()));
		northPanel.add(betaupperbarValueKMZ);

		northPanel.add(new JLabel("Beta' = ", SwingConstants.RIGHT));
		betaprimeValueKMZ = new JLabel(formatter2.format(s2.getBetaprime()));
		northPanel.add(betaprimeValueKMZ);

		// Labels with SOC & Regular conditions
		// Labels of SOC and REG conditions within northPanel
		socKMZlabel = new JLabel("SOC");
		// These labels start green with plain text. setSocKMZlabel and setRegKMZlabel test them
		// over every beta only after a change to a spinner other than beta.
		socKMZlabel.setBorder(greenBorder);
		northPanel.add(socKMZlabel);
		regKMZlabel = new JLabel("REG");
		regKMZlabel.setBorder(greenBorder);
		northPanel.add(regKMZlabel);


		KMZpanel.add(northPanel, BorderLayout.NORTH);


		JPanel centerPanel = new JPanel();

		centerPanel.setLayout(new GridLayout(2,2));

		fxPanelFig1KMZ = new JFXPanel();
		centerPanel.add(fxPanelFig1KMZ);
		fxPanelFig2KMZ = new JFXPanel();
		centerPanel.add(fxPanelFig2KMZ);
		fxPanelFig3KMZ = new JFXPanel();
		centerPanel.add(fxPanelFig3KMZ);
		fxPanelFig4KMZ = new JFXPanel();
		centerPanel.add(fxPanelFig4KMZ);

		KMZpanel.add(centerPanel, BorderLayout.CENTER);

		goFXFig1lambda(fxPanelFig1KMZ, s2);
		goFXFig2(fxPanelFig2KMZ,s2, false);
		goFXFig3(fxPanelFig3KMZ,s2);
		goFXFig4(fxPanelFig4KMZ,s2, true, false);

		JPanel eastPanel = new JPanel();
		JScrollPane scrollPane = new JScrollPane(textAreaKMZ);

		eastPanel.add(scrollPane);

		KMZpanel.add(eastPanel, BorderLayout.EAST);

		textAreaKMZ.append("Fig. 2-4 are drawn for the value of beta indicated in the spinner above\n");
		textAreaKMZ.append("SOC implies REG condition\n");
		textAreaKMZ.append("SOC and REG are evaluated at the optimal lambdaTS for each beta\n");

		// JRadioButtons for Figure 1
		JPanel southPanel = new JPanel();
		
		groupKMZ = new ButtonGroup();
		lambdabuttonKMZ = new JRadioButton("lambda",true); // create the button
		groupKMZ.add(lambdabuttonKMZ); 
		southPanel.add(lambdabuttonKMZ);
		ActionListener lambdabuttonlistener = new ActionListener() {
			public void actionPerformed(ActionEvent event)
			{								
				goFXFig1lambda(fxPanelFig1KMZ, s2);
			}
		};
		lambdabuttonKMZ.addActionListener(lambdabuttonlistener);

		mhhibuttonKMZ = new JRadioButton("MHHI",false); // create the button
		groupKMZ.add(mhhibuttonKMZ); 
		southPanel.add(mhhibuttonKMZ);
		ActionListener mhhibuttonlistener = new ActionListener() {
			public void actionPerformed(ActionEvent event)
			{								
				goFXFig1mhhi(fxPanelFig1KMZ, s2);
			}
		};
		mhhibuttonKMZ.addActionListener(mhhibuttonlistener);

		figPrecSpinnerKMZ = new JSpinner(new SpinnerNumberModel(TotalSimu.nsteps, 10, 100, 5));
		southPanel.add(new JLabel("Fig. precision = ", SwingConstants.RIGHT));
		southPanel.add(figPrecSpinnerKMZ);

		class figPrecSpinnerListener implements ChangeListener {
			public void stateChanged(ChangeEvent event) {

				int k = (Integer) figPrecSpinnerKMZ.getValue();

				TotalSimu.setNumberSteps(k);

				if (lambdabuttonKMZ.isSelected()) {
					goFXFig1lambda(fxPanelFig1KMZ, s2);
				} else if (mhhibuttonKMZ.isSelected()) {
					goFXFig1mhhi(fxPanelFig1KMZ, s2);					
				}							

			}
		}
		ChangeListener figPrecSpinnerAction = new figPrecSpinnerListener();
		figPrecSpinnerKMZ.addChangeListener(figPrecSpinnerAction);

		JButton runButton = new JButton("Values");
		southPanel.add(runButton);
		runButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event)
			{								
				showTextValuesButton(textAreaKMZ, s2, betaupperbarValueKMZ, betaprimeValueKMZ, true);

			}
		});

		JButton clearButton = new JButton("Clear");
		southPanel.add(clearButton);
		clearButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event)
			{								
				textAreaKMZ.setText(null);

			}
		});	

		KMZpanel.add(southPanel, BorderLayout.SOUTH);

		return KMZpanel;

	}

	/**
	 * Creates a new instance in panel CE
	 * @return CEpanel new instance in panel CE
	 */
	protected JComponent makePanelCE() {

		// CE tab bound to s3, with sigma, kappa, n, epsilon and alpha in place of a, c, b and
		// gamma. Figure 2 profit is scaled by 10, and showText prints the CE parameter set.
		JPanel CEpanel = new JPanel();

		CEpanel.setLayout(new BorderLayout());

		JPanel northPanel = new JPanel();

		sigmaSpinnerCE = new JSpinner(new SpinnerNumberModel(s3.sigma, 0.5, 10., 0.1));
		northPanel.add(new JLabel("sigma = ",SwingConstants.RIGHT));
		northPanel.add(sigmaSpinnerCE);

		class sigmaSpinnerListener implements ChangeListener {
			public void stateChanged(ChangeEvent event) {

				double k = (Double) sigmaSpinnerCE.getValue();
				s3.setSigma(k);
				if (lambdabuttonCE.isSelected()) {
					goFXFig1lambda(fxPanelFig1CE, s3);
				} else if (mhhibuttonCE.isSelected()) {
					goFXFig1mhhi(fxPanelFig1CE, s3);				
				}				
				// true makes goFXFig2 multiply profit by 10 and name the series Profit X 10.
				goFXFig2(fxPanelFig2CE,s3, true);
				goFXFig3(fxPanelFig3CE,s3);
				goFXFig4(fxPanelFig4CE,s3, false, false);
				// false selects the n, epsilon, alpha, sigma and kappa line in showText instead of
				// the linear-demand one.
				showText(textAreaCE, s3, betaupperbarValueCE, betaprimeValueCE, false);
				setSocCElabel();
				setRegCElabel();

			}
		}
		ChangeListener sigmaSpinnerAction = new sigmaSpinnerListener();
		sigmaSpinnerCE.addChangeListener(sigmaSpinnerAction);

		kappaSpinnerCE = new JSpinner(new SpinnerNumberModel(s3.kappa, 0.5, 5., 0.1));
		northPanel.add(new JLabel("kappa = ", SwingConstants.RIGHT));
		northPanel.add(kappaSpinnerCE);

		class kappaSpinnerListener implements ChangeListener {
			public void stateChanged(ChangeEvent event) {

				double k = (Double) kappaSpinnerCE.getValue();
				s3.setKappa(k);
				if (lambdabuttonCE.isSelected()) {
					goFXFig1lambda(fxPanelFig1CE, s3);
				} else if (mhhibuttonCE.isSelected()) {
					goFXFig1mhhi(fxPanelFig1CE, s3);				
				}				
				goFXFig2(fxPanelFig2CE,s3, true);
				goFXFig3(fxPanelFig3CE,s3);
				goFXFig4(fxPanelFig4CE,s3, false, false);
				showText(textAreaCE, s3, betaupperbarValueCE, betaprimeValueCE, false);
				setSocCElabel();
				setRegCElabel();

			}
		}
		ChangeListener kappaSpinnerAction = new kappaSpinnerListener();
		kappaSpinnerCE.addChangeListener(kappaSpinnerAction);

		nSpinnerCE = new JSpinner(new SpinnerNumberModel((int)s3.getN(), 2, 20, 1));
		northPanel.add(new JLabel("n = ", SwingConstants.RIGHT));
		northPanel.add(nSpinnerCE);

		class nSpinnerListener implements ChangeListener {
			public void stateChanged(ChangeEvent event) {

				int k = (Integer) nSpinnerCE.getValue();
				s3.setN(k);
				if (lambdabuttonCE.isSelected()) {
					goFXFig1lambda(fxPanelFig1CE, s3);
				} else if (mhhibuttonCE.isSelected()) {
					goFXFig1mhhi(fxPanelFig1CE, s3);				
				}							
				goFXFig2(fxPanelFig2CE,s3, true);
				goFXFig3(fxPanelFig3CE,s3);
				goFXFig4(fxPanelFig4CE,s3, false, false);
				showText(textAreaCE, s3, betaupperbarValueCE, betaprimeValueCE, false);
				setSocCElabel();
				setRegCElabel();	

			}
		}
		ChangeListener nSpinnerAction = new nSpinnerListener();
		nSpinnerCE.addChangeListener(nSpinnerAction);

		// epsilon is limited to 0.5 to 0.9 in this tab; the CE 2-S tab allows 0.01 to 0.99.
		epsilonSpinnerCE = new JSpinner(new SpinnerNumberModel(s3.getEpsilon(), 0.5, 0.9, 0.05));
		northPanel.add(new JLabel("epsilon = ", SwingConstants.RIGHT));
		northPanel.add(epsilonSpinnerCE);

		class epsilonSpinnerListener implements ChangeListener {
			public void stateChanged(ChangeEvent event) {

				double k = (Double) epsilonSpinnerCE.getValue();
				s3.setEpsilon(k);
				if (lambdabuttonCE.isSelected()) {
					goFXFig1lambda(fxPanelFig1CE, s3);
				} else if (mhhibuttonCE.isSelected()) {
					goFXFig1mhhi(fxPanelFig1CE, s3);				
				}								
				goFXFig2(fxPanelFig2CE,s3, true);
				goFXFig3(fxPanelFig3CE,s3);
				goFXFig4(fxPanelFig4CE,s3, false, false);
				showText(textAreaCE, s3, betaupperbarValueCE, betaprimeValueCE, false);
				setSocCElabel();
				setRegCElabel();

			}
		}
		ChangeListener epsilonSpinnerAction = new epsilonSpinnerListener();
		epsilonSpinnerCE.addChangeListener(epsilonSpinnerAction);

		// alpha runs from 0.005 to 0.15 in steps of 0.005, which is why showText prints it with
		// three decimals.
		alphaSpinnerCE = new JSpinner(new SpinnerNumberModel(s3.getAlpha(), 0.005, 0.15, 0.005));
		northPanel.add(new JLabel("alpha = ", SwingConstants.RIGHT));
		northPanel.add(alphaSpinnerCE);

		class alphaSpinnerListener implements ChangeListener {
			public void stateChanged(ChangeEvent event) {

				double k = (Double) alphaSpinnerCE.getValue();
				s3.setAlpha(k);
				if (lambdabuttonCE.isSelected()) {
					goFXFig1lambda(fxPanelFig1CE, s3);
				} else if (mhhibuttonCE.isSelected()) {
					goFXFig1mhhi(fxPanelFig1CE, s3);				
				}								
				goFXFig2(fxPanelFig2CE,s3, true);
				goFXFig3(fxPanelFig3CE,s3);
				goFXFig4(fxPanelFig4CE,s3, false, false);
				showText(textAreaCE, s3, betaupperbarValueCE, betaprimeValueCE, false);
				setSocCElabel();
				setRegCElabel();

			}
		}
		ChangeListener alphaSpinnerAction = new alphaSpinnerListener();
		alphaSpinnerCE.addChangeListener(alphaSpinnerAction);

		betaSpinnerCE = new JSpinner(new SpinnerNumberModel(s3.getFbeta(), 0., 1., 0.05));
		northPanel.add(new JLabel("beta = ", SwingConstants.RIGHT));
		JComponent editor = betaSpinnerCE.getEditor();
		JFormattedTextField tf = ((JSpinner.DefaultEditor)editor).getTextField();
		tf.setColumns(2);
		northPanel.add(betaSpinnerCE);

		class betaSpinnerListener implements ChangeListener {
			public void stateChanged(ChangeEvent event) {

				double k = (Double) betaSpinnerCE.getValue();
				s3.setFbeta(k);
				goFXFig2(fxPanelFig2CE,s3, true);
				goFXFig3(fxPanelFig3CE,s3);
				goFXFig4(fxPanelFig4CE,s3, false, false);
				checkEq(textAreaCE, s3);

			}
		}
		ChangeListener betaSpinnerAction = new betaSpinnerListener();
		betaSpinnerCE.addChangeListener(betaSpinnerAction);

		northPanel.add(new JLabel("BetaUpperBar = ", SwingConstants.RIGHT));
		betaupperbarValueCE = new JLabel(formatter2.format(s3.getBetaupperbar()));
		northPanel.add(betaupperbarValueCE);

		northPanel.add(new JLabel("Beta' = ", SwingConstants.RIGHT));
		betaprimeValueCE = new JLabel(formatter2.format(s3.getBetaprime()));
		northPanel.add(betaprimeValueCE);

		// Labels with SOC & Regular conditions
		// Labels of 1st SOC and REG conditions within northPanel
		socCElabel = new JLabel("SOC");
		// The CE SOC label starts green. setSocCElabel colours it from two separate checks, and
		// either one can turn it red.
		socCElabel.setBorder(greenBorder);
		northPanel.add(socCElabel);
		regCElabel = new JLabel("REG");
		regCElabel.setBorder(greenBorder);
		northPanel.add(regCElabel);


		CEpanel.add(northPanel, BorderLayout.NORTH);


		JPanel centerPanel = new JPanel();
		centerPanel.setLayout(new GridLayout(2,2));

		fxPanelFig1CE = new JFXPanel();
		centerPanel.add(fxPanelFig1CE);
		fxPanelFig2CE = new JFXPanel();
		centerPanel.add(fxPanelFig2CE);
		fxPanelFig3CE = new JFXPanel();
		centerPanel.add(fxPanelFig3CE);
		fxPanelFig4CE = new JFXPanel();
		centerPanel.add(fxPanelFig4CE);

		CEpanel.add(centerPanel, BorderLayout.CENTER);

		goFXFig1lambda(fxPanelFig1CE, s3);
		goFXFig2(fxPanelFig2CE,s3, true);
		goFXFig3(fxPanelFig3CE,s3);
		goFXFig4(fxPanelFig4CE,s3, false, false);

		JPanel eastPanel = new JPanel();
		JScrollPane scrollPane = new JScrollPane(textAreaCE);

		eastPanel.add(scrollPane);

		CEpanel.add(eastPanel, BorderLayout.EAST);

		textAreaCE.append("Fig. 2-4 are drawn for the value of beta indicated in the spinner above\n");
		// Only the second CE check uses the optimal lambda for each beta; the first is tested over
		// the lambda grid, as setSocCElabel shows.
		textAreaCE.append("2nd SOC is evaluated at the optimal lambdaTS for each beta\n");

		// JRadioButtons for Figure 1
		JPanel southPanel = new JPanel();
		groupCE = new ButtonGroup();
		lambdabuttonCE = new JRadioButton("lambda", true); // create the button
		groupCE.add(lambdabuttonCE); 
		southPanel.add(lambdabuttonCE);
		ActionListener lambdabuttonlistener = new ActionListener() {
			public void actionPerformed(ActionEvent event)
			{								
				goFXFig1lambda(fxPanelFig1CE, s3);
			}
		};
		lambdabuttonCE.addActionListener(lambdabuttonlistener);

		mhhibuttonCE = new JRadioButton("MHHI",false); // create the button
		groupCE.add(mhhibuttonCE); 
		southPanel.add(mhhibuttonCE);
		ActionListener mhhibuttonlistener = new ActionListener() {
			public void actionPerformed(ActionEvent event)
			{								
				goFXFig1mhhi(fxPanelFig1CE, s3);
			}
		};
		mhhibuttonCE.addActionListener(mhhibuttonlistener);

		figPrecSpinnerCE = new JSpinner(new SpinnerNumberModel(TotalSimu.nsteps, 10, 100, 5));
		southPanel.add(new JLabel("Fig. precision = ", SwingConstants.RIGHT));
		southPanel.add(figPrecSpinnerCE);

		class figPrecSpinnerListener implements ChangeListener {
			public void stateChanged(ChangeEvent event) {

				int k = (Integer) figPrecSpinnerCE.getValue();

				TotalSimu.setNumberSteps(k);
				if (lambdabuttonCE.isSelected()) {
					goFXFig1lambda(fxPanelFig1CE, s3);
				} else if (mhhibuttonCE.isSelected()) {
					goFXFig1mhhi(fxPanelFig1CE, s3);					
				}			

			}
		}
		ChangeListener figPrecSpinnerAction = new figPrecSpinnerListener();
		figPrecSpinnerCE.addChangeListener(figPrecSpinnerAction);

		JButton runButton = new JButton("Values");
		southPanel.add(runButton);
		runButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event)
			{								
				showTextValuesButton(textAreaCE, s3, betaupperbarValueCE, betaprimeValueCE, false);
			}
		});

		JButton clearButton = new JButton("Clear");
		southPanel.add(clearButton);
		clearButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event)
			{								
				textAreaCE.setText(null);
			}
		});	

		CEpanel.add(southPanel, BorderLayout.SOUTH);

		return CEpanel;
	}

	/**
	 * Creates a new instance in panel AJ2S
	 * @return AJ2Spanel new instance in panel AJ2S
	 */
	protected JComponent makePanelAJ2S() {

		// AJ 2-S tab bound to s4, with the same parameters and layout as AJ. Its SOC and REG
		// labels are tested at both the total-surplus and the consumer-surplus optimal lambdas for
		// each beta.
		JPanel AJ2Spanel = new JPanel();

		AJ2Spanel.setLayout(new BorderLayout());

		JPanel northPanel = new JPanel();

		aSpinnerAJ2S = new JSpinner(new SpinnerNumberModel(s4.a, 100., 2000., 10.));
		northPanel.add(new JLabel("a = ",SwingConstants.RIGHT));
		northPanel.add(aSpinnerAJ2S);

		class aSpinnerListener implements ChangeListener {
			public void stateChanged(ChangeEvent event) {

				double k = (Double) aSpinnerAJ2S.getValue();
				s4.setA(k);
				if (lambdabuttonAJ2S.isSelected()) {
					goFXFig1lambda(fxPanelFig1AJ2S, s4);
				} else if (mhhibuttonAJ2S.isSelected()) {
					goFXFig1mhhi(fxPanelFig1AJ2S, s4);				
				}
				// Same redraw and logging order as the AJ listeners, with the two-stage label
				// checks at the end.
				goFXFig2(fxPanelFig2AJ2S,s4, false);
				goFXFig3(fxPanelFig3AJ2S,s4);
				goFXFig4(fxPanelFig4AJ2S,s4, false, false);
				showText(textAreaAJ2S, s4, betaupperbarValueAJ2S, betaprimeValueAJ2S, true);
				setSocAJ2Slabel();
				setRegAJ2Slabel();

			}
		}
		ChangeListener aSpinnerAction = new aSpinnerListener();
		aSpinnerAJ2S.addChangeListener(aSpinnerAction);

		cSpinnerAJ2S = new JSpinner(new SpinnerNumberModel(s4.C, 50., 1000., 10.));
		northPanel.add(new JLabel("c = ", SwingConstants.RIGHT));
		northPanel.add(cSpinnerAJ2S);

		class cSpinnerListener implements ChangeListener {
			public void stateChanged(ChangeEvent event) {

				double k = (Double) cSpinnerAJ2S.getValue();
				s4.setC(k);
				if (lambdabuttonAJ2S.isSelected()) {
					goFXFig1lambda(fxPanelFig1AJ2S, s4);
				} else if (mhhibuttonAJ2S.isSelected()) {
					goFXFig1mhhi(fxPanelFig1AJ2S, s4);				
				}
				goFXFig2(fxPanelFig2AJ2S,s4, false);
				goFXFig3(fxPanelFig3AJ2S,s4);
				goFXFig4(fxPanelFig4AJ2S,s4, false, false);
				showText(textAreaAJ2S, s4, betaupperbarValueAJ2S, betaprimeValueAJ2S, true);
				setSocAJ2Slabel();
				setRegAJ2Slabel();

			}
		}
		ChangeListener cSpinnerAction = new cSpinnerListener();
		cSpinnerAJ2S.addChangeListener(cSpinnerAction);

		nSpinnerAJ2S = new JSpinner(new SpinnerNumberModel((int)s4.getN(), 2, 20, 1));
		northPanel.add(new JLabel("n = ", SwingConstants.RIGHT));
		northPanel.add(nSpinnerAJ2S);

		class nSpinnerListener implements ChangeListener {
			public void stateChanged(ChangeEvent event) {

				// The Integer is widened to double here because s4.setN is called with a double.
				double k = (Integer) nSpinnerAJ2S.getValue();
				s4.setN(k);
				if (lambdabuttonAJ2S.isSelected()) {
					goFXFig1lambda(fxPanelFig1AJ2S, s4);
				} else if (mhhibuttonAJ2S.isSelected()) {
					goFXFig1mhhi(fxPanelFig1AJ2S, s4);				
				}							
				goFXFig2(fxPanelFig2AJ2S,s4, false);
				goFXFig3(fxPanelFig3AJ2S,s4);
				goFXFig4(fxPanelFig4AJ2S,s4, false, false);
				showText(textAreaAJ2S, s4, betaupperbarValueAJ2S, betaprimeValueAJ2S, true);
				setSocAJ2Slabel();
				setRegAJ2Slabel();	

			}
		}
		ChangeListener nSpinnerAction = new nSpinnerListener();
		nSpinnerAJ2S.addChangeListener(nSpinnerAction);

		bSpinnerAJ2S = new JSpinner(new SpinnerNumberModel(s4.getB(), 0.1, 1., 0.05));
		northPanel.add(new JLabel("b = ", SwingConstants.RIGHT));
		northPanel.add(bSpinnerAJ2S);

		class bSpinnerListener implements ChangeListener {
			public void stateChanged(ChangeEvent event) {

				double k = (Double) bSpinnerAJ2S.getValue();
				s4.setB(k);
				if (lambdabuttonAJ2S.isSelected()) {
					goFXFig1lambda(fxPanelFig1AJ2S, s4);
				} else if (mhhibuttonAJ2S.isSelected()) {
					goFXFig1mhhi(fxPanelFig1AJ2S, s4);				
				}
				goFXFig2(fxPanelFig2AJ2S,s4, false);
				goFXFig3(fxPanelFig3AJ2S,s4);
				goFXFig4(fxPanelFig4AJ2S,s4, false, false);
				showText(textAreaAJ2S, s4, betaupperbarValueAJ2S, betaprimeValueAJ2S, true);
				setSocAJ2Slabel();
				setRegAJ2Slabel();		

			}
		}
		ChangeListener bSpinnerAction = new bSpinnerListener();
		bSpinnerAJ2S.addChangeListener(bSpinnerAction);

		gammaSpinnerAJ2S = new JSpinner(new SpinnerNumberModel(s4.getGamma(), 2., 15., 0.5));
		northPanel.add(new JLabel("gamma = ", SwingConstants.RIGHT));
		northPanel.add(gammaSpinnerAJ2S);

		class gammaSpinnerListener implements ChangeListener {
			public void stateChanged(ChangeEvent event) {

				double k = (Double) gammaSpinnerAJ2S.getValue();
				s4.setGamma(k);
				if (lambdabuttonAJ2S.isSelected()) {
					goFXFig1lambda(fxPanelFig1AJ2S, s4);
				} else if (mhhibuttonAJ2S.isSelected()) {
					goFXFig1mhhi(fxPanelFig1AJ2S, s4);				
				}
				goFXFig2(fxPanelFig2AJ2S,s4, false);
				goFXFig3(fxPanelFig3AJ2S,s4);
				goFXFig4(fxPanelFig4AJ2S,s4, false, false);
				showText(textAreaAJ2S, s4, betaupperbarValueAJ2S, betaprimeValueAJ2S, true);
				setSocAJ2Slabel();
				setRegAJ2Slabel();	
			}
		}
		ChangeListener gammaSpinnerAction = new gammaSpinnerListener();
		gammaSpinnerAJ2S.addChangeListener(gammaSpinnerAction);

		betaSpinnerAJ2S = new JSpinner(new SpinnerNumberModel(s4.getFbeta(), 0., 1., 0.05));
		northPanel.add(new JLabel("beta = ", SwingConstants.RIGHT));
		JComponent editor = betaSpinnerAJ2S.getEditor();
		JFormattedTextField tf = ((JSpinner.DefaultEditor)editor).getTextField();
		tf.setColumns(2);
		northPanel.add(betaSpinnerAJ2S);

		class betaSpinnerListener implements ChangeListener {
			public void stateChanged(ChangeEvent event) {		

				double k = (Double) betaSpinnerAJ2S.getValue();
				s4.setFbeta(k);
				goFXFig2(fxPanelFig2AJ2S,s4, false);
				goFXFig3(fxPanelFig3AJ2S,s4);
				goFXFig4(fxPanelFig4AJ2S,s4, false, false);
				checkEq(textAreaAJ2S, s4);

			}
		}
		ChangeListener betaSpinnerAction = new betaSpinnerListener();
		betaSpinnerAJ2S.addChangeListener(betaSpinnerAction);

		northPanel.add(new JLabel("BetaUpperBar = ", SwingConstants.RIGHT));
		betaupperbarValueAJ2S = new JLabel(formatter2.format(s4.getBetaupperbar()));
		northPanel.add(betaupperbarValueAJ2S);

		northPanel.add(new JLabel("Beta' = ", SwingConstants.RIGHT));
		betaprimeValueAJ2S = new JLabel(formatter2.format(s4.getBetaprime()));
		northPanel.add(betaprimeValueAJ2S);

		// Labels with SOC & Regular conditions
		// Labels of SOC and REG conditions within northPanel
		socAJ2Slabel = new JLabel("SOC wrt R&D");
		// The label starts green; setSocAJ2Slabel decides its colour after the first parameter
		// change.
		socAJ2Slabel.setBorder(greenBorder);
		northPanel.add(socAJ2Slabel);
		regAJ2Slabel = new JLabel("REG");
		regAJ2Slabel.setBorder(greenBorder);
		northPanel.add(regAJ2Slabel);


		AJ2Spanel.add(northPanel, BorderLayout.NORTH);


		JPanel centerPanel = new JPanel();

		centerPanel.setLayout(new GridLayout(2,2));

		fxPanelFig1AJ2S = new JFXPanel();
		centerPanel.add(fxPanelFig1AJ2S);
		fxPanelFig2AJ2S = new JFXPanel();
		centerPanel.add(fxPanelFig2AJ2S);
		fxPanelFig3AJ2S = new JFXPanel();
		centerPanel.add(fxPanelFig3AJ2S);
		fxPanelFig4AJ2S = new JFXPanel();
		centerPanel.add(fxPanelFig4AJ2S);

		AJ2Spanel.add(centerPanel, BorderLayout.CENTER);


		goFXFig1lambda(fxPanelFig1AJ2S, s4);
		goFXFig2(fxPanelFig2AJ2S,s4, false);
		goFXFig3(fxPanelFig3AJ2S,s4);
		goFXFig4(fxPanelFig4AJ2S,s4, false, false);

		JPanel eastPanel = new JPanel();
		JScrollPane scrollPane = new JScrollPane(textAreaAJ2S);

		eastPanel.add(scrollPane);

		AJ2Spanel.add(eastPanel, BorderLayout.EAST);

		textAreaAJ2S.append("Fig. 2-4 are drawn for the value of beta indicated in the spinner above\n");
		// As these notes state, no SOC with respect to output is tested in this tab.
		// setSocAJ2Slabel and setRegAJ2Slabel test the R&D SOC and regularity at both optimal
		// lambdas.
		textAreaAJ2S.append("SOC wrt output is satisfied since delta=0\n");
		textAreaAJ2S.append("SOC wrt R&D is evaluated at the optimal lambda TS and CS for each beta\n");
		textAreaAJ2S.append("Reg condition is evaluated at the optimal lambda TS and CS for each beta\n");

		// JRadioButtons for Figure 1
		JPanel southPanel = new JPanel();
		groupAJ2S = new ButtonGroup();
		lambdabuttonAJ2S = new JRadioButton("lambda",true); // create the button
		groupAJ2S.add(lambdabuttonAJ2S); 
		southPanel.add(lambdabuttonAJ2S);
		ActionListener lambdabuttonlistener = new ActionListener() {
			public void actionPerformed(ActionEvent event)
			{						
				goFXFig1lambda(fxPanelFig1AJ2S, s4);

			}
		};
		lambdabuttonAJ2S.addActionListener(lambdabuttonlistener);

		mhhibuttonAJ2S = new JRadioButton("MHHI",false); // create the button
		groupAJ2S.add(mhhibuttonAJ2S); 
		southPanel.add(mhhibuttonAJ2S);
		ActionListener mhhibuttonlistener = new ActionListener() {
			public void actionPerformed(ActionEvent event)
			{					
				goFXFig1mhhi(fxPanelFig1AJ2S, s4);

			}
		};
		mhhibuttonAJ2S.addActionListener(mhhibuttonlistener);

		figPrecSpinnerAJ2S = new JSpinner(new SpinnerNumberModel(TotalSimu.nsteps, 10, 100, 5));
		southPanel.add(new JLabel("Fig. precision = ", SwingConstants.RIGHT));
		southPanel.add(figPrecSpinnerAJ2S);

		class figPrecSpinnerListener implements ChangeListener {
			public void stateChanged(ChangeEvent event) {

				int k = (Integer) figPrecSpinnerAJ2S.getValue();

				TotalSimu.setNumberSteps(k);

				if (lambdabuttonAJ2S.isSelected()) {
					goFXFig1lambda(fxPanelFig1AJ2S, s4);
				} else if (mhhibuttonAJ2S.isSelected()) {
					goFXFig1mhhi(fxPanelFig1AJ2S, s4);					
				}				

			}
		}
		ChangeListener figPrecSpinnerAction = new figPrecSpinnerListener();
		figPrecSpinnerAJ2S.addChangeListener(figPrecSpinnerAction);

		JButton runButton = new JButton("Values");
		southPanel.add(runButton);
		runButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event)
			{								
				showTextValuesButton(textAreaAJ2S, s4, betaupperbarValueAJ2S, betaprimeValueAJ2S, true);

			}
		});

		JButton clearButton = new JButton("Clear");
		southPanel.add(clearButton);
		clearButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event)
			{
				textAreaAJ2S.setText(null);

			}
		});	

		AJ2Spanel.add(southPanel, BorderLayout.SOUTH);

		return AJ2Spanel;

	}

	/**
	 * Creates a new instance in panel KMZ2S
	 * @return KMZ2Spanel new instance in panel KMZ2S
	 */
	protected JComponent makePanelKMZ2S() {

		// KMZ 2-S tab bound to s5. It is laid out like KMZ, with Figure 4 output scaled by 100,
		// and its checks run over both optimal lambda arrays.
		JPanel KMZ2Spanel = new JPanel();

		KMZ2Spanel.setLayout(new BorderLayout());

		JPanel northPanel = new JPanel();

		aSpinnerKMZ2S = new JSpinner(new SpinnerNumberModel(s5.a, 100., 2000., 10.));
		northPanel.add(new JLabel("a = ",SwingConstants.RIGHT));
		northPanel.add(aSpinnerKMZ2S);

		class aSpinnerListener implements ChangeListener {
			public void stateChanged(ChangeEvent event) {

				double k = (Double) aSpinnerKMZ2S.getValue();
				s5.setA(k);
				if (lambdabuttonKMZ2S.isSelected()) {
					goFXFig1lambda(fxPanelFig1KMZ2S, s5);
				} else if (mhhibuttonKMZ2S.isSelected()) {
					goFXFig1mhhi(fxPanelFig1KMZ2S, s5);				
				}
				goFXFig2(fxPanelFig2KMZ2S,s5, false);
				goFXFig3(fxPanelFig3KMZ2S,s5);
				// true scales output per firm by 100, as in the KMZ tab.
				goFXFig4(fxPanelFig4KMZ2S,s5, true, false);
				showText(textAreaKMZ2S, s5, betaupperbarValueKMZ2S, betaprimeValueKMZ2S, true);
				setSocKMZ2Slabel();
				setRegKMZ2Slabel();

			}
		}
		ChangeListener aSpinnerAction = new aSpinnerListener();
		aSpinnerKMZ2S.addChangeListener(aSpinnerAction);

		cSpinnerKMZ2S = new JSpinner(new SpinnerNumberModel(s5.C, 50., 1000., 10.));
		northPanel.add(new JLabel("c = ", SwingConstants.RIGHT));
		northPanel.add(cSpinnerKMZ2S);

		class cSpinnerListener implements ChangeListener {
			public void stateChanged(ChangeEvent event) {

				double k = (Double) cSpinnerKMZ2S.getValue();
				s5.setC(k);
				if (lambdabuttonKMZ2S.isSelected()) {
					goFXFig1lambda(fxPanelFig1KMZ2S, s5);
				} else if (mhhibuttonKMZ2S.isSelected()) {
					goFXFig1mhhi(fxPanelFig1KMZ2S, s5);				
				}
				goFXFig2(fxPanelFig2KMZ2S,s5, false);
				goFXFig3(fxPanelFig3KMZ2S,s5);
				goFXFig4(fxPanelFig4KMZ2S,s5, true, false);
				showText(textAreaKMZ2S, s5, betaupperbarValueKMZ2S, betaprimeValueKMZ2S, true);
				setSocKMZ2Slabel();
				setRegKMZ2Slabel();

			}
		}
		ChangeListener cSpinnerAction = new cSpinnerListener();
		cSpinnerKMZ2S.addChangeListener(cSpinnerAction);

		nSpinnerKMZ2S = new JSpinner(new SpinnerNumberModel((int)s5.getN(), 2, 20, 1));
		northPanel.add(new JLabel("n = ", SwingConstants.RIGHT));
		northPanel.add(nSpinnerKMZ2S);

		class nSpinnerListener implements ChangeListener {
			public void stateChanged(ChangeEvent event) {

				// As in the AJ 2-S tab, the Integer from the spinner is widened to double before
				// s5.setN.
				double k = (Integer) nSpinnerKMZ2S.getValue();
				s5.setN(k);
				if (lambdabuttonKMZ2S.isSelected()) {
					goFXFig1lambda(fxPanelFig1KMZ2S, s5);
				} else if (mhhibuttonKMZ2S.isSelected()) {
					goFXFig1mhhi(fxPanelFig1KMZ2S, s5);				
				}							
				goFXFig2(fxPanelFig2KMZ2S,s5, false);
				goFXFig3(fxPanelFig3KMZ2S,s5);
				goFXFig4(fxPanelFig4KMZ2S,s5, true, false);
				showText(textAreaKMZ2S, s5, betaupperbarValueKMZ2S, betaprimeValueKMZ2S, true);
				setSocKMZ2Slabel();
				setRegKMZ2Slabel();		

			}
		}
		ChangeListener nSpinnerAction = new nSpinnerListener();
		nSpinnerKMZ2S.addChangeListener(nSpinnerAction);

		bSpinnerKMZ2S = new JSpinner(new SpinnerNumberModel(s5.getB(), 0.1, 1., 0.05));
		northPanel.add(new JLabel("b = ", SwingConstants.RIGHT));
		northPanel.add(bSpinnerKMZ2S);

		class bSpinnerListener implements ChangeListener {
			public void stateChanged(ChangeEvent event) {

				double k = (Double) bSpinnerKMZ2S.getValue();
				s5.setB(k);
				if (lambdabuttonKMZ2S.isSelected()) {
					goFXFig1lambda(fxPanelFig1KMZ2S, s5);
				} else if (mhhibuttonKMZ2S.isSelected()) {
					goFXFig1mhhi(fxPanelFig1KMZ2S, s5);				
				}
				goFXFig2(fxPanelFig2KMZ2S,s5, false);
				goFXFig3(fxPanelFig3KMZ2S,s5);
				goFXFig4(fxPanelFig4KMZ2S,s5, true, false);
				showText(textAreaKMZ2S, s5, betaupperbarValueKMZ2S, betaprimeValueKMZ2S, true);
				setSocKMZ2Slabel();
				setRegKMZ2Slabel();		

			}
		}
		ChangeListener bSpinnerAction = new bSpinnerListener();
		bSpinnerKMZ2S.addChangeListener(bSpinnerAction);

		gammaSpinnerKMZ2S = new JSpinner(new SpinnerNumberModel(s5.getGamma(), 2., 15., 0.5));
		northPanel.add(new JLabel("gamma = ", SwingConstants.RIGHT));
		northPanel.add(gammaSpinnerKMZ2S);

		class gammaSpinnerListener implements ChangeListener {
			public void stateChanged(ChangeEvent event) {

				double k = (Double) gammaSpinnerKMZ2S.getValue();
				s5.setGamma(k);
				if (lambdabuttonKMZ2S.isSelected()) {
					goFXFig1lambda(fxPanelFig1KMZ2S, s5);
				} else if (mhhibuttonKMZ2S.isSelected()) {
					goFXFig1mhhi(fxPanelFig1KMZ2S, s5);				
				}
				goFXFig2(fxPanelFig2KMZ2S,s5, false);
				goFXFig3(fxPanelFig3KMZ2S,s5);
				goFXFig4(fxPanelFig4KMZ2S,s5, true, false);
				showText(textAreaKMZ2S, s5, betaupperbarValueKMZ2S, betaprimeValueKMZ2S, true);
				setSocKMZ2Slabel();
				setRegKMZ2Slabel();	
			}
		}
		ChangeListener gammaSpinnerAction = new gammaSpinnerListener();
		gammaSpinnerKMZ2S.addChangeListener(gammaSpinnerAction);

		betaSpinnerKMZ2S = new JSpinner(new SpinnerNumberModel(s5.getFbeta(), 0., 1., 0.05));
		northPanel.add(new JLabel("beta = ", SwingConstants.RIGHT));
		JComponent editor = betaSpinnerKMZ2S.getEditor();
		JFormattedTextField tf = ((JSpinner.DefaultEditor)editor).getTextField();
		tf.setColumns(2);
		northPanel.add(betaSpinnerKMZ2S);

		class betaSpinnerListener implements ChangeListener {
			public void stateChanged(ChangeEvent event) {		

				double k = (Double) betaSpinnerKMZ2S.getValue();
				s5.setFbeta(k);
				goFXFig2(fxPanelFig2KMZ2S,s5, false);
				goFXFig3(fxPanelFig3KMZ2S,s5);
				goFXFig4(fxPanelFig4KMZ2S,s5, true, false);
				checkEq(textAreaKMZ2S, s5);

			}
		}
		ChangeListener betaSpinnerAction = new betaSpinnerListener();
		betaSpinnerKMZ2S.addChangeListener(betaSpinnerAction);

		northPanel.add(new JLabel("BetaUpperBar = ", SwingConstants.RIGHT));
		betaupperbarValueKMZ2S = new JLabel(formatter2.format(s5.getBetaupperbar()));
		northPanel.add(betaupperbarValueKMZ2S);

		northPanel.add(new JLabel("Beta' = ", SwingConstants.RIGHT));
		betaprimeValueKMZ2S = new JLabel(formatter2.format(s5.getBetaprime()));
		northPanel.add(betaprimeValueKMZ2S);

		// Labels with SOC & Regular conditions
		// Labels of SOC and REG conditions within northPanel
		socKMZ2Slabel = new JLabel("SOC wrt R&D");
		socKMZ2Slabel.setBorder(greenBorder);
		northPanel.add(socKMZ2Slabel);
		regKMZ2Slabel = new JLabel("REG");
		regKMZ2Slabel.setBorder(greenBorder);
		northPanel.add(regKMZ2Slabel);


		KMZ2Spanel.add(northPanel, BorderLayout.NORTH);


		JPanel centerPanel = new JPanel();

		centerPanel.setLayout(new GridLayout(2,2));

		fxPanelFig1KMZ2S = new JFXPanel();
		centerPanel.add(fxPanelFig1KMZ2S);
		fxPanelFig2KMZ2S = new JFXPanel();
		centerPanel.add(fxPanelFig2KMZ2S);
		fxPanelFig3KMZ2S = new JFXPanel();
		centerPanel.add(fxPanelFig3KMZ2S);
		fxPanelFig4KMZ2S = new JFXPanel();
		centerPanel.add(fxPanelFig4KMZ2S);

		KMZ2Spanel.add(centerPanel, BorderLayout.CENTER);

		goFXFig1lambda(fxPanelFig1KMZ2S, s5);
		goFXFig2(fxPanelFig2KMZ2S,s5, false);
		goFXFig3(fxPanelFig3KMZ2S,s5);
		goFXFig4(fxPanelFig4KMZ2S,s5, true, false);

		JPanel eastPanel = new JPanel();
		JScrollPane scrollPane = new JScrollPane(textAreaKMZ2S);

		eastPanel.add(scrollPane);

		KMZ2Spanel.add(eastPanel, BorderLayout.EAST);

		textAreaKMZ2S.append("Fig. 2-4 are drawn for the value of beta indicated in the spinner above\n");
		textAreaKMZ2S.append("SOC wrt output is satisfied since delta=0\n");
		textAreaKMZ2S.append("SOC wrt R&D is evaluated at the optimal lambda TS and CS for each beta\n");
		textAreaKMZ2S.append("Reg condition is evaluated at the optimal lambda TS and CS for each beta\n");

		// JRadioButtons for Figure 1
		JPanel southPanel = new JPanel();
		groupKMZ2S = new ButtonGroup();
		lambdabuttonKMZ2S = new JRadioButton("lambda",true); // create the button
		groupKMZ2S.add(lambdabuttonKMZ2S); 
		southPanel.add(lambdabuttonKMZ2S);
		ActionListener lambdabuttonlistener = new ActionListener() {
			public void actionPerformed(ActionEvent event)
			{						
				goFXFig1lambda(fxPanelFig1KMZ2S, s5);

			}
		};
		lambdabuttonKMZ2S.addActionListener(lambdabuttonlistener);

		mhhibuttonKMZ2S = new JRadioButton("MHHI",false); // create the button
		groupKMZ2S.add(mhhibuttonKMZ2S); 
		southPanel.add(mhhibuttonKMZ2S);
		ActionListener mhhibuttonlistener = new ActionListener() {
			public void actionPerformed(ActionEvent event)
			{					
				goFXFig1mhhi(fxPanelFig1KMZ2S, s5);

			}
		};
		mhhibuttonKMZ2S.addActionListener(mhhibuttonlistener);

		figPrecSpinnerKMZ2S = new JSpinner(new SpinnerNumberModel(TotalSimu.nsteps, 10, 100, 5));
		southPanel.add(new JLabel("Fig. precision = ", SwingConstants.RIGHT));
		southPanel.add(figPrecSpinnerKMZ2S);

		class figPrecSpinnerListener implements ChangeListener {
			public void stateChanged(ChangeEvent event) {

				int k = (Integer) figPrecSpinnerKMZ2S.getValue();

				TotalSimu.setNumberSteps(k);

				if (lambdabuttonKMZ2S.isSelected()) {
					goFXFig1lambda(fxPanelFig1KMZ2S, s5);
				} else if (mhhibuttonKMZ2S.isSelected()) {
					goFXFig1mhhi(fxPanelFig1KMZ2S, s5);					
				}				

			}
		}
		ChangeListener figPrecSpinnerAction = new figPrecSpinnerListener();
		figPrecSpinnerKMZ2S.addChangeListener(figPrecSpinnerAction);

		JButton runButton = new JButton("Values");
		southPanel.add(runButton);
		runButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event)
			{								
				showTextValuesButton(textAreaKMZ2S, s5, betaupperbarValueKMZ2S, betaprimeValueKMZ2S, true);
			}
		});

		JButton clearButton = new JButton("Clear");
		southPanel.add(clearButton);
		clearButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event)
			{
				textAreaKMZ2S.setText(null);
			}
		});	

		KMZ2Spanel.add(southPanel, BorderLayout.SOUTH);

		return KMZ2Spanel;

	}

	/**
	 * Creates a new instance in panel CE2S
	 * @return CE2Spanel new instance in panel CE2S
	 */
	protected JComponent makePanelCE2S() {

		// CE 2-S tab bound to s6. Figure 2 profit and Figure 4 R&D are each scaled by 10, and only
		// epsilon changes re-test the SOC label, because that label depends on epsilon alone.
		JPanel CE2Spanel = new JPanel();

		CE2Spanel.setLayout(new BorderLayout());

		JPanel northPanel = new JPanel();

		// sigma runs from 0.5 to 10 in steps of 0.1, the same range as the one-stage CE tab.
		sigmaSpinnerCE2S = new JSpinner(new SpinnerNumberModel(s6.sigma, 0.5, 10., 0.1));
		northPanel.add(new JLabel("sigma = ",SwingConstants.RIGHT));
		northPanel.add(sigmaSpinnerCE2S);

		class sigmaSpinnerListener implements ChangeListener {
			public void stateChanged(ChangeEvent event) {

				double k = (Double) sigmaSpinnerCE2S.getValue();
				s6.setSigma(k);
				if (lambdabuttonCE2S.isSelected()) {
					goFXFig1lambda(fxPanelFig1CE2S, s6);
				} else if (mhhibuttonCE2S.isSelected()) {
					goFXFig1mhhi(fxPanelFig1CE2S, s6);				
				}				
				goFXFig2(fxPanelFig2CE2S,s6, true);
				goFXFig3(fxPanelFig3CE2S,s6);
				// false, true leaves output unscaled and multiplies R&D per firm by 10, naming the
				// series R&D per firm X 10.
				goFXFig4(fxPanelFig4CE2S,s6, false, true);
				showText(textAreaCE2S, s6, betaupperbarValueCE2S, betaprimeValueCE2S, false);
				// Only the REG label is refreshed here; the SOC wrt q value does not depend on
				// sigma.
				setRegCE2Slabel();

			}
		}
		ChangeListener sigmaSpinnerAction = new sigmaSpinnerListener();
		sigmaSpinnerCE2S.addChangeListener(sigmaSpinnerAction);

		kappaSpinnerCE2S = new JSpinner(new SpinnerNumberModel(s6.kappa, 0.5, 5., 0.1));
		northPanel.add(new JLabel("kappa = ", SwingConstants.RIGHT));
		northPanel.add(kappaSpinnerCE2S);

		class kappaSpinnerListener implements ChangeListener {
			public void stateChanged(ChangeEvent event) {

				double k = (Double) kappaSpinnerCE2S.getValue();
				s6.setKappa(k);
				if (lambdabuttonCE2S.isSelected()) {
					goFXFig1lambda(fxPanelFig1CE2S, s6);
				} else if (mhhibuttonCE2S.isSelected()) {
					goFXFig1mhhi(fxPanelFig1CE2S, s6);				
				}				
				goFXFig2(fxPanelFig2CE2S,s6, true);
				goFXFig3(fxPanelFig3CE2S,s6);
				goFXFig4(fxPanelFig4CE2S,s6, false, true);
				showText(textAreaCE2S, s6, betaupperbarValueCE2S, betaprimeValueCE2S, false);
				setRegCE2Slabel();

			}
		}
		ChangeListener kappaSpinnerAction = new kappaSpinnerListener();
		kappaSpinnerCE2S.addChangeListener(kappaSpinnerAction);

		nSpinnerCE2S = new JSpinner(new SpinnerNumberModel((int)s6.getN(), 2, 20, 1));
		northPanel.add(new JLabel("n = ", SwingConstants.RIGHT));
		northPanel.add(nSpinnerCE2S);

		class nSpinnerListener implements ChangeListener {
			public void stateChanged(ChangeEvent event) {

				int k = (Integer) nSpinnerCE2S.getValue();
				s6.setN(k);
				if (lambdabuttonCE2S.isSelected()) {
					goFXFig1lambda(fxPanelFig1CE2S, s6);
				} else if (mhhibuttonCE2S.isSelected()) {
					goFXFig1mhhi(fxPanelFig1CE2S, s6);				
				}							
				goFXFig2(fxPanelFig2CE2S,s6, true);
				goFXFig3(fxPanelFig3CE2S,s6);
				goFXFig4(fxPanelFig4CE2S,s6, false, true);
				showText(textAreaCE2S, s6, betaupperbarValueCE2S, betaprimeValueCE2S, false);
				setRegCE2Slabel();		

			}
		}
		ChangeListener nSpinnerAction = new nSpinnerListener();
		nSpinnerCE2S.addChangeListener(nSpinnerAction);

		// epsilon moves in steps of 0.01 across 0.01 to 0.99, a wider range than the CE tab's 0.5
		// to 0.9.
		epsilonSpinnerCE2S = new JSpinner(new SpinnerNumberModel(s6.getEpsilon(), 0.01, 0.99, 0.01));
		northPanel.add(new JLabel("epsilon = ", SwingConstants.RIGHT));
		northPanel.add(epsilonSpinnerCE2S);

		class epsilonSpinnerListener implements ChangeListener {
			public void stateChanged(ChangeEvent event) {

				double k = (Double) epsilonSpinnerCE2S.getValue();
				s6.setEpsilon(k);
				if (lambdabuttonCE2S.isSelected()) {
					goFXFig1lambda(fxPanelFig1CE2S, s6);
				} else if (mhhibuttonCE2S.isSelected()) {
					goFXFig1mhhi(fxPanelFig1CE2S, s6);				
				}								
				goFXFig2(fxPanelFig2CE2S,s6, true);
				goFXFig3(fxPanelFig3CE2S,s6);
				goFXFig4(fxPanelFig4CE2S,s6, false, true);
				showText(textAreaCE2S, s6, betaupperbarValueCE2S, betaprimeValueCE2S, false);
				// Epsilon is the only input of the SOC wrt q test, so this is the one listener
				// that also calls setSocCE2Slabel.
				setSocCE2Slabel();
				setRegCE2Slabel();		

			}
		}
		ChangeListener epsilonSpinnerAction = new epsilonSpinnerListener();
		epsilonSpinnerCE2S.addChangeListener(epsilonSpinnerAction);

		alphaSpinnerCE2S = new JSpinner(new SpinnerNumberModel(s6.getAlpha(), 0.005, 0.15, 0.005));
		northPanel.add(new JLabel("alpha = ", SwingConstants.RIGHT));
		northPanel.add(alphaSpinnerCE2S);

		class alphaSpinnerListener implements ChangeListener {
			public void stateChanged(ChangeEvent event) {

				double k = (Double) alphaSpinnerCE2S.getValue();
				s6.setAlpha(k);
				if (lambdabuttonCE2S.isSelected()) {
					goFXFig1lambda(fxPanelFig1CE2S, s6);
				} else if (mhhibuttonCE2S.isSelected()) {
					goFXFig1mhhi(fxPanelFig1CE2S, s6);				
				}								
				goFXFig2(fxPanelFig2CE2S,s6, true);
				goFXFig3(fxPanelFig3CE2S,s6);
				goFXFig4(fxPanelFig4CE2S,s6, false, true);
				showText(textAreaCE2S, s6, betaupperbarValueCE2S, betaprimeValueCE2S, false);
				setRegCE2Slabel();	

			}
		}
		ChangeListener alphaSpinnerAction = new alphaSpinnerListener();
		alphaSpinnerCE2S.addChangeListener(alphaSpinnerAction);

		betaSpinnerCE2S = new JSpinner(new SpinnerNumberModel(s6.getFbeta(), 0., 1., 0.05));
		northPanel.add(new JLabel("beta = ", SwingConstants.RIGHT));
		JComponent editor = betaSpinnerCE2S.getEditor();
		JFormattedTextField tf = ((JSpinner.DefaultEditor)editor).getTextField();
		tf.setColumns(2);
		northPanel.add(betaSpinnerCE2S);

		class betaSpinnerListener implements ChangeListener {
			public void stateChanged(ChangeEvent event) {

				double k = (Double) betaSpinnerCE2S.getValue();
				s6.setFbeta(k);
				goFXFig2(fxPanelFig2CE2S,s6, true);
				goFXFig3(fxPanelFig3CE2S,s6);
				goFXFig4(fxPanelFig4CE2S,s6, false, true);
				checkEq(textAreaCE2S, s6);

			}
		}
		ChangeListener betaSpinnerAction = new betaSpinnerListener();
		betaSpinnerCE2S.addChangeListener(betaSpinnerAction);

		northPanel.add(new JLabel("BetaUpperBar = ", SwingConstants.RIGHT));
		betaupperbarValueCE2S = new JLabel(formatter2.format(s6.getBetaupperbar()));
		northPanel.add(betaupperbarValueCE2S);

		northPanel.add(new JLabel("Beta' = ", SwingConstants.RIGHT));
		betaprimeValueCE2S = new JLabel(formatter2.format(s6.getBetaprime()));
		northPanel.add(betaprimeValueCE2S);
		
		// delta = -1 - epsilon. The starting label has to compute it here because setSocCE2Slabel
		// runs only on epsilon changes. With epsilon 0.5, delta is -1.50, which is above -2.
		double delta = -1-s6.getEpsilon();

		// Label of SOC wrt q within northPanel
		socCE2Slabel = new JLabel("SOC wrt q: " + formatter2.format(delta) + "> -2");
		socCE2Slabel.setBorder(greenBorder);
		northPanel.add(socCE2Slabel);
		regCE2Slabel = new JLabel("REG");
		regCE2Slabel.setBorder(greenBorder);
		northPanel.add(regCE2Slabel);

		CE2Spanel.add(northPanel, BorderLayout.NORTH);


		JPanel centerPanel = new JPanel();
		centerPanel.setLayout(new GridLayout(2,2));

		fxPanelFig1CE2S = new JFXPanel();
		centerPanel.add(fxPanelFig1CE2S);
		fxPanelFig2CE2S = new JFXPanel();
		centerPanel.add(fxPanelFig2CE2S);
		fxPanelFig3CE2S = new JFXPanel();
		centerPanel.add(fxPanelFig3CE2S);
		fxPanelFig4CE2S = new JFXPanel();
		centerPanel.add(fxPanelFig4CE2S);

		CE2Spanel.add(centerPanel, BorderLayout.CENTER);

		goFXFig1lambda(fxPanelFig1CE2S, s6);
		goFXFig2(fxPanelFig2CE2S,s6, true);
		goFXFig3(fxPanelFig3CE2S,s6);
		goFXFig4(fxPanelFig4CE2S,s6, false, true);

		JPanel eastPanel = new JPanel();
		JScrollPane scrollPane = new JScrollPane(textAreaCE2S);

		eastPanel.add(scrollPane);

		CE2Spanel.add(eastPanel, BorderLayout.EAST);

		textAreaCE2S.append("Fig. 2-4 are drawn for the value of beta indicated in the spinner above\n");
		textAreaCE2S.append("SOC wrt x condition to be added\n");


		// JRadioButtons for Figure 1
		JPanel southPanel = new JPanel();
		groupCE2S = new ButtonGroup();
		lambdabuttonCE2S = new JRadioButton("lambda",true); // create the button
		groupCE2S.add(lambdabuttonCE2S); 
		southPanel.add(lambdabuttonCE2S);
		ActionListener lambdabuttonlistener = new ActionListener() {
			public void actionPerformed(ActionEvent event)
			{						
				goFXFig1lambda(fxPanelFig1CE2S, s6);

			}
		};
		lambdabuttonCE2S.addActionListener(lambdabuttonlistener);

		mhhibuttonCE2S = new JRadioButton("MHHI",false); // create the button
		groupCE2S.add(mhhibuttonCE2S); 
		southPanel.add(mhhibuttonCE2S);
		ActionListener mhhibuttonlistener = new ActionListener() {
			public void actionPerformed(ActionEvent event)
			{					
				goFXFig1mhhi(fxPanelFig1CE2S, s6);

			}
		};
		mhhibuttonCE2S.addActionListener(mhhibuttonlistener);

		figPrecSpinnerCE2S = new JSpinner(new SpinnerNumberModel(TotalSimu.nsteps, 10, 100, 5));
		southPanel.add(new JLabel("Fig. precision = ", SwingConstants.RIGHT));
		southPanel.add(figPrecSpinnerCE2S);

		class figPrecSpinnerListener implements ChangeListener {
			public void stateChanged(ChangeEvent event) {

				int k = (Integer) figPrecSpinnerCE2S.getValue();

				TotalSimu.setNumberSteps(k);

				if (lambdabuttonCE2S.isSelected()) {
					goFXFig1lambda(fxPanelFig1CE2S, s6);
				} else if (mhhibuttonCE2S.isSelected()) {
					goFXFig1mhhi(fxPanelFig1CE2S, s6);					
				}				

			}
		}
		ChangeListener figPrecSpinnerAction = new figPrecSpinnerListener();
		figPrecSpinnerCE2S.addChangeListener(figPrecSpinnerAction);

		JButton runButton = new JButton("Values");
		southPanel.add(runButton);
		runButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event)
			{								
				showTextValuesButton(textAreaCE2S, s6, betaupperbarValueCE2S, betaprimeValueCE2S, false);

			}
		});

		JButton clearButton = new JButton("Clear");
		southPanel.add(clearButton);
		clearButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event)
			{
				textAreaCE2S.setText(null);

			}
		});	

		CE2Spanel.add(southPanel, BorderLayout.SOUTH);

		return CE2Spanel;
	}


	/**
	 * initialize JFXPanel fxPanel with inBetas, inLambdaTS and inLambdaCS
	 * @param fxPanel JFXPanel
	 * @param inBetas double[] Betas and inLambdaTS double[] Total Surplus, inLambdaCS double[] Consumer Surplus
	 */
	@SuppressWarnings("unchecked")
	private void initFX(JFXPanel fxPanel, double[] inBetas, double[] inLambdaTS, double[] inLambdaCS) {

		// Builds a new chart of optimal lambda under total and consumer surplus against beta and
		// installs it as the panel's scene, replacing any earlier chart. Both axes are fixed from
		// 0 to 1, with x ticks every 0.2 and y ticks every 0.5, so values outside that band fall
		// outside the visible range.
		NumberAxis xAxis = new NumberAxis(0, 1, 0.2);
		NumberAxis yAxis = new NumberAxis(0, 1, 0.5);
		xAxis.setLabel("Beta");
		LineChart<Number,Number> lineChart = new LineChart<Number,Number>(xAxis,yAxis);

		double[] vBetas = new double[TotalSimu.nsteps+1];
		vBetas = inBetas;
		
		XYChart.Series seriesTS = new XYChart.Series();
		seriesTS.setName("Optimal lambda TS");
		double[] lambdaTSbeta = new double[TotalSimu.nsteps+1];
		lambdaTSbeta = inLambdaTS;
		// One point per grid index from 0 to nsteps, pairing vBetas[i] with the value at that
		// beta; with nsteps 20 each series has 21 points. Both input arrays must hold at least
		// nsteps + 1 entries, or the loop throws ArrayIndexOutOfBoundsException.
		for (int i=0; i <= TotalSimu.nsteps; i++) {
			seriesTS.getData().add(new XYChart.Data(vBetas[i], lambdaTSbeta[i]));
		}

		XYChart.Series seriesCS = new XYChart.Series();
		seriesCS.setName("Optimal lambda CS");
		double[] lambdaCSbeta = new double[TotalSimu.nsteps+1];
		lambdaCSbeta = inLambdaCS;
		for (int i=0; i <= TotalSimu.nsteps; i++) {
			seriesCS.getData().add(new XYChart.Data(vBetas[i], lambdaCSbeta[i]));
		}

		Scene scene = new Scene(lineChart, 600, 600);
		lineChart.getData().addAll(seriesTS, seriesCS);
		// Series are added after the scene wraps the chart. setCreateSymbols(false) draws plain
		// lines without point markers.
		lineChart.setCreateSymbols(false);

		// setScene runs on the JavaFX thread, because this method is reached only from the
		// runnable queued by goFXFig1lambda.
		fxPanel.setScene(scene);

	}

	/**
	 * initialize JFXPanel fxPanel with inBetas, inMhhiTS and inMhhiCS
	 * @param fxPanel JFXPanel
	 * @param inBetas, inMhhiTS, inMhhiCS double[]
	 */
	@SuppressWarnings("unchecked")
	private void initFXmhhi(JFXPanel fxPanel, double[] inBetas, double[] inMhhiTS, double[] inMhhiCS) {

		// Same construction as initFX, but it plots the MHHI values for the total-surplus and
		// consumer-surplus cases on the same fixed 0 to 1 axes.
		NumberAxis xAxis = new NumberAxis(0, 1, 0.2);
		NumberAxis yAxis = new NumberAxis(0, 1, 0.5);
		xAxis.setLabel("Beta");
		LineChart<Number,Number> lineChart = new LineChart<Number,Number>(xAxis,yAxis);

		double[] vBetas = new double[TotalSimu.nsteps+1];
		vBetas = inBetas;

		XYChart.Series seriesTS = new XYChart.Series();
		seriesTS.setName("MHHI TS");
		double[] mhhiTSbeta = new double[TotalSimu.nsteps+1];
		mhhiTSbeta = inMhhiTS;
		for (int i=0; i <= TotalSimu.nsteps; i++) {
			seriesTS.getData().add(new XYChart.Data(vBetas[i], mhhiTSbeta[i]));
		}

		XYChart.Series seriesCS = new XYChart.Series();
		seriesCS.setName("MHHI CS");
		double[] mhhiCSbeta = new double[TotalSimu.nsteps+1];
		mhhiCSbeta = inMhhiCS;
		// This loop starts at index 1, so the consumer-surplus MHHI curve begins at the second
		// beta of the grid, while the total-surplus curve begins at the first.
		for (int i=1; i <= TotalSimu.nsteps; i++) {
			seriesCS.getData().add(new XYChart.Data(vBetas[i], mhhiCSbeta[i]));
		}

		Scene scene = new Scene(lineChart, 600, 600);
		lineChart.getData().addAll(seriesTS, seriesCS);
		lineChart.setCreateSymbols(false);

		fxPanel.setScene(scene);

	}

	/**
	 * initialize JFXPanel fxPanel with inWelfare, inConsurplus and inProfit
	 * @param fxPanel, inWelfare, inConsurplus,  inProfit double[], inFlag boolean
	 */
	@SuppressWarnings("unchecked")
	private void initFXfig2(JFXPanel fxPanel, double[] inWelfare, double[] inConsurplus, double[] inProfit, boolean inFlag) {

		NumberAxis xAxis = new NumberAxis(0, 1, 0.2);
		// The y axis has no bounds and auto-ranges to the welfare, surplus and profit values,
		// unlike Figure 1's fixed axis.
		NumberAxis yAxis = new NumberAxis();
		xAxis.setLabel("Lambda");

		// The flag only changes the profit legend; the scaling itself is applied by goFXFig2
		// before this call.
		boolean flag = inFlag;

		LineChart<Number,Number> lineChart = new LineChart<Number,Number>(xAxis,yAxis);

		XYChart.Series seriesWelfare = new XYChart.Series();
		seriesWelfare.setName("Welfare");
		double[] welfareFlambda = new double[TotalSimu.nsteps+1];
		welfareFlambda = inWelfare;
		for (int i=0; i <= TotalSimu.nsteps; i++) {
			// The x values come from the static TotalSimu.vLambdas grid, so each input array must
			// line up with that grid index by index.
			seriesWelfare.getData().add(new XYChart.Data(TotalSimu.vLambdas[i], welfareFlambda[i]));
		}

		XYChart.Series seriesConSurplus = new XYChart.Series();
		seriesConSurplus.setName("Consumer Surplus");
		double[] consurplusFlambda = new double[TotalSimu.nsteps+1];
		consurplusFlambda = inConsurplus;
		for (int i=0; i <= TotalSimu.nsteps; i++) {
			seriesConSurplus.getData().add(new XYChart.Data(TotalSimu.vLambdas[i], consurplusFlambda[i]));
		}

		XYChart.Series seriesProfit = new XYChart.Series();
		String textPS = flag ? "Profit X 10" : "Profit";
		seriesProfit.setName(textPS);
		double[] profitFlambda = new double[TotalSimu.nsteps+1];
		profitFlambda = inProfit;
		for (int i=0; i <= TotalSimu.nsteps; i++) {
			seriesProfit.getData().add(new XYChart.Data(TotalSimu.vLambdas[i], profitFlambda[i]));
		}

		Scene scene = new Scene(lineChart, 500, 600);
		lineChart.getData().addAll(seriesWelfare, seriesConSurplus, seriesProfit);
		lineChart.setCreateSymbols(false);

		fxPanel.setScene(scene);

	}

	/**
	 * initialize JFXPanel fxPanel with inEp, inCost
	 * @param fxPanel, inEp, inCost double[]
	 */
	@SuppressWarnings("unchecked")
	private void initFXfig3(JFXPanel fxPanel, double[] inEp, double[] inCost) {

		NumberAxis xAxis = new NumberAxis(0, 1, 0.2);
		NumberAxis yAxis = new NumberAxis();
		xAxis.setLabel("Lambda");

		LineChart<Number,Number> lineChart = new LineChart<Number,Number>(xAxis,yAxis);
		XYChart.Series seriesEp = new XYChart.Series();
		seriesEp.setName("Price");
		double[] epFlambda = new double[TotalSimu.nsteps+1];
		epFlambda = inEp;
		// The price series starts at index 1 and leaves out the first lambda of the grid, while
		// cost is plotted from index 0.
		for (int i=1; i <= TotalSimu.nsteps; i++) {
			seriesEp.getData().add(new XYChart.Data(TotalSimu.vLambdas[i], epFlambda[i]));
		}

		XYChart.Series seriesCost = new XYChart.Series();
		seriesCost.setName("Cost");
		double[] costFlambda = new double[TotalSimu.nsteps+1];
		costFlambda = inCost;
		for (int i=0; i <= TotalSimu.nsteps; i++) {
			seriesCost.getData().add(new XYChart.Data(TotalSimu.vLambdas[i], costFlambda[i]));
		}
		Scene scene = new Scene(lineChart, 500, 600);
		lineChart.getData().addAll(seriesEp, seriesCost);
		lineChart.setCreateSymbols(false);

		fxPanel.setScene(scene);

	}

	/**
	 * initialize JFXPanel fxPanel with inEq, inEx
	 * @param fxPanel, inEq, inEx double[], inFlag1, inFlag2 boolean
	 */
	@SuppressWarnings("unchecked")
	private void initFXfig4(JFXPanel fxPanel, double[] inEq, double[] inEx, boolean inFlag1, boolean inFlag2) {

		NumberAxis xAxis = new NumberAxis(0, 1, 0.2);
		NumberAxis yAxis = new NumberAxis();
		xAxis.setLabel("Lambda");

		LineChart<Number,Number> lineChart = new LineChart<Number,Number>(xAxis,yAxis);

		boolean flag1 = inFlag1;
		boolean flag2 = inFlag2;

		XYChart.Series seriesEq = new XYChart.Series();
		// flag1 and flag2 rename the output and R&D series to match the factors of 100 and 10 that
		// goFXFig4 has already applied.
		String textOutput = flag1 ? "Output per firm X 100" : "Output per firm";
		seriesEq.setName(textOutput);
		double[] eqFlambda = new double[TotalSimu.nsteps+1];
		eqFlambda = inEq;
		for (int i=0; i <= TotalSimu.nsteps; i++) {
			seriesEq.getData().add(new XYChart.Data(TotalSimu.vLambdas[i], eqFlambda[i]));
		}

		XYChart.Series seriesEx = new XYChart.Series();
		String textRandD = flag2 ? "R&D per firm X 10" : "R&D per firm";
		seriesEx.setName(textRandD);
		double[] exFlambda = new double[TotalSimu.nsteps+1];
		exFlambda = inEx;
		// R&D begins at index 1, like price in Figure 3, so its curve omits the first lambda of
		// the grid.
		for (int i=1; i <= TotalSimu.nsteps; i++) {
			seriesEx.getData().add(new XYChart.Data(TotalSimu.vLambdas[i], exFlambda[i]));
		}


		Scene scene = new Scene(lineChart, 500, 600);
		lineChart.getData().addAll(seriesEq, seriesEx);
		lineChart.setCreateSymbols(false);

		fxPanel.setScene(scene);

	}


	/**
	 * initialize JFXPanel inFxPanel with TotalSimu inSim
	 * @param inFxPanel, inSim JFXPanel, TotalSimu
	 */
	void goFXFig1lambda(JFXPanel inFxPanel, TotalSimu inSim) {

		// Copies the arguments into finals captured by the Runnable. The arrays are fetched inside
		// run, on the JavaFX thread, so the chart shows the model state when the queued task runs,
		// not when this method is called.
		final JFXPanel fxpanel = inFxPanel;
		final TotalSimu s = inSim;

		Platform.runLater(new Runnable() {
			@Override
			public void run() {

				double[] lambdaTSbeta = new double[TotalSimu.nsteps+1];
				lambdaTSbeta = s.getLTSbeta();

				double[] lambdaCSbeta = new double[TotalSimu.nsteps+1];
				lambdaCSbeta = s.getLCSbeta();

				// The beta grid comes from the static TotalSimu.vBetas, which every model shares.
				initFX(fxpanel, TotalSimu.vBetas, lambdaTSbeta, lambdaCSbeta);

			}
		});

	}

	/**
	 * initialize JFXPanel inFxPanel with TotalSimu inSim
	 * @param inFxPanel, inSim JFXPanel, TotalSimu
	 */
	void goFXFig1mhhi(JFXPanel inFxPanel, TotalSimu inSim) {

		// Same hand-off as goFXFig1lambda, drawing the MHHI arrays instead of optimal lambda; the
		// radio buttons choose between these two methods for Figure 1.
		final JFXPanel fxpanel = inFxPanel;
		final TotalSimu s = inSim;

		Platform.runLater(new Runnable() {
			@Override
			public void run() {

				double[] mhhiTSbeta = new double[TotalSimu.nsteps+1];
				mhhiTSbeta = s.getMhhiTSbeta();

				double[] mhhiCSbeta = new double[TotalSimu.nsteps+1];
				mhhiCSbeta = s.getMhhiCSbeta();

				initFXmhhi(fxpanel, TotalSimu.vBetas, mhhiTSbeta, mhhiCSbeta);
			}
		});

	}

	/**
	 * initialize JFXPanel inFxPanel with TotalSimu inSim
	 * @param inFxPanel, inSim JFXPanel, TotalSimu
	 */
	void goFXFig2(JFXPanel inFxPanel, TotalSimu inSim, boolean inFlag) {

		// Queues a redraw of Figure 2. When flag is true, the profit array is scaled by 10 inside
		// the task, before initFXfig2 plots it.
		final JFXPanel fxpanel = inFxPanel;
		final TotalSimu s = inSim;
		final boolean flag = inFlag;

		Platform.runLater(new Runnable() {
			@Override
			public void run() {

				double[] welfareFlambda = new double[TotalSimu.nsteps+1];
				welfareFlambda = s.getWlambda();

				double[] consurplusFlambda = new double[TotalSimu.nsteps+1];
				consurplusFlambda = s.getCSlambda();

				double[] profitFlambda = new double[TotalSimu.nsteps+1];
				profitFlambda = s.getEprofitlambda();

				if (flag) {
					for (int i=0; i <= TotalSimu.nsteps; i++) {
						// The scaling writes into the array returned by getEprofitlambda; for
						// example, a profit of 0.35 is drawn as 3.5.
						profitFlambda[i] = 10*profitFlambda[i];
					}
				}

				initFXfig2(fxpanel, welfareFlambda, consurplusFlambda, profitFlambda, flag);
			}

		});

	}

	/**
	 * initialize JFXPanel inFxPanel with TotalSimu inSim
	 * @param inFxPanel, inSim JFXPanel, TotalSimu
	 */
	void goFXFig3(JFXPanel inFxPanel, TotalSimu inSim) {

		// Queues Figure 3 with price and cost against lambda; no scaling applies to this figure.
		final JFXPanel fxpanel = inFxPanel;
		final TotalSimu s = inSim;

		Platform.runLater(new Runnable() {
			@Override
			public void run() {

				double[] epFlambda = new double[TotalSimu.nsteps+1];
				epFlambda = s.getEplambda();

				double[] costFlambda = new double[TotalSimu.nsteps+1];
				costFlambda = s.getEcostlambda();

				initFXfig3(fxpanel, epFlambda, costFlambda);
			}
		});

	}

	/**
	 * initialize JFXPanel inFxPanel with TotalSimu inSim
	 * @param inFxPanel, inSim JFXPanel, TotalSimu
	 */
	void goFXFig4(JFXPanel inFxPanel, TotalSimu inSim, boolean inFlag1, boolean inFlag2) {

		// Queues Figure 4. flag1 multiplies output by 100 (the KMZ tabs pass true) and flag2
		// multiplies R&D by 10 (CE 2-S passes true); for example, an output of 0.012 is plotted as
		// 1.2.
		final JFXPanel fxpanel = inFxPanel;
		final TotalSimu s = inSim;
		final boolean flag1 = inFlag1;
		final boolean flag2 = inFlag2;

		Platform.runLater(new Runnable() {
			@Override
			public void run() {

				double[] eqFlambda = new double[TotalSimu.nsteps+1];
				double[] exFlambda = new double[TotalSimu.nsteps+1];

				eqFlambda = s.getEqlambda();
				if (flag1) {
					for (int i=0; i <= TotalSimu.nsteps; i++) {
						eqFlambda[i] = 100*eqFlambda[i];
					}
				}

				exFlambda = s.getExlambda();
				if (flag2) {
					for (int i=0; i <= TotalSimu.nsteps; i++) {
						exFlambda[i] = 10*exFlambda[i];
					}
				}

				// The flags are passed on so the legend text matches the scaling applied just
				// above.
				initFXfig4(fxpanel, eqFlambda, exFlambda, flag1, flag2);
			}

		});

	}


	/**
	 * This function appends warnings to JTextArea jta when equilibrium values of s are negative
	 * @param jta JTextArea, s TotalSimu
	 */
	void checkEq(JTextArea jta, TotalSimu s) {

		// Reads the five equilibrium arrays for the model's current beta and, for each lambda
		// index, appends one warning per negative value, so one index can produce several lines.
		// Zero is not reported, because every test is a strict < 0.
		double[] eqprice = new double[TotalSimu.nsteps+1];
		double[] eqoutput = new double[TotalSimu.nsteps+1];
		double[] eqx = new double[TotalSimu.nsteps+1];
		double[] ecost = new double[TotalSimu.nsteps+1];
		double[] eprofit = new double[TotalSimu.nsteps+1];

		boolean flag = false;

		// Checking whether output, R&D, price, cost or profit are below zero
		eqoutput = s.getEqlambda();
		eqprice = s.getEplambda();
		eqx = s.getExlambda();
		ecost = s.getEcostlambda();
		eprofit = s.getEprofitlambda();

		// Loops over 0 to nsteps inclusive. Each warning names the lambda vLambdas[i] and the
		// current beta, for example: !!! Eq price <0 for lambda =0.40 and beta =0.60.
		for (int i=0; i <= TotalSimu.nsteps; i++) {
			if (eqprice[i] < 0) {
				jta.append("!!! Eq price <0 for lambda =" + formatter2.format(TotalSimu.vLambdas[i]) + " and beta =" + formatter2.format(s.getFbeta()) + "\n");
				flag=true;
			}
			if (eqoutput[i] < 0) {
				jta.append("!!! Eq output <0 for lambda =" + formatter2.format(TotalSimu.vLambdas[i]) + " and beta =" + formatter2.format(s.getFbeta()) + "\n");
				flag=true;
			}
			if (eqx[i] < 0) {
				jta.append("!!! Eq R&D <0 for lambda =" + formatter2.format(TotalSimu.vLambdas[i]) + " and beta =" + formatter2.format(s.getFbeta()) + "\n");
				flag=true;
			}
			if (ecost[i] < 0) {
				jta.append("!!! Cost <0 for lambda =" + formatter2.format(TotalSimu.vLambdas[i]) + " and beta =" + formatter2.format(s.getFbeta()) + "\n");
				flag=true;
			}
			if (eprofit[i] < 0 ) {
				jta.append("!!! Profit <0 for lambda =" + formatter2.format(TotalSimu.vLambdas[i]) + " and beta =" + formatter2.format(s.getFbeta()) + "\n");	
				flag=true;
			}


		}

		// A separator is written only after at least one warning, so a clean check leaves the log
		// unchanged.
		if (flag) {
			jta.append("----\n");
		}

	}


	/**
	 * This function appends info to JTextArea t
	 * @param t JTextArea, s TotalSimu, betaup, betaprime JLabel
	 */
	public void showText(JTextArea t, TotalSimu s, JLabel betaup, JLabel betaprime, boolean flag) {

		// flag true prints the linear-demand parameters n, b, gamma, a and c, which the AJ and KMZ
		// tabs use in both stage variants. false prints n, epsilon, alpha, sigma and kappa for the
		// CE tabs.
		if (flag) {
			t.append("n = " + formatter0.format(s.getN()));
			t.append(", b = " +formatter1.format(s.getB()));
			t.append(", gamma = " +formatter1.format(s.getGamma()));
			// a and C are concatenated directly, without a formatter, unlike the other values on
			// this line.
			t.append(", a = " + s.a + ", c = " + s.C +"\n");
		} else {
			t.append("n = " + formatter0.format(s.getN()));
			t.append(", epsilon = " +formatter2.format(s.getEpsilon()));
			t.append(", alpha = " + formatter3.format(s.getAlpha()));
			t.append(", sigma = " + formatter2.format(s.sigma) + ", kappa = " + formatter2.format(s.kappa) + "\n");
		}

		// After the parameter line, showLabelBetas appends the two beta values and refreshes the
		// top-row labels, and checkEq scans for negative equilibrium values. One call therefore
		// updates both the log and the labels.
		showLabelBetas(t, s, betaup, betaprime);
		checkEq(t, s);

	}


	/**
	 * This function appends info specific to Values button to JTextArea t
	 * @param t JTextArea, s TotalSimu, betaup, betaprime JLabel
	 */
	public void showTextValuesButton(JTextArea t, TotalSimu s, JLabel betaup, JLabel betaprime, boolean flag) {

		// Wraps showText between separator lines, then lists two arrays with one entry per grid
		// index: getLTSbeta under the optimal-lambda heading and getMhhiCSbeta under the MHHI
		// heading. Entries are labelled by index, not by beta, so lambda[3] belongs to
		// TotalSimu.vBetas[3].
		t.append("----------------------------------------------------------- \n");
		t.append("Values:\n\n");
		showText(t, s, betaup, betaprime, flag);

		t.append("\nOptimal Lambda as a function of Beta: \n\n");
		double[] lambdafctbeta = new double[TotalSimu.nsteps+1];
		lambdafctbeta = s.getLTSbeta();
		for (int i=0; i <= TotalSimu.nsteps; i++) {
			t.append("lambda["+i+"]: " + formatter2.format(lambdafctbeta[i])  + "\n");
		}

		t.append("\nOptimal Lambda as a function of MHHI: \n\n");
		double[] mhhifctbeta = new double[TotalSimu.nsteps+1];
		mhhifctbeta = s.getMhhiCSbeta();
		for (int i=0; i <= TotalSimu.nsteps; i++) {
			t.append("MHHI["+i+"]: " + formatter2.format(mhhifctbeta[i])  + "\n");
		}

		t.append("----------------------------------------------------------- \n");

	}


	/**
	 * This function appends the values BetaUpperBar and Beta' to JTextArea t
	 * @param t JTextArea, s TotalSimu, betaupperbarValue, betaprimeValue JLabel
	 */
	public void showLabelBetas(JTextArea t, TotalSimu s, JLabel betaupperbarValue, JLabel betaprimeValue) {

		// -1 marks a value the model could not supply. In that case the log shows an empty value
		// and the label is set to a single space. Otherwise both show the value to two decimals;
		// for example, 0.4567 becomes 0.46.
		if (s.getBetaupperbar() != -1) {
			t.append(" -> BetaUpperBar =" + formatter2.format(s.getBetaupperbar()));
			betaupperbarValue.setText(formatter2.format(s.getBetaupperbar()));
		} else {
			t.append(" -> BetaUpperBar = ");
			betaupperbarValue.setText(" ");
		}
		if (s.getBetaprime() != -1) {
			t.append(", Beta' =" + formatter2.format(s.getBetaprime()) + "\n");
			betaprimeValue.setText(formatter2.format(s.getBetaprime()));
		} else {
			t.append(", Beta' = \n");
			betaprimeValue.setText(" ");
		}

	}


	/**
	 * Checks SOC & REG at changes of b & gamma in panel AJ
	 */
	public void setSocAJlabel() {

		// The AJ second-order condition is gamma times b above 0.5, independent of beta and
		// lambda, so one comparison settles it. With b 0.1 and gamma 3 the product is 0.3, the
		// border turns red and a line naming b and gamma is appended. Equality counts as a failure
		// because the test is strict.
		double gammab = s1.getGamma()*s1.getB();
		socAJlabel.setText("SOC: "+formatter1.format(gammab) + " > " + formatter1.format(0.5));

		if (gammab > 0.5) {
			socAJlabel.setBorder(greenBorder);
		} else {
			socAJlabel.setBorder(redBorder);
			textArea.append("!!! S.O.C failed for: ");
			textArea.append("b = " + formatter1.format(s1.getB()));
			textArea.append(" and gamma = " +formatter1.format(s1.getGamma())+"\n");

		}

	}

	/**
	 * Tests gamma times b against n/2. On failure it also prints lambdathreshold = (n - gb(n+1)) /
	 * ((n-1)(gb - n)), the bound below which the log says the condition holds for every beta.
	 */
	public void setRegAJlabel() {

		double gammab = s1.getGamma()*s1.getB();
		double Ndiv2 = s1.getN()/2;
		// With n = 6 and gamma times b = 2, the numerator is -(-6 + 2 + 12) = -8 and the
		// denominator 6 - 36 + 12 - 2 = -20, so the threshold prints as 0.40. The denominator is
		// zero only when gb equals n, which already passes the n/2 test, so that value is never
		// printed.
		double lambdathreshold = -(-s1.getN()+gammab+gammab*s1.getN())/(s1.getN()-s1.getN()*s1.getN()+gammab*s1.getN()-gammab);

		regAJlabel.setText("REG: "+formatter1.format(gammab) + " > " + formatter1.format(Ndiv2));

		if (gammab > Ndiv2) {
			regAJlabel.setBorder(greenBorder);
		} else {
			regAJlabel.setBorder(redBorder);
			textArea.append("!!! Regulatory condition failed for: ");
			textArea.append("b = " + formatter1.format(s1.getB()));
			textArea.append(", gamma = " + formatter1.format(s1.getGamma()));
			textArea.append(" and n = " + formatter0.format(s1.getN()) + "\n");
			textArea.append("but it holds for all beta if lambda < " + formatter2.format(lambdathreshold) + "\n");
		}

	}

	/**
	 * Checks SOC & REG at changes of b & gamma in panel KMZ
	 */
	public void setSocKMZlabel() {

		// Tests the KMZ second-order condition at every grid beta, using the total-surplus optimal
		// lambda for that beta. It appends one line per failing beta and paints the label red if
		// any beta fails.
		double gammab = s2.getGamma()*s2.getB();
		double[] lambdafctbeta = new double[TotalSimu.nsteps+1];
		lambdafctbeta = s2.getLTSbeta();
		boolean flag = true;

		for (int i=0; i <= TotalSimu.nsteps; i++) {

			double multiplier = (s2.getN()-1)*TotalSimu.vBetas[i];
			double tau = 1+lambdafctbeta[i]*multiplier;
			double lambdatilda = 1+lambdafctbeta[i]*multiplier*TotalSimu.vBetas[i];
			// rhs = tau / (2 * lambdatilda), where tau = 1 + lambda(n-1)beta and lambdatilda = 1 +
			// lambda(n-1)beta^2. At beta 0 or 1 the two are equal and the bound is 0.5, as in the
			// AJ test. At n = 6, beta 0.5 and lambda 0.4, tau is 2 and lambdatilda 1.5, giving
			// 0.667.
			double socrhs= tau/(2*lambdatilda);

			if (gammab < socrhs) {
				flag = false;
				textAreaKMZ.append("!!! Second-Order condition failed for beta = : " + formatter2.format(TotalSimu.vBetas[i])+ "\n");
			} 

		}

		// The text is reset to SOC on every call; only the border carries the result.
		socKMZlabel.setText("SOC");

		if (flag) {
			socKMZlabel.setBorder(greenBorder);
		} else {
			socKMZlabel.setBorder(redBorder);
		}

	}


	/**
	 * Regularity check for KMZ, looped like setSocKMZlabel. The bound is tau / (capitallambda +
	 * n), where capitallambda = 1 + lambda(n-1). At lambda 0 it reduces to 1/(n+1), about 0.143
	 * for n = 6, so a gamma times b of 0.15 passes at that point.
	 */
	public void setRegKMZlabel() {

		double gammab = s2.getGamma()*s2.getB();
		double[] lambdafctbeta = new double[TotalSimu.nsteps+1];
		lambdafctbeta = s2.getLTSbeta();
		boolean flag = true;

		for (int i=0; i <= TotalSimu.nsteps; i++) {

			double multiplier = (s2.getN()-1)*TotalSimu.vBetas[i];
			double tau = 1+lambdafctbeta[i]*multiplier;
			double capitallambda = 1+lambdafctbeta[i]*(s2.getN()-1);
			double regrhs = tau/(capitallambda+s2.getN());

			if (gammab < regrhs) {
				flag = false;
				textAreaKMZ.append("!!! Regularity condition failed for beta = :" + formatter2.format(TotalSimu.vBetas[i]) + "\n");
			} 

		}

		regKMZlabel.setText("REG");

		// The label is green only when no beta failed; every failing beta has already been logged
		// in the loop above.
		if (flag) {
			regKMZlabel.setBorder(greenBorder);
		} else {
			regKMZlabel.setBorder(redBorder);
		}

	}


	/**
	 * Checks both SOCs in panel CE
	 */
	public void setSocCElabel() {

		// First Second-Order Condition
		// Checks whether n > (1+epsilon)/2 * (1+lambda*(n-1)) is satisfied for all lambdas
		double cte = (1+s3.getEpsilon())/2;
		// First check: n >= (1+epsilon)/2 * (1 + x(n-1)) for each grid lambda x. The right side
		// grows with x because n >= 2, which the lambda>= wording of the message relies on, so the
		// loop stops at the first failure. Before a failure, each passing step sets the border
		// green. With epsilon 0.8 and n = 6, x = 0.5 gives 0.9 * 3.5 = 3.15, below 6, so that
		// point passes.
		for (double x:TotalSimu.vLambdas) {
			double cl = 1+ x*(s3.getN()-1);
			if (s3.getN() < cl*cte) {
				textAreaCE.append("!!! 1st SOC failed for lambda>=" + formatter2.format(x)+"\n");
				socCElabel.setBorder(redBorder);
				break;
			} else {
				socCElabel.setBorder(greenBorder);
			}
		}

		// Second Second-Order Condition (a failure of the first one stays red)
		boolean socflag = socCElabel.getBorder() == redBorder;
		// socflag carries a first-check failure into the second loop, so a passing second check
		// cannot turn the border back to green. LHS = epsilon(1+alpha)/alpha; with epsilon 0.8 and
		// alpha 0.1 it is 0.8 * 1.1 / 0.1 = 8.8.
		double LHS = s3.getEpsilon()*(1+s3.getAlpha())/s3.getAlpha();
		double[] lambdafctbeta = new double[TotalSimu.nsteps+1];
		lambdafctbeta = s3.getLTSbeta();

		for (int i=0; i <= TotalSimu.nsteps; i++) {

			double cl = 1+lambdafctbeta[i]*(s3.getN()-1);
			double lt = 1+lambdafctbeta[i]*(s3.getN()-1)*TotalSimu.vBetas[i]*TotalSimu.vBetas[i];
			double Nrhs = s3.getN()*(s3.getN() - s3.getEpsilon()*cl);
			// The bound is n(n - epsilon cl) / (lt(2n - cl(1+epsilon))), where cl = 1 +
			// lambda(n-1) and lt = 1 + lambda(n-1)beta^2. At lambda 0, with n = 6 and epsilon 0.8,
			// it is 6 * 5.2 / 10.2, about 3.06, so an LHS of 8.8 passes.
			double Drhs = lt*(2*s3.getN() + cl*-1*(1+s3.getEpsilon()));

			double coeff = Nrhs/Drhs;

			// Each failing beta gets its own line, with the optimal lambda printed to fifteen
			// decimals. Once socflag is set, later passing points leave the red border in place.
			if (LHS < coeff) {
				textAreaCE.append("!!! 2nd SOC failed for Beta=" + formatter2.format(TotalSimu.vBetas[i])+ " with lambda*_TS="+ 
						formatterX.format(lambdafctbeta[i]) + "\n");
				socflag = true;
				socCElabel.setBorder(redBorder);
			} else if (socflag) {
				// do nothing
			} else {
				socCElabel.setBorder(greenBorder);
			}

		}


	}

	public void setRegCElabel() {

		// The CE regularity condition is epsilon - alpha(1 - epsilon) > 0 and uses no grid value.
		// With epsilon 0.5 and alpha 0.15 it is 0.5 - 0.075 = 0.425, so the border is green;
		// nothing is appended to the log in either case.
		if (s3.getEpsilon() - s3.getAlpha()*(1-s3.getEpsilon()) > 0 ) {
			regCElabel.setBorder(greenBorder);
		} else {
			regCElabel.setBorder(redBorder);
		}

	}


	/**
	 * Checks SOC & REG at changes of b & gamma in panel AJ2S
	 */
	public void setSocAJ2Slabel() {

		// Runs the same test twice over every grid beta: first with the total-surplus optimal
		// lambdas (j = 0), then with the consumer-surplus ones (j = 1). failed latches the first
		// failure, so later passing points in either pass keep the border red.
		double[] lambdafctbeta = new double[TotalSimu.nsteps+1];
		boolean failed = false;

		for (int j = 0; j <= 1; j++) {

			if (j==0) {
				lambdafctbeta = s4.getLTSbeta();
			} else if (j==1) {
				lambdafctbeta = s4.getLCSbeta();
			}

			for (int i=0; i <= TotalSimu.nsteps; i++) {

				// soc is a closed-form expression in n, b, gamma, beta and lambda, divided by b
				// and by (n+1)^2; a positive value fails. At beta 0 and lambda 0 it reduces to
				// 2n^2/(b(n+1)^2) - gamma. With n = 6, b 0.5 and gamma 7 that is 72/24.5 - 7,
				// about -4.06, so the point passes.
				double soc = -(
						( 2*(s4.getN()-1)*(s4.getN()-5)*lambdafctbeta[i] - 2*Math.pow(s4.getN()-1, 2) )*TotalSimu.vBetas[i]*TotalSimu.vBetas[i]
								+	( -3*(s4.getN()-1)*(s4.getN()-3)*lambdafctbeta[i] + 4*s4.getN()*(s4.getN()-1)  )*TotalSimu.vBetas[i]
										+	s4.getGamma()*Math.pow(s4.getN()+1, 2)*s4.getB() 
										+	(s4.getN()-1)*(s4.getN()-2)*lambdafctbeta[i]
												-2*s4.getN()*s4.getN()	
												)/s4.getB()*Math.pow((s4.getN()+1), -2);   

												// A failing point logs beta, lambda and the raw
												// value to fifteen decimals.
												if (soc > 0) {
													textAreaAJ2S.append("!!! SOC condition failed for Beta=" + formatter2.format(TotalSimu.vBetas[i])+ " with lambda="+ 
															formatter2.format(lambdafctbeta[i]) +"\n");
													textAreaAJ2S.append("2ndDerivative_x = "+formatterX.format(soc) + "\n");
													socAJ2Slabel.setBorder(redBorder);
													failed = true;
												} else if (failed) {
													//do nothing
												} else {
													socAJ2Slabel.setBorder(greenBorder);
												}

			}

		}

		// The separator is written once after both passes, and only if any point failed.
		if (failed) {
			textAreaAJ2S.append("---\n");
		}

	}

	/**
	 * Regularity check over both lambda arrays and every grid beta, latching failed as
	 * setSocAJ2Slabel does; a negative Deltat fails the point.
	 */
	public void setRegAJ2Slabel() {

		double[] lambdafctbeta = new double[TotalSimu.nsteps+1];
		boolean failed = false;

		for (int j = 0; j <= 1; j++) {

			if (j==0) {
				lambdafctbeta = s4.getLTSbeta();
			} else if (j==1) {
				lambdafctbeta = s4.getLCSbeta();
			}

			for (int i=0; i <= TotalSimu.nsteps; i++) {

				double cl = 1+lambdafctbeta[i]*(s4.getN()-1);
				double B = 1+TotalSimu.vBetas[i]*(s4.getN()-1);
				double tau = 1+lambdafctbeta[i]*(s4.getN()-1)*TotalSimu.vBetas[i];

				// Deltat = (gb(cl+n)^2 - B((n-1)cl(1+lambda-2beta) + (cl+n)tau)) / (cl+n), where
				// cl = 1 + lambda(n-1), B = 1 + beta(n-1) and tau = 1 + lambda(n-1)beta. At lambda
				// 0 and beta 0 it is gb(n+1) - 2n/(n+1); for n = 6 and gb = 1 that gives 7 - 12/7,
				// about 5.29, a pass.
				double Deltat = 
						( s4.getGamma()*s4.getB()*Math.pow((cl+s4.getN()),2) - B*(
								(s4.getN()-1)*cl*(1+lambdafctbeta[i]-2*TotalSimu.vBetas[i]) + (cl+s4.getN())*tau
								) ) /(cl+s4.getN());   


				if (Deltat < 0) {
					textAreaAJ2S.append("!!! Reg condition failed for Beta=" + formatter2.format(TotalSimu.vBetas[i]) + " with lambda="+ formatter2.format(lambdafctbeta[i]));
					textAreaAJ2S.append("\nDeltat = "+formatterX.format(Deltat) + "\n");
					regAJ2Slabel.setBorder(redBorder);
					failed = true;
				} else if (failed) {
					//do nothing
				} else {
					regAJ2Slabel.setBorder(greenBorder);
				}

			}

		}

		if (failed) {
			textAreaAJ2S.append("---\n");
		}

	}

	/**
	 * Checks SOC & REG at changes of b & gamma in panel KMZ2S
	 */
	public void setSocKMZ2Slabel() {

		// Evaluates a second-order expression at every grid beta for both lambda arrays. It builds
		// the expression from intermediate equilibrium quantities rather than one closed form.
		// Logging and latching match setSocAJ2Slabel.
		double[] lambdafctbeta = new double[TotalSimu.nsteps+1];
		boolean failed = false;

		for (int j = 0; j <= 1; j++) {

			if (j==0) {
				lambdafctbeta = s5.getLTSbeta();
			} else if (j==1) {
				lambdafctbeta = s5.getLCSbeta();
			}

			for (int i=0; i <= TotalSimu.nsteps; i++) {

				double B = 1+TotalSimu.vBetas[i]*(s5.getN()-1);
				double tau = 1+lambdafctbeta[i]*(s5.getN()-1)*TotalSimu.vBetas[i];
				double Lambda = 1+lambdafctbeta[i]*(s5.getN()-1);
				// At lambda 0 and beta 0 this s equals 1/(n+1); for n = 5 it is 1/6, and v =
				// (n-1)s + tau = 4/6 + 1, about 1.67.
				double s = 2*(1+lambdafctbeta[i]*(s5.getN()-1))/(s5.getN()+1+lambdafctbeta[i]*(s5.getN()-1))*(0.5+(lambdafctbeta[i]/2)-TotalSimu.vBetas[i]);
				double v = (s5.getN()-1)*s+tau;
				// q = gamma(a - C) / (gamma b (Lambda+n) - v) and Q = n q. x, cost and the later
				// terms all build on these values.
				double q = (s5.getGamma()*(s5.a-s5.C))/
						(s5.getGamma()*s5.getB()*(Lambda+s5.getN()) - v);
				double Q = s5.getN()*q;
				double x = Math.pow(s5.a-s5.C,2)*v*v*s5.getGamma()/B *
						Math.pow(s5.getGamma()*s5.getB()*(Lambda+s5.getN())-v, -2) /2;

				// dc and ddc raise B x / gamma to the powers -0.5 and -1.5, and cost subtracts
				// sqrt(2 B x / gamma) from C. A negative product gives NaN, and NaN makes the soc
				// > 0 test below evaluate false.
				double dc = - Math.sqrt(2)*Math.pow(1/s5.getGamma()*B*x, -0.5)/s5.getGamma()/2;
				double ddc = Math.sqrt(2)*Math.pow(1/s5.getGamma()*B*x, -1.5)*Math.pow(s5.getGamma(), -2)/4;
				double cost = s5.C - Math.sqrt(2)*Math.sqrt(1/s5.getGamma()*B*x);
				double dq1 = -1/(s5.getN()+1)/s5.getB()*(s5.getN()-TotalSimu.vBetas[i]*(s5.getN()-1))*dc;
				double dq2 = -1/(s5.getN()+1)/s5.getB()*(2*TotalSimu.vBetas[i]-1)*dc;
				double ddq2 = 1/(s5.getN()+1)/s5.getB()*(-2*TotalSimu.vBetas[i]*TotalSimu.vBetas[i]+1)*ddc;

				// soc is the sum of three terms combining the quantities above with the grid beta
				// and lambda; a positive sum fails the point.
				double firstterm = (s5.getN()-1)*( -s5.getB()*dq1
						-lambdafctbeta[i]*s5.getB()*(s5.getN()-1)*dq2 
						-lambdafctbeta[i]*s5.getB()*(dq1 + (s5.getN()-1)*dq2)
						-lambdafctbeta[i]*dc*TotalSimu.vBetas[i])*dq2;

				double secondterm = (s5.getN()-1) * ( -s5.getB() * q 
						-lambdafctbeta[i]*s5.getB()*(s5.getN()-1)*q 
						+lambdafctbeta[i]*(s5.a - s5.getB()*Q) 
						-lambdafctbeta[i]*cost)*ddq2;

				double thirdterm = -ddc*q - dc*dq1
						-lambdafctbeta[i]*(s5.getN()-1)*ddc*TotalSimu.vBetas[i]*TotalSimu.vBetas[i]*q 
						-lambdafctbeta[i]*(s5.getN()-1)*dc*TotalSimu.vBetas[i]*dq2;

				double soc = firstterm + secondterm + thirdterm;									

				if (soc > 0) {
					textAreaKMZ2S.append("!!! SOC condition failed for Beta=" + formatter2.format(TotalSimu.vBetas[i])+ " with lambda"+ 
							formatter2.format(lambdafctbeta[i]) +"\n");
					textAreaKMZ2S.append("2ndDerivative_x = "+formatterX.format(soc) + "\n");
					socKMZ2Slabel.setBorder(redBorder);
					failed = true;
				} else if (failed) {
					//do nothing
				} else {
					socKMZ2Slabel.setBorder(greenBorder);
				}

			}

		}

		if (failed) {
			textAreaKMZ2S.append("---\n");
		}

	}

	/**
	 * Regularity check for the KMZ 2-S tab over both lambda arrays, latching failures like the
	 * other two-stage checks.
	 */
	public void setRegKMZ2Slabel() {

		double[] lambdafctbeta = new double[TotalSimu.nsteps+1];
		boolean failed = false;

		for (int j = 0; j <= 1; j++) {

			if (j==0) {
				lambdafctbeta = s5.getLTSbeta();
			} else if (j==1) {
				lambdafctbeta = s5.getLCSbeta();
			}

			for (int i=0; i <= TotalSimu.nsteps; i++) {

				double B = 1+TotalSimu.vBetas[i]*(s5.getN()-1);
				double tau = 1+lambdafctbeta[i]*(s5.getN()-1)*TotalSimu.vBetas[i];
				double Lambda = 1+lambdafctbeta[i]*(s5.getN()-1);
				double s = 2*(1+lambdafctbeta[i]*(s5.getN()-1))/(s5.getN()+1+lambdafctbeta[i]*(s5.getN()-1))*(0.5+(lambdafctbeta[i]/2)-TotalSimu.vBetas[i]);
				double v = (s5.getN()-1)*s+tau;

				// Deltat = -(gamma^-2)(a-C)^-2 / v * B * (b gamma (Lambda+n) - v)^2 * (1 - gamma b
				// (Lambda+n)/v). With v and B positive, the factor before the last bracket is
				// negative or zero, so Deltat >= 0 exactly when gamma b (Lambda+n) >= v. At lambda
				// 0 and beta 0 with n = 5, v is about 1.67 and Lambda + n is 6, so gamma b must
				// reach about 0.28.
				double Deltat = 
						-Math.pow(s5.getGamma(), -2)*Math.pow(s5.a-s5.C, -2)/v * B *
						Math.pow(s5.getB()*s5.getGamma()*(Lambda+s5.getN()) - v, 2)*(-s5.getGamma()/v*s5.getB()*
								(Lambda+s5.getN()) + 1);

				if (Deltat < 0) {
					textAreaKMZ2S.append("!!! Reg condition failed for Beta=" + formatter2.format(TotalSimu.vBetas[i]) + " with lambda="+ formatter2.format(lambdafctbeta[i]));
					textAreaKMZ2S.append("\nDeltat = "+formatterX.format(Deltat) + "\n");
					regKMZ2Slabel.setBorder(redBorder);
					failed = true;
				} else if (failed) {
					//do nothing
				} else {
					regKMZ2Slabel.setBorder(greenBorder);
				}

			}

		}

		if (failed) {
			textAreaKMZ2S.append("---\n");
		}

	}

	/**
	 * Checks SOC wrt q at changes of epsilon in panel CE2S
	 */
	public void setSocCE2Slabel() {
		
		// The SOC wrt q holds when delta = -1 - epsilon is above -2, that is, when epsilon is
		// below 1. At the spinner's top value of 0.99, delta is -1.99. The label text is rebuilt
		// on each call, and a failure appends the CE parameter line.
		double delta = -1-s6.getEpsilon();
		double threshold = -2;
		socCE2Slabel.setText("SOC wrt q: " + formatter2.format(delta) + "> -2");
		if (delta > threshold) {
			socCE2Slabel.setBorder(greenBorder);
		} else {
			socCE2Slabel.setBorder(redBorder);
			textAreaCE2S.append("n = " + formatter0.format(s6.getN()));
			textAreaCE2S.append(", epsilon = " +formatter2.format(s6.getEpsilon()));
			textAreaCE2S.append(", alpha = " + formatter3.format(s6.getAlpha()));
			textAreaCE2S.append(", sigma = " + formatter2.format(s6.sigma) + ", kappa = " + formatter2.format(s6.kappa) + "\n");
		}

	}

	public void setRegCE2Slabel() {

		// Same inequality as setRegCElabel, applied to s6. With epsilon 0.1 and alpha 0.15 it is
		// 0.1 - 0.135 = -0.035, so the border turns red.
		if (s6.getEpsilon() - s6.getAlpha()*(1-s6.getEpsilon()) > 0 ) {
			regCE2Slabel.setBorder(greenBorder);
		} else {
			regCE2Slabel.setBorder(redBorder);
		}

	}


	private static void createAndShowGUI() {

		// Builds the frame on the Swing event thread. Constructing TotalFrame builds every tab and
		// queues all the initial charts, and EXIT_ON_CLOSE ends the JVM when the window closes.
		JFrame frame = new JFrame("Cross-Ownership, R&D Spillovers and Antitrust Policy");

		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

		// Add content to the window
		frame.add(new TotalFrame(), BorderLayout.CENTER);

		// Display the window, with components
		frame.pack(); 

		frame.setLocationByPlatform(true);
		frame.setResizable(true);
		// setSize after pack overrides the packed size, so the window opens at 1100 by 750
		// whatever the components' preferred sizes are.
		frame.setSize(1100, 750);

		// The frame is shown last, after every tab and its initial chart requests already exist.
		frame.setVisible(true);


	}

	public static void main(String[] args) throws Exception {

		// Swing components are meant to be created on the event dispatch thread, so main only
		// queues createAndShowGUI and returns.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {

				createAndShowGUI();

			}
		});

	}

}
