/*
 * Modal settings dialog that edits the data directory, the locale index and the always-on-top flag
 * kept in Config. The fields are filled from Config when the dialog is built. The browse button
 * only rewrites the text field, so nothing reaches Config until OK is pressed. OK writes the path
 * and the locale only when they differ from the stored values, always writes the on-top flag,
 * applies it to the owner frame and disposes the dialog; Cancel only disposes it.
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
import javax.swing.JTextField;

/**
 * Nastaveni: adresar dat avs, jazyk, okno vzdy navrchu.
 */
public class DialogConfig extends JDialog {

	private static final long serialVersionUID = 1L;

	private final JTextField jTextFieldAvsPath = new JTextField(Config.getAvsPath(), 30);
	/**
	 * The order of items matters because the selected index is compared with, and passed as,
	 * Config's locale index, so index 0 is "cs" and index 1 is "en".
	 */
	private final JComboBox<String> jComboBoxLanguage = new JComboBox<String>(new String[] { "cs", "en" });
	private final JCheckBox jCheckBoxAlwaysTop = new JCheckBox(Config.getSrb().getString("AlwaysOnTop"),
			Config.isAlwaysTop());

	public DialogConfig(final JFrame frame) {
		super(frame, Config.getSrb().getString("Config"), true);
		jComboBoxLanguage.setSelectedIndex(Config.getLocaleIndex());
		JButton jButtonBrowse = new JButton("...");
		jButtonBrowse.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JFileChooser fc = new JFileChooser(jTextFieldAvsPath.getText());
				// Directory-only mode makes the chooser return a folder, whose absolute path
				// replaces the field text.
				fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
				if (fc.showOpenDialog(DialogConfig.this) == JFileChooser.APPROVE_OPTION) {
					jTextFieldAvsPath.setText(fc.getSelectedFile().getAbsolutePath());
				}
			}
		});
		JPanel path = new JPanel(new BorderLayout());
		path.add(jTextFieldAvsPath, BorderLayout.CENTER);
		path.add(jButtonBrowse, BorderLayout.EAST);
		JPanel fields = new JPanel(new GridLayout(3, 2, 5, 5));
		fields.add(new JLabel(Config.getSrb().getString("AvsDataPath")));
		fields.add(path);
		fields.add(new JLabel(Config.getSrb().getString("Language")));
		fields.add(jComboBoxLanguage);
		fields.add(new JLabel());
		fields.add(jCheckBoxAlwaysTop);
		JButton jButtonOK = new JButton("OK");
		JButton jButtonCancel = new JButton(Config.getSrb().getString("Cancel"));
		jButtonOK.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Unchanged values are skipped, so toggling only the checkbox does not call
				// setAvsPath or changeLocale.
				if (!jTextFieldAvsPath.getText().equals(Config.getAvsPath())) {
					Config.setAvsPath(jTextFieldAvsPath.getText());
				}
				if (jComboBoxLanguage.getSelectedIndex() != Config.getLocaleIndex()) {
					Config.changeLocale(jComboBoxLanguage.getSelectedIndex());
				}
				Config.setAlwaysTop(jCheckBoxAlwaysTop.isSelected());
				// The owner may be null, so the flag is still saved but no frame is updated.
				if (frame != null) {
					frame.setAlwaysOnTop(Config.isAlwaysTop());
				}
				dispose();
			}
		});
		jButtonCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		JPanel buttons = new JPanel();
		buttons.add(jButtonOK);
		buttons.add(jButtonCancel);
		getContentPane().add(fields, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		pack();
	}
}
