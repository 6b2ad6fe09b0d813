/*
 * Page model that checks each song's recommended channel in the list loaded by
 * PageModelMarketCode. Every channel must lie in MIN..MAX, and no two songs may share one.
 * validateChannel checks one song against the rest, while validate checks the whole list. Both
 * reset and then set isValid and a status key (OK, outOfRange or duplicateValue), then notify the
 * controler, so setControler must come first. The model also passes through the source action and
 * path from the market-code model.
 */
package com.zalvadex.avswizard.uploader;

import com.zalvadex.avswizard.IPageModel;
import com.zalvadex.avswizard.IWizardControler;
import com.zalvadex.model.song.ListSongModel;
import com.zalvadex.model.song.ModelSong;

public class PageModelSelectSessions implements IPageModel {
	/**
	 * Bounds are inclusive: channel 82 passes, while 83 and -1 fail.
	 */
	private static final int MIN=0;
	private static final int MAX=82;
	private static final String OUT_OF_RANGE="outOfRange";
	private static final String DUPLICATE="duplicateValue";
	private static final String OK="OK"; 
	private IWizardControler controler;
	private PageModelMarketCode pageModelMarketCode;
	private int startCounter=53;
	private String validateStatus=OK;
	private boolean isValid=false;
		
	public PageModelSelectSessions(
			PageModelMarketCode model) {
		super();
		this.pageModelMarketCode = model;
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
	
	public ListSongModel getLsm() {
		return pageModelMarketCode.getLsm();
	}

	@Override
	public void init() {
		// nothing to init
	}

	public int getStartCounter() {
		return startCounter;
	}

	public void setStartCounter(int startCounter) {
		this.startCounter = startCounter;
	}

	public boolean validateChannel(ModelSong modelSong) {
		ListSongModel lsm=pageModelMarketCode.getLsm();
		isValid=true;
		setValidateStatus(OK);
		int channel=modelSong.getSoundFile().getRecommendedChannel();
		// An out-of-range channel returns at once, without the duplicate scan.
		if ((channel<MIN)||(channel>MAX)) {
			setValidateStatus(OUT_OF_RANGE);
			isValid=false;
			controler.modelChanged();
			return false;
		}
		// The loop skips the index that getSortedElements() reports for this song, so the song is
		// not counted as a duplicate of itself.
		int posi=getLsm().getSortedElements().getElementPosition(modelSong);
		for (int i=0;i<lsm.getSize();i++)
			if (i!=posi) {
				if (channel==lsm.getModelSong(i).getSoundFile().getRecommendedChannel()) {
					setValidateStatus(DUPLICATE);
					isValid=false;
					break;
				}
				
			}
		controler.modelChanged();
		return isValid;
	}
	
	/**
	 * Compares each song only with the songs after it; for example, channels 5, 7, 5 give
	 * duplicateValue at i=0, j=2. That break leaves only the inner loop, so a later out-of-range
	 * channel can still replace the status with outOfRange. isValid stays false in either case.
	 */
	public boolean validate() {
		ListSongModel lsm=pageModelMarketCode.getLsm();
		isValid=true;
		setValidateStatus(OK);
		for (int i=0;i<lsm.getSize();i++) {
			int channel=lsm.getModelSong(i).getSoundFile().getRecommendedChannel();
			if ((channel<MIN)||(channel>MAX)) {
				setValidateStatus(OUT_OF_RANGE);
				isValid=false;
				break;
			}
			for (int j=i+1;j<lsm.getSize();j++) {
				if (channel==lsm.getModelSong(j).getSoundFile().getRecommendedChannel()) {
					setValidateStatus(DUPLICATE);
					isValid=false;
					break;
				}
			}
		}
		controler.modelChanged();
		return isValid;
	}

	public String getValidateStatus() {
		return validateStatus;
	}

	public void setValidateStatus(String validateStatus) {
		this.validateStatus = validateStatus;
	}

	@Override
	public boolean isSkip() {
		return false;
	}

	@Override
	public void evaluate() {
		// nothing to evaluate
	}

	public PageModelMarketCode.ActiveAction getAction() {
		
		return pageModelMarketCode.getActiveAction();
	}

	public String getSource() {
		return pageModelMarketCode.getPath();
	}

}
