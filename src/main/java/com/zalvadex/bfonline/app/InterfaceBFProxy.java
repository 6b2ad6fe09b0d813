/*
 * Two action callbacks, ok and cancel, each receiving the ActionEvent that fired it.
 */
package com.zalvadex.bfonline.app;

import java.awt.event.ActionEvent;

public interface InterfaceBFProxy {

	void ok(ActionEvent e);
	
	void cancel(ActionEvent e);

}
