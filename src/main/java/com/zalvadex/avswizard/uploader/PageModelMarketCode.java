/*
 * Page model that loads the wizard's song list, either from the server by market code or from a
 * purchased.xml file in a chosen folder, depending on activeAction. checkCode picks the source and
 * opens a stream, then passes it to checkCode(InputStream). That method parses the stream into a
 * new ListSongModel and sets the verified flag that isValid reports. Other page models read the
 * loaded list through getLsm. setDefaultXML refetches it from the server with a reset parameter.
 * The controler, when set, is notified after each parse.
 */
package com.zalvadex.avswizard.uploader;

import com.zalvadex.avsstudio.app.Config;
import com.zalvadex.avswizard.IPageModel;
import com.zalvadex.avswizard.IWizardControler;
import com.zalvadex.common.tools.Log;
import com.zalvadex.model.song.ListSongModel;
import com.zalvadex.urltools.URLTools;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.logging.Level;

public class PageModelMarketCode implements IPageModel {
	private static final String PURCHASED_PROGRAM="purchased.jsp";
	private static final String WRONG_CONNECTION="WrongConnection";
	private IWizardControler controler;
	private String marketCode;
	private boolean isCodeVerified=false;
	private ListSongModel lsm=null; // песни взятые с сервера 
	private String status;
	private ActiveAction activeAction;
	private String path;
	public String getPath() {
		return path;
	}

	public static enum ActiveAction {
		FROM_WEB, FROM_FILE
	}
	

	@Override
	public boolean isValid() {
		return isCodeVerified;
	}

	@Override
	public void setControler(IWizardControler controler) {
		this.controler=controler;
		
	}

	@Override
	public IWizardControler getControler() {
		return controler;
	}
	
	/**
	 * Same effect as setMarketCode.
	 */
	public void setMC(String mc) {
		this.marketCode=mc;
	}
	
	public String getMarketCode() {
		return marketCode;
	}
	public void setMarketCode(String marketCode) {
		this.marketCode = marketCode;
	}
	public boolean isCodeVerified() {
		return isCodeVerified;
	}
	public void setCodeVerified(boolean isCodeVerified) {
		this.isCodeVerified = isCodeVerified;
	}

	/**
	 * With FROM_WEB, a null or empty code returns without changing state or notifying anyone. Any
	 * other action, including a null one, reads the file.
	 */
	public void checkCode() {
		InputStream is=null;
		if (activeAction==ActiveAction.FROM_WEB) {
			if ((marketCode==null) || (marketCode.length()<1)) return;
			is=readXml(false);
		} else {
			is=readXmlFromFile(false);
		}
		// Only a non-null stream is passed on, so this path leaves status unchanged.
		if(is!=null)
			checkCode(is);
	}
	
	public void checkCode(InputStream is) {
		
		if (is != null) {
			// A new list replaces the previous one before parsing, so after a failed load getLsm
			// returns the fresh list rather than the older songs.
			lsm=new ListSongModel();
			if (lsm.load(is)) {
				Log.logger.log(Level.INFO, "\nlsm = "+lsm+", lsm.size = "+lsm.getSize());
				isCodeVerified=true;
			} else {
				isCodeVerified=false;
			}
		} else 
			status=WRONG_CONNECTION;// is==null
		if (controler!=null) 
			//нет необходимости вызывать, если работа идет не в интерактивном режиме(из консоли)
			controler.modelChanged();
	}

	/**
	 * Builds a URL such as base + "purchased.jsp?mcode=ABC&type=V2", using V3 when Config.isV3 is
	 * set and appending "&reset=true" on request. The market code is inserted as stored, without
	 * encoding.
	 */
	private InputStream readXml(boolean isResetPurchased) {
		InputStream is;
		URLTools urlTools=URLTools.createSession(); 		
		String urlName= urlTools.getUrlName() + PURCHASED_PROGRAM+"?mcode="+marketCode+"&type="+(Config.isV3? "V3":"V2");
		if (isResetPurchased) urlName+="&reset=true";
		is = urlTools.getInputStream(urlName);
		Log.logger.log(Level.INFO, "urlTools.getUrlName()+PURCHASED_PROGRAM = "+
				urlTools.getUrlName() + PURCHASED_PROGRAM+" urlName = "+urlName);
		return is;
	}

	/**
	 * If the file is missing, clears verification and notifies the controler, which must then be
	 * non-null, before returning null.
	 */
	private InputStream readXmlFromFile(boolean isResetPurchased) {
		InputStream is;
		try {
			is = new FileInputStream(path+"/"+"purchased.xml");
		} catch (FileNotFoundException e) {
			setCodeVerified(false);
			controler.modelChanged();
			return null;
		}
		Log.logger.log(Level.INFO, "path = "+path+PURCHASED_PROGRAM);
		return is;
	}
	
	public ListSongModel getLsm() {
		return lsm;
	}

	@Override
	public void init() {
		// nothing to init
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	@Override
	public boolean isSkip() {
		return false;
	}

	@Override
	public void evaluate() {
		//nothing to do
	}

	/**
	 * Always uses the web source with the reset flag, whatever activeAction is set to.
	 */
	public void setDefaultXML() {
		checkCode(readXml(true));
	}

	/**
	 * Same effect as setActiveAction.
	 */
	public void setActiveVariant(ActiveAction activeAction) {
		this.activeAction=activeAction;
		
	}

	public void setPath(String dir) {
		path=dir;
	}	
	
	public ActiveAction getActiveAction() {
		return activeAction;
	}

	public void setActiveAction(ActiveAction activeAction) {
		this.activeAction = activeAction;
	}

}
