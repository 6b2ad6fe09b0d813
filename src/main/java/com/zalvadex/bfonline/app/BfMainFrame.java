/*
 * Small main window with a large title, Start and Exit buttons, and a status label at the bottom.
 * The buttons and the label are public and have no listeners here, so the caller wires them up.
 */
package com.zalvadex.bfonline.app;

import com.zalvadex.avsstudio.app.Config;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

/**
 * Hlavni okno BF Online: Start a Konec, radek pro zpravy (verze).
 */
public class BfMainFrame extends JFrame {

	private static final long serialVersionUID = 1L;

	public JButton jButton1 = new JButton("Start");
	public JButton jButton2 = new JButton("Exit");
	public JLabel jLabel1 = new JLabel(" ", SwingConstants.CENTER);

	public BfMainFrame() {
		// The close box does nothing by itself, so the frame closes only if a WindowListener added
		// by a caller acts on it.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		jButton1.setText(Config.getSrb().getString("Start"));
		JPanel buttons = new JPanel();
		buttons.add(jButton1);
		buttons.add(jButton2);
		JLabel title = new JLabel("BF Online", SwingConstants.CENTER);
		title.setFont(title.getFont().deriveFont(24f));
		getContentPane().add(title, BorderLayout.NORTH);
		getContentPane().add(buttons, BorderLayout.CENTER);
		getContentPane().add(jLabel1, BorderLayout.SOUTH);
		setSize(360, 180);
	}
}
