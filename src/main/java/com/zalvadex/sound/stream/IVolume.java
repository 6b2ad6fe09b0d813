package com.zalvadex.sound.stream;

/**
 * IVolume ovladac hlasitosti
 *
 */
public interface IVolume {
	/**
	 * 
	 * @return pocet volume kanalu
	 */
	int getCountVolume();
	void setVolume(int type, double value);
	void setVolume(double value);
	double getVolume(int type);
	/**
	 * vraci frequency podnety
	 */
	double getStimFrequency(int type);
}
