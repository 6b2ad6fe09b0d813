/*
 * Wizard model contract: an ordered list of pages with a current position, navigation by next and
 * preview, validity of the current page, a cancel flag and an optional finish page.
 */
package com.zalvadex.avswizard;

import java.util.List;

import javax.swing.JPanel;

public interface IStartWizardModel {

	public void setCurrentPage(int index);

	public JPanel getCurrentPanel();

	public boolean isValid();

	public boolean isLastPage();

	public boolean isFirsPage();

	public void preview();

	public void next();

	public void setControler(IWizardControler controler);

	public void setWasCanceled(boolean canceled);

	public boolean getWasCanceled();

	public List<Page> getPages();

	public boolean existsFinishPage();

	public JPanel getFinishPanel();

	public void repaintModel();
	
	public void activateFinishPanel();

}
