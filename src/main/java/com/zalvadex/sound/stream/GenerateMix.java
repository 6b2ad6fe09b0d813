/*
 * Mixes two 16-bit stereo byte streams into one InputStream by averaging their samples after
 * scaling each input by its own volume. read() refills a 64-entry cache of mixed bytes, 16 frames
 * at a time, pulling four bytes per frame from each input through readByte. readByte keeps a
 * separate 4096-byte buffer and cursor for each input. Length, state, init, frequency and fm calls
 * are passed to the inputs, which must implement the matching interfaces for the casts to succeed.
 */
package com.zalvadex.sound.stream;

import com.zalvadex.avsstudio.controler.GenerateMp3Stream;
import com.zalvadex.avsstudio.controler.QSound;
import com.zalvadex.common.tools.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

public class GenerateMix extends InputStream implements IRealTimeControl, IWaveLength, IVolume, ISoundState {

	/**
	 * Index 0 serves in1 and index 1 serves in2; nRead holds the byte count of the last fill and
	 * iIs the cursor for the same index.
	 */
	byte buffers[][] = { new byte[0x1000], new byte[0x1000] };
	InputStream in1;
	InputStream in2;
	private boolean isEnd = false;
	private int nRead[] = { buffers[0].length, buffers[1].length };
	private int iIs[] = { 0, 0 };

	/**
	 * Demo that mixes a silent stream with music and writes the result through WaveStream and
	 * GenerateMp3Stream.
	 */
	public static void main(String s[]) {
		List<File> files = new ArrayList();
		files.add(new File("/media/truecrypt1/mp3/bryle/avs dvd/dvd cz RGB/program03.mp3"));

		GenerateMusic music = new GenerateMusic(files, true);

		GenerateWaves g1 = new GenerateWaves();

		GenerateWaves g2 = new GenerateWaves();
		GenerateSilent g3 = new GenerateSilent();
		GenerateSoundRealTime gs = new GenerateSoundRealTime();
		gs.setFm(10);
		gs.setVolume(1.);
		gs.setQs(new QSound(133142));
		g3.setLength(441000);

		List<InputStream> streams = new ArrayList();
		streams.add(new GenerateMix(g3, music));
		GenerateMp3Stream.generateMp3Stream(new WaveStream(streams, null), "/media/truecrypt1/mp3/bryle/jamendo/test.wav", null);
	}

	public GenerateMix(InputStream in1, InputStream in2) {
		this.in1 = in1;
		this.in2 = in2;
	}

	private boolean bl = false;

