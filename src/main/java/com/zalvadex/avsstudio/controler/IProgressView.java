/*
 * Progress display showing a percent and texts, linked to an IProgressControl that receives its
 * callbacks.
 */
package com.zalvadex.avsstudio.controler;

public interface IProgressView {
	public void setPercent(int percent);
	public void setLbl(String str);
	public void setBtn(String str);
	public void setiProgressControl(IProgressControl ipc);
	public void close();
}
