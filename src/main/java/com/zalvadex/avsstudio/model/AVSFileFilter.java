/*
 * Swing file-chooser filter that shows directories and any file whose name contains ".avs", with a
 * localized description.
 */
package com.zalvadex.avsstudio.model;

import com.zalvadex.avsstudio.app.Config;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class AVSFileFilter extends FileFilter {

	public static final CharSequence AVS_EXT = ".avs";

	@Override
	public boolean accept(File f) {
		// The match is a substring test, so a name such as "x.avs.bak" also passes.
		if (((!f.getName().contains(AVS_EXT))) && (!f.isDirectory())) {
			return false;
		}
		return true;
	}

	@Override
	public String getDescription() {
		return Config.getSrb().getString("AVS_files");
	}

}
