/*
 * Wraps a schema SoundFile as a session record: setters write the name, id and file details into
 * the wrapped object, and getters read them back as a display name, a file path and a length in
 * seconds or minutes. Each FileDescription setter goes through getFileDescription, which creates
 * the description on first use. The DataXY value is kept only on this object and is not written
 * into the SoundFile.
 */
package com.zalvadex.model.session;

import com.zalvadex.avsstudio.app.Config;
import com.zalvadex.avsstudio.model.DataXY;
import com.zalvadex.common.tools.Log;
import com.zalvadex.model.schema.FileDescription;
import com.zalvadex.model.schema.LocalizedName;
import com.zalvadex.model.schema.ObjectFactory;
import com.zalvadex.model.schema.SoundFile;

import java.util.List;
import java.util.logging.Level;

public class ModelSession {
	protected SoundFile soundFile;
	
	private DataXY dataxy;
	
	/**
	 * Runs the no-arg constructor first, so the file description already exists before the id is
	 * set.
	 */
	public ModelSession(String id){
		this();
		soundFile.setId(id);
	}
	
	public ModelSession(){
		ObjectFactory of=new ObjectFactory();
		soundFile=of.createSoundFile();
		soundFile.setFile(of.createFileDescription());
	}
	
	/**
	 * The given SoundFile is stored as is, so later setters change that same object.
	 */
	public ModelSession(SoundFile sFile){
		soundFile=sFile;
	}
	
	/**
	 * Set the name of the object
	 * @param name
	 * @param lang
	 */
	public void setName(String name, String lang){
		// Also marks the file's type as "session". A name whose language already exists is
		// overwritten, and a new language gets a new entry, so the list holds at most one entry
		// per language that this method adds.
		List<LocalizedName> name_list = soundFile.getName();
		soundFile.setType("session");
		LocalizedName uniqueLangName=null;
		for(int i=0;i<name_list.size();i++) 
		{
			if(name_list.get(i).getLang().equals(lang)) {
				uniqueLangName=name_list.get(i);
				break;	
			}
		}
		if(uniqueLangName==null)
		{
			ObjectFactory of=new ObjectFactory();
			LocalizedName lName=of.createLocalizedName();
			lName.setLang(lang);
			lName.setName(name);
			name_list.add(lName);
		}
		else
		{
			uniqueLangName.setLang(lang);
			uniqueLangName.setName(name);
		}
			
		
	}
	
	/**
	 * 
	 * @param id Set the id of the session must be unique
	 */
	public void setId(String id)
	{
		soundFile.setId(id);
	}
	/**
	 * Set the file size
	 * @param size
	 */
	public void setSize(int size){
		this.getFileDescription().setSize(new Integer(size));
	}
	
	
	
	/**
	 * Creates the description on demand, because a SoundFile passed to the constructor may have
	 * none.
	 */
	private FileDescription getFileDescription() {
		FileDescription fDesc=soundFile.getFile();
		if(fDesc==null)
		{
			fDesc=(new ObjectFactory()).createFileDescription();
			soundFile.setFile(fDesc);
		}
		return fDesc;
	}

	public void setMin(String min){
		this.getFileDescription().setTime(min);
	}
	
	public void setDir(String dir){
		this.getFileDescription().setDir(dir);
	}
	
	public void setFileName(String name){
		this.getFileDescription().setName(name);
	}
	
	
	//not mapped to xml
	public void setDataxy(DataXY dataxy) {
		this.dataxy = dataxy;
	}
	public DataXY getDataxy() {
		return dataxy;
	}
	/**
	 * Length formatted as m:ss
	 * @return
	 */
	private String getMin(){
		// Example: a time of "125" is 125 seconds, which gives "2:05"; the zero is added only when
		// the seconds are below 10.
		return getTimeInSec()/60+":"+(getTimeInSec()%60 < 10 ? "0" : "")+ (getTimeInSec()%60);
	}
	
	/**
	 * Returns the entry matching Config.locale. If none matches, it returns the last entry in the
	 * list, and null if the list is empty.
	 */
	public String getLocalizedName(){
		String propertyName=null;
		List<LocalizedName> propertyNames=soundFile.getName();
		for(LocalizedName lName : propertyNames){
			propertyName=lName.getName();
			if(lName.getLang().equals(Config.locale))
			{	
				break;
			}
		}
		return propertyName;
	}
	
	public String getId()
	{
		return soundFile.getId();
	}
	
	public String getFileName(){
	    String fileName;
		// A set dir builds the path as AVS path + dir + separator + name; otherwise the stored
		// full path is used.
		if(soundFile.getFile().getDir()!=null) 
			fileName=Config.getAvsPath()+soundFile.getFile().getDir()+Config.getBackslash()+soundFile.getFile().getName();
		else
			fileName=soundFile.getFile().getFullpath();
		return fileName;
	}

	public SoundFile getSoundFile()
	{
		return soundFile;
	}
	
	/**
	 * getName of the session with length
	 * @return
	 */
	public String getName(){
		// The result is the localized name followed by a space and the m:ss length, e.g. "Intro
		// 3:07".
		String name="";
		String min=getMin();
		if(min!=null)
		{
			name+=" "+min;		
		}
		String propertyName=getLocalizedName();
		return propertyName+ name;
	}
	/**
	 * Return the timeInSec 
	 * @return
	 */
	public int getTimeInSec(){
		String time=soundFile.getFile().getTime();
		if(time==null) return 0;
		String timeSplit[]=time.split(":");
		int tmp=0;
		
		try {
			// "3:07" gives 3*60+7=187. If either part fails to parse, a warning is logged and 0 is
			// returned.
			if(timeSplit.length>1) tmp=Integer.parseInt(timeSplit[0])*60 + Integer.parseInt(timeSplit[1]);
			else
				tmp=Integer.parseInt(timeSplit[0]);
		}
		catch(Exception ex){
			Log.logger.log(Level.WARNING,"Parsing error:" + ex.getMessage());
		}
		return tmp;
	}

	public String getLengthInMin(){
		return getTimeInSec()/60+"";
	}
	
}
