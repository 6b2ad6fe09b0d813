/*
 * Receives SAX parse problems and logs each message at WARNING, whatever its severity. It never
 * rethrows, so errors and warnings do not abort parsing.
 */
package com.zalvadex.model.song;

import com.zalvadex.common.tools.Log;

import java.util.logging.Level;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class SimpleErrorHandler implements ErrorHandler {

	public void error(SAXParseException saxpe) throws SAXException {
		Log.logger.log(Level.WARNING , saxpe.getMessage());
		
	}

	/**
	 * Fatal errors are logged exactly like warnings.
	 */
	public void fatalError(SAXParseException saxpe) throws SAXException {
		Log.logger.log(Level.WARNING , saxpe.getMessage());
		
	}

	public void warning(SAXParseException saxpe) throws SAXException {
		Log.logger.log(Level.WARNING , saxpe.getMessage());
		
	}

}
