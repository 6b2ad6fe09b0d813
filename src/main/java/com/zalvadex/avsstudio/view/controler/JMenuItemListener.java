/*
 * Mouse listener that passes the fixed command string given at construction to IPopup.setPopup
 * when a mouse button is released over the component it is attached to.
 */
package com.zalvadex.avsstudio.view.controler;

import com.zalvadex.avsstudio.view.interf.IPopup;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Polozka kontextoveho menu: po kliknuti preda svuj prikaz IPopup.
 */
public class JMenuItemListener extends MouseAdapter {

	private final String command;
	private final IPopup iPopup;

	public JMenuItemListener(String command, IPopup iPopup) {
		this.command = command;
		this.iPopup = iPopup;
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		iPopup.setPopup(command);
	}
}
