/*
 * Builds a Swing window with three model tabs and an info tab. Each model tab pairs parameter
 * spinners with a JavaFX line chart and a running text log. Each tab owns one model object (s1, s2
 * or s3). A spinner change pushes its value into that model, then the tab's showText method
 * appends the current parameters and the two beta thresholds to the log and refreshes its labels,
 * and then the chart for the selected radio button is rebuilt. Chart rebuilding is queued onto the
 * JavaFX thread with Platform.runLater, reads the model's arrays when it runs, and replaces the
 * JFXPanel's whole scene. The tabs share only the formatters; every other field belongs to one
 * tab.
 */
package net.quanoza.crossownership;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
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

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * This panel is the frame's content. It must be built on the Swing event thread, as main arranges,
 * because it creates every component and the JFXPanels that start the JavaFX runtime.
 */
public class TotalFrame extends JPanel {

	private JButton aButton;
	/**
	 * The spinner fields are read back inside the listeners, so each make method assigns its
	 * spinner before it registers the listener that reads it.
	 */
	private JSpinner nSpinner;
	private JSpinner nSpinnerKMZ;
	private JSpinner nSpinnerCE;
	private JSpinner bSpinner;
	private JSpinner bSpinnerKMZ;
	private JSpinner epsilonSpinnerCE;
	private JSpinner gammaSpinner;
	private JSpinner gammaSpinnerKMZ;
	private JSpinner alphaSpinnerCE;
	private ButtonGroup group;
	private ButtonGroup groupKMZ;
	private ButtonGroup groupCE;
	/**
	 * The radio buttons decide which chart a spinner change redraws. They are created after the
	 * first chart is queued, which works because that first call never looks at them.
	 */
	JRadioButton lambdabutton;
	JRadioButton lambdabuttonKMZ;
	JRadioButton lambdabuttonCE;
	JRadioButton mhhibutton;
	JRadioButton mhhibuttonKMZ;
	JRadioButton mhhibuttonCE;
	/**
	 * These labels show the model's current thresholds in each tab's north bar. They are set at
	 * build time and afterwards changed only inside showTextAJ, showTextKMZ and showTextCE.
	 */
	JLabel betaprimeValue;
	JLabel betaprimeValueKMZ;
	JLabel betaprimeValueCE;
	JLabel betaupperbarValue;
	JLabel betaupperbarValueKMZ;
	JLabel betaupperbarValueCE;
	/**
	 * Each log area is created when the fields are initialised, so it exists before the make
	 * methods wrap it in a scroll pane. 38 rows by 37 columns sets its preferred size. Text is
	 * only ever appended, never cleared.
	 */
	final JTextArea textArea = new JTextArea(38, 37);
	final JTextArea textAreaKMZ = new JTextArea(38, 37);
	final JTextArea textAreaCE = new JTextArea(38, 37);
	JFXPanel fxPanel;
	JFXPanel fxPanelKMZ;
	JFXPanel fxPanelCE;
	/**
	 * The pattern "#" prints whole numbers with no decimals, so 6 prints as "6".
	 */
	NumberFormat formatterN = new DecimalFormat("#");
	/**
	 * The pattern "#0.0" keeps one decimal, so a value such as 0.30000000000000004, reached by
	 * repeated 0.1 spinner steps, prints as "0.3", and 7 prints as "7.0".
	 */
	NumberFormat formatterBG = new DecimalFormat("#0.0");  // One format for n and one for b and gamma
	/**
	 * Two decimals, used for the thresholds, for epsilon and for every array value written to the
	 * logs; 0.8 prints as "0.80".
	 */
	NumberFormat formatter = new DecimalFormat("#0.00");
	/**
	 * Three decimals for the CE alpha, whose spinner moves in 0.005 steps, so 0.105 prints as
	 * "0.105" instead of being cut to two places.
	 */
	NumberFormat formatterCE = new DecimalFormat("#0.000");

	/**
	 * The arguments 6, 0.6 and 7 equal the AJ tab's spinner defaults for firms, b and gamma. The
	 * startup labels and first chart are drawn from this object, not from the spinners, so the two
	 * must be changed together to agree on screen.
	 */
	AJ s1 = new AJ(6, 0.8, 0.6, 7);  // AJ model
	/**
	 * Likewise 6, 0.3 and 3 match the KMZ tab's firms, b and gamma spinner defaults.
	 */
	KMZ s2 = new KMZ(6, 0.8, 0.3, 3);  // KMZ model
	/**
	 * Here 6 matches the CE firms default, 0.8 the epsilon default and 0.1 the alpha default.
	 */
	CE s3 = new CE(6, 0.8, 0.1); // CE model

	public TotalFrame() {
		// A 1x1 GridLayout makes the single tabbed pane fill the whole panel.
		super(new GridLayout(1, 1));

		// Tabs are added in a fixed order, so index 0 is AJ and index 3 is Info. Each make method
		// builds and wires its tab completely, including queuing that tab's first chart.
		JTabbedPane tabbedPane = new JTabbedPane();
		JComponent panelAJ = makePanelAJ();
		tabbedPane.addTab("AJ", panelAJ);

		JComponent panelKMZ = makePanelKMZ();
		tabbedPane.addTab("KMZ", panelKMZ);

		JComponent panelCE = makePanelCE();
		tabbedPane.addTab("CE", panelCE);

		JComponent panelInfo = makePanelInfo();
		tabbedPane.addTab("Info", panelInfo);

		add(tabbedPane);
	}

