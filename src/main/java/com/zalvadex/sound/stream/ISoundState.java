/*
 * Declares one method, getState, that reports a state as a String.
 */
package com.zalvadex.sound.stream;

public interface ISoundState {
		/**
		 * get state
		 */
		public String getState();
}
