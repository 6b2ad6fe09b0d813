/*
 * Callback contract through which PanelBackgroundList passes its download button's event onward.
 */
package com.zalvadex.avsstudio.view.interf;

import java.awt.event.ActionEvent;

public interface IBgList 
{
	void buttonDownload(ActionEvent ev);
}
