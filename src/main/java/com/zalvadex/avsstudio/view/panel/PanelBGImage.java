/*
 * Shows an image loaded from a file as the panel background, with one button placed by absolute
 * bounds; when loading fails, the panel draws the error text instead.
 */
package com.zalvadex.avsstudio.view.panel;

import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.io.FileInputStream;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class PanelBGImage extends JPanel {

	Image bgImage=null;
	JButton aButton;
	String msg = "";

	/**
	 * Konstruktoris
	 */
	public PanelBGImage() {

		// With a null layout, the button appears only because setBounds gives it a position and
		// size.
		super(null);

		aButton = new JButton("WELL");
		try {

			// The name is resolved against the working directory; on failure the button is never
			// added.
			getFileImage("stressb.png");
			aButton.setBounds(20, 20, 70, 40);
			add(aButton);

		} catch (Exception e) {
			msg = "File load failed: " + e.getMessage();
		}
	}

	@Override
	public void paintComponent(Graphics g)
	{
		if (bgImage != null) {
			g.drawImage(bgImage, 0, 0, this);
		} else {
			g.drawString(msg, 40, 40);
		}
	
	}

	private void getFileImage(String fileName) throws InterruptedException,
			IOException {

		FileInputStream bImg = new FileInputStream(fileName);
		byte[] bImgData = new byte[bImg.available()];
		bImg.read(bImgData);
		bImg.close();
		bgImage = Toolkit.getDefaultToolkit().createImage(bImgData);
		// Blocks until the image is decoded, so the first paint has the complete image.
		MediaTracker mt = new MediaTracker(this);
		mt.addImage(bgImage, 0);
		mt.waitForAll();
	}

	public static void main(String args[]) {
		PanelBGImage ts = new PanelBGImage();
		JFrame app = new JFrame("Background image");
		app.setBounds(10, 10, 400, 300);
		app.getContentPane().setLayout(new GridLayout());
		app.getContentPane().add(ts);
		app.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		app.setVisible(true);
	}
}
