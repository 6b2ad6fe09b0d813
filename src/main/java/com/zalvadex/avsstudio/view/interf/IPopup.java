/*
 * Declares popup hooks: fetch a raw Vector given a boolean flag, and select a popup by name.
 */
package com.zalvadex.avsstudio.view.interf;

import java.util.Vector;

public interface IPopup 
{
	Vector getPopupVector(boolean add);
	void setPopup(String name);
}
