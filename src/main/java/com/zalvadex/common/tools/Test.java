/*
 * Opens a DialogPlay window directly from main, passing null, false and null to its constructor.
 */
package com.zalvadex.common.tools;

import com.zalvadex.player.DialogPlay;

public class Test {
	
	public static void main(final String args[]) {
		new DialogPlay(null, false, null).setVisible(true);
	}
}
