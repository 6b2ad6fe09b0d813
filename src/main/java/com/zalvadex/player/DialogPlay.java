/*
 * Builds the player window: a vertical stack with the session name, the time, a progress bar,
 * transport buttons, sound, music and light levels, glasses controls and an RGB panel, above a
 * file list placed beside a read-only info area. Each button, checkbox, slider and radio button,
 * each click on an RGB bar and the window close is forwarded to one method of the InterfacePlay
 * passed to the constructor. The dialog keeps no playback state of its own. Most controls are
 * public fields, so other code can read and update them directly.
 */
package com.zalvadex.player;

import com.zalvadex.avsstudio.app.Config;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Okno prehravace: ovladani prehravani, hlasitosti, svetla a bryli; udalosti predava InterfacePlay.
 */
public class DialogPlay extends JDialog {

	private static final long serialVersionUID = 1L;

	/**
	 * These labels start as a single space rather than an empty string, so pack() gives them a
	 * text line of height before any real name or time is set.
	 */
	public JLabel jLabelAVSName = new JLabel(" ");
	public JLabel jLabelTime = new JLabel(" ");
	public JProgressBar jProgressBar = new JProgressBar();
	/**
	 * Each caption is fetched by key through Config.getSrb().getString when the field is
	 * initialised, which happens before the constructor body runs.
	 */
	public JButton jButtonPlay = new JButton(Config.getSrb().getString("Play"));
	public JButton jButtonPause = new JButton(Config.getSrb().getString("Pause"));
	/**
	 * Stop is private and is reached from outside only through getjButtonStop.
	 */
	private JButton jButtonStop = new JButton(Config.getSrb().getString("Stop"));
	public JButton jButtonSearch = new JButton(Config.getSrb().getString("SearchGlasses"));
	private JButton jButtonTestLight = new JButton(Config.getSrb().getString("TestLight"));
	private JButton jButtonGsr = new JButton(Config.getSrb().getString("GSR"));
	private JButton jButtonHelp = new JButton(Config.getSrb().getString("Help"));
	/**
	 * Only Sound starts selected, while Music and Light start cleared. These start values are set
	 * before any listener exists, so they reach InterfacePlay only on the first user change.
	 */
	public JCheckBox jCheckBoxSound = new JCheckBox(Config.getSrb().getString("Sound"), true);
	public JCheckBox jCheckBoxMusic = new JCheckBox(Config.getSrb().getString("Music"));
	public JCheckBox jCheckBoxLight = new JCheckBox(Config.getSrb().getString("Light"));
	public JLabel jLabelVolume = new JLabel(Config.getSrb().getString("Volume"));
	/**
	 * All three level sliders run from 0 to 100 and start at 80 (volume), 50 (music) and 40
	 * (light).
	 */
	public JSlider jSliderVolume = new JSlider(0, 100, 80);
	public JLabel jLabelMusic = new JLabel(Config.getSrb().getString("Music"));
	public JSlider jSliderMusicVolume = new JSlider(0, 100, 50);
	public JLabel jLabelLight = new JLabel(Config.getSrb().getString("Light"));
	public JSlider jSliderLight = new JSlider(0, 100, 40);
	public JLabel jLabelInfoGlasses = new JLabel(" ");
	public JLabel jLabelDescribeGlasses = new JLabel(" ");
	public JPanel jPanelPolarity = new JPanel();
	public JRadioButton jRadioButtonPolarityCA = new JRadioButton(Config.getSrb().getString("CAGlasses"));
	public JRadioButton jRadioButtonPolarityCC = new JRadioButton(Config.getSrb().getString("CCGlasses"));
	public JRadioButton jRadioButtonRGB = new JRadioButton(Config.getSrb().getString("RGBGlasses"));
	public JPanel jPanelRGB = new JPanel();
	public JLabel jLabelRGB = new JLabel(Config.getSrb().getString("RGBSettings"));
	/**
	 * The vertical bars take no value here; clicks on them are passed as raw MouseEvents, so the
	 * handlers can work from the click position.
	 */
	public JProgressBar jProgressBarRed = new JProgressBar(SwingConstants.VERTICAL);
	public JProgressBar jProgressBarGreen = new JProgressBar(SwingConstants.VERTICAL);
	public JProgressBar jProgressBarBlue2 = new JProgressBar(SwingConstants.VERTICAL);
	public JTextArea jTextAreaInfo = new JTextArea(4, 30);
	/**
	 * The list is raw-typed, which is the reason for the suppressed warning, and it starts empty
	 * because no model is set in this class.
	 */
	@SuppressWarnings("rawtypes")
	public JList jListFiles = new JList();

