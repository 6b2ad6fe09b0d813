/*
 * Dialog with a result link at the top, a wrapping free-text area in the middle, and a send-log
 * checkbox with Send and Close buttons at the bottom. No listeners are attached here, so the
 * buttons do nothing until a caller adds listeners and reads jTextArea1 and jCheckBoxSendLog
 * itself.
 */
package com.zalvadex.bfonline.app;

import hetools.URLLabel;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Konec session: odkaz na vysledek a dotaznik (text zpetne vazby, volitelne s logem).
 */
public class BFQuestionareDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	public JLabel jLabelResult;
	public JLabel jLabelInfo = new JLabel(" ");
	public JTextArea jTextArea1 = new JTextArea(8, 40);
	public JCheckBox jCheckBoxSendLog = new JCheckBox("Send log");
	public JButton jButtonSend = new JButton("Send");
	public JButton jButton2 = new JButton("Close");

	public BFQuestionareDialog(Frame owner, boolean modal, String linkText, String url) {
		super(owner, modal);
		// Built from the caller's link text and url, so this field has no initializer and is set
		// only in the constructor.
		jLabelResult = new URLLabel(linkText, url);
		JPanel north = new JPanel();
		north.setLayout(new BoxLayout(north, BoxLayout.Y_AXIS));
		north.add(jLabelResult);
		north.add(jLabelInfo);
		JPanel south = new JPanel();
		south.add(jCheckBoxSendLog);
		south.add(jButtonSend);
		south.add(jButton2);
		jTextArea1.setLineWrap(true);
		getContentPane().add(north, BorderLayout.NORTH);
		getContentPane().add(new JScrollPane(jTextArea1), BorderLayout.CENTER);
		getContentPane().add(south, BorderLayout.SOUTH);
		pack();
	}
}
