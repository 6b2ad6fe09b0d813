package com.zalvadex.common;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Prace se soubory.
 */
public class FileUtils {

	/** Zkopiruje soubor in do out, existujici out prepise. */
	public static void copyFile(File in, File out) throws IOException {
		Files.copy(in.toPath(), out.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}
}
