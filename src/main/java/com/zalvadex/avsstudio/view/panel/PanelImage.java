/*
 * Shows one image in a panel fixed at 600 by 300 pixels. The string constructor loads the image
 * through ImageIcon and passes it to the Image constructor, which pins the preferred, minimum,
 * maximum and current size. paintComponent then draws the image at the top-left corner.
 */
package com.zalvadex.avsstudio.view.panel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

public class PanelImage extends JPanel {
	/** serialVersionUID */
	private static final long serialVersionUID = -4000267144089459416L;

	/** Obrázek */
	private Image img;

	/**
	 * Konstruktor.
	 *
	 * @param imgName název souboru s obrázkem
	 */
	public PanelImage(final String imgName) {
		this(new ImageIcon(imgName).getImage());
	}

	/**
	 * Konstruktor.
	 *
	 * @param img obrázek
	 */
	public PanelImage(final Image img) {
		this.img = img;
		Dimension size = new Dimension(600, 300);
		setPreferredSize(size);
		setMinimumSize(size);
		setMaximumSize(size);
		setSize(size);
		setLayout(new BorderLayout());
	}

	@Override
	public void paintComponent(final Graphics g) {
		// The image is drawn at its natural size with no scaling, and super is not called, so the
		// background is not filled before drawing.
		g.drawImage(img, 0, 0, null);
	}

}
