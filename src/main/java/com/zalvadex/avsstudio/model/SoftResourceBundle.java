package com.zalvadex.avsstudio.model;

import com.zalvadex.common.tools.Log;

import java.util.ResourceBundle;
import java.util.logging.Level;

public class SoftResourceBundle {

	ResourceBundle rb = null;
	
	public SoftResourceBundle(String bn) {
		rb = ResourceBundle.getBundle(bn);
		Log.logger.log(Level.INFO, "" + rb.getLocale() + ", bn=" + bn);
	}
	
	
	public SoftResourceBundle() {
		
	}
	
	/**
	 * SoftResourceBundle.getString()
	 * Pokud neni bundle nacten, nacte se vychozi "com.zalvadex.menu".
	 * V pripade, ze klic v ResourceBundle bude chybet, pouzije se klic a vytiskne se do logu jako chyba klice
	 * @param key
	 * @return hodnota klice
	 */
	public String getString(String key) {
		if (rb == null) {
			rb = ResourceBundle.getBundle("com.zalvadex.menu");
			Log.logger.log(Level.INFO, "" + "locale:" + rb.getLocale() );
		}
		String out = null;
		try {
			out = rb.getString(key);
		} catch (Exception e) {
			out = key;
			Log.logger.log(Level.INFO, "" + key + " =" );
		}
		return out;
	}
	
	/**
	 * Vrati hodnotu klice, pri chybejicim klici vrati klic.
	 * @param key
	 * @param logit zda chybejici klic zalogovat
	 * @return hodnota klice
	 */
	public String getString(String key, boolean logit) {
		String out = null;
		try {
			out = rb.getString(key);
		} catch (Exception e) {
			out = key;
			if (logit) {
				Log.logger.log(Level.INFO, "" + key + " =" );
			}
		}
		return out;
	}

}
