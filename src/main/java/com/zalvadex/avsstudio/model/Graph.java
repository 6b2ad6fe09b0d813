/*
 * Swing component that plots data points as vertical sweeping columns, mapping data coordinates
 * onto pixel coordinates. paintComponent derives the pixel bounds from the current size,
 * setDLimits sets the data range, and drawXY then maps each point, wiping a whole column whenever
 * the x pixel changes. Drawing goes straight through getGraphics, so setDLimits and a first paint
 * are needed before plotting.
 */
package com.zalvadex.avsstudio.model;

import com.zalvadex.common.tools.Log;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.util.logging.Level;

import javax.swing.JComponent;
import javax.swing.event.MouseInputListener;

public class Graph extends JComponent implements MouseInputListener {

	private static final long serialVersionUID = 2651220506747322893L;
	public static final int DIM = 2;
	private static final int BORDER = 8;
	private static final int Y = 1;
	private static final int X = 0;

	private static final Color COLOR_BACKGROUND = Color.WHITE;
	private static final Color COLOR_DRAW = Color.BLACK;

	/**
	 * Arrays indexed by X and Y: the d arrays hold data-space bounds, the g arrays pixel bounds,
	 * and last the previously plotted pixel.
	 */
	private int[] dMin = new int[DIM];
	private int[] dCenter = new int[DIM];
	private int[] gMax = new int[DIM];
	private int[] gMin = new int[DIM];
	private int[] dMax = new int[DIM];
	private int[] gCenter = new int[DIM];
	private int[] last = new int[DIM];
	/**
	 * Constructor: sets the preferred size of this panel.
	 */
	public Graph() {
		setPreferredSize(new Dimension(400, 400));
	}
	
	public void setDLimits(int[] mMin, int[] mMax, int[] mCenter){
		dCenter = mCenter.clone();
		dMax = mMax.clone();
		dMin = mMin.clone();
		// Resetting last to (0,0) makes pixel comparisons start fresh for the new data range.
		last = new int[DIM];
	}

	public void clear() {
		Graphics g = getGraphics();
		g.setColor(COLOR_BACKGROUND);
		g.clearRect(gMin[X], gMin[Y], gMax[X], gMax[Y]);
	}
	
	public void drawLine(int x, boolean toTop, Color col){
		Graphics g = getGraphics();
		g.setColor(col);
		// The line starts at the vertical middle, so a height of 400 gives y 200.
		g.drawLine(x, (gMax[Y] + gMin[Y]) / 2, x, toTop ? gMax[Y] : gMin[Y]);
	}
	
	
	public void drawXY(int[] data, Color col){
		int[] mPointG = new int[DIM];
		// map data coordinates onto graphics coordinates
		for(int i = 0; i < data.length; i++){
			// Linear mapping. With a Y data range of 0..100 centred at 50 and a height of 400, the
			// value 75 gives (75-50)*400/100+200 = 300. dMax must differ from dMin.
			mPointG[i] = (int) (((((double) data[i]) - dCenter[i]) * (gMax[i] - gMin[i]) / (dMax[i] - dMin[i])) + gCenter[i]);
		}
		if(last[X] == mPointG[X] && last[Y] == mPointG[Y]) {
			return;
		}
		Graphics g = getGraphics();
		// A new column is first painted in the background colour, so the old point there
		// disappears before the new one is drawn.
		if(last[X] != mPointG[X]) {
			 
			last[X] = mPointG[X];
			g.setColor(COLOR_BACKGROUND);
			g.drawLine(mPointG[X], gMin[Y], mPointG[X], gMax[Y]);
		}
		g.setColor(col);
		g.drawLine(mPointG[X], mPointG[Y], mPointG[X], mPointG[Y]);
	}
	
	
	/**
	 * Paints a rectangle at a random position within this panel.
	 */
	public void nextPoint() {
		int maxx = getWidth();
		int maxy = getHeight();

		// Keeps the corner between 0 and the size minus 10.
		int x = (int) (Math.random() * (maxx - 10));
		int y = (int) (Math.random() * (maxy - 10));
		Graphics g = getGraphics();
		g.fillRect(x, y, x + 6, y + 6);
	}

	/**
	 * Recomputes the drawing bounds from the current size and fills the background.
	 * 
	 * @param g
	 *            the graphics context
	 */
	public void paintComponent(Graphics g) {
		int[] mBoundsSize = new int[DIM];
		mBoundsSize[X] = getWidth();
		mBoundsSize[Y] = getHeight();

		for(int i = 0; i < mBoundsSize.length; i++){
			gMin[i] = 0;
			gMax[i] = mBoundsSize[i];
			gCenter[i] = (gMax[i] - gMin[i]) / 2;
		}
		// The X centre is the left edge, so the data value dCenter[X] lands at pixel 0.
		gCenter[X]=0;
		
		g.setColor(Color.PINK);
		g.fillRect(0, 0, mBoundsSize[X], mBoundsSize[Y]);
	}

	@Override
	public void mouseClicked(MouseEvent arg0) {
		Log.logger.log(Level.INFO, "testClick");
	}

	@Override
	public void mouseEntered(MouseEvent arg0) {
		
	}

	@Override
	public void mouseExited(MouseEvent arg0) {
		
	}

	@Override
	public void mousePressed(MouseEvent arg0) {
		Log.logger.log(Level.INFO, "test");
	}

	@Override
	public void mouseReleased(MouseEvent arg0) {
		
	}

	@Override
	public void mouseDragged(MouseEvent arg0) {
		
	}

	@Override
	public void mouseMoved(MouseEvent arg0) {
		
	}

}
