package com.zalvadex.avsstudio.view.panel;

import java.awt.Graphics;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;

import javax.swing.JButton;

/**
 * Kulate tlacitko.
 */
public class RoundButton extends JButton {

	private static final long serialVersionUID = 1L;

	public RoundButton(String label) {
		super(label);
		setContentAreaFilled(false);
	}

	@Override
	protected void paintComponent(Graphics g) {
		g.setColor(getModel().isArmed() ? getBackground().darker() : getBackground());
		g.fillOval(0, 0, getWidth() - 1, getHeight() - 1);
		super.paintComponent(g);
	}

	@Override
	protected void paintBorder(Graphics g) {
		g.setColor(getForeground());
		g.drawOval(0, 0, getWidth() - 1, getHeight() - 1);
	}

	@Override
	public boolean contains(int x, int y) {
		Shape shape = new Ellipse2D.Float(0, 0, getWidth(), getHeight());
		return shape.contains(x, y);
	}
}
