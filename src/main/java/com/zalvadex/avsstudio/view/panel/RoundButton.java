/*
 * Plain JButton subclass that only passes its label to the superclass.
 */
package com.zalvadex.avsstudio.view.panel;

import javax.swing.JButton;

/**
 * Kulate tlacitko.
 */
public class RoundButton extends JButton {

	private static final long serialVersionUID = 1L;

	public RoundButton(String label) {
		super(label);
	}
}
