/*
 * Resamples a 16-bit little-endian sample stream pulled from a GenerateMusic source by linear
 * interpolation and hands the result back as bytes through InputStream.read. init sets the step
 * and clears the per-channel timing. read splits each sample from readNext into a low byte then a
 * high byte, and moves to the next channel only after the high byte, so the output stays
 * interleaved.
 */
package com.zalvadex.sound.stream;

import com.zalvadex.common.tools.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Level;

/**
 * Resample
 * 
 *  
 */
public class Resample extends InputStream {
	int pof = 0;
	private int[] xc1 = new int[2];
	private int[] xc2 = new int[2];
	private int[] lastXp = new int[2];
	public static final int MAX_short = Short.MAX_VALUE;
	public static final int MIN_short = Short.MIN_VALUE;
	private int[] Time = {0,0};
	private int dtb;

	GenerateMusic is;
	private int ich = 0;
	boolean isH = true;
	private int channels;

	short[] x1 = new short[2];
	short[] x2 = new short[2];
	short[] x2last = new short[2];

	private int byte1;
	private int byte2;

	private int b1;
	private int b2;

	/**
	 * Resample
	 * 
	 * @param s
	 *            - ration
	 * @param gm
	 *            - generate music
	 */
	public Resample(double s, GenerateMusic gm, int channels) {
		init(s, gm, channels);
	}

	public void init(double s, GenerateMusic gm, int channels) {
		// Step per output sample in 17.15 fixed point, rounded; a ratio of 2 gives 16384, half an
		// input sample, so each input sample yields two outputs.
		dtb = (int) (1 / s * 32768 + 0.5);
		Time[0] = 0;
		Time[1] = 0;
		pof = 0;
		ich = 0;
		lastXp[0] = Time[0] >> 15;
		lastXp[1] = Time[1] >> 15;
		this.channels = channels;
		is = gm;
		isH = true;
	}

	/**
	 * linearni interpolace mezi vzorky, cas ve fixed point 17.15
	 */
	public int readNext() {
		int x;

		int Ifraction = Time[ich] & 32767;
		int Xp = Time[ich] >> 15;
		if (Xp > lastXp[ich]) {
			// The previous right endpoint becomes the left endpoint before new input is consumed.
			x1[ich] = x2last[ich];
		}
		// Reads one input sample for each whole step crossed; on IOException it returns 0 without
		// advancing lastXp.
		while (Xp > lastXp[ich]) {
			try {

				b1 = is.read2();
				b2 = is.read2();
				x2[ich] = (short) (((b2 & 0xFF) << 8) + (b1 & 0xFF));
				x2last[ich] = x2[ich];
			} catch (IOException e) {
				Log.logger.log(Level.INFO, "Resample error");
				return 0;
			}
			lastXp[ich]++;
		}

		xc1[ich] = x1[ich] * (32768 - Ifraction);
		xc2[ich] = x2[ich] * Ifraction;
		// Weighted average with rounding: x1=1000, x2=2000 and fraction 16384 give
		// (16384000+32768000+16384)>>15 = 1500.
		x = (xc1[ich] + xc2[ich] + 16384) >> 15;
		if (x > MAX_short) {
			Log.logger.log(Level.INFO, "-");
			x = MAX_short;
		} else if (x < MIN_short) {
			Log.logger.log(Level.INFO, "+");
			x = MIN_short;
		}
		
		
		Time[ich] += dtb;
		// Rebases the time and the consumed index after 4096 input samples so the int timestamp
		// does not overflow.
		if (Xp >= 4096) {
			Time[ich] -= (4096 << 15);
			lastXp[ich] = 0;
		}
		return x;
	}

	public int read() throws IOException {
		if (is.isEnd) {
			return 0;
		}
		if (isH) {
	
				int val = readNext();
				byte2 = 0xFF & (val >> 8); // high
				byte1 = val & 0xFF; // low
				isH = false;
				return byte1;

		} else {
			ich++;
			if (ich >= this.channels)
				ich = 0;
			isH = true;
			return byte2;
		}

	}

	static void generate10sec(){
	}
	
	public static void main(String[] args) {

		short[] b = new short[100];
		
		
		
	}

}
