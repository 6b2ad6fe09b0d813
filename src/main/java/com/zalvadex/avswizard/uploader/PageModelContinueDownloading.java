/*
 * Page model that asks whether to continue from the song list loaded by PageModelMarketCode or to
 * start anew. isSkip hides the page for file sources, and also when no song's sound file has a
 * non-null upload flag. setNextAction records the choice, marks the page valid and notifies the
 * controler. evaluate then refetches the list from the server with the reset parameter, but only
 * when NEW was chosen.
 */
package com.zalvadex.avswizard.uploader;

import com.zalvadex.avswizard.IPageModel;
import com.zalvadex.avswizard.IWizardControler;
import com.zalvadex.model.song.ListSongModel;

public class PageModelContinueDownloading implements IPageModel {

	enum Next {CONTINUE,NEW};
	
	private PageModelMarketCode pageModelMarketCode;
	private Next continueChoice;
	private boolean isValid;
	private IWizardControler controler;
	
	
	public PageModelContinueDownloading(
			PageModelMarketCode pageModelMarketCode) {
		super();
		this.pageModelMarketCode = pageModelMarketCode;
	}

	@Override
	public boolean isValid() {
		return isValid;
	}

	@Override
	public void setControler(IWizardControler controler) {
		this.controler=controler;		
	}

	@Override
	public IWizardControler getControler() {
		return controler;
	}

	@Override
	public void init() {
		// nothing to init
	}

	@Override
	public boolean isSkip() {
		if (pageModelMarketCode.getActiveAction()==PageModelMarketCode.ActiveAction.FROM_FILE)
			return true;
		else {
			boolean isSkip=true;
			ListSongModel lsm=pageModelMarketCode.getLsm();
			// The page is skipped unless at least one song's isIsUploaded() is non-null. The list
			// must already be loaded by checkCode, since getLsm() is null until then.
			for (int i=0;i<lsm.getSize();i++) 
				if (lsm.getModelSong(i).getSoundFile().isIsUploaded()!=null)
					isSkip=false;
				
			return isSkip;
		}
	}
	
	/**
	 * Requires setControler to have been called first, because modelChanged is invoked on the
	 * controler.
	 */
	public void setNextAction(Next action) {
		isValid=true;
		setContinue(action);
		controler.modelChanged();
	}

	public Next getContinue() {
		return continueChoice;
	}

	public void setContinue(Next continueChoice) {
		this.continueChoice = continueChoice;
	}

	@Override
	public void evaluate() {
		// A CONTINUE or unset choice leaves the loaded list untouched.
		if (continueChoice==Next.NEW) 
			pageModelMarketCode.setDefaultXML();
		
	}

}