	/**
	 * Returns the next byte of input iIsX, refilling its buffer when the cursor wraps to 0; a
	 * used-up buffer whose last fill was shorter than 4096 bytes sets isEnd for read() to check.
	 */
	private int readByte(InputStream is, int iIsX) {
		// bl is still true only if the previous call left before its last step, for example
		// through an exception; this call then logs, clears the flag and returns -1.
		if (bl) {
			bl = false;
			Log.logger.log(Level.WARNING, "!!!!!!!!!!");
			try {
				throw new Exception("to se mi nelibi");
			} catch (Exception e) {
				e.printStackTrace();
				return -1;
			}
		}
		bl = true;
		if (iIs[iIsX] >= nRead[iIsX]) {
			if (nRead[iIsX] < buffers[iIsX].length) {
				isEnd = true;
			}
			iIs[iIsX] = 0;
		}
		if (iIs[iIsX] >= buffers[iIsX].length) {
			Log.logger.log(Level.INFO, "(1) nRead = " + nRead[iIsX] + " iIs[i] = " + iIs[iIsX]);
		}
		if (iIs[iIsX] == 0) {
			try {
				nRead[iIsX] = is.read(buffers[iIsX]);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (iIs[iIsX] >= buffers[iIsX].length) {
			Log.logger.log(Level.INFO, "nRead = " + nRead[iIsX] + " iIs[i] = " + iIs[iIsX]);
		}

		byte iflj = buffers[iIsX][iIs[iIsX]++];
		bl = false;
		return iflj;
	}

	private int idx = 0;

	private int idxMax = 0;

	/**
	 * Holds 16 frames of four bytes; idx is the next byte to return and idxMax the count filled.
	 */
	private int cache[] = new int[0x40];

	@Override
	public int read() throws IOException {
		if (idx == idxMax) {
			boolean muteLeft = false, muteRight = false;

			if (isEnd) {
				Log.logger.log(Level.INFO, "GenerateMix::isEnd");
				return -1;
			}
			idxMax = cache.length;

			// All eight bytes of a frame are read before isEnd is checked, so a frame that reaches
			// the end is dropped.
			for (int i = 0; i < cache.length / 4; i++) {

				int iflj1 = readByte(in1, 0);
				int ifhj1 = readByte(in1, 0);
				int iflb1 = readByte(in1, 0);
				int ifhb1 = readByte(in1, 0);

				int iflj2 = readByte(in2, 1);
				int ifhj2 = readByte(in2, 1);
				int iflb2 = readByte(in2, 1);
				int ifhb2 = readByte(in2, 1);
				if (isEnd) {
					idxMax = i;
					break;
				}

				int ib = iflj1;
				int ih = ifhj1;

				// The low byte plus the high byte shifted by 8 is cast to short to keep the sign:
				// bytes 0x0C and 0xFE give -500.
				double b1 = (short) (((ih & 0xff) << 8) + (ib & 0xff));
				double b2 = (short) (((ifhj2 & 0xff) << 8) + (iflj2 & 0xff));

				ib = iflb1;
				ih = ifhb1;

				double a1 = (short) (((ih & 0xff) << 8) + (ib & 0xff));
				double a2 = (short) (((ifhb2 & 0xff) << 8) + (iflb2 & 0xff));

				// move the current volumes towards the requested ones in small steps
				for (int j = 0; j < 2; j++) {
					// Each frame moves the volume by volDelta, so going from 1.0 to 0.5 takes
					// about 50 frames.
					if (volume[j] != newVolume[j]) {
						if (Math.abs(volume[j] - newVolume[j]) < volDelta) {
							volume[j] = newVolume[j];
						} else if (volume[j] > newVolume[j]) {
							volume[j] -= volDelta;
						} else {
							volume[j] += volDelta;
						}
					}
				}

				// volume[0] scales in1 and volume[1] scales in2, and halving keeps the sum in
				// 16-bit range while both volumes are at most 1; a1 = 1000 and a2 = -2000 give u1
				// = -500.
				double u1 = (volume[0] * a1 + volume[1] * a2) / 2.;
				double u2 = (volume[0] * b1 + volume[1] * b2) / 2.;

				if (muteLeft) {
					u1 = 0.;
				} else if (muteRight) {
					u2 = 0.;
				}

				// (int)-500 >> 8 is -2, masked to 0xFE, and -500 & 0xff is 0x0C; the a-pair fills
				// the first two output bytes and the b-pair the last two.
				int v2 = (int) u1 >> 8;
				v2 = v2 & 0xff;
				int v1 = (int) u1 & 0xff;

				ib = (int) u2 >> 8;
				ib = ib & 0xff;
				ih = (int) u2 & 0xff;

				cache[4 * i + 0] = v1;
				cache[4 * i + 1] = v2;
				cache[4 * i + 2] = ih;
				cache[4 * i + 3] = ib;
			}
			idx = 0;
		}
		if (isEnd) {
			Log.logger.log(Level.INFO, "GenerateMix::isEnd2");
			return -1;

		}
		return cache[idx++];
	}

	@Override
	public long getLength() {
		Log.logger.log(Level.INFO, "mixlength:" + ((IWaveLength) in1).getLength());
		// Length comes from in1 alone.
		return ((IWaveLength) in1).getLength();
	}

	/**
	 * volume is the level in use and steps toward newVolume, which setVolume writes; getVolume
	 * reports the target.
	 */
	private volatile double volume[] = { 1., 1. };

	private double volDelta = 0.01;

	private double newVolume[] = { 1., 1. };

	@Override
	public int getCountVolume() {
		return 2;
	}

	@Override
	public double getVolume(int i) {
		return newVolume[i];
	}

	@Override
	public void setVolume(int i, double d) {
		Log.logger.log(Level.INFO, "setVolume GenerateMix:" + d);
		newVolume[i] = d;
	}

	@Override
	public void setVolume(double d) {
		Log.logger.log(Level.INFO, "SET VOLUME");
		setVolume(0, d);
		setVolume(1, d);
	}

	@Override
	public String getState() {
		return "1:" + ((ISoundState) in1).getState() + "\n2:" + ((ISoundState) in2).getState();
	}

	@Override
	public void init() {
		Log.logger.log(Level.INFO, "INIT");
		// Clearing these makes the next read mix a fresh cache.
		idx = 0;
		idxMax = 0;
		((IWaveLength) in1).init();
		((IWaveLength) in2).init();
	}

	@Override
	public double getStimFrequency(int index) {
		if (index == 0) {
			return ((IVolume) in1).getStimFrequency(0);
		} else {
			return ((IVolume) in2).getStimFrequency(0);
		}
	}

	@Override
	public void setFm(double fm) {
		if (in1 instanceof IRealTimeControl) {
			((IRealTimeControl) in1).setFm(fm);
		}
		if (in2 instanceof IRealTimeControl) {
			((IRealTimeControl) in2).setFm(fm);
		}
	}

	@Override
	public String toString() {
		return "GenerateMix > in1=" + in1 + " > in2=" + in2;
	}
}
