/*
 * Shows session names in a combo box by copying the "name" of each ListSessions entry in order, so
 * a list index matches ls.sesList. The selection is kept as an index, and listeners are never
 * stored, so the model sends no change events.
 */
package com.zalvadex.bfonline.view.controler;

import java.util.ArrayList;
import java.util.List;

import javax.swing.ComboBoxModel;
import javax.swing.event.ListDataListener;

public class MyComboBoxModel implements ComboBoxModel {

	/**
	 * Becomes -1 when setSelectedItem gets an item not in sessions; getSelectedItem then returns
	 * null.
	 */
	private int selectedIndex=0;
	public List<String> sessions;
	public ListSessions ls;
	public MyComboBoxModel(ListSessions ls){
		this.ls=ls;
		sessions=new ArrayList<String>();
		for(int i=0;i<ls.sesList.size();i++){
			sessions.add((String) ls.sesList.get(i).get("name"));
		}
	}
	public List getSessions() {
		return sessions;
	}

	public void setSessions(List sessions) {
		this.sessions = sessions;
	}

	@Override
	public Object getSelectedItem() {

		    
		return selectedIndex >= 0 && selectedIndex < sessions.size() ? sessions.get(selectedIndex) : null;
	}

	@Override
	public void setSelectedItem(Object anItem) {
		   selectedIndex=sessions.indexOf(anItem);
		
	}

	@Override
	public void addListDataListener(ListDataListener l) {

	}

	@Override
	public Object getElementAt(int index) {
		// An index at or past the size returns null.
		if(sessions.size()>index)
		  return sessions.get(index);
		else return null;
		
	}

	@Override
	public int getSize() {

		return sessions.size();
	}

	@Override
	public void removeListDataListener(ListDataListener l) {

		
	}

	
}
