package com.zalvadex.avswizard;

import java.awt.Dialog;

/**
 * Controler For Wizard
 * 
 * 
 *
 */
public interface IWizardControler {
	
	/**
	 * called when each start Wizard
	 */
	public void init();

	public void setVisible(boolean b);

	/**
	 * if you press the finish button (need validation that everything is set as required)
	 */
	public void finish();

	/**
	 * function of the previous button (to the previous page in the list).
	 */
	public void preview();

	/**
	 * function of the next button (next page.)
	 */
	public void next();

	/**
	 * when the cancel button.
	 */
	public void cancel();

	/**
	 * call when model changed
	 */
	public void modelChanged();

	public Dialog getDialog();
	
	public void setDone();
}
