/*
 * Builds a panel with two lists: one backed by the avslist.xml model with times shown, and one
 * backed by the bg.xml model. Each list starts with its first entry selected. Each list sends
 * every mouse click to jListAVSMouseClicked, which is protected so a subclass can give it
 * behavior.
 */
package com.zalvadex.market;

import com.zalvadex.model.song.ListSongModel;

import java.awt.GridBagConstraints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.InputStream;

import javax.swing.JList;
import javax.swing.JPanel;

public class MiniPlayer extends JPanel {
	private static final long serialVersionUID = -3737690632856474338L;
	private ListSongModel lsCat = new ListSongModel("categories.xml",false,"category");//categorie
    private ListSongModel lsAVS;//lista zobrazyjsonych prgramou
    private ListSongModel lsbm;//lista bm
    private InputStream is;

	public MiniPlayer() {
		// Despite its name, this list shows the lsAVS model, not the lsCat category model.
		JList jListCat = new JList();
		lsAVS = new ListSongModel("avslist.xml",false);//inicializace listy souboru 
        lsAVS.setShowTime(true);
		jListCat.setModel(lsAVS );
		jListCat.setSelectedIndex(0);
		MouseListener mouseListener = new MouseAdapter() {
	        public void mouseClicked(MouseEvent e)  {
	        	jListAVSMouseClicked(e);
	        }
	        };
	    jListCat.addMouseListener(mouseListener);
	    GridBagConstraints gbc = new GridBagConstraints();
	    gbc.gridx = 1;
	    gbc.gridy = 1;
	    // Added with the panel's own layout; no constraints are passed.
	    add(jListCat);
        //listbm
        JList jListbm = new JList();
		lsbm = new ListSongModel("bg.xml",true);//inicializace listy souboru bm
		jListbm.setModel(lsbm);
		jListbm.setSelectedIndex(0);
		MouseListener mouseBmListener = new MouseAdapter() {
	        public void mouseClicked(MouseEvent e)  {
	        	// The background list shares the first list's handler, so an override of
	        	// jListAVSMouseClicked has to use e.getSource() to tell which list was clicked.
	        	jListAVSMouseClicked(e);
	        }
	        };
	    jListbm.addMouseListener(mouseBmListener);
	    add(jListbm);
		
	}
     /**Obsluha události klik myši na JListu avs listbox - klik v Listu listu avs
     */

    protected void jListAVSMouseClicked(MouseEvent e) {

    }
    protected void jListFilesMouseClicked(MouseEvent e) {

    }
}
