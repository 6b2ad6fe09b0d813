package com.zalvadex.gsrview.control;

/**
 * Prijemce namerenych hodnot GSR.
 */
public interface IGsrHandler {

	void gsrValue(int value);
}