	/**
	 * Layout is built and packed first and listeners are attached last, so building the window
	 * calls nothing on iPlay.
	 */
	public DialogPlay(Frame parent, boolean modal, final InterfacePlay iPlay) {
		super(parent, modal);
		setTitle(Config.getSrb().getString("Player"));
		// Closing the window does not hide or dispose it; the windowClosing handler below leaves
		// that decision to iPlay.exit.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

		JPanel buttons = new JPanel();
		buttons.add(jButtonPlay);
		buttons.add(jButtonPause);
		buttons.add(jButtonStop);
		buttons.add(jButtonHelp);

		// The grid is filled row by row, three cells per row (checkbox, label, slider), so the add
		// order below fixes which controls share a row.
		JPanel levels = new JPanel(new GridLayout(3, 3));
		levels.add(jCheckBoxSound);
		levels.add(jLabelVolume);
		levels.add(jSliderVolume);
		levels.add(jCheckBoxMusic);
		levels.add(jLabelMusic);
		levels.add(jSliderMusicVolume);
		levels.add(jCheckBoxLight);
		levels.add(jLabelLight);
		levels.add(jSliderLight);

		// The ButtonGroup makes the three glasses types mutually exclusive, but none is selected
		// at start.
		ButtonGroup polarity = new ButtonGroup();
		polarity.add(jRadioButtonPolarityCA);
		polarity.add(jRadioButtonPolarityCC);
		polarity.add(jRadioButtonRGB);
		jPanelPolarity.add(jRadioButtonPolarityCA);
		jPanelPolarity.add(jRadioButtonPolarityCC);
		jPanelPolarity.add(jRadioButtonRGB);

		jPanelRGB.add(jLabelRGB);
		jPanelRGB.add(jProgressBarRed);
		jPanelRGB.add(jProgressBarGreen);
		jPanelRGB.add(jProgressBarBlue2);

		JPanel glasses = new JPanel();
		glasses.add(jLabelInfoGlasses);
		glasses.add(jLabelDescribeGlasses);
		glasses.add(jButtonSearch);
		glasses.add(jButtonTestLight);
		glasses.add(jButtonGsr);

		JPanel north = new JPanel();
		// BoxLayout along Y stacks the panels top to bottom in the order they are added.
		north.setLayout(new BoxLayout(north, BoxLayout.Y_AXIS));
		north.add(jLabelAVSName);
		north.add(jLabelTime);
		north.add(jProgressBar);
		north.add(buttons);
		north.add(levels);
		north.add(glasses);
		north.add(jPanelPolarity);
		north.add(jPanelRGB);

		jTextAreaInfo.setEditable(false);
		// A one-by-two grid gives the file list and the info text equal width at the bottom of the
		// window.
		JPanel south = new JPanel(new GridLayout(1, 2));
		south.add(new JScrollPane(jListFiles));
		south.add(new JScrollPane(jTextAreaInfo));

		getContentPane().add(north, BorderLayout.CENTER);
		getContentPane().add(south, BorderLayout.SOUTH);
		pack();

		jButtonPlay.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				iPlay.play(e);
			}
		});
		jButtonPause.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				iPlay.pause(e);
			}
		});
		jButtonStop.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				iPlay.stopPlay(e);
			}
		});
		jButtonHelp.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				iPlay.help(e);
			}
		});
		jButtonSearch.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				iPlay.searchGlasses(e);
			}
		});
		jButtonTestLight.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				iPlay.testLight(e);
			}
		});
		jButtonGsr.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The GSR button passes the fixed argument 0 instead of the event.
				iPlay.showGsr(0);
			}
		});
		// A ChangeListener on a button also fires on rollover, press and arm changes, not only on
		// selection, so changeSoundState can run several times per click and even on mouse hover.
		jCheckBoxSound.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				iPlay.changeSoundState(e);
			}
		});
		jCheckBoxMusic.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				iPlay.changeMusicState(e);
			}
		});
		jCheckBoxLight.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				iPlay.changeLightState(e);
			}
		});
		// Slider change events arrive for every value passed while dragging, not only when the
		// knob is released.
		jSliderVolume.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				iPlay.changeVolumeState(e);
			}
		});
		jSliderMusicVolume.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				iPlay.changeMusicVolumeState(e);
			}
		});
		jSliderLight.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				iPlay.changeLightIntensityState(e);
			}
		});
		// All three radio buttons share changePolarity, and one click fires it both for the button
		// being selected and for the one being cleared.
		jRadioButtonPolarityCA.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				iPlay.changePolarity(e);
			}
		});
		jRadioButtonPolarityCC.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				iPlay.changePolarity(e);
			}
		});
		jRadioButtonRGB.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				iPlay.changePolarity(e);
			}
		});
		// mouseClicked fires only when press and release happen without the mouse moving in
		// between.
		jProgressBarRed.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				iPlay.redBarProgressClick(e);
			}
		});
		jProgressBarGreen.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				iPlay.greenBarProgressClick(e);
			}
		});
		jProgressBarBlue2.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				iPlay.blueBarProgressClick(e);
			}
		});
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				// The close event itself is not forwarded; exit receives null.
				iPlay.exit(null);
			}
		});
	}

	public JButton getjButtonStop() {
		return jButtonStop;
	}
}
