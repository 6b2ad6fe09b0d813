package com.zalvadex.flex;

/**
 * Svetelne bryle Flex se snimacem GSR.
 */
public interface IFlex {

	FlashTab getFlashTab();

	/** Zaradi do tabulky zablesku blesk v case sec [s] s frekvenci fmHz a intenzitou 0..1. */
	void insert2flashTab(double sec, double fmHz, double intensity);

	void setPwm(int pwm);

	void setRgb(int red, int green, int blue);

	/** Zhasne bryle a vyprazdni tabulku zablesku. */
	void reset();

	void showValue(String name, String value);

	/** Popis posledniho mereni GSR. */
	String getGSR();

	void setAd(int ad);

	/** Posledni hodnota A/D prevodniku GSR. */
	int getAd();

	void setAdMode(short mode);

	short getAdMode();

	int getVersion();
}