	// Info Panel
	String content = "ABSTRACT\n";

	/**
	 * Builds a static, read-only tab on a white background; nothing here is wired to a model.
	 */
	protected JComponent makePanelInfo() {
		JPanel infoPanel = new JPanel();
		GridBagConstraints gbc;
		infoPanel.setLayout(new GridBagLayout());

		JLabel titleLabel = new JLabel(
				"<html><i>Cross-ownership, R&D Spillovers and Antitrust Policy</i></html>");
		JLabel authorsLabel = new JLabel("<html><i>Anna B. Carter, David R. Moore</i></html>");
		JLabel abstractLabel = new JLabel("<html><u>Abstract</u></html>");
		JLabel programmerLabel = new JLabel(
				"<html><i>application programmed by Anna B. Carter</i></html>");
		JLabel webLabel = new JLabel("www.author-site.example");
		JLabel dateLabel = new JLabel("<html><i>(February 2015)</i></html>");
		// The area starts with the content field's text, which the setText call below replaces
		// before the tab is ever shown.
		JTextArea abstractText = new JTextArea(content, 31, 50);
		abstractText.setText("We consider a model of process (cost-reducing) R&D investments "
				+ "with spillovers in Cournot oligopoly with financial interests or minority shareholdings."
				+ "We characterize how R&D and output behave in response to a change in the degree of "
				+ "cross-ownership. We derive the threshold values of spillover above which some financial"
				+ "interests are optimal for welfare and consumers. In terms of total surplus "
				+ "there is scope for partial ownership interests when spillovers are sufficiently large"
				+ "(and the scope is larger the more firms there are in the market), but in terms of "
				+ "consumer surplus the scope is greatly reduced. Furthermore, entry need not induce a "
				+ "higher degree of cross-ownership under the consumer surplus standard. Finally, our "
				+ "results show that the socially optimal degree of cross-ownership "
				+ "under the total surplus standard increases with the number of firms, the "
				+ "elasticity of demand and of the innovation function, and the intensity of spillover "
				+ "effects.");
		abstractText.setEditable(false);
		// Wrapping on word boundaries within 50 columns keeps the single long abstract string
		// readable without a horizontal scroll bar.
		abstractText.setLineWrap(true);
		abstractText.setWrapStyleWord(true);

		// Each component gets a fresh GBC constraint. The second argument rises from 0 to 6 in the
		// order the components are added, and only the first three call setInsets.
		gbc =new GBC(0, 0).setInsets(8);
		infoPanel.add(titleLabel, gbc);
		gbc =new GBC(0, 1).setInsets(15);
		infoPanel.add(authorsLabel, gbc);
		gbc =new GBC(0, 2).setInsets(10);
		infoPanel.add(abstractLabel, gbc);
		gbc =new GBC(0, 3);
		infoPanel.add(abstractText, gbc);
		gbc =new GBC(0, 4);		
		infoPanel.add(programmerLabel, gbc);
		gbc =new GBC(0, 5);
		infoPanel.add(webLabel, gbc);
		gbc =new GBC(0, 6);
		infoPanel.add(dateLabel, gbc);

		infoPanel.setBackground(Color.WHITE);

		return infoPanel;
	}

