/*
 * Proxy dialog with public address and port fields that forwards OK and Cancel to
 * InterfaceBFProxy. It does not read, validate or save the fields, so the controller must do that,
 * including turning the port text into a number, and must close the dialog.
 */
package com.zalvadex.bfonline.app;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Nastaveni proxy: adresa a port.
 */
public class BFProxyDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	public JTextField jTextFieldAddress = new JTextField(20);
	/**
	 * The port is free text six columns wide, and nothing here checks that it is numeric.
	 */
	public JTextField jTextFieldPort = new JTextField(6);

	public BFProxyDialog(Frame owner, boolean modal, final InterfaceBFProxy control) {
		// The title is fixed, and modality comes from the caller.
		super(owner, "Proxy", modal);
		JPanel fields = new JPanel(new GridLayout(2, 2, 5, 5));
		fields.add(new JLabel("Proxy"));
		fields.add(jTextFieldAddress);
		fields.add(new JLabel("Port"));
		fields.add(jTextFieldPort);
		JButton jButtonOK = new JButton("OK");
		JButton jButtonCancel = new JButton("Cancel");
		jButtonOK.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				control.ok(e);
			}
		});
		jButtonCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				control.cancel(e);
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
