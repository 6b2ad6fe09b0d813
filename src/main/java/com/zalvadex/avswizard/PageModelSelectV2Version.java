/*
 * Page model holding which of the two versions the user picked, starting at NONE. It is valid only
 * once a version is set, it is never skipped, and change reports each update to the controller.
 */
package com.zalvadex.avswizard;

/**
 * Model for First page (Victory V2 - 52/82)
 * 
 * 
 *
 */
public class PageModelSelectV2Version implements IPageModel {
	
	private V2Versions v2version = V2Versions.NONE;
	private IWizardControler controler;
	
	public enum V2Versions { 
		NONE, V2s52, V2s82 
	}


	public boolean isValid() {
		return getV2version() != V2Versions.NONE;
	}

	public V2Versions getV2version() {
		return v2version;
	}


	public void setV2version(V2Versions v2version) {
		this.v2version = v2version;
	}
	
	/**
	 * Needs setControler to have been called first; otherwise getControler returns null and this
	 * call throws.
	 */
	public void change() {
		getControler().modelChanged();
	}

	@Override
	public IWizardControler getControler() {
		return controler;
	}

	@Override
	public void setControler(IWizardControler controler) {
		this.controler = controler;
	}

	@Override
	public void init() {
		/* nothing */
	}
	
	@Override
	public boolean isSkip() {
		return false;
	}
	
	@Override
	public void evaluate() {
		/* nothing */
	}
	
}
