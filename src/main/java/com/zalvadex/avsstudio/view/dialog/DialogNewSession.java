/*
 * Modal dialog that asks for a session name and a length. OK sets isOK and hides the dialog, while
 * Cancel only hides it, so after setVisible(true) returns the caller checks isOK() before reading
 * the values. The length text is parsed only when getLengthInSec is called.
 */
package com.zalvadex.avsstudio.view.dialog;

import com.zalvadex.avsstudio.app.Config;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Nova session: jmeno a delka (min nebo min:ss).
 */
public class DialogNewSession extends JDialog {

	private static final long serialVersionUID = 1L;

	private final JTextField jTextFieldName = new JTextField("session", 20);
	private final JTextField jTextFieldLength = new JTextField("20", 6);
	private boolean isOK = false;

	public DialogNewSession() {
		setModal(true);
		setTitle(Config.getSrb().getString("NewSession"));
		JPanel fields = new JPanel(new GridLayout(2, 2, 5, 5));
		fields.add(new JLabel(Config.getSrb().getString("Name")));
		fields.add(jTextFieldName);
		fields.add(new JLabel(Config.getSrb().getString("LengthMin")));
		fields.add(jTextFieldLength);
		JButton jButtonOK = new JButton("OK");
		JButton jButtonCancel = new JButton(Config.getSrb().getString("Cancel"));
		jButtonOK.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				isOK = true;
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

	public boolean isOK() {
		return isOK;
	}

	public String getNameSession() {
		return jTextFieldName.getText().trim();
	}

	/** @throws NumberFormatException kdyz delka neni cislo */
	public int getLengthInSec() {
		// Splits on ":", so "20" gives 20*60 = 1200 s and "2:30" gives 150 s. The seconds part is
		// not limited to 0..59, so "1:90" also gives 150, and any parts after the second are
		// ignored.
		String[] parts = jTextFieldLength.getText().trim().split(":");
		// Empty text leaves parts[0] empty, so parseInt throws here as well.
		int sec = Integer.parseInt(parts[0]) * 60;
		if (parts.length > 1) {
			sec += Integer.parseInt(parts[1]);
		}
		return sec;
	}
}
