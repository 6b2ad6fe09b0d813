package com.zalvadex.avswizard;

/**
 * Model for IPage
 * 
 * 
 *
 */
public interface IPageModel {
	
	/**
	 * if the page is by model prepared to finish
	 * @return
	 */
	public boolean isValid();

	public void setControler(IWizardControler controler);

	public IWizardControler getControler();

	public void init();

	public boolean isSkip();
	
	public void evaluate();

}
