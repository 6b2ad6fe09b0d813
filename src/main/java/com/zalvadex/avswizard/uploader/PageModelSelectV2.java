/*
 * Page model that holds the chosen target path and a backup path; the page is valid once a
 * non-null target path is set. setValidPath notifies the controler, so setControler must be called
 * before it. setBackupPath changes its value without any notification.
 */
package com.zalvadex.avswizard.uploader;

import com.zalvadex.avswizard.IPageModel;
import com.zalvadex.avswizard.IWizardControler;

public class PageModelSelectV2 implements IPageModel {
	private IWizardControler controler;
	private String validPath=null;
	private String backupPath;
	
	public String getBackupPath() {
		return backupPath;
	}
	@Override
	public boolean isValid() {
		return (validPath!=null);
	}
	@Override
	public void setControler(IWizardControler controler) {
		this.controler=controler;
		
	}
	@Override
	public IWizardControler getControler() {
		return controler;
	}
	public String getValidPath() {
		return validPath;
	}
	/**
	 * Passing null makes the page invalid again.
	 */
	public void setValidPath(String validPath) {
		this.validPath = validPath;
		controler.modelChanged();
	}
	@Override
	public void init() {
		// nothing to init
	}
	@Override
	public boolean isSkip() {
		return false;
	}
	@Override
	public void evaluate() {
		// nothing to evaluate
	}
	public void setBackupPath(String backupPath) {
		this.backupPath=backupPath;
	}

	

}
