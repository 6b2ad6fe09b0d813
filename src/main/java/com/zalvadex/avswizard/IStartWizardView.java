/*
 * View contract that the wizard controller drives: it swaps the displayed page panel, enables or
 * hides the navigation buttons and marks the wizard done. It also exposes the dialog and the Swing
 * visibility, repaint and pack calls.
 */
package com.zalvadex.avswizard;

import java.awt.Dialog;

import javax.swing.JPanel;

/**
 * View for StartWizard
 * 
 * 
 *
 */
public interface IStartWizardView {

	public void setVisible(boolean b);

	public void setControler(IWizardControler iWizardControler);

	public void setPagePanel(JPanel pagePanel);

	public void setFinishEnable(boolean finishEnable);

	public void setNextEnable(boolean nextEnable);

	public void setPreviewEnable(boolean previewsEnable);

	public void repaint();

	public Dialog getDialog();

	public void setModel(IStartWizardModel iSWModel);

	public void hideButtons();

	public void pack();
	
	public void setDone();

}
