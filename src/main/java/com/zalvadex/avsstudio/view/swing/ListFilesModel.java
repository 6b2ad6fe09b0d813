/*
 * Presents a list of audio files as list rows whose labels are prefixed with each file's MP3
 * length or with its position. It keeps two parallel lists, files and labels, that stay aligned
 * index by index, plus a running total of seconds. Moving, inserting and removing entries change
 * both lists together, then call refresh to rebuild every label and notify the list's listeners.
 */
package com.zalvadex.avsstudio.view.swing;

import com.zalvadex.sound.mp3.MP3Properties;
import com.zalvadex.sound.mp3.NoMP3FrameException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractListModel;

public class ListFilesModel extends AbstractListModel {

	private static final long serialVersionUID = 1451661903800625573L;
	
	/**
	 * The caller's list is kept and altered directly, not copied; entry i here always pairs with
	 * label i in listFileNames.
	 */
	List<File> listFiles = null;
	List<String> listFileNames = new ArrayList<String>();
	/**
	 * Total length in seconds: init and insert add to it, and remove subtracts from it when the
	 * file can still be read.
	 */
	private long sizeInSec = 0;
	
	private boolean isTime = true;
	
	public ListFilesModel(List<File> listFiles, boolean isTime) {
		super();
		this.isTime = isTime;
		this.listFiles = listFiles;
		init();
	}

	private void init() {
		// verificarea existentei fisierelor
		
		for (int i = 0; i < listFiles.size(); i++) {
			if (listFiles.get(i).exists()) {
				try {
					MP3Properties mp3Props = new MP3Properties(listFiles.get(i));
					long seconds = mp3Props.getLength();
					sizeInSec += seconds;
					// adaugare durata fisierelor
					listFileNames.add(i, (isTime ? getFormatTime(seconds) : 
						"(" + i + ")") + listFiles.get(i).getName());
				} catch (IOException e) {
					e.printStackTrace();
					listFileNames.add(i, listFiles.get(i).getName()); // names stay beside their files
				} catch (NoMP3FrameException e) {
					e.printStackTrace();
					listFileNames.add(i, listFiles.get(i).getName());
				}
			} else {
				// Removing shifts later files down by one, so i is stepped back and the loop
				// checks the same index again.
				listFiles.remove(i);
				i--;
			}
		}
	}
	
	/**
	 * Swaps both lists at i and j; refresh then rebuilds the labels, so the "(i)" prefixes follow
	 * the new positions.
	 */
	private void change(int i, int j) {
		String nameI = listFileNames.get(i);
		String nameJ = listFileNames.get(j);
		
		File fileI = listFiles.get(i);
		File fileJ = listFiles.get(j);
		
		listFiles.set(j, fileI);
		listFileNames.set(j, nameI);
		
		listFiles.set(i, fileJ);
		listFileNames.set(i, nameJ);
		
		refresh();
	}
	
	/**
	 * up(0) and out-of-range indexes do nothing; otherwise entry i trades places with i - 1.
	 */
	public void up(int i) {
		if (i > 0 && i < listFiles.size())
		change(i - 1, i);
	}
	
	public void down(int i) {
		if (i >= 0 && i + 1 < listFiles.size())
		change(i, i + 1);
	}
	
	/**
	 * If a file cannot be read, its previous label is kept.
	 */
	public void refresh() {
		for (int i = 0; i < listFiles.size(); i++) {
			try {
				MP3Properties mp3Props = new MP3Properties(listFiles.get(i));
				long seconds = mp3Props.getLength();
				listFileNames.set(i, (isTime ? getFormatTime(seconds) :
					"(" + i + ")") + listFiles.get(i).getName());
			} catch (IOException e) {
				e.printStackTrace();
			} catch (NoMP3FrameException e) {
				e.printStackTrace();
			}
		}
		fireContentsChanged(this, 0, listFileNames.size() - 1);
	}
	
	/**
	 * If reading the file fails, nothing is added and both lists stay unchanged; name is used as
	 * the label text, not the file's own name.
	 */
	public void insert(int index, File file, String name) {
		try {
			MP3Properties mp3Props = new MP3Properties(file);
			long seconds = mp3Props.getLength();
			sizeInSec += seconds;
			listFileNames.add(index, (isTime ? getFormatTime(seconds) :
				"(" + index + ")") + name);
			listFiles.add(index, file);
			fireIntervalAdded(this, index, index);
			refresh();
		} catch (IOException e1) {
			e1.printStackTrace();
		} catch (NoMP3FrameException e2) {
			e2.printStackTrace();
		}
	}
	
	/**
	 * Example: 125 seconds gives "(2:05) ", and 70 seconds gives "(1:10) ".
	 */
	public static String getFormatTime(long seconds) {
		String s = "";
		s = (seconds % 60 > 9) ? (seconds % 60) + "" : 
			"0" + (seconds % 60);
		return "(" + seconds / 60 + ":" + s + ") ";
	}
	
	public void remove(int index) {
		if (index >= 0 && index < listFiles.size()) {
			try {
				MP3Properties mp3Props = new MP3Properties(listFiles.get(index));
				long seconds = mp3Props.getLength();
				sizeInSec -= seconds;
			} catch (IOException e) {
				e.printStackTrace();
			} catch (NoMP3FrameException e) {
				e.printStackTrace();
			}
			listFiles.remove(index);
			listFileNames.remove(index);
			fireIntervalRemoved(this, index, index);
			refresh();
		}
	}
	
	public int getSize() {
		return listFileNames.size();
	}
	
	public String [] getStringList() {
		String [] array = new String[listFileNames.size()];
		for (int i = 0; i < array.length; i++)
			array[i] = listFileNames.get(i);
		return array;
	}
	
	public Object getElementAt(int index) {
		return listFileNames.get(index);
	}

	public long getSizeInSec() {
		return sizeInSec;
	}

	public void setSizeInSec(long sizeInSec) {
		this.sizeInSec = sizeInSec;
	}

}
