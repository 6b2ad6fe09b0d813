package com.zalvadex.avsstudio.view.interf;

/**
 * Interface for setting status of wizard panel.
 */

public interface IWizardPanelStatus 
{
	/**
	 * abstract method.
	 * @param isValidated  if true, data is validated.
	 */
	void panelValidate(boolean isValidated);
	
}
