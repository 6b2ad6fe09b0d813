/*
 * Compiles two time curves from a DataXY into a flat program of opcode and operand values, which
 * read() streams out one at a time before returning -1. Curve 0 feeds the frequency opcodes and
 * curve 1 feeds the level opcodes. The constructor walks both curves in time order and emits start
 * values, slope or set commands, sync markers and a wait for each step, ending with PRG_STOP.
 * generateRGBData separately builds a fixed colour table.
 */
package com.zalvadex.sound.stream;

import com.zalvadex.avsstudio.model.DataXY;
import com.zalvadex.common.tools.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Level;

public class GenerateDataSession extends InputStream implements IWaveLength {
	
	private static final int PRG_STOPPED = 0x0;
	private static final int PRG_SETFR = 0x1;
	private static final int PRG_SETPLUSKF = 0x2;
	private static final int PRG_SETMINUSKF = 0x3;
	private static final int PRG_SETPLUSKL = 0x5;
	private static final int PRG_SETMINUSKL = 0x6;
	private static final int PRG_SETL = 0x7;
	private static final int PRG_STOP = 0x0f;
	private static final int PRG_SYNC = 0x14;
	private static final int PRG_ASYNC = 0x15;
	private static final int PRG_WAIT16 = 0xc8;
	private static final int PRG_WAIT8 = 0xca;
	private static final int PRG_ISEND = 0xd3;
	private static final int PRG_ISWAIT = 0xd4;
	private static final int PRG_START = 0xff;
	
	public static final int MAX_VOLUME = 40;
	public static final int PRG_MP3_NO_OFF = 0xdf;
	public static final int MP3_RGB_TABLE = 0x2c;
	
	public int[] sdata = null;
	int pos = 0;
	

	public static int[] generateRGBData() {
		// The leading slot is a count derived from the array length, followed by 24 table values
		// written in sequence through the running index n.
		int[] data = new int[24 + 1];
		int n = 0;
		data[n++] = (data.length - 1) / 6;
		//#MP3 color table (RGB)
		
		data[n++] = 0x00;
		data[n++] = 0xFF;
		data[n++] = 0x00;
		
	    data[n++] = 0x80;
	    data[n++] = 0x1F;
	    data[n++] = 0x45;
	   
	    data[n++] = 0x80;
	    data[n++] = 0x80;
	    data[n++] = 0x00;
	    
	    data[n++] = 0xFF;
	    data[n++] = 0x25;
	    data[n++] = 0x5F;
	    
	    data[n++] = 0xFF;
	    data[n++] = 0x00;
	    data[n++] = 0x00;
	    
	    data[n++] = 0x40;
	    data[n++] = 0xA4;
	    data[n++] = 0x4F;
	    
	    data[n++] = 0x55;
	    data[n++] = 0x55;
	    data[n++] = 0x55;
	    
	    data[n++] = 0x6A;
	    data[n++] = 0xC3;
	    data[n++] = 0x44;
	    
	    return data;
	}
	
	public void write(int b) {
	}
	
