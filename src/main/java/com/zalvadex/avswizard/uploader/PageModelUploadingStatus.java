/*
 * Final wizard page model that ties together the session-selection, market-code and target-path
 * models. On init it serializes the current song list with toString. It then sends that list,
 * URL-encoded, with the market code as the server's savepurchased request. isValid always returns
 * false, and setDone passes completion to the controler. Getters expose the target and backup
 * paths from PageModelSelectV2.
 */
package com.zalvadex.avswizard.uploader;

import com.zalvadex.avswizard.IPageModel;
import com.zalvadex.avswizard.IWizardControler;
import com.zalvadex.common.tools.Log;
import com.zalvadex.urltools.URLTools;
import com.zalvadex.urltools.URLUTF8Encoder;

import java.util.logging.Level;

public class PageModelUploadingStatus implements IPageModel {
	private PageModelSelectSessions pmSS;
	private PageModelMarketCode pmMC;
	private PageModelSelectV2 pmSV;
	private IWizardControler controler;
	
	
	public PageModelUploadingStatus(
			PageModelSelectSessions pmSS, PageModelMarketCode pmMC, PageModelSelectV2 pmSV) {
		super();
		this.pmSS = pmSS;
		this.pmMC = pmMC;
		this.pmSV = pmSV;
	}

	@Override
	public boolean isValid() {
		return false;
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
		//before finish, we save xml file 
		URLTools urlTools=URLTools.createSession(); 
		String xml=pmSS.getLsm().toString();
		Log.logger.log(Level.INFO, "init xml.size="+xml.length());
		// Only the xml is URL-encoded, so its characters survive the parameter string; the market
		// code is appended as stored.
		urlTools.sendRequest("savepurchased", "mcode="+pmMC.getMarketCode()+"&xml="+URLUTF8Encoder.encode(xml));
	}

	@Override
	public boolean isSkip() {
		return false;
	}

	public PageModelSelectSessions getPageModeSS() {
		return pmSS;
	}

	@Override
	public void evaluate() {
		// nothing to evaluate  
	}

	public String getV2Path() {
		return pmSV.getValidPath();
	}

	/**
	 * Requires a controler to have been set, since getControler() is dereferenced directly.
	 */
	public void setDone() {
		getControler().setDone();	
	}

	public String getBackupPath() {
		return pmSV.getBackupPath();
	}

}
