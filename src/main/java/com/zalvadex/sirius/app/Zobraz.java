/*
 * Paints the first max line segments from four parallel coordinate arrays onto a white background.
 */
package com.zalvadex.sirius.app;

public class Zobraz extends javax.swing.JComponent {

	int w= 20;
	public int x0[] = new int[200],
	y0[] = new int[200],
	x1[] = new int[200],
	y1[] = new int[200],
	max= 0;                // pocet zapsanych v polich

	public void addNotify() {
		super.addNotify();
	}

	public void paint(java.awt.Graphics g) {
		g.setColor(java.awt.Color.WHITE);
		g.fillRect(0,0,900,150);

		g.setColor(java.awt.Color.BLACK);
		// Y is mirrored around row 120, so a value of 30 is drawn at pixel row 90, higher on
		// screen.
		for(int i= 0; i< max; i++)
			g.drawLine( x0[i], 120- y0[i], x1[i], 120- y1[i]);
	}
}
