package com.zalvadex.avswizard;

import javax.swing.JPanel;

public interface IPageView {

	public JPanel getPanel();

	/**
	 * repaint View by Model (setSelected to radiobutton, ...)
	 */
	public void repaintModel();

	/**
	 * if the page appear in SWModel.currPage - do initialize panel (add, set listeners, etc.)
	 */
	public void init();

}
