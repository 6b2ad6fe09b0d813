/*
 * Limits a Swing file chooser to folders and audio files, with a localized description.
 */
package com.zalvadex.avsstudio.view.swing;

import com.zalvadex.avsstudio.app.Config;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class MP3FileFilter extends FileFilter {
	
	public static final CharSequence[] MP3_EXT = {".mp3",
		".MP3", ".wav", ".WAV"};
	@Override
	public boolean accept(File f) {
		for (int i = 0; i < MP3_EXT.length; i++)
			if (f.getName().contains(MP3_EXT[i]) || f.isDirectory())
				return true;
		return false;
	}

	@Override
	public String getDescription() {
		return Config.getSrb().getString("MP3_files");
	}

}
