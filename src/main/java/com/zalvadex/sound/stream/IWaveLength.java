/*
 * Lets a generated stream report its length and be reset through init.
 */
package com.zalvadex.sound.stream;

public interface IWaveLength {
	public long getLength();
	public void init();
}
