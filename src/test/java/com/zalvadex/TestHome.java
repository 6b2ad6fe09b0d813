package com.zalvadex;

import com.zalvadex.avsstudio.app.Config;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

/**
 * The programs' home folder for the tests: a copy of the install folder in a temporary user home,
 * made once a JVM (Config keeps the home in a static field).
 */
public final class TestHome {

	private static String home;

	private TestHome() {
	}

	public static synchronized String init() {
		// Made once. Later calls return the same path, so all tests share one copy and see each
		// other's changes to it.
		if (home == null) {
			try {
				Path base = Files.createTempDirectory("avs-test");
				Path dir = base.resolve(".avstest");
				Path install = Paths.get("install").toAbsolutePath();
				try (Stream<Path> files = Files.walk(install)) {
					// walk yields a folder before its contents, so each file's parent folder
					// exists before the copy.
					for (Path p : (Iterable<Path>) files::iterator) {
						Path target = dir.resolve(install.relativize(p).toString());
						if (Files.isDirectory(p)) {
							Files.createDirectories(target);
						} else {
							Files.copy(p, target, StandardCopyOption.REPLACE_EXISTING);
						}
					}
				}
				// Set before setHomePath so Config runs with the temporary user home and working
				// folder already in place.
				System.setProperty("user.home", base.toString());
				System.setProperty("user.dir", dir.toString());
				Config.setHomePath("avstest");
				home = Config.getHomePath();
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
		return home;
	}
}
