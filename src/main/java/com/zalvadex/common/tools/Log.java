package com.zalvadex.common.tools;

import java.io.IOException;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

/**
 * Spolecny log aplikaci: konzole a soubor log.txt v pracovnim adresari
 * (URLTools.sendFeedback ho posila na server).
 */
public class Log {
	public static final String LOG_FILE = "log.txt";
	public static Logger logger = createLogger();

	private static Logger createLogger() {
		Logger log = Logger.getLogger("com.zalvadex");
		try {
			FileHandler fh = new FileHandler(LOG_FILE);
			fh.setFormatter(new SimpleFormatter());
			log.addHandler(fh);
		} catch (IOException e) {
			log.log(Level.WARNING, "cannot write " + LOG_FILE + ": " + e.getMessage());
		}
		return log;
	}
}
