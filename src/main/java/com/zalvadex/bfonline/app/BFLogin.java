/*
 * Login dialog whose components are public fields, so a controller can read and relabel them. The
 * constructor lays the components out and forwards each of its four buttons to the matching
 * InterfaceBFLogin method with the raw ActionEvent. The dialog keeps no state of its own and never
 * hides itself, so closing it is left to control. It calls neither pack nor setSize, so whoever
 * shows it has to size it.
 */
package com.zalvadex.bfonline.app;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * Prihlaseni k serveru BF: jmeno, heslo, zapamatovat, test spojeni, proxy.
 */
public class BFLogin extends JDialog {

	private static final long serialVersionUID = 1L;

	public JLabel jLabelLogin = new JLabel("Login");
	public JTextField jTextFieldLogin = new JTextField(15);
	public JLabel jLabelPassword = new JLabel("Password");
	public JPasswordField jPasswordField = new JPasswordField(15);
	public JCheckBox jCheckBoxRemember = new JCheckBox("Remember");
	public JLabel jLabelSettingsName = new JLabel("Settings");
	public JButton jButtonProxy = new JButton("Proxy");
	public JButton jButtonTest = new JButton("Test");
	/**
	 * A single space instead of empty text keeps these labels one line tall while no message is
	 * shown.
	 */
	public JLabel jLabelConnectionInfo = new JLabel(" ");
	public JLabel jLabelConnecting = new JLabel(" ");
	public JLabel jLabelRegister = new JLabel("Register: www.vendor.example");
	public JButton jButtonLogin = new JButton("Login");
	public JButton jButtonCancel = new JButton("Cancel");

	public BFLogin(Frame owner, boolean modal, final InterfaceBFLogin control, boolean showRegister) {
		super(owner, modal);
		// Five rows of two cells. The blank label pushes the checkbox into the right column, and
		// the connection-info label and the register label share the last row.
		JPanel fields = new JPanel(new GridLayout(5, 2, 5, 5));
		fields.add(jLabelLogin);
		fields.add(jTextFieldLogin);
		fields.add(jLabelPassword);
		fields.add(jPasswordField);
		fields.add(new JLabel());
		fields.add(jCheckBoxRemember);
		fields.add(jLabelSettingsName);
		JPanel settings = new JPanel();
		settings.add(jButtonProxy);
		settings.add(jButtonTest);
		fields.add(settings);
		fields.add(jLabelConnectionInfo);
		fields.add(jLabelRegister);
		// Only visibility changes here; the label stays in the grid in either case.
		jLabelRegister.setVisible(showRegister);
		// A JLabel is transparent by default, so it must be opaque for a background colour set on
		// it to be painted.
		jLabelConnecting.setOpaque(true);
		JPanel buttons = new JPanel(new BorderLayout());
		JPanel loginCancel = new JPanel();
		loginCancel.add(jButtonLogin);
		loginCancel.add(jButtonCancel);
		buttons.add(jLabelConnecting, BorderLayout.NORTH);
		buttons.add(loginCancel, BorderLayout.SOUTH);
		getContentPane().add(fields, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		// Pressing Enter in the dialog triggers Login, which calls control.login.
		getRootPane().setDefaultButton(jButtonLogin);
		jButtonLogin.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				control.login(e);
			}
		});
		jButtonCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				control.cancel(e);
			}
		});
		jButtonTest.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				control.test(e);
			}
		});
		jButtonProxy.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				control.proxy(e);
			}
		});
	}
}
