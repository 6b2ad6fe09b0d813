/*
 * Shows a scrollable, reorderable grid of icons and can fill it from a remote list of purchased
 * items when no model is supplied. The constructor hands the model to start, which passes it on to
 * the inner list, and then sets up drag-and-drop and selection on that list. setHandler passes the
 * controller down to the list. selectDependIcon adds rows whose song id matches a given item to
 * the current selection.
 */
package com.zalvadex.market2;

import com.zalvadex.model.schema.MarketFile;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.DropMode;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;

public class PanelIcons extends JPanel {
	
	private static final long serialVersionUID = 1L;
	/**
	 * The list is built empty and gets its model, renderer and cell sizes only when start runs, so
	 * start must run before it is shown.
	 */
	private ReorderbleList list = new ReorderbleList(null); 
	public PanelIcons(ListModel listModel) { 
	    super(new BorderLayout());		
		// This runs before the selection and transfer settings below, so a model download happens
		// while the panel is still being built.
		start(listModel);
	    list.getSelectionModel().setSelectionMode(
	        ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
	    ListItemTransferHandler h = new ListItemTransferHandler();
	    list.setTransferHandler(h);
	    list.setDropMode(DropMode.INSERT);
	    // This later call overrides the multiple-interval mode set above, so single selection is
	    // in effect until selectDependIcon widens it.
	    list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	    list.setBorder(BorderFactory.createEmptyBorder(10,10,10,10)); 
	    add(new JScrollPane(list)); 
	    setPreferredSize(new Dimension(320,240)); 
	}
	/**
	 * A null model means fetch the list and wrap it; a non-null model goes straight to the list.
	 */
	public void start(ListModel listModel) {
		if(listModel==null) {
		   // no model given: load the purchased list from the server
		   String sUrl = "http://downloads.example/AVS_BF2/download/purchased.xml";
		   URL url = null;
		   try {
			url = new URL(sUrl);
		   } catch (MalformedURLException e) {
			e.printStackTrace();
			// On a bad address or a failed read the method returns before list.start, so the list
			// keeps its previous model and gets no renderer setup.
			return;
		   }
		   ModelPurchased mp = null;
		   try {
		     mp = new ModelPurchased(url.openStream());
		   } catch (IOException e) {
			e.printStackTrace();
			return;
		   }
		   listModel = new ListModelPurchased(mp);
		};
		// Also called through PanelMarket.setListModelPurchased to swap in a new model after
		// construction.
		list.start(listModel);
	}
	public static void main(String[] args) { 
	    EventQueue.invokeLater(new Runnable() { 
		public void run() { 
		    PanelIcons.createAndShowGUI(); 
		} 
	    }); 
	} 
	/**
	 * Must run on the event thread, which main ensures; a look-and-feel failure is only printed
	 * and the default look is kept.
	 */
	public static void createAndShowGUI() { 
	    try { 
		UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName()); 
	    } catch(Exception e) { 
		e.printStackTrace(); 
	    } 
	    JFrame f = new JFrame("DragSelectDropReordering"); 
	    f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE); 
	    f.getContentPane().add(new PanelIcons(null)); 
	    f.pack(); 
	    f.setLocationRelativeTo(null); 
	    f.setVisible(true); 
	} 
	public void setModel(ModelPurchased mp) {
		
	}
	public void setHandler(IMarketControl h) {
		list.setHandler(h);
	}
	/**
	 * Both casts assume the list model is a ListModelPurchased and the argument is a MarketFile;
	 * any other type throws ClassCastException.
	 */
	public void selectDependIcon(Object o) {
		ModelPurchased mp = ((ListModelPurchased) list.getModel()).getModelPurchased();
		// Every row is checked, so if several rows share the id, each of them is added to the
		// selection.
		for (int i = 0; i < mp.getSize(); i++) {
			if (mp.getSongId(i).equals(((MarketFile) o).getId())) {
				final int index = i;
				// beside the clicked icon, once the click has selected it
				EventQueue.invokeLater(new Runnable() {
					public void run() {
						// Switching to multiple-interval selection keeps the clicked icon selected
						// while the matching one is added.
						list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
						list.addSelectionInterval(index, index);
					}
				});
			}
		}
	}
	
}
