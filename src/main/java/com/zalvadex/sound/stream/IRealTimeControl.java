package com.zalvadex.sound.stream;

/**
 * ovladac reag. na frequency modification
 */

public interface IRealTimeControl {
	/**
	 * set modulating frequency
	 * @param value
	 */
	void setFm(double value); 
	
}
