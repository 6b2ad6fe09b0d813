/*
 * Base for the selection tab, giving no-op defaults so a subclass overrides only what it needs;
 * the default getScrollPosition returns null, which PanelStudio treats as nothing to restore.
 */
package com.zalvadex.avsstudio.view.panel;

import java.awt.Point;

import javax.swing.JPanel;

public abstract class PanelSelection extends JPanel {
	private static final long serialVersionUID = 6034586758322335453L;
	
	public void refresh() {
		;
	}
	
	public Point getScrollPosition() {
		return null;
	}

	public void setScrollPosition(Point pos) {
	}
	
}
