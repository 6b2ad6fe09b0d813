/*
 * Package-private callback interface with one method, tplay, which takes the event source as a
 * plain Object.
 */
package com.zalvadex.bfonline.app;

interface InterfaceToolbarFarm {

	void tplay(Object source);
	
}
