/*
 * Modal dialog that collects the options for generating an MP3: output file, packet mode, program
 * number and three flags. OK and Cancel only hide the dialog. After setVisible(true) returns, the
 * caller reads isGenerate to learn which button was pressed, then reads the values through the
 * getters. The components outlive hiding, so the same instance keeps its values if it is shown
 * again. The file field starts from Config.currentPathAVS, or from the home path when that is
 * empty.
 */
package com.zalvadex.avsstudio.view.dialog;

import com.zalvadex.avsstudio.app.Config;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

/**
 * Volby generovani MP3: soubor, druh datoveho paketu, cislo programu, mluveny nazev, mix s hudbou.
 */
public class DialogGenerate extends JDialog {

	private static final long serialVersionUID = 1L;

	/** Druhy (index = typ paketu pro GenerateWavSession): 2 = bez paketu. */
	private static final String[] MODES = { Config.getSrb().getString("GenerateModeDownload"),
			Config.getSrb().getString("GenerateModeProgram"), Config.getSrb().getString("GenerateModeSound"),
			Config.getSrb().getString("GenerateModeRGB") };

	/**
	 * The caller reads this public flag after the modal dialog returns; only the generate button
	 * sets it to true, and Cancel leaves it as it was.
	 */
	public boolean isGenerate = false;

	private final JTextField jTextFieldFile = new JTextField(30);
	private final JComboBox<String> jComboBoxMode = new JComboBox<String>(MODES);
	/**
	 * Program number runs from 1 to 82 in steps of 1 and starts at 1; getN_ses unboxes the
	 * spinner's Integer value.
	 */
	private final JSpinner jSpinnerSession = new JSpinner(new SpinnerNumberModel(1, 1, 82, 1));
	private final JCheckBox jCheckBoxVoice = new JCheckBox(Config.getSrb().getString("SpokenTitle"));
	private final JCheckBox jCheckBoxMix = new JCheckBox(Config.getSrb().getString("MixWithBackground"));
	private final JCheckBox jCheckBoxNoShutDown = new JCheckBox(Config.getSrb().getString("PlayerStaysOn"));

	public DialogGenerate(JFrame frame) {
		super(frame, Config.getSrb().getString("Generate"), true);
		// A slash is added only after a non-empty currentPathAVS, so "/data/avs" gives
		// "/data/avs/program01.mp3"; the home path is joined with no separator added here.
		jTextFieldFile.setText((Config.currentPathAVS.isEmpty() ? Config.getHomePath() : Config.currentPathAVS + "/") + "program01.mp3");
		JButton jButtonBrowse = new JButton("...");
		jButtonBrowse.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The chooser opens in currentPathAVS, not in the folder of the path currently in
				// the field.
				JFileChooser fc = new JFileChooser(Config.currentPathAVS);
				if (fc.showSaveDialog(DialogGenerate.this) == JFileChooser.APPROVE_OPTION) {
					jTextFieldFile.setText(fc.getSelectedFile().getAbsolutePath());
				}
			}
		});
		JPanel file = new JPanel(new BorderLayout());
		file.add(jTextFieldFile, BorderLayout.CENTER);
		file.add(jButtonBrowse, BorderLayout.EAST);
		JPanel fields = new JPanel(new GridLayout(6, 2, 5, 5));
		fields.add(new JLabel(Config.getSrb().getString("MP3_files")));
		fields.add(file);
		fields.add(new JLabel(Config.getSrb().getString("Mode")));
		fields.add(jComboBoxMode);
		fields.add(new JLabel(Config.getSrb().getString("ProgramNumber")));
		fields.add(jSpinnerSession);
		fields.add(new JLabel());
		fields.add(jCheckBoxVoice);
		fields.add(new JLabel());
		fields.add(jCheckBoxMix);
		fields.add(new JLabel());
		fields.add(jCheckBoxNoShutDown);
		// The default mode is index 1, the second MODES entry.
		jComboBoxMode.setSelectedIndex(1);
		JButton jButtonOK = new JButton(Config.getSrb().getString("Generate"));
		JButton jButtonCancel = new JButton(Config.getSrb().getString("Cancel"));
		jButtonOK.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				isGenerate = true;
				// Hiding instead of disposing keeps the components alive, so the getters still
				// return the chosen values after the modal call returns.
				setVisible(false);
			}
		});
		jButtonCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setVisible(false);
			}
		});
		JPanel buttons = new JPanel();
		buttons.add(jButtonOK);
		buttons.add(jButtonCancel);
		getContentPane().add(fields, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		pack();
	}

	/** @return jmeno MP3 nebo null */
	public String getFName() {
		// The text is trimmed first, so a field holding only spaces also gives null and callers
		// must handle a missing name.
		String name = jTextFieldFile.getText().trim();
		return name.isEmpty() ? null : name;
	}

	public int getMode() {
		// Returns the MODES index, 0 to 3, of the selected entry.
		return jComboBoxMode.getSelectedIndex();
	}

	public int getN_ses() {
		return (Integer) jSpinnerSession.getValue();
	}

	public boolean isVoice() {
		return jCheckBoxVoice.isSelected();
	}

	public void setVoice(boolean voice) {
		jCheckBoxVoice.setSelected(voice);
	}

	public boolean isMix() {
		return jCheckBoxMix.isSelected();
	}

	public boolean isNoMp3ShutDown() {
		return jCheckBoxNoShutDown.isSelected();
	}
}
