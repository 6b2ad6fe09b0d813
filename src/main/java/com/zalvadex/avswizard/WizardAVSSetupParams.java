/*
 * Wizard model over an ordered list of pages plus an optional finish page, tracking the current
 * position by index. setCurrentPage must run before the current-page queries, since currentPage
 * starts null. next and preview step the index, initialise and repaint each page they land on, and
 * move past pages whose model asks to be skipped. setControler hands the controller to every page
 * model.
 */
package com.zalvadex.avswizard;

import com.zalvadex.common.tools.Log;

import java.util.List;
import java.util.logging.Level;

import javax.swing.JPanel;

/**
 * Wizard model for AVSSetup (list of pages and optional finish page)
 * 
 * 
 *
 */
public class WizardAVSSetupParams implements IStartWizardModel {

	
	private int index;
	private List<Page> listPages;
	private IPageView currPageView;
	private Page currentPage;
	
	private IWizardControler controler;
	private boolean wasCanceled = false;
	private Page finishPage;

	public WizardAVSSetupParams( List<Page> listPages, Page finishPage) {
		this.listPages = listPages;
		this.finishPage = finishPage;
	}

	@Override
	public void setCurrentPage(int i) {
		index = i;
		// Throws IndexOutOfBoundsException for an index outside the list, including any index on
		// an empty list.
		currPageView = listPages.get(index).getPageView();
		currentPage = listPages.get(index);
	}

	@Override
	public JPanel getCurrentPanel() {
		return currentPage.getPanel();
	}


	@Override
	public boolean isValid() {
		return currentPage.getPageModel().isValid();
	}

	@Override
	public boolean isLastPage() {
		// With three pages, index 2 gives 3 == 2 + 1, so this returns true.
		return listPages.size() == index + 1;
	}

	@Override
	public boolean isFirsPage() {
		return index == 0;
	}

	@Override
	public void preview() {
		boolean switched = false;
		// switched becomes true only if the loop body runs at least once, so staying false means
		// the call started on the first page. Example: at index 2 with page 1 skipped, the loop
		// stops at page 0 and repaints both pages on the way.
		while( index > 0 && ( (switched = true) && index > 0 )) {
			index--;
			currPageView = listPages.get(index).getPageView();
			currentPage = listPages.get(index);
			repaintModel();
			if( !listPages.get(index).getPageModel().isSkip() ) break;
		}
		if( ! switched )
			Log.logger.log( Level.WARNING, "tlacitko preview nespravne povolene! index = " + index + " list.size = " + listPages.size() );
		
	}

	@Override
	public void repaintModel() {
		Log.logger.log(Level.INFO, "init: " + currPageView.getClass().getName() );
		currPageView.init();
		currPageView.repaintModel();
	}

	@Override
	public void next() {
		// The current page evaluates before the index moves. The loop then stops on the first page
		// that is not skipped, or on the last page even if that page is skipped.
		currentPage.getPageModel().evaluate();
		boolean switched = false;
		while( index < listPages.size()-1 && ( (switched = true) && index < listPages.size()-1 )) {
			index++;
			currPageView = listPages.get(index).getPageView();
			currentPage = listPages.get(index);
			repaintModel();
			if( !listPages.get(index).getPageModel().isSkip() ) break;
		}
		if( ! switched )
			Log.logger.log( Level.WARNING, "tlacitko next nespravne povolene! index = " + index + " list.size = " + listPages.size() );
	}

	@Override
	public void setControler(IWizardControler controler) {
		this.controler = controler;
		// Every list page model and the finish page model get the same controller, so change calls
		// from any page reach it.
		for( int i=0; i < listPages.size(); i++ )
			listPages.get(i).getPageModel().setControler( this.controler );
		
		if( finishPage != null ) 
			finishPage.getPageModel().setControler( controler );
	}

	@Override
	public void setWasCanceled(boolean b) {
		wasCanceled = b;
	}

	@Override
	public boolean getWasCanceled() {
		return wasCanceled;
	}

	/* (non-Javadoc)
	 * @see com.zalvadex.avswizard.IStartWizardModel#getPages()
	 */
	@Override
	public List<Page> getPages() {
		return listPages;
	}

	/* (non-Javadoc)
	 * @see com.zalvadex.avswizard.IStartWizardModel#existsFinishPage()
	 */
	@Override
	public boolean existsFinishPage() {
		return finishPage != null;
	}

	/* (non-Javadoc)
	 * @see com.zalvadex.avswizard.IStartWizardModel#getFinishPanel()
	 */
	@Override
    public JPanel getFinishPanel() {
		if( finishPage == null ) return null;
		else return finishPage.getPanel();
	}

	@Override
	public void activateFinishPanel() {
		// The finish page must exist before this is called. index is left unchanged, so isLastPage
		// and isFirsPage still describe the list position held before.
		currPageView = finishPage.getPageView();
		currentPage = finishPage;
	}

}
