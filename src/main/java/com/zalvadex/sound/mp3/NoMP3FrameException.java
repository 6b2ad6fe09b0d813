package com.zalvadex.sound.mp3;

/**
 * Soubor neobsahuje zadny MP3 ramec.
 */
public class NoMP3FrameException extends Exception {

	private static final long serialVersionUID = 1L;

	public NoMP3FrameException(String message) {
		super(message);
	}
}
