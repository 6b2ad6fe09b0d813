/*
 * Wraps a schema SoundFile record and derives display values from it: a name chosen by
 * Config.locale, a duration parsed from an "m:ss" or plain-seconds string, and a file path built
 * from the AVS root plus dir and name, or else taken from the stored full path. Ordering compares
 * display names, which include the formatted duration.
 */
package com.zalvadex.model.song;

import com.zalvadex.avsstudio.app.Config;
import com.zalvadex.common.tools.Log;
import com.zalvadex.model.schema.LocalizedName;
import com.zalvadex.model.schema.ObjectFactory;
import com.zalvadex.model.schema.SoundFile;

import java.io.File;
import java.util.List;
import java.util.logging.Level;

public class ModelSong implements Comparable<ModelSong> {
	/**
	 * Getters read through this shared reference instead of copying it, so changes to the record
	 * show up in every derived value.
	 */
	protected SoundFile soundFile;

	
	/**
	 * Attaches a file description so that getDir, getFileName and getTimeInSec can dereference
	 * getFile().
	 */
	public ModelSong() {
		ObjectFactory of = new ObjectFactory();
		soundFile =  of.createSoundFile();
		soundFile.setFile(of.createFileDescription());
	}
	
	public ModelSong(SoundFile soundFile ) {
		this.soundFile  = soundFile;
	}
	
	/**
	 * Songs with the same localized name are ordered by their duration text, so "Song 3:05" sorts
	 * before "Song 3:10". The comparison is case-sensitive String order.
	 */
	@Override
	public int compareTo(ModelSong o) {
		return (getName().compareTo(o.getName()) );
		
	}
	
	/**
	 * Appends a space and the formatted duration, so "Intro" with time "2:05" becomes "Intro
	 * 2:05".
	 */
	public String getName() {
		String minSec = "";
			minSec = "";
			String time = getMin();
			if (time != null ) minSec += " "+  time;
		 
		
		String name =  getLocalizedName() ;
		return name + minSec;
	}
	
	
public String getDir() {
	return soundFile.getFile().getDir();
}

	/**
	 * Returns the first name whose language equals Config.locale. If none matches it returns the
	 * last entry's name, or null when the list is empty.
	 */
	public String getLocalizedName() {
		List<LocalizedName> nameList = soundFile.getName();
		String name = null;
		LocalizedName ln; 
		for(int i = 0; i < nameList.size();++i ) {
			ln = nameList.get(i);
			name  = ln.getName();
			if (ln.getLang().equals(Config.locale)) {
				return name;
			}
			
		}
		return name;
					
	}
/**
 * Formats total seconds as minutes and two-digit seconds, so 125 becomes "2:05".
 */
private String getMin( ) {
		
		
		
	return   "" + getTimeInSec() / 60 + ":" + ( ( getTimeInSec() % 60 < 10)?"0":"") + (getTimeInSec() % 60);
		
	}
/**
 * Builds a record from a file on disk, using the file name as its only localized name, under
 * language "cs". Dir is not set here.
 */
public static ModelSong createModelSoundFile(File file, String time, String id) {
	ObjectFactory of = new ObjectFactory();
	SoundFile sf = of.createSoundFile();
	sf.setId(id);
	sf.setType("mp3");
	sf.setFile(of.createFileDescription());
	sf.setPrice(of.createPrice());
	
	LocalizedName localName = of.createLocalizedName();
	localName.setLang("cs");
	localName.setName(file.getName());
	sf.getName().add(localName );
	
	
	sf.getFile().setTime(time);
	sf.getFile().setName(file.getName());
	sf.getFile().setFullpath(file.getAbsolutePath());
	// The length is narrowed to int, so files larger than Integer.MAX_VALUE bytes wrap around.
	sf.getFile().setSize(new Integer((int)file.length()));
	
	
	return new ModelSong(sf);
}
	public SoundFile getSoundFile() {
		return soundFile;
	}
	
	public File getFile() {
		return new File(getFileName());
	}
	

	/**
	 * When dir is set, the path is the AVS root, then dir, then a separator, then the file name.
	 * Otherwise the stored absolute path is used.
	 */
	public String getFileName() {
		String fname;
		if ( soundFile.getFile().getDir() != null) {
			fname =  Config.getAvsPath() + 
					soundFile.getFile().getDir() +   Config.getBackslash() + 
					soundFile.getFile().getName(); 
			
		}
		else fname = soundFile.getFile().getFullpath();
	Log.logger.log(Level.INFO, "fname = " + fname );
	return fname;
	}
	public String getId() {
		return soundFile.getId();
	}
	public long getSize() {
		
		return soundFile.getFile().getSize().intValue();
	}
	
	/**
	 * Accepts "m:ss" or plain seconds: "3:05" and "185" both give 185, while "1:02:03" gives 62
	 * because only the first two parts are read. A missing time, or any part that fails to parse,
	 * yields 0, and a parse failure is also logged.
	 */
	public int getTimeInSec() {
		String length = soundFile.getFile().getTime();
		if (length == null )
			return 0;
		String[] lengthitems = length.split(":");
		int mlength = 0;
		try {
			
			if (lengthitems.length > 1 )
				mlength = ( Integer.parseInt(lengthitems[0])  * 60 )+  Integer.parseInt(lengthitems[1]);
			else
				mlength = Integer.parseInt(lengthitems[0]);			 
			} catch(Exception ex) {
				Log.logger.log(Level.WARNING, "Parsing error:" + ex.getMessage() ) ;
			}
		
		
		return mlength;
		
		
	}

}
