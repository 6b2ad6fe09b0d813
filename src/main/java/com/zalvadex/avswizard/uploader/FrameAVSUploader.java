/*
 * Builds the Swing main window of the uploader wizard: a placeholder centre panel and a bottom row
 * of Preview, Next, Finish and Cancel buttons. Each button forwards to the IWizardControler once
 * setControler has supplied one. The constructor ends by handing itself to
 * WizardAVSUploader.initApplet and calling init on the result, after every button exists. Page
 * panels are then swapped in through setPagePanel, and the set*Enable methods toggle the buttons.
 * pack is overridden to do nothing, so the size given by setBounds holds across page changes.
 */
package com.zalvadex.avswizard.uploader;

import com.zalvadex.avsstudio.app.Config;
import com.zalvadex.avswizard.IStartWizardModel;
import com.zalvadex.avswizard.IStartWizardView;
import com.zalvadex.avswizard.IWizardControler;
import com.zalvadex.common.Tools;
import com.zalvadex.common.tools.Log;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Level;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class FrameAVSUploader extends JFrame implements IStartWizardView {
	private static final long serialVersionUID = -2491567787908435255L;
	private JPanel contentPanel = new JPanel();
	private IWizardControler wizardControler = null;
	private JButton btnNext;
	private JButton btnFinnish;
	private JButton btnPrev;
	private IStartWizardModel iSWModel;
	private JButton cancelButton;
	
	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		try {
			// Any argument that merely contains "issim" or "debug" turns on the matching Config
			// flag; for example "--debug-mode" sets Config.isDebug.
			for (int i=0;i<args.length;i++) {
				if (args[i].contains("issim"))
					Config.isSim=true;
				if (args[i].contains("debug"))
					Config.isDebug=true;
			}
			// Config is prepared before the frame is constructed, because the constructor reads
			// its button labels through Config.getSrb().
			Config.setHomePath("avsuploader");
			Config.locale="cs";
			Config.changeLocale(0);
			FrameAVSUploader frame = new FrameAVSUploader();
			Tools.centerFrame(frame);
			frame.setVisible(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Validates the layout before drawing, so a newly swapped page panel is laid out before it is
	 * painted.
	 */
	public void repaint() {
		this.validate();
		super.repaint();
	}

	/**
	 * Create the frame.
	 */
	public FrameAVSUploader() {
		setTitle("V2Wizard 1.04");
		// Fixes the window at 690x414 at the screen origin; main recentres it, and pack never
		// resizes it because the override is empty.
		setBounds(0, 0, 690, 414);
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		GroupLayout gl_contentPanel = new GroupLayout(contentPanel);
		gl_contentPanel.setHorizontalGroup(gl_contentPanel.createParallelGroup(
				GroupLayout.Alignment.LEADING).addGap(0, 432, Short.MAX_VALUE));
		gl_contentPanel.setVerticalGroup(gl_contentPanel.createParallelGroup(
				GroupLayout.Alignment.LEADING).addGap(0, 223, Short.MAX_VALUE));
		contentPanel.setLayout(gl_contentPanel);
		{
			JPanel buttonPane = new JPanel();
			buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
			getContentPane().add(buttonPane, BorderLayout.SOUTH);
			{
				btnNext = new JButton(Config.getSrb().getString("Next"));
				btnNext.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						// Each listener checks for null because the controler only arrives through
						// setControler; clicks made before that do nothing.
						if (wizardControler != null)
							wizardControler.next();
					}
				});
				btnPrev = new JButton(Config.getSrb().getString("Preview"));
				btnPrev.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						if (wizardControler != null)
							wizardControler.preview();
					}
				});
				buttonPane.add(btnPrev);
				btnNext.setActionCommand("Next");
				buttonPane.add(btnNext);
				// Next is the root pane's default button, so pressing Enter triggers it.
				getRootPane().setDefaultButton(btnNext);
			}
			{
				btnFinnish = new JButton(Config.getSrb().getString("Finish"));
				btnFinnish.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						if (wizardControler != null)
							wizardControler.finish();
					}
				});
				buttonPane.add(btnFinnish);
			}
			{
				cancelButton = new JButton(Config.getSrb()
						.getString("Cancel"));
				cancelButton.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						if (wizardControler != null)
							wizardControler.cancel();
					}
				});
				cancelButton.setActionCommand("Cancel");
				buttonPane.add(cancelButton);
			}
		}
		// Runs last so that all buttons exist before the wizard is initialized with this frame.
		WizardAVSUploader.initApplet(this).init();
	}

	public void setControler(IWizardControler wizardControler) {
		this.wizardControler = wizardControler;
	}

	/**
	 * Replaces the centre component with the given page. The page must be non-null, since its
	 * class name is logged first. The disable/enable pair toggles its enabled state, and pack is a
	 * no-op here, so the window keeps its size.
	 */
	public void setPagePanel(JPanel page) {
		Log.logger.log(Level.INFO, "change panel - " + page.getClass().getName());
		getContentPane().remove(contentPanel);
		contentPanel = page;
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		contentPanel.setEnabled(false);
		contentPanel.setEnabled(true);
		pack();
	}

	public void setFinishEnable(boolean enable) {
		btnFinnish.setEnabled(enable);
	}

	public void setNextEnable(boolean enable) {
		btnNext.setEnabled(enable);
	}

	public void setPreviewEnable(boolean enable) {
		btnPrev.setEnabled(enable);
	}

	/**
	 * This view is a frame, so it supplies no Dialog to callers.
	 */
	public Dialog getDialog() {
		return null;
	}

	public void setModel(IStartWizardModel sWModel) {
		this.iSWModel = sWModel;
	}

	/**
	 * Cancel stays visible and becomes the only button shown.
	 */
	public void hideButtons() {
		btnFinnish.setVisible(false);
		btnNext.setVisible(false);
		btnPrev.setVisible(false);
	}

	public IStartWizardModel getiSWModel() {
		return iSWModel;
	}

	public void pack() {
		// window size stays fixed
	}

	/**
	 * Only relabels Cancel as OK; its listener still calls wizardControler.cancel().
	 */
	public void setDone() {
		Log.logger.log(Level.INFO, "button set done");
		cancelButton.setText("OK");
		repaint();
	}

	public void setVisible(boolean isVisible) {
		super.setVisible(isVisible);
	}

}
