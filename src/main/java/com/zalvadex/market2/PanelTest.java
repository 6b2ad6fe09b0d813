/*
 * Lays out a Swing panel with a centered label filling the middle and two centered labels stacked
 * along the bottom; main separately prints a URL's last path segment.
 */
package com.zalvadex.market2;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class PanelTest extends JPanel {

	private static final long serialVersionUID = -3795085752406337601L;

	public static void main(String[] args) {
		String sl = "http://pfofp/dfdf/name";
		// Adding one skips the last slash, printing "name"; with no slash, -1 + 1 = 0 prints the
		// whole string.
		System.out.println(sl.substring(sl.lastIndexOf('/')+1));
	}
	/**
	 * Create the panel.
	 */
	public PanelTest() {
		setLayout(new BorderLayout(0, 0));
		
		JLabel lblCenter = new JLabel("center");
		lblCenter.setHorizontalAlignment(SwingConstants.CENTER);
		add(lblCenter, BorderLayout.CENTER);
		
		JPanel panel = new JPanel();
		add(panel, BorderLayout.SOUTH);
		// Zero rows with one column adds a row per label, stacking them vertically.
		panel.setLayout(new GridLayout(0, 1, 0, 0));
		
		JLabel lblT = new JLabel("T2");
		lblT.setHorizontalAlignment(SwingConstants.CENTER);
		panel.add(lblT);
		
		JLabel label = new JLabel("Test");
		label.setHorizontalAlignment(SwingConstants.CENTER);
		panel.add(label);

	}

}