	// AJ PANEL
	protected JComponent makePanelAJ() {

		// Lays the tab out in four regions. Spinners and threshold labels go north, the chart
		// centre, the log east, and the chart selectors and Values button south.
		JPanel panel = new JPanel();
		panel.setLayout(new BorderLayout());

		// Number of firms
		JPanel northPanel = new JPanel();

		// Integer arguments make this an Integer model, which is why the listener casts getValue
		// to Integer. Building it from doubles would make that cast throw ClassCastException.
		nSpinner = new JSpinner(new SpinnerNumberModel(6, 2, 20, 1));
		northPanel.add(new JLabel("Number of Firms = ", JLabel.RIGHT));
		northPanel.add(nSpinner);

		// Number of firms listener
		class nSpinnerListener implements ChangeListener {
			/**
			 * Every spinner listener follows the same three steps: push the value into s1, log and
			 * relabel through showTextAJ, then redraw only the selected chart. Lambda starts
			 * selected and the group only lets the user switch, so one branch runs.
			 */
			public void stateChanged(ChangeEvent event) {
				int k = ((Integer) nSpinner.getValue()).intValue();
				s1.setNfirms(k);
				showTextAJ();
				if (lambdabutton.isSelected()) {
					goFXlambda();
				} else if (mhhibutton.isSelected()) {
					goFXmhhi();
				}
			}
		}

		// The local listener classes read fields of the enclosing TotalFrame, so s1 and the
		// buttons are looked up when the event fires, not when the listener is created.
		nSpinnerListener nSpinnerAction = new nSpinnerListener();
		nSpinner.addChangeListener(nSpinnerAction);

		// Spillovers
		bSpinner = new JSpinner(new SpinnerNumberModel(0.6, 0.1, 1.0, 0.1));
		northPanel.add(new JLabel("b = ", JLabel.RIGHT));
		northPanel.add(bSpinner);

		// spillovers listener
		class bSpinnerListener implements ChangeListener {
			public void stateChanged(ChangeEvent event) {
				// Double arguments make this a Double model, so the cast holds; b stays within 0.1
				// to 1.0.
				double k = ((Double) bSpinner.getValue()).doubleValue();
				s1.setB(k);
				showTextAJ();
				if (lambdabutton.isSelected()) {
					goFXlambda();
				} else if (mhhibutton.isSelected()) {
					goFXmhhi();
				}
			}
		}

		bSpinnerListener bSpinnerAction = new bSpinnerListener();
		bSpinner.addChangeListener(bSpinnerAction);

		// gamma
		gammaSpinner = new JSpinner(new SpinnerNumberModel(7.0, 3.0, 15.0, 0.5));
		northPanel.add(new JLabel("gamma = ", JLabel.RIGHT));
		northPanel.add(gammaSpinner);

		// gamma listener
		class gammaSpinnerListener implements ChangeListener {
			public void stateChanged(ChangeEvent event) {
				// Gamma ranges from 3.0 to 15.0 in steps of 0.5.
				double k = ((Double) gammaSpinner.getValue()).doubleValue();
				s1.setGamma(k);
				showTextAJ();
				if (lambdabutton.isSelected()) {
					goFXlambda();
				} else if (mhhibutton.isSelected()) {
					goFXmhhi();
				}
			}
		}

		gammaSpinnerListener gammaSpinnerAction = new gammaSpinnerListener();
		gammaSpinner.addChangeListener(gammaSpinnerAction);

		northPanel.add(new JLabel("BetaUpperBar = ", JLabel.RIGHT));
		// The initial label text is computed directly from s1, before any spinner event has fired.
		betaupperbarValue = new JLabel(formatter.format(s1.getBetaupperbar()));
		northPanel.add(betaupperbarValue);

		northPanel.add(new JLabel("Beta' = ", JLabel.RIGHT));
		betaprimeValue = new JLabel(formatter.format(s1.getBetaprime()));
		northPanel.add(betaprimeValue);

		panel.add(northPanel, BorderLayout.NORTH);

		// Graphic Panel
		JPanel centerPanel = new JPanel();
		// Creating a JFXPanel starts the JavaFX runtime, which Platform.runLater requires. This
		// line must come before goFXlambda below; if the toolkit has not started, runLater throws
		// IllegalStateException.
		fxPanel = new JFXPanel();
		centerPanel.add(fxPanel);
		panel.add(centerPanel, BorderLayout.CENTER);

		// Queues the first chart. It is drawn later on the JavaFX thread, using whatever s1 holds
		// at that moment.
		goFXlambda();

		// Text Panel
		JPanel eastPanel = new JPanel();

		// Text Area
		JScrollPane scrollPane = new JScrollPane(textArea);
		eastPanel.add(scrollPane);

		panel.add(eastPanel, BorderLayout.EAST);

		// South Panel
		JPanel southPanel = new JPanel();

		// radiobuttons
		group = new ButtonGroup();

		// lambda radiobutton
		lambdabutton = new JRadioButton("lambda", true);
		// Lambda starts selected, matching the lambda chart already queued above.
		group.add(lambdabutton);
		southPanel.add(lambdabutton);
		// lambdabutton listener
		ActionListener lambdabuttonlistener = new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				// The button actions only redraw; they neither change the model nor write to the
				// log.
				goFXlambda();
			}
		};

		lambdabutton.addActionListener(lambdabuttonlistener);

		// mhhi radiobutton
		mhhibutton = new JRadioButton("MHHI", false);
		group.add(mhhibutton);
		southPanel.add(mhhibutton);
		// mhhibutton listener
		ActionListener mhhibuttonlistener = new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				goFXmhhi();
			}
		};

		mhhibutton.addActionListener(mhhibuttonlistener);

		JButton runButton = new JButton("Values");
		southPanel.add(runButton);
		runButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				// Writes a block framed by dashed lines: the parameter line from showTextAJ, then
				// 100 indexed lambda values and 100 indexed MHHI values, each with two decimals.
				textArea.append("----------------------------------------------------------- \n");
				textArea.append("Values:\n\n");
				showTextAJ();
				textArea.append("\nOptimal Lambda as a function of Beta: \n\n");

				double[] lambdafctbeta = new double[100];
				// The returned array replaces the fresh one. The loop needs at least 100 entries
				// in it or it throws ArrayIndexOutOfBoundsException.
				lambdafctbeta = s1.getLTSbeta();
				for (int i = 0; i < 100; i++) {
					textArea.append("lambda[" + i + "]: "
							+ formatter.format(lambdafctbeta[i]) + "\n");
				}

				textArea.append("\nOptimal Lambda as a function of MHHI: \n\n");

				double[] mhhifctbeta = new double[100];
				// The values listed under the MHHI heading come from getMhhiCSbeta.
				mhhifctbeta = s1.getMhhiCSbeta();
				for (int i = 0; i < 100; i++) {
					textArea.append("MHHI[" + i + "]: "
							+ formatter.format(mhhifctbeta[i]) + "\n");
				}

				textArea.append("----------------------------------------------------------- \n");
			}
		});

		panel.add(southPanel, BorderLayout.SOUTH);

		return panel;
	}

	// KMZ PANEL
	protected JComponent makePanelKMZ() {

		// Same layout and wiring as the AJ tab, but every control, label, log and chart belongs to
		// s2 and the KMZ fields, so a change in one tab never touches another.
		JPanel KMZpanel = new JPanel();
		KMZpanel.setLayout(new BorderLayout());

		// Number of KMZ firms
		JPanel northPanel = new JPanel();

		nSpinnerKMZ = new JSpinner(new SpinnerNumberModel(6, 2, 20, 1));
		northPanel.add(new JLabel("Number of Firms = ", JLabel.RIGHT));
		northPanel.add(nSpinnerKMZ);

		// KMZ Number of firms listener
		class nSpinnerListener implements ChangeListener {
			public void stateChanged(ChangeEvent event) {
				int k = ((Integer) nSpinnerKMZ.getValue()).intValue();
				s2.setNfirms(k);
				showTextKMZ();
				if (lambdabuttonKMZ.isSelected()) {
					goFXlambdaKMZ();
				} else if (mhhibuttonKMZ.isSelected()) {
					goFXmhhiKMZ();
				}
			}
		}

		nSpinnerListener nSpinnerAction = new nSpinnerListener();
		nSpinnerKMZ.addChangeListener(nSpinnerAction);

		// KMZ spillovers
		bSpinnerKMZ = new JSpinner(new SpinnerNumberModel(0.3, 0.1, 1.0, 0.1));
		northPanel.add(new JLabel("b = ", JLabel.RIGHT));
		northPanel.add(bSpinnerKMZ);

		// KMZ spillovers listener
		class bSpinnerListener implements ChangeListener {
			public void stateChanged(ChangeEvent event) {
				double k = ((Double) bSpinnerKMZ.getValue()).doubleValue();
				s2.setB(k);
				showTextKMZ();
				if (lambdabuttonKMZ.isSelected()) {
					goFXlambdaKMZ();
				} else if (mhhibuttonKMZ.isSelected()) {
					goFXmhhiKMZ();
				}
			}
		}

		bSpinnerListener bSpinnerAction = new bSpinnerListener();
		bSpinnerKMZ.addChangeListener(bSpinnerAction);

		// KMZ gamma
		gammaSpinnerKMZ = new JSpinner(new SpinnerNumberModel(3.0, 2.0, 15.0, 0.5));
		// The KMZ gamma spinner allows a lower minimum, 2.0, than the AJ tab's 3.0.
		northPanel.add(new JLabel("gamma = ", JLabel.RIGHT));
		northPanel.add(gammaSpinnerKMZ);

		// KMZ gamma listener
		class gammaSpinnerListener implements ChangeListener {
			public void stateChanged(ChangeEvent event) {
				double k = ((Double) gammaSpinnerKMZ.getValue()).doubleValue();
				s2.setGamma(k);
				showTextKMZ();
				if (lambdabuttonKMZ.isSelected()) {
					goFXlambdaKMZ();
				} else if (mhhibuttonKMZ.isSelected()) {
					goFXmhhiKMZ();
				}
			}
		}

		gammaSpinnerListener gammaSpinnerAction = new gammaSpinnerListener();
		gammaSpinnerKMZ.addChangeListener(gammaSpinnerAction);

		// KMZ parameters
		northPanel.add(new JLabel("BetaUpperBar = ", JLabel.RIGHT));
		betaupperbarValueKMZ = new JLabel(formatter.format(s2.getBetaupperbar()));
		northPanel.add(betaupperbarValueKMZ);
		northPanel.add(new JLabel("Beta' = ", JLabel.RIGHT));
		betaprimeValueKMZ = new JLabel(formatter.format(s2.getBetaprime()));
		northPanel.add(betaprimeValueKMZ);

		KMZpanel.add(northPanel, BorderLayout.NORTH);

		// Graphic Panel
		JPanel centerPanel = new JPanel();
		// As in the AJ tab, the panel is created before goFXlambdaKMZ queues a scene for it.
		fxPanelKMZ = new JFXPanel();
		centerPanel.add(fxPanelKMZ);
		KMZpanel.add(centerPanel, BorderLayout.CENTER);

		goFXlambdaKMZ();  // Launch javafx

		// Text Panel
		JPanel eastPanel = new JPanel();

		// Text Area
		JScrollPane scrollPane = new JScrollPane(textAreaKMZ);
		eastPanel.add(scrollPane);

		KMZpanel.add(eastPanel, BorderLayout.EAST);

		// South Panel
		JPanel southPanel = new JPanel();

		// KMZ radiobuttons
		groupKMZ = new ButtonGroup();

		// KMZ lambda radiobutton
		lambdabuttonKMZ = new JRadioButton("lambda", true);
		groupKMZ.add(lambdabuttonKMZ);
		southPanel.add(lambdabuttonKMZ);
		// KMZ lambdabutton listener
		ActionListener lambdabuttonlistener = new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				goFXlambdaKMZ();
			}
		};

		lambdabuttonKMZ.addActionListener(lambdabuttonlistener);

		// KMZ mhhi radiobutton
		mhhibuttonKMZ = new JRadioButton("MHHI", false);
		groupKMZ.add(mhhibuttonKMZ);
		southPanel.add(mhhibuttonKMZ);
		// KMZ mhhibutton listener
		ActionListener mhhibuttonlistener = new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				goFXmhhiKMZ();
			}
		};

		mhhibuttonKMZ.addActionListener(mhhibuttonlistener);

		JButton runButton = new JButton("Values");
		southPanel.add(runButton);
		runButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				// Same block format as the AJ Values button, with all values drawn from s2.
				textAreaKMZ.append("----------------------------------------------------------- \n");
				textAreaKMZ.append("Values:\n\n");
				showTextKMZ();
				textAreaKMZ.append("\nOptimal Lambda as a function of Beta: \n\n");

				double[] lambdafctbeta = new double[100];
				lambdafctbeta = s2.getLTSbeta();
				for (int i = 0; i < 100; i++) {
					textAreaKMZ.append("lambda[" + i + "]: "
							+ formatter.format(lambdafctbeta[i]) + "\n");
				}

				textAreaKMZ.append("\nOptimal Lambda as a function of MHHI: \n\n");

				double[] mhhifctbeta = new double[100];
				mhhifctbeta = s2.getMhhiCSbeta();
				for (int i = 0; i < 100; i++) {
					textAreaKMZ.append("MHHI[" + i + "]: "
							+ formatter.format(mhhifctbeta[i]) + "\n");
				}

				textAreaKMZ.append("----------------------------------------------------------- \n");
			}
		});

		KMZpanel.add(southPanel, BorderLayout.SOUTH);

		return KMZpanel;
	}

	// CE Panel
	protected JComponent makePanelCE() {
		class bSpinnerListener implements ChangeListener {
			public void stateChanged(ChangeEvent event) {
				double k = ((Double) epsilonSpinnerCE.getValue()).doubleValue();  // in the CE model the b parameter is named just epsilon
				s3.setB(k);
				showTextCE();
				if (lambdabuttonCE.isSelected()) {
					goFXlambdaCE();
				} else if (mhhibuttonCE.isSelected()) {
					goFXmhhiCE();
				}
			}
		}

		class gammaSpinnerListener implements ChangeListener {
			public void stateChanged(ChangeEvent event) {
				double k = ((Double) alphaSpinnerCE.getValue()).doubleValue();  // in the CE model the gamma parameter is named just alpha
				s3.setGamma(k);
				showTextCE();
				if (lambdabuttonCE.isSelected()) {
					goFXlambdaCE();
				} else if (mhhibuttonCE.isSelected()) {
					goFXmhhiCE();
				}
			}
		}

		// The CE tab uses epsilon and alpha in place of b and gamma; its spinner listeners call
		// setEpsilon and setAlpha on s3.
		JPanel CEpanel = new JPanel();
		CEpanel.setLayout(new BorderLayout());

		// Number of CE firms
		JPanel northPanel = new JPanel();

		nSpinnerCE = new JSpinner(new SpinnerNumberModel(6, 2, 20, 1));
		northPanel.add(new JLabel("Number of Firms = ", JLabel.RIGHT));
		northPanel.add(nSpinnerCE);

		// CE Number of firms listener
		class nSpinnerListener implements ChangeListener {
			public void stateChanged(ChangeEvent event) {
				int k = ((Integer) nSpinnerCE.getValue()).intValue();
				s3.setNfirms(k);
				showTextCE();
				if (lambdabuttonCE.isSelected()) {
					goFXlambdaCE();
				} else if (mhhibuttonCE.isSelected()) {
					goFXmhhiCE();
				}
			}
		}

		nSpinnerListener nSpinnerAction = new nSpinnerListener();
		nSpinnerCE.addChangeListener(nSpinnerAction);

		// CE epsilon (spillovers)
		epsilonSpinnerCE = new JSpinner(new SpinnerNumberModel(0.8, 0.5, 0.9, 0.05));
		// Epsilon is limited to 0.5 through 0.9 in steps of 0.05 and is logged with two decimals.
		northPanel.add(new JLabel("epsilon = ", JLabel.RIGHT));
		northPanel.add(epsilonSpinnerCE);

		// CE epsilon (spillovers) listener
		class epsilonSpinnerListener implements ChangeListener {
			public void stateChanged(ChangeEvent event) {
				double k = ((Double) epsilonSpinnerCE.getValue()).doubleValue();  // In the CE model the b parameter is epsilon
				s3.setEpsilon(k);
				showTextCE();
				if (lambdabuttonCE.isSelected()) {
					goFXlambdaCE();
				} else if (mhhibuttonCE.isSelected()) {
					goFXmhhiCE();
				}
			}
		}

		epsilonSpinnerListener epsilonSpinnerAction = new epsilonSpinnerListener();
		epsilonSpinnerCE.addChangeListener(epsilonSpinnerAction);

		// CE alpha
		alphaSpinnerCE = new JSpinner(new SpinnerNumberModel(0.1, 0.005, 0.15, 0.005));
		// Alpha runs from 0.005 to 0.15 in steps of 0.005, which is why showTextCE prints it with
		// formatterCE.
		northPanel.add(new JLabel("alpha = ", JLabel.RIGHT));
		northPanel.add(alphaSpinnerCE);

		// CE alpha listener
		class alphaSpinnerListener implements ChangeListener {
			public void stateChanged(ChangeEvent event) {
				double k = ((Double) alphaSpinnerCE.getValue()).doubleValue(); // In the CE model the gamma parameter is alpha
				s3.setAlpha(k);
				showTextCE();
				if (lambdabuttonCE.isSelected()) {
					goFXlambdaCE();
				} else if (mhhibuttonCE.isSelected()) {
					goFXmhhiCE();
				}
			}
		}


		alphaSpinnerListener alphaSpinnerAction = new alphaSpinnerListener();
		alphaSpinnerCE.addChangeListener(alphaSpinnerAction);

		// CE parameters
		northPanel.add(new JLabel("BetaUpperBar = ", JLabel.RIGHT));
		betaupperbarValueCE = new JLabel(formatter.format(s3.getBetaupperbar()));
		northPanel.add(betaupperbarValueCE);
		northPanel.add(new JLabel("Beta' = ", JLabel.RIGHT));
		betaprimeValueCE = new JLabel(formatter.format(s3.getBetaprime()));
		northPanel.add(betaprimeValueCE);

		CEpanel.add(northPanel, BorderLayout.NORTH);

		// Graphic Panel
		JPanel centerPanel = new JPanel();
		// Created before goFXlambdaCE queues a scene for it, as in the other tabs.
		fxPanelCE = new JFXPanel();
		centerPanel.add(fxPanelCE);
		CEpanel.add(centerPanel, BorderLayout.CENTER);

		goFXlambdaCE();  // Launch javafx

		// Text Panel
		JPanel eastPanel = new JPanel();

		// Text Area
		JScrollPane scrollPane = new JScrollPane(textAreaCE);
		eastPanel.add(scrollPane);

		CEpanel.add(eastPanel, BorderLayout.EAST);

		// South Panel
		JPanel southPanel = new JPanel();

		// CE radiobuttons
		groupCE = new ButtonGroup();

		// CE lambda radiobutton
		lambdabuttonCE = new JRadioButton("lambda", true);
		groupCE.add(lambdabuttonCE);
		southPanel.add(lambdabuttonCE);
		// CE lambdabutton listener
		ActionListener lambdabuttonlistener = new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				goFXlambdaCE();
			}
		};

		lambdabuttonCE.addActionListener(lambdabuttonlistener);

		// CE mhhi radiobutton
		mhhibuttonCE = new JRadioButton("MHHI", false);
		groupCE.add(mhhibuttonCE);
		southPanel.add(mhhibuttonCE);
		// CE mhhibutton listener
		ActionListener mhhibuttonlistener = new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				goFXmhhiCE();
			}
		};

		mhhibuttonCE.addActionListener(mhhibuttonlistener);

		JButton runButton = new JButton("Values");
		southPanel.add(runButton);
		runButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				// Same block format as the other tabs, with all values drawn from s3.
				textAreaCE.append("----------------------------------------------------------- \n");
				textAreaCE.append("Values:\n\n");
				showTextCE();
				textAreaCE.append("\nOptimal Lambda as a function of Beta: \n\n");

				double[] lambdafctbeta = new double[100];
				lambdafctbeta = s3.getLTSbeta();
				for (int i = 0; i < 100; i++) {
					textAreaCE.append("lambda[" + i + "]: "
							+ formatter.format(lambdafctbeta[i]) + "\n");
				}

				textAreaCE.append("\nOptimal Lambda as a function of MHHI: \n\n");

				double[] mhhifctbeta = new double[100];
				mhhifctbeta = s3.getMhhiCSbeta();
				for (int i = 0; i < 100; i++) {
					textAreaCE.append("MHHI[" + i + "]: "
							+ formatter.format(mhhifctbeta[i]) + "\n");
				}

				textAreaCE.append("----------------------------------------------------------- \n");
			}
		});

		CEpanel.add(southPanel, BorderLayout.SOUTH);

		return CEpanel;
	}

	// Javafx
	private void initFX(JFXPanel fxPanel, double[] avBetas, double[] alambdaTSbeta, double[] alambdaCSbeta) {
		// Passing bounds and a tick unit turns auto-ranging off. Both axes stay fixed from 0 to 1,
		// and points outside that range fall outside the plot area.
		NumberAxis xAxis = new NumberAxis(0, 1, 0.1);
		NumberAxis yAxis = new NumberAxis("Optimal Lambda", 0, 1, 0.1);
		xAxis.setLabel("Beta");
		LineChart<Number, Number> lineChart = new LineChart<>(xAxis, yAxis);
		// Series TS
		double[] vBetas = avBetas;
		// Raw Series and Data types are used here, so the compiler does not check the Number
		// element types.
		XYChart.Series seriesTS = new XYChart.Series();
		seriesTS.setName("Optimal lambda TS");
		double[] lambdaTSbeta = alambdaTSbeta;
		// Pairs vBetas[i] with lambdaTSbeta[i] for indices 0 to 99. Both arrays need at least 100
		// entries and must be index-aligned.
		for (int i = 0; i < 100; i++) {
			seriesTS.getData().add(new XYChart.Data(vBetas[i],lambdaTSbeta[i]));
		}

		// Series CS
		XYChart.Series seriesCS = new XYChart.Series();
		seriesCS.setName("Optimal lambda CS");
		double[] lambdaCSbeta = alambdaCSbeta;
		// The CS series starts at index 1, so it has 99 points and none at vBetas[0], while the TS
		// series has 100.
		for (int i = 1; i < 100; i++) {
			seriesCS.getData().add(new XYChart.Data(vBetas[i],lambdaCSbeta[i]));
		}

		// Every call builds a new chart inside a new 500 by 600 scene and swaps it into the panel.
		// The previous chart is discarded rather than having its series updated.
		Scene scene = new Scene(lineChart,500,600);
		lineChart.getData().addAll(seriesTS, seriesCS);
		// Hiding symbols draws plain lines through the points.
		lineChart.setCreateSymbols(false);

		// Reached only on the JavaFX thread, through the runnables queued by the goFX methods.
		fxPanel.setScene(scene);

	}

	/**
	 * Built the same way as initFX, with a y axis labelled for MHHI. It keeps the fixed 0 to 1
	 * axes, 100 TS points and 99 CS points starting at index 1.
	 */
	private void initFXmhhi(JFXPanel fxPanel, double[] avBetas, double[] amhhiTSbeta, double[] amhhiCSbeta) {
		NumberAxis xAxis = new NumberAxis(0, 1, 0.1);
		NumberAxis yAxis = new NumberAxis("Optimal MHHI", 0, 1, 0.1);
		xAxis.setLabel("Beta");
		LineChart<Number, Number> lineChart = new LineChart<>(xAxis, yAxis);
		// Series TS
		double[] vBetas = avBetas;
		XYChart.Series seriesTS = new XYChart.Series();
		seriesTS.setName("MHHI TS");
		double[] mhhiTSbeta = amhhiTSbeta;
		for (int i = 0; i < 100; i++) {
			seriesTS.getData().add(new XYChart.Data(vBetas[i],mhhiTSbeta[i]));
		}

		// Series CS
		XYChart.Series seriesCS = new XYChart.Series();
		seriesCS.setName("MHHI CS");
		double[] mhhiCSbeta = amhhiCSbeta;
		for (int i = 1; i < 100; i++) {
			seriesCS.getData().add(new XYChart.Data(vBetas[i],mhhiCSbeta[i]));
		}

		Scene scene = new Scene(lineChart,500,600);
		lineChart.getData().addAll(seriesTS, seriesCS);
		lineChart.setCreateSymbols(false);

		fxPanel.setScene(scene);

	}

	// Javafx lambda TS and CS
	public void goFXlambda() {
		// runLater queues the work on the JavaFX thread, where chart nodes must be built, while
		// callers run on the Swing thread. The model's arrays are fetched only when the runnable
		// runs, so they reflect the model at that moment, and queued redraws run in order.
		Platform.runLater(new Runnable(){
			@Override
			public void run() {
				// Vector Beta
				double[] vBetas = TotalSimu.createVBetas();
				// Lambda TS
				double[] lambdaTSbeta = new double[100];
				// The TS and CS arrays come from the same s1 state and are plotted against the
				// beta grid from TotalSimu.createVBetas.
				lambdaTSbeta = s1.getLTSbeta();
				// Lambda CS
				double[] lambdaCSbeta = new double[100];
				lambdaCSbeta = s1.getLCSbeta();

				initFX(fxPanel, vBetas, lambdaTSbeta, lambdaCSbeta);

			}
		});
    }

	// Javafx lambda TS and CS KMZ
	public void goFXlambdaKMZ() {
		// Identical to goFXlambda, except that it reads s2 and draws into fxPanelKMZ.
		Platform.runLater(new Runnable(){
			@Override
			public void run() {
				// Vector Beta
				double[] vBetas = TotalSimu.createVBetas();
				// Lambda TS
				double[] lambdaTSbeta = new double[100];
				lambdaTSbeta = s2.getLTSbeta();
				// Lambda CS
				double[] lambdaCSbeta = new double[100];
				lambdaCSbeta = s2.getLCSbeta();

				initFX(fxPanelKMZ, vBetas, lambdaTSbeta, lambdaCSbeta);

			}
		});
    }

	// Javafx lambda TS and CS CE
	public void goFXlambdaCE() {
		// Identical to goFXlambda, except that it reads s3 and draws into fxPanelCE.
		Platform.runLater(new Runnable(){
			@Override
			public void run() {
				// Vector Beta
				double[] vBetas = TotalSimu.createVBetas();
				// Lambda TS
				double[] lambdaTSbeta = new double[100];
				lambdaTSbeta = s3.getLTSbeta();
				// Lambda CS
				double[] lambdaCSbeta = new double[100];
				lambdaCSbeta = s3.getLCSbeta();

				initFX(fxPanelCE, vBetas, lambdaTSbeta, lambdaCSbeta);

			}
		});
    }

	// Javafx MHHI TS and CS
	public void goFXmhhi() {
		// Replaces the AJ chart with the MHHI curves, keeping the same beta grid and the fixed 0
		// to 1 axes.
		Platform.runLater(new Runnable(){
			@Override
			public void run() {
				// Vector Beta
				double[] vBetas = TotalSimu.createVBetas();
				// MHHI TS
				double[] mhhiTSbeta = new double[100];
				mhhiTSbeta = s1.getMhhiTSbeta();
				// MHHI CS
				double[] mhhiCSbeta = new double[100];
				mhhiCSbeta = s1.getMhhiCSbeta();

				initFXmhhi(fxPanel, vBetas, mhhiTSbeta, mhhiCSbeta);

			}
		});
    }

	// Javafx MHHI TS and CS KMZ
	public void goFXmhhiKMZ() {
		// The MHHI chart for s2, drawn into fxPanelKMZ.
		Platform.runLater(new Runnable(){
			@Override
			public void run() {
				// Vector Beta
				double[] vBetas = TotalSimu.createVBetas();
				// MHHI TS
				double[] mhhiTSbeta = new double[100];
				mhhiTSbeta = s2.getMhhiTSbeta();
				// MHHI CS
				double[] mhhiCSbeta = new double[100];
				mhhiCSbeta = s2.getMhhiCSbeta();

				initFXmhhi(fxPanelKMZ, vBetas, mhhiTSbeta, mhhiCSbeta);

			}
		});
    }

	// Javafx MHHI TS and CS CE
	public void goFXmhhiCE() {
		// The MHHI chart for s3, drawn into fxPanelCE.
		Platform.runLater(new Runnable(){
			@Override
			public void run() {
				// Vector Beta
				double[] vBetas = TotalSimu.createVBetas();
				// MHHI TS
				double[] mhhiTSbeta = new double[100];
				mhhiTSbeta = s3.getMhhiTSbeta();
				// MHHI CS
				double[] mhhiCSbeta = new double[100];
				mhhiCSbeta = s3.getMhhiCSbeta();

				initFXmhhi(fxPanelCE, vBetas, mhhiTSbeta, mhhiCSbeta);

			}
		});
    }

	// Displays values AJ
	public void showTextAJ() {

		// Appends one line of the form "n = 6, b = 0.6, gamma = 7.0 -> BetaUpperBar =…, Beta' =…",
		// then refreshes both north labels. This is the only place the labels change after
		// construction, so any new path that changes a parameter must call it.
		textArea.append("n = " + formatterN.format(s1.getNfirms()));
		textArea.append(", b = " + formatterBG.format(s1.getB()));
		textArea.append(", gamma = " + formatterBG.format(s1.getGamma()));
		textArea.append(" -> BetaUpperBar =" + formatter.format(s1.getBetaupperbar()));
		textArea.append(", Beta' =" + formatter.format(s1.getBetaprime()) + "\n");

		betaprimeValue.setText(formatter.format(s1.getBetaprime()));
		betaupperbarValue.setText(formatter.format(s1.getBetaupperbar()));

	}

	// Displays values KMZ
	public void showTextKMZ() {

		// The KMZ line uses the same formatters as the AJ line, but puts a space after the equals
		// sign in both threshold parts.
		textAreaKMZ.append("n = " + formatterN.format(s2.getNfirms()));
		textAreaKMZ.append(", b = " + formatterBG.format(s2.getB()));
		textAreaKMZ.append(", gamma = " + formatterBG.format(s2.getGamma()));
		textAreaKMZ.append(" -> BetaUpperBar = " + formatter.format(s2.getBetaupperbar()));
		textAreaKMZ.append(", Beta' = " + formatter.format(s2.getBetaprime()) + "\n");

		betaprimeValueKMZ.setText(formatter.format(s2.getBetaprime()));
		betaupperbarValueKMZ.setText(formatter.format(s2.getBetaupperbar()));

	}

	// Displays values CE
	public void showTextCE() {

		// Prints epsilon with two decimals and alpha with three, so n 6, epsilon 0.8 and alpha 0.1
		// give "n = 6, epsilon = 0.80, alpha = 0.100".
		textAreaCE.append("n = " + formatterN.format(s3.getNfirms()));
		textAreaCE.append(", epsilon = " + formatter.format(s3.getEpsilon()));
		textAreaCE.append(", alpha = " + formatterCE.format(s3.getAlpha()));
		textAreaCE.append(" -> BetaUpperBar = " + formatter.format(s3.getBetaupperbar()));
		textAreaCE.append(", Beta' = " + formatter.format(s3.getBetaprime()) + "\n");

		betaprimeValueCE.setText(formatter.format(s3.getBetaprime()));
		betaupperbarValueCE.setText(formatter.format(s3.getBetaupperbar()));

	}

	private static void createAndShowGUI() {

		// Closing the window exits the JVM, which also ends the JavaFX runtime the panels started.
		JFrame frame = new JFrame("Cross-Ownership, R&D Spillovers and Antitrust Policy");
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

		frame.add(new TotalFrame(), BorderLayout.CENTER); // the tabbedpane
		// pack sizes the frame from its contents first. setSize then fixes it at 1000 by 725, and
		// with resizing disabled the chart and log widths stay constant.
		frame.pack();
		// Lets the window system choose where the frame first appears.
		frame.setLocationByPlatform(true);
		frame.setResizable(false);
		frame.setSize(1000, 725);
		frame.setVisible(true);

	}

	public static void main(String[] args) throws Exception {

		// Builds the GUI on the Swing event thread. main returns at once, and the JVM stays alive
		// through the Swing and JavaFX threads.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				createAndShowGUI();
			}
		});

	}
}
