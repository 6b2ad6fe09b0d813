package com.zalvadex.avsstudio.view.swing;

import com.zalvadex.avsstudio.view.controler.JMenuItemListener;
import com.zalvadex.avsstudio.view.interf.IPopup;
import com.zalvadex.common.tools.Log;

import java.awt.event.MouseListener;
import java.util.Vector;
import java.util.logging.Level;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class JPopupAVS extends JPopupMenu {

	private static final long serialVersionUID = 2600087648195373471L;
	
	public MouseListener ml;
	public IPopup iPopup; // furnizeaza itemii si comenzile meniului

	public JPopupAVS(IPopup iPopup) {
		this.iPopup = iPopup;
	}

	public void setVisible(boolean arg0) {
		Log.logger.log(Level.INFO, "arg0:" + arg0);
		if (arg0) {
			this.removeAll(); // il golesc
			
			Vector<String> v = iPopup.getPopupVector(true); // true--pentru nume itemi
			Vector<String> c = iPopup.getPopupVector(false); // inseamna comenzile  itemilor
			// verifica daca vectorii v si c au dimensiuni identice sau null, nu moa fi adaugate in meniu
			
			if (v.size() > 0) {
				JMenuItem [] item = new JMenuItem [v.size()];
				JMenuItemListener [] itL = new JMenuItemListener [v.size()]; 
				for (int i = 0; i < v.size(); i++) {
					item[i] = new JMenuItem	(v.elementAt(i));
					itL[i] = new JMenuItemListener(c.elementAt(i), iPopup);
					item[i].addMouseListener(itL[i]);
					this.add(item[i]);
				}
			} else // nu adauga nici un item in popup
				arg0 = false;
		}
		super.setVisible(arg0);
	}
}
