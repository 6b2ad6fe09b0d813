/*
 * Holds the player state as an int that other threads can read, and pushes every setState call to
 * at most one registered listener. stateName turns a state code into a text.
 */
package com.zalvadex.player;

/**
 * Stav prehravace: 0 vypnuto, 1 nabeh, 2 hraje, 3 dobeh, 4 pauza, 5 stop, 7 ticho.
 * Kazdou zmenu hlasi posluchaci.
 */
public class Status {

	private static final String[] NAMES = { "OFF", "FADE_IN", "PLAY", "FADE_OUT", "PAUSE", "STOP", "6", "SILENT" };

	private volatile int state = 0;
	private IListenerOfPlayer statusListener = null;

	public void setStatusListener(IListenerOfPlayer statusListener) {
		this.statusListener = statusListener;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
		if (statusListener != null) {
			statusListener.changeState(state);
		}
	}

	public static String stateName(int state) {
		// Codes inside the table give its name, for example 2 gives "PLAY", and 6 has only "6".
		// Codes outside the table fall back to their digits, so 9 gives "9" and -1 gives "-1".
		return state >= 0 && state < NAMES.length ? NAMES[state] : "" + state;
	}

	@Override
	public String toString() {
		return stateName(state);
	}
}
