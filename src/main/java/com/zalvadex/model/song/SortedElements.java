/*
 * Keeps a name-sorted list of ModelSong wrappers built over a shared list of SoundFile records.
 * Call sort before any lookup: it rebuilds the wrappers from the current records, and every
 * index-based method then refers to that sorted order.
 */
package com.zalvadex.model.song;

import com.zalvadex.common.tools.Log;
import com.zalvadex.model.schema.SoundFile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;

public class SortedElements {
	private List<ModelSong> listModelSongs = new ArrayList<ModelSong>();
	private List<SoundFile> soundFiles;

	public SortedElements(List<SoundFile> soundFiles) {
		this.soundFiles = soundFiles;
	}

	public void sort() {
		
		listModelSongs.clear();
		Log.logger.log(Level.INFO, "sort - sounfFiles.size() = " + soundFiles.size() ) ;
		for (int i = 0; i < soundFiles.size(); i++) {
			ModelSong ms = new ModelSong(soundFiles.get(i));
			listModelSongs.add(ms);
		}
		Collections.sort(listModelSongs);
	}
	
	

	public String getElementAt(int index) {
		return listModelSongs.get(index).getName();
	}
	/**
	 * Returns the first wrapper whose id equals the argument, or null.
	 */
	public ModelSong getElementWithId(String id) {
		for(ModelSong modelSong : listModelSongs) {
			 if ( modelSong.getId().equals(id))
				 return modelSong;
		}
		return null;
	}
	
	/**
	 * Compares the argument with song ids as decimal text, not as a list position. It removes
	 * every match from the sorted list only, so the next sort restores those songs from
	 * soundFiles.
	 */
	public void remove(int index) {
		for(Iterator<ModelSong> it = listModelSongs.iterator(); it.hasNext();) {
			 ModelSong modelSong = it.next();
			 if ( modelSong.getId().equals("" + index)) {
				 it.remove();
			 }
		}
	}
	public ModelSong getModelSongAt(int index) {
		return listModelSongs.get(index);
	}
	
	/**
	 * ModelSong does not override equals, so this finds the same instance only. Wrappers created
	 * before the last sort give -1.
	 */
	public int getElementPosition(ModelSong ms ) {
		int position = 0;
		for(ModelSong modelSong : listModelSongs) {
			if(modelSong.equals(ms)) {
				return position;
			}
			position++;
		}
		
		// -1 when the element isn't in the list
		return -1;
	}

	public int getSize() {
		
		return listModelSongs.size();
	}

}
