/*
 * Settings callbacks: ok and cancel actions, plus langItemState, which receives ItemEvents when a
 * selection changes.
 */
package com.zalvadex.bfonline.app;

import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;

public interface InterfaceSetting {

	void cancel(ActionEvent actionEvent);
	
	void langItemState(ItemEvent itemEvent);

	void ok(ActionEvent actionEvent);

}