	public GenerateDataSession(final DataXY xy) {

		// Capacity allows 300 fixed slots plus 13 per curve point; the program is copied to an
		// exact-size array at the end.
		int[] data = new int[50 * 6 + 13 * (xy.nGr[0] + xy.nGr[1])]; // up to 13 entries a step
		
		int n = 0;
		int a = 0, b = 0;
		data[n++] = PRG_SETL;
		// Level operands are a percentage scaled to MAX_VOLUME, e.g. 50 % gives 50 * 40 / 100 =
		// 20.
		data[n++] = (int)xy.gr[1][0] * GenerateDataSession.MAX_VOLUME / 100;
		
		data[n++] = PRG_SETFR;
		// 16-bit operands are sent high byte first: a frequency of 100.5 becomes 1005, sent as 3
		// and 237.
		data[n++] = ((int) (xy.gr[0][0] * 10)) / 256;
		data[n++] = ((int) (xy.gr[0][0] * 10)) % 256;
		
		double prevTime = 0;
		double time = 0;

		if (xy.isMp3ShutDown()) {
			data[n++] = GenerateDataSession.PRG_MP3_NO_OFF;
		}
		
		int prevMarker = -1;
		
		while (a + 1 < xy.nGr[0] || b + 1 < xy.nGr[1]) { 

			int prevA = a;

			// Advances the frequency curve when its current point is not later than the level
			// curve's; on equal times both curves advance in the same iteration.
			if (xy.time[0][a] <= xy.time[1][b] && a + 1 < xy.nGr[0]) {

				if (xy.gr[0][a + 1] != xy.gr[0][a]) {

					// Slope in tenths of time per frequency unit, e.g. time 0→5 with frequency
					// 10→12 gives round(50 / 2) = 25 and PRG_SETPLUSKF, while a falling frequency
					// gives PRG_SETMINUSKF.
					double F = Math.round(10 * (xy.time[0][a + 1] - xy.time[0][a])
							/ (xy.gr[0][a + 1] - xy.gr[0][a]));
					
					if (F > 0) {
						data[n++] = PRG_SETPLUSKF;
					} else {
						data[n++] = PRG_SETMINUSKF;
					}
					data[n++] = (int) Math.abs(F) / 256;
					data[n++] = (int) Math.abs(F) % 256;

				} else if (a > 0) {
					if (xy.gr[0][a] != xy.gr[0][a - 1]) {
						data[n++] = PRG_SETFR;
						data[n++] = ((int) (xy.gr[0][a] * 10)) / 256;
						data[n++] = ((int) (xy.gr[0][a] * 10)) % 256;
					}
				}
				a++;
			}

			if (xy.time[0][prevA] >= xy.time[1][b] && b + 1 < xy.nGr[1]) {

				// Sync mode is emitted only when the marker changes: 0 gives PRG_SYNC, 1 gives
				// PRG_ASYNC, and other values emit nothing but are still remembered.
				if (prevMarker != xy.marker[1][b]) {
					prevMarker = xy.marker[1][b];
					if (prevMarker == 0) {
						data[n++] = PRG_SYNC;
					}
					if (prevMarker == 1) {
						data[n++] = PRG_ASYNC;
					}
				}
				
				if (xy.gr[1][b + 1] != xy.gr[1][b]) {

					// E.g. time 0→2 with level 20→70 gives 10000 * 2 / (40 * 50) = 10, which is
					// non-negative and so is sent as PRG_SETMINUSKL 0 10.
					double I = 1000 * 10 * (xy.time[1][b + 1] - xy.time[1][b])
							/ (GenerateDataSession.MAX_VOLUME * (xy.gr[1][b + 1] - xy.gr[1][b]));

					if (I >= 0) {
						data[n++] = PRG_SETMINUSKL;
					} else {
						data[n++] = PRG_SETPLUSKL;
					}
					
					data[n++] = (int) Math.abs(I) / 256;
					data[n++] = (int) Math.abs(I) % 256;
					
				} else if (b > 0) {
					if (xy.gr[1][b] != xy.gr[1][b - 1]) {
						data[n++] = PRG_SETL;
						data[n++] = (int)xy.gr[1][b] * GenerateDataSession.MAX_VOLUME / 100;  // num % of maximum
					}
				}
				
				b++;
			}

			// cas, ktery se ceka
			
			if (xy.time[0][a] <= xy.time[1][b]) {
				if (a < xy.nGr[0]) {
					time = xy.time[0][a];
				} else {
					time = xy.time[1][b];
				}
			} else {
				if (b < xy.nGr[1]) {
					time = xy.time[1][b];
				} else {
					time = xy.time[0][a];
				}
			}
			
			// vlastni cas

			double t = time - prevTime;
			
			// Waits under 256 take one operand byte; a wait of 300 uses PRG_WAIT16 with 1 and 44.
			if (t < 256) {
				data[n++] = PRG_WAIT8;
        		Log.logger.log(Level.INFO, ", t:" + data[n-1]);
				data[n++] = (int) t;
				
			} else {
				data[n++] = PRG_WAIT16;
				data[n++] = (int) t / 256;
				data[n++] = (int) t % 256;
			}
			
			if (a > 0) {
				if (xy.gr[0][a] != xy.gr[0][a - 1]) {
					data[n++] = PRG_SETFR;
					data[n++] = (((int) (xy.gr[0][a] * 10)) / 256);
					data[n++] = (((int) (xy.gr[0][a] * 10)) % 256);
				}
			}

			prevTime = time;
		}

		data[n++] = PRG_STOP; // STOP

		int[] miniData = new int[n];

		for (int i = 0; i < miniData.length; i++) {
			miniData[i] = data[i];
		}

		Log.logger.log(Level.INFO, "delka: " + xy.time[0][xy.nGr[0]-1]);

		System.setProperty("tritonus.lame.bitrate", "128");

		this.sdata = miniData;
	}
	
	public static void main(String[] args) {
	}
	
	@Override
	public int read() throws IOException {
		
		 // Returns program values in order, then -1 on every later call.
		 if (pos < sdata.length) {
			 return this.sdata[pos++];
		 } else {
			 return -1;
		 }
	}
	
	@Override
	public long getLength() {
		return this.sdata.length;
	}

	@Override
	public void init() {
	}

}
