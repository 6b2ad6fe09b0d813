/*
 * Produces an endless 16-bit stereo byte stream from random noise multiplied by QSound.sinm
 * modulation, with the left channel's modulation phase shifted by π against the right. read()
 * hands out bytes one at a time from a 2048-byte cache and refills it with 512 four-byte frames
 * whenever it runs out. The sample counter time carries across refills, and init() resets it
 * together with the cache indices. The static rawplay2 path builds the same samples into a
 * 4096-byte buffer and writes them to a 44.1 kHz sound line, reading console keys to pick channels
 * or modulation depth.
 */
package com.zalvadex.sound.stream;

import com.zalvadex.avsstudio.controler.QSound;

import java.io.IOException;
import java.io.InputStream;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.SourceDataLine;

/**
 * GenerateWaves
 * generuje stereo signal modulovany pres qs.sinm
 *
 */
public class GenerateWaves extends InputStream implements IWaveLength {
	/**
	 * Holds 512 interleaved frames, each left then right, with each sample stored as two bytes,
	 * remainder byte first.
	 */
	byte[] cache = new byte[2048];
	/**
	 * idx is the next byte to return; when it equals idxMax the cache is regenerated, so both
	 * starting at 0 forces a fill on the first read.
	 */
	private int idx = 0;
	private int idxMax = 0;

	/**
	 * Advanced once per frame and reset only by init, so the waveform continues smoothly across
	 * cache refills.
	 */
	int time = 0;
	double timeSec;
	final QSound qs = new QSound(1, 1, 1, 1, 4, 1, 0);

	public static void main(String[] args) {
		int dato = 53;
		System.out.println("dato = " + dato + " ~dato = " + (~dato));
	}

	/**
	 * nosny signal - nahodny sum (argument se nepouziva)
	 */
	public static double sint(double t) {

		// Ignores t and returns a value in [0,1).
		return Math.random();
	}

	private static void rawplay2() throws LineUnavailableException, IOException {
		byte[] data = new byte[4096];
		SourceDataLine line;
		AudioFormat audioFormat;
		// 44.1 kHz, 16-bit, two channels, signed, little-endian gives four bytes per frame, which
		// matches the data.length/4 loop below.
		audioFormat = new AudioFormat(44100.0f, 16, 2, true, false);
		line = getLine(audioFormat);

		if (line != null) {

			line.start();
			int nBytenesRead = 0;
			int nBytenesWrite = 0;
			int ich = 0;
			char c = ' ';
			double fc = 400;
			double fm = .2;
			int time = 0;
			QSound qs = new QSound(1, 1, 1, 1, 4, 1, 0);
			boolean okR = false;	
			boolean okL = false;	
			System.out.println("START SOUND LINE (s = stop, r,l = select channel)");
			while (c != 's' && nBytenesRead != -1) {
				// Polls instead of blocking so audio keeps flowing when no key waits; 'r' silences
				// left, 'l' silences right, 'b' restores both, and digits 0 to 5 set depth.
				if (System.in.available() > 0) {
					c = (char) System.in.read();
					if (c == 'r'){
						okR = true;okL = false;
					}else if (c == 'l'){
						okR = false;okL = true;
					}else if (c == 'b'){
						okR = false;okL = false;
					}else if (c >='0' && c<'6'){
						qs.setDepth(c-'0');
					}
				}
				nBytenesRead = data.length;

				for (int i = 0; i < data.length / 4; i++) {
					// Converts the frame count to seconds, e.g. 22050 gives 0.5.
					double timeSec = time++ / 44100.;
					double wave_rights = 32768.0 * sint(2.0 * Math.PI * timeSec * fc) * qs.sinm(2.0 * Math.PI * timeSec * fm);
					double wave_lefts = 32768.0 * sint(2.0 * Math.PI * timeSec * fc) * qs.sinm(2.0 * Math.PI * timeSec * fm + Math.PI);
					if(okR) wave_lefts = 0;
					else if(okL) wave_rights = 0;
					// Example: 1000 gives 1000/256 → 3 and 1000%256 = 232, stored as byte -24;
					// written remainder first, the pair reads back little-endian as 3*256+232 =
					// 1000.
					byte low_lefts = (byte) (wave_lefts / 256);
					byte high_lefts = (byte) (wave_lefts % 256);
					ich = 4 * i;
					byte low_rights = (byte) (wave_rights / 256);
					byte high_rights = (byte) (wave_rights % 256);
					data[ich + 0] = high_lefts;
					data[ich + 1] = low_lefts;
					data[ich + 2] = high_rights;
					data[ich + 3] = low_rights;
				}

				if (nBytenesRead != -1) {
					line.write(data, 0, nBytenesWrite = data.length);
				}
			}

			// drain lets queued samples finish playing before the line is stopped and closed.
			line.drain();
			line.stop();
			line.close();
		}
	}

	private static SourceDataLine getLine(AudioFormat audioFormat) throws LineUnavailableException {
		SourceDataLine res = null;
		DataLine.Info info = new DataLine.Info(SourceDataLine.class, audioFormat);
		res = (SourceDataLine) AudioSystem.getLine(info);
		res.open(audioFormat);
		return res;
	}

	/**
	 * read jen jeden byte
	 * 
	 * @return next byte of the generated signal
	 * @throws IOException
	 */
	public int read() throws IOException {
		if (idx == idxMax) {

			double fc = 400;
			double fm = .2;
			int ich = 0;
			idxMax = cache.length;
			idx = 0;
			boolean okR = false;	
			boolean okL = false;	
			for (int i = 0; i < cache.length / 4; i++) {
				timeSec = time++ / 44100.;
				double wave_rights = 32768.0 * sint(2.0 * Math.PI * timeSec * fc) * qs.sinm(2.0 * Math.PI * timeSec * fm);
				double wave_lefts = 32768.0 * sint(2.0 * Math.PI * timeSec * fc) * qs.sinm(2.0 * Math.PI * timeSec * fm + Math.PI);
				if(okR) wave_rights = 0;
				else if(okL) wave_lefts = 0;
				byte low_lefts = (byte) (wave_lefts / 256);
				byte high_lefts = (byte) (wave_lefts % 256);
				ich = 4 * i;
				byte low_rights = (byte) (wave_rights / 256);
				byte high_rights = (byte) (wave_rights % 256);
				cache[ich + 0] = high_lefts;
				cache[ich + 1] = low_lefts;
				cache[ich + 2] = high_rights;
				cache[ich + 3] = low_rights;
			}
		}
		// The mask maps the signed byte to 0..255 as InputStream.read requires; -1 is never
		// returned, so the stream has no end.
		return  cache[idx++] & 0xFF;

	}

	public long getLength() {
		return 444100L;
	}
	
	/**
	 * Rewinds to the first sample and forces the next read to regenerate the cache.
	 */
	public void init(){
	
		idx = 0;
		idxMax = 0;
	
		time = 0;
		

	}

}
