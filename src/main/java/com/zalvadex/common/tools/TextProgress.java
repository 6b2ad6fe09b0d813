/*
 * Satisfies IProgressView with methods that do nothing, so labels, button text, percentages,
 * controls and close requests are dropped. The constructor ignores both arguments.
 */
package com.zalvadex.common.tools;

import com.zalvadex.avsstudio.controler.IProgressControl;
import com.zalvadex.avsstudio.controler.IProgressView;

public class TextProgress implements IProgressView{

	public TextProgress(AutomaticUpload app, boolean indeterminate) {
	}

	@Override
	public void setLbl(String text) {
		
	}

	@Override
	public void close() {
		
	}

	@Override
	public void setBtn(String text) {
		
	}

	@Override
	public void setPercent(int percent) {
		
	}

	@Override
	public void setiProgressControl(IProgressControl progressControl) {
		
	}

}
