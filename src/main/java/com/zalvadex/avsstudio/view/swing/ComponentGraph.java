package com.zalvadex.avsstudio.view.swing;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JComponent;

public class ComponentGraph extends JComponent {

	public static final int DIM = 2;
	private static final int X = 0;
	private static final int Y = 1;

	private static final int BORDER = 8;
	private static final Color COLOR_BACKGROUND = Color.WHITE;
	private static final Color COLOR_DRAW = Color.BLACK;
	
	/**
	 * Cohordonate de decart in espatiul de dobanda
	 */
	private int dMin[] = new int[DIM]; 
	private int dCenter[] = new int[DIM]; // centrky de origine, originea
	private int gMax[] = new int[DIM];
	
	/**
	 * Limite de lucru in spatiu monitor
	 */
	private int gMin[] = new int[DIM]; // colt stg sus, 0,0
	private int dMax[] = new int[DIM];
	
	/**
	 * Centru de lucru in spatiu monitor
	 */
	private int gCenter[] = new int[DIM];
	
	/**
	 * Ultimul punct desenat
	 */
	private int last[] = new int[DIM]; 
	
	ComponentGraph() {
		super();
		this.setPreferredSize(new Dimension(400, 400));
	}
	
	public void setDLimits(int [] dMin, int []dMax, int [] dCenter) {
		this.dCenter = dCenter.clone();
		this.dMax = dMax.clone();
		this.dMin = dMin.clone();

		this.last = new int[DIM]; // resetez ultimul punct desenat
	}
	
	/**
	 * Sterge graficul
	 */
	public void clear() {
		Graphics g = this.getGraphics();
		g.setColor(COLOR_BACKGROUND);
		g.clearRect(gMin[X], gMin[Y], gMax[X], gMax[Y]);
	}
	
	/**
	 * Draweaza o linie verticala
	 * @param x
	 * @param highline TRUE, sim false linie joasa
	 * @param color 
	 */
	public void drawLine(int x, boolean highline, Color color) {
		Graphics g = this.getGraphics();
		g.setColor(color);
		g.drawLine(x, (gMax[Y] + gMin[Y]) / 2, x, highline ? gMax[Y] : gMin[Y]);
	}
	
	/**
	 * Draweaza un punct in spatiu monitor
	 * @param XY x si y
	 * @param color culoarea 
	 */
	public void drawXY(int XY[], Color color) {
		int newPixels[] = new int[DIM];
		for (int i = 0; i < XY.length; i++)
			newPixels[i] = (int) ((double) (XY[i] - dCenter[i]) * (gMax[i] - gMin[i]) / (dMax[i] - dMin[i]) +
					gCenter[i]);
		
		if (last[X] == newPixels[X] && last[Y] == newPixels[Y])
			return; // punct deja trecut
		
		Graphics g = this.getGraphics();
		if (last[X] != newPixels[X]) {
			last[X] = newPixels[X]; // noul punct
			g.setColor(COLOR_BACKGROUND);
			g.drawLine(newPixels[X], gMin[Y], newPixels[X], gMax[Y]); // sterg unde cursorul este..
		}
		g.setColor(color);
		g.drawLine(newPixels[X], newPixels[Y], newPixels[X], newPixels[Y]);
	}
	
	public void nextPoint() {
		int width = getWidth();
		int height = getHeight();
		int x = (int) (Math.random() * (double) (width - 10));
		int y = (int) (Math.random() * (double) (height - 10));
		int H = 6;
		int L = 6;
		
		Graphics g = this.getGraphics();
		g.fillRect(x, y, L, H);
	}
	
	public void paintComponent(Graphics g) {
    	int size[] = new int[DIM];
    	size[X] = getWidth();
    	size[Y] = getHeight();

    	for (int i = 0; i < size.length; i++) {
    		gMin[i] = 0;
    		gMax[i] = size[i];
    		gCenter[i] = (gMax[i] - gMin[i]) / 2;
    	}
    	gCenter[X] = 0;
    	
    	g.setColor(Color.LIGHT_GRAY);
		g.fillRect(0, 0, size[X], size[Y]);
	}

}
