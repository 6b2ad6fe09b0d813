/*
 * Callbacks a progress view can invoke to report a cancel request or its own closing.
 */
package com.zalvadex.avsstudio.controler;

public interface IProgressControl {
	public void cancel();

	public void closing();
}
