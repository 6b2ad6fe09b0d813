/*
 * Action handlers for the sound market's download, delete and ok commands.
 */
package com.zalvadex.market;

import java.awt.event.ActionEvent;

public interface InterfaceSoundMarket
{

	public void download(ActionEvent evt);

	public void delete(ActionEvent evt);

	public void ok(ActionEvent evt);

}
