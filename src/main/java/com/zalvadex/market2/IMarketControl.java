/*
 * Callbacks that the market view sends to its controller for icon clicks, clicks outside the
 * icons, download, buy, use, cancel and login or logout.
 */
package com.zalvadex.market2;

public interface IMarketControl {
	public void iconClick(NodeListElement listElement);
	public void startDownload();
	public void startBuy();
	public void clickOut();
	public void useSelected();
	public void cancel();
	public void loginLogout();
}
