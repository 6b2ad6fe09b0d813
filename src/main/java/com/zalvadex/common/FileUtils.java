/*
 * Copies one file's bytes into another in 64 KiB blocks, truncating the target first. Both streams
 * are closed in finally, even when opening the target or a read fails.
 */
package com.zalvadex.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Prace se soubory.
 */
public class FileUtils {

	/** Zkopiruje soubor in do out, existujici out prepise. */
	public static void copyFile(File in, File out) throws IOException {
		InputStream is = new FileInputStream(in);
		OutputStream os = null;
		try {
			os = new FileOutputStream(out, false);
			byte[] buf = new byte[65536];
			int len;
			while ((len = is.read(buf)) > 0) {
				os.write(buf, 0, len);
			}
		} finally {
			is.close();
			if (os != null) os.close();
		}
	}
}
