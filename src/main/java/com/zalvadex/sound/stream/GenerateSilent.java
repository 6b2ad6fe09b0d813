/*
 * Produces an endless stream of zero bytes with a length set from outside, and provides no-op
 * volume and state methods so that it can stand wherever a music source is expected.
 */
package com.zalvadex.sound.stream;

import java.util.Arrays;
import java.io.InputStream;

/**
 * Ticho (16 bit stereo) pro GenerateMix misto hudby; nekonci samo, konci jeho partner.
 */
public class GenerateSilent extends InputStream implements IWaveLength, IVolume, ISoundState {

	/**
	 * The length is only reported through getLength; reading never checks it, and it stays 0 until
	 * setLength is called.
	 */
	private long length = 0;

	public void setLength(long length) {
		this.length = length;
	}

	@Override
	public int read() {
		return 0;
	}

	@Override
	public int read(byte[] b, int off, int len) {
		// The whole requested range is zeroed and len is returned, so reads never report end of
		// stream; a request for 0 bytes returns 0.
		Arrays.fill(b, off, off + len, (byte) 0);
		return len;
	}

	@Override
	public long getLength() {
		return length;
	}

	@Override
	public void init() {
	}

	@Override
	public int getCountVolume() {
		// A count of zero means there are no volume channels to control.
		return 0;
	}

	@Override
	public void setVolume(int type, double value) {
	}

	@Override
	public void setVolume(double value) {
	}

	@Override
	public double getVolume(int type) {
		return 0;
	}

	@Override
	public double getStimFrequency(int type) {
		return 0;
	}

	@Override
	public String getState() {
		return "silent";
	}
}
