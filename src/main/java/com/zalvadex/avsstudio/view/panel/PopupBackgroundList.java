/*
 * Context menu with one item that calls generateVar1 on the owning PanelEditChannel with the list
 * row that was clicked. show records that row: when the invoker is exactly a JList, it converts
 * the click point to an index and selects that row; otherwise it stores -1, which the item then
 * passes on.
 */
package com.zalvadex.avsstudio.view.panel;

import com.zalvadex.common.tools.Log;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Level;

import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class PopupBackgroundList extends JPopupMenu {
	private static final long serialVersionUID = 1L;
	JMenuItem anItem;
	private JList jList;
	private int idx;
	private final PanelEditChannel panelEditChannel;
	
	public PopupBackgroundList(PanelEditChannel panelEditChannel) {
		this.panelEditChannel = panelEditChannel;
		anItem = new JMenuItem("Click Me!");
		anItem.addActionListener(new ActionListener() {		
		@Override
		public void actionPerformed(ActionEvent ae) {
			panelEditChannel.generateVar1(idx);
		}
	});
	add(anItem);
	}

	@Override
	public void show(Component invoker, int x, int y) {
		super.show(invoker, x, y);
		// An exact class check, so a JList subclass also gets -1.
		if (invoker.getClass().equals(JList.class)) {
			Log.logger.log(Level.INFO, "JList.class");
			jList = ((JList)invoker);		
			// locationToIndex returns the nearest row, or -1 when the list is empty.
			idx = jList.locationToIndex(new Point(x, y));
			jList.setSelectedIndex(idx);
			Log.logger.log(Level.INFO, "" + idx);
		} else {
			idx = -1;
		}
		Log.logger.log(Level.INFO, invoker + "");
	}
	
}
