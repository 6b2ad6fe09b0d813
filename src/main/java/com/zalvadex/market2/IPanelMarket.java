/*
 * Operations a market controller uses to drive the market view: handler, detail text, button
 * states, login name and purchased list. repaint and setVisible match the Swing window methods of
 * the same name.
 */
package com.zalvadex.market2;

import javax.swing.ListModel;

public interface IPanelMarket {

	public void setHandler(IMarketControl m);
	public void setDetailText(String detailText);
	public void selectDependIcon(Object src);
	public void setBtnBuy(boolean bool);
	public void setBtnDownload(boolean bool);
	public void repaint();
	public void close();
	public void setVisible(boolean bool);
	public void setBtnUse(boolean bool);
	public void setLoginName(String name);
	public void setListModelPurchased(ListModel listModelPurchased);

}
