/*
 * Rejects every path, directories included, and takes its description from the AVS_files key of
 * Config.getSrb().
 */
package com.zalvadex.victoryv2;

import com.zalvadex.avsstudio.app.Config;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class Victory2FileFilter extends FileFilter{

	@Override
	public boolean accept(File pathname) {
		if (pathname.isDirectory()) return false;

		return false;
	}

	@Override
	public String getDescription() {
		return Config.getSrb().getString("AVS_files");
	}

}
