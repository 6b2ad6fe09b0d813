/*
 * Wraps a market file as a list entry. The constructor caches the file's remote icon under the
 * icons path and builds a normal icon and a filtered selected icon from it, then fixes the
 * localized title and time text. The accessors read purchase state, dependencies, price, duration
 * and file location from the wrapped market file. Title and icons are set once, so a later
 * setMarketFile changes what the accessors return but not these fields.
 */
package com.zalvadex.market2;

import com.zalvadex.avsstudio.app.Config;
import com.zalvadex.common.tools.Log;
import com.zalvadex.model.schema.LocalizedName;
import com.zalvadex.model.schema.MarketFile;
import com.zalvadex.urltools.URLTools;

import java.awt.Toolkit;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageFilter;
import java.awt.image.ImageProducer;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.logging.Level;

import javax.swing.ImageIcon;

public class NodeListElement {
	/**
	 * Shared by every instance to derive the selected icon from the normal one.
	 */
	private static final ImageFilter	filter	= new SelectedImageFilter();
	public final ImageIcon				nicon, sicon;
	public final String					title;
	public final String 				title2;
	private MarketFile marketFile;

	public MarketFile getMarketFile() {
		return marketFile;
	}

	public void setMarketFile(MarketFile marketFile) {
		this.marketFile = marketFile;
	}

	/**
	 * Copies in 1 KB chunks until read returns zero or end of stream, then closes the source and
	 * the destination.
	 */
	void copy(InputStream src, File dest) throws IOException {
        OutputStream out = new FileOutputStream(dest);
		    byte[] buf = new byte[1024];
		    int len;
		    while ((len = src.read(buf)) > 0){
		      out.write(buf, 0, len);
		    }
		    src.close();
		    out.close();

	}

	public NodeListElement(MarketFile me) {
		marketFile = me;

		String icon = marketFile.getIcon();
		if (icon != null) {
			// The cache name is the text after the last '/', so "img/song.png" gives "song.png";
			// with no slash, lastIndexOf is -1 and the whole string is used.
			String fileName = icon.substring(icon.lastIndexOf('/') + 1);
			File iconCache = new File(Config.getIconsPath()+fileName);
			URLTools ut2 = URLTools.createSession();

			// download the icon into the local cache if it is not there yet
			if(ut2.fileExists(icon)&&!iconCache.exists())
			{
				try {
					copy(ut2.getInputStream(icon), iconCache);
					iconCache = new File(Config.getIconsPath()+fileName);
				} catch (IOException e) {
					Log.logger.log(Level.WARNING,"Cache icons not possible to copy = "+icon);
				}
			}

				// The icons are built only from the cached copy, so a failed or skipped download
				// leaves both icons null.
				if(iconCache.exists()) {
                    nicon = new ImageIcon(Config.getIconsPath() + fileName);
                    ImageProducer prod = new FilteredImageSource(nicon.getImage().getSource(),
						filter);
                    sicon = new ImageIcon(Toolkit.getDefaultToolkit().createImage(prod));
				} else {
					nicon = null;
					sicon = null;
				}
		} else {
			nicon = null;
			sicon = null;
		}
		title = getLocalizedName();
		this.title2 = marketFile.getFile().getTime();
	}

	public boolean isBought()
	{
        if (marketFile != null) {
        	if(marketFile.isBought()!=null)
        	{
        		return marketFile.isBought();
        	}else
        	{
        		// A missing flag is stored back as false, so later calls take the first branch.
        		marketFile.setBought(false);
        		Log.logger.log(Level.INFO,"marketFile.isBought is null");
        		return false;
        	}
        } else {
            Log.logger.log(Level.INFO,"marketFile is null");
            return false;
        }

	}

	public List<String> getDependSongId() {
        if (marketFile != null) {
        	return marketFile.getDepend();
        } else {
            Log.logger.log(Level.INFO,"marketFile is null");
            return null;
        }

	}

	public String getName() {
		if (marketFile == null) {
			Log.logger.log(Level.INFO,"marketFile is null");
            return null;
        }
		String ext = "";
		String name = getLocalizedName();
		return name+ext;
	}

	public String getLocalizedName()
	{
		// An empty name list returns null; a match is found by equals against Config.locale.
		List<LocalizedName> lna = marketFile.getName();
		String name = null;
		// falls back to the last listed name when the current locale is missing
		for(int i = 0;i < lna.size();i++)
		{
			LocalizedName lne = lna.get(i);
			name = lne.getName();
			if(lne.getLang().equals(Config.locale))
			{
				break;
			}
		}
		return name;
	}

	public String getMin() {
		if (marketFile == null) {
			Log.logger.log(Level.INFO,"marketFile is null");
            return null;
        }
		// The seconds are split into minutes and zero-padded seconds, for example 125 gives
		// "2:05".
		return ""+(getTimeInSec()/60)+":"+(getTimeInSec()%60<10?"0":"")+(getTimeInSec()%60);
	}

	public int getTimeInSec()
	{
		int sec = 0;
		// "3:07" gives 3*60+7 = 187 and "45" gives 45; any parts after the second are ignored, and
		// a parse failure is logged and returns 0.
		String []s = marketFile.getFile().getTime().split(":");
		try{
			if(s.length>1)
				sec = Integer.parseInt(s[0])*60 +Integer.parseInt(s[1]);
			else
				sec = Integer.parseInt(s[0]);
		}catch(Exception ex)
		{
			Log.logger.log(Level.WARNING,"Parsing error:"+ex.getMessage());
		}
		return sec;
	}

	public String getPrice() {
		if (marketFile == null) {
			Log.logger.log(Level.INFO,"marketFile is null");
            return null;
        }
		if(marketFile.getPrice()==null)
			return "0.0";
		return ""+marketFile.getPrice().getValue();
	}

	public File getFile()
	{
		String fname = getFileName();
		return new File(fname);
	}

	public long getSize() {
		return  marketFile.getFile().getSize().intValue();
	}

	public String getDir()
	{
		return marketFile.getFile().getDir();
	}

	public String getFileName()
	{
		String fname;
		// With a directory, the path is the AVS path plus the directory, the configured separator
		// and the file name; otherwise the stored full path is used unchanged.
		if(marketFile.getFile().getDir()!=null)
			fname = Config.getAvsPath()+marketFile.getFile().getDir()+Config.getBackslash()+marketFile.getFile().getName();
		else
			fname = marketFile.getFile().getFullpath();
		Log.logger.log(Level.INFO,"fname = "+fname);
		return fname;
	}


	public String getId() {
		return marketFile.getId();
	}


	public String getElementType() {
		return marketFile.getType();
	}

	public MarketFile getElement() {
		return marketFile;
	}
}
