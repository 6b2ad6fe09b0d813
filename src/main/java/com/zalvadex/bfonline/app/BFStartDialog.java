/*
 * Dialog for starting a session that lays out session, intensity, volume, length and
 * background-sound controls above a glasses panel. It routes every button, slider, radio button
 * and colour-bar event to InterfaceBFStart. All widgets are public, so the controller fills the
 * session list, reads the values and updates the bars and labels; the dialog itself keeps only the
 * parent frame. The background-sound panel is built from the IBgList passed in. Listeners are
 * added only after layout and pack, so building the dialog calls nothing on control.
 */
package com.zalvadex.bfonline.app;

import com.zalvadex.avsstudio.view.interf.IBgList;
import com.zalvadex.avsstudio.view.panel.PanelBackgroundList;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Start session BF: vyber session a zvuku v pozadi, intenzita, hlasitosti, delka, typ bryli.
 */
public class BFStartDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	public JLabel jLabelChoiceSession = new JLabel("Session");
	/**
	 * Raw type: the compiler does not check what the controller adds to or reads from the list.
	 */
	@SuppressWarnings("rawtypes")
	public JComboBox jComboBoxSessions = new JComboBox();
	public JLabel jLabelIntensity = new JLabel("Intensity");
	/**
	 * All three sliders run from 0 to 100 and start at 50.
	 */
	public JSlider jSliderIntensity = new JSlider(0, 100, 50);
	public JLabel jLabelVolume = new JLabel("Volume");
	public JSlider jSliderVolume = new JSlider(0, 100, 50);
	public JLabel jLabelVolumeBackground = new JLabel("Background volume");
	/**
	 * Background volume; its changes go to control.VolumeBackground.
	 */
	public JSlider jSliderVolume1 = new JSlider(0, 100, 50);
	public JLabel jLabelMaxLength = new JLabel("Length");
	public JTextField jTextFieldLength = new JTextField(4);
	public JLabel jLabelSoundBackground = new JLabel("Background sound");
	public PanelBackgroundList panelBgSound;
	public JRadioButton jRadioButtonCA = new JRadioButton("CA");
	public JRadioButton jRadioButtonCC = new JRadioButton("CC");
	public JRadioButton jRadioButtonRGB = new JRadioButton("RGB");
	public JLabel jLabelRGB = new JLabel("RGB");
	/**
	 * Vertical bars for the red, green and blue channels. Nothing here sets their values, and
	 * clicks on them are forwarded to control.
	 */
	public JProgressBar jProgressBarRed = new JProgressBar(SwingConstants.VERTICAL);
	public JProgressBar jProgressBarGreen = new JProgressBar(SwingConstants.VERTICAL);
	public JProgressBar jProgressBarBlue = new JProgressBar(SwingConstants.VERTICAL);
	public JLabel jLabelPCMMInfo = new JLabel(" ");
	public JButton jButtonSearch = new JButton("Search glasses");
	public JButton jButtonTestIntesity = new JButton("Test");
	public JButton jButtonErrorReport = new JButton("Error report");
	public JButton jButtonStart = new JButton("Start");
	public JButton jButtonCancel = new JButton("Cancel");
	public JTextArea jTextArea1 = new JTextArea(3, 40);
	/**
	 * Stored so that getParentFrame returns the Frame passed to the constructor.
	 */
	private final Frame parentFrame;

	public BFStartDialog(Frame parent, boolean modal, final InterfaceBFStart control, IBgList bgList) {
		super(parent, modal);
		this.parentFrame = parent;
		panelBgSound = new PanelBackgroundList(bgList);

		// Six rows. The last row pairs the background-sound label with an empty cell, and the
		// sound list itself is placed below the grid in the vertical box.
		JPanel fields = new JPanel(new GridLayout(6, 2, 5, 5));
		fields.add(jLabelChoiceSession);
		fields.add(jComboBoxSessions);
		fields.add(jLabelIntensity);
		fields.add(jSliderIntensity);
		fields.add(jLabelVolume);
		fields.add(jSliderVolume);
		fields.add(jLabelVolumeBackground);
		fields.add(jSliderVolume1);
		fields.add(jLabelMaxLength);
		fields.add(jTextFieldLength);
		fields.add(jLabelSoundBackground);
		fields.add(new JLabel());

		// The ButtonGroup makes the three glasses types mutually exclusive, and none is selected
		// at the start.
		ButtonGroup glasses = new ButtonGroup();
		glasses.add(jRadioButtonCA);
		glasses.add(jRadioButtonCC);
		glasses.add(jRadioButtonRGB);
		JPanel glassesPanel = new JPanel();
		glassesPanel.add(jRadioButtonCA);
		glassesPanel.add(jRadioButtonCC);
		glassesPanel.add(jRadioButtonRGB);
		glassesPanel.add(jLabelRGB);
		glassesPanel.add(jProgressBarRed);
		glassesPanel.add(jProgressBarGreen);
		glassesPanel.add(jProgressBarBlue);
		glassesPanel.add(jLabelPCMMInfo);
		glassesPanel.add(jButtonSearch);

		JPanel center = new JPanel();
		center.setLayout(new BoxLayout(center, BoxLayout.Y_AXIS));
		center.add(fields);
		center.add(panelBgSound);
		center.add(glassesPanel);

		JPanel buttons = new JPanel();
		buttons.add(jButtonTestIntesity);
		buttons.add(jButtonErrorReport);
		buttons.add(jButtonStart);
		buttons.add(jButtonCancel);
		// Read-only wrapping message area placed above the buttons.
		jTextArea1.setEditable(false);
		jTextArea1.setLineWrap(true);
		JPanel south = new JPanel(new BorderLayout());
		south.add(new JScrollPane(jTextArea1), BorderLayout.CENTER);
		south.add(buttons, BorderLayout.SOUTH);

		getContentPane().add(center, BorderLayout.CENTER);
		getContentPane().add(south, BorderLayout.SOUTH);
		pack();

		jButtonTestIntesity.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				control.testInt(e);
			}
		});
		jButtonStart.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				control.startStop(e);
			}
		});
		jButtonCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				control.cancel(e);
			}
		});
		jButtonErrorReport.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				control.errorReport(e);
			}
		});
		jButtonSearch.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				control.buttonSearch(e);
			}
		});
		// A slider fires on every value change while it is dragged, not only on release, so
		// changeVolume receives each intermediate value.
		jSliderVolume.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				control.changeVolume(e);
			}
		});
		jSliderIntensity.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				control.changeIntensity(e);
			}
		});
		jSliderVolume1.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				control.VolumeBackground(e);
			}
		});
		// Each radio button has both a change listener and an action listener. stateChanged fires
		// on any model change, including arming, rollover and being deselected by another button
		// in the group, so changePolarity can run several times per click. setTypeCA, setTypeCC
		// and setTypeRGB run once per user click on their button.
		jRadioButtonCA.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				control.changePolarity(e);
			}
		});
		jRadioButtonCC.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				control.changePolarity(e);
			}
		});
		jRadioButtonRGB.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				control.changePolarity(e);
			}
		});
		jRadioButtonCA.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				control.setTypeCA(e);
			}
		});
		jRadioButtonCC.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				control.setTypeCC(e);
			}
		});
		jRadioButtonRGB.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				control.setTypeRGB(e);
			}
		});
		// mouseClicked fires only when press and release happen without dragging, and control
		// receives the raw MouseEvent with its position on the bar.
		jProgressBarRed.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				control.redBarProgressClick(e);
			}
		});
		jProgressBarGreen.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				control.greenBarProgressClick(e);
			}
		});
		jProgressBarBlue.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				control.blueBarProgressClick(e);
			}
		});
	}

	public Frame getParentFrame() {
		return parentFrame;
	}
}
