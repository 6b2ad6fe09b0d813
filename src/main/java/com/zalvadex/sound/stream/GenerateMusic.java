/*
 * Plays a list of audio files as one continuous byte stream. read2 opens each file through
 * AudioSystem, converts it to 16-bit signed little-endian PCM at the file's own rate and channel
 * count, and hands bytes out of a 0x800-byte cache, opening the next file when one runs out and
 * wrapping to the first when repeat is on. read() primes the first file, then serves bytes from a
 * Resample built with the ratio 44100 over the source rate and with this stream. rawplay copies
 * any stream to a SourceDataLine. The shared cursor fields and flags are reset by init.
 */
package com.zalvadex.sound.stream;

import com.zalvadex.common.tools.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.SourceDataLine;

public class GenerateMusic extends InputStream implements IWaveLength, IVolume, ISoundState {
	private Resample res = null;

	/**
	 * Plays one file once, without repeat, through a 44.1 kHz, 16-bit, stereo, signed
	 * little-endian line, with this stream as the input.
	 */
	public static void main(String s[]) {
		List<File> list = new ArrayList();
		list.add(new File("/home/jdoe/Hudba/relax.oriental/Yoyo Ma - Silk Road - Crouching Tiger Hidden Dragon  .mp3"));

		GenerateMusic music = new GenerateMusic(list, false);
		AudioFormat format = new AudioFormat(44100F, 16, 2, true, false);

		try {
			music.rawplay(format, music);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (LineUnavailableException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Rewinds the cache cursor and the file index and clears isEnd, so the next read starts again
	 * at the first file; decoded and the resampler are left as they are.
	 */
	@Override
	public void init() {
		Log.logger.log(Level.INFO, "INIT");
		idx = 0;
		idxMp3 = 0;
		idxMax = 0;
		isEnd = false;
		isFirst = true;
	}

	FileOutputStream fos;

	List<File> files = new ArrayList<File>();

	/**
	 * idx is the next byte to hand out and idxMax the number of valid bytes; read2 refills the
	 * cache whenever the two are equal.
	 */
	byte cache[] = new byte[0x800];

	private int idx = 0;

	/**
	 * Index of the next file to open, advanced as each file is taken.
	 */
	private int idxMp3 = 0;

	private File file;

	private boolean isRepeat = true;

	private int idxMax = 0;

	private InputStream decoded = null;

	AudioInputStream source;

	public GenerateMusic(List<File> files, boolean isRepeat) {
		this.files = files;

		this.isRepeat = isRepeat;
		Log.logger.log(Level.INFO, "isRepeat:" + isRepeat);
		init();
	}

	/**
	 * Decodes to signed 16-bit little-endian PCM with a frame size of channels times two bytes,
	 * e.g. 4 bytes for stereo. A failure is printed and the current decoded value is returned;
	 * read2 calls this only while decoded is null, so a failure before the conversion gives null.
	 */
	public InputStream readNextFile(File file) {

		AudioFormat baseFormat1, targetFormat1;

		try {
			source = AudioSystem.getAudioInputStream(file);
			baseFormat1 = source.getFormat();
			targetFormat1 = new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, baseFormat1.getSampleRate(), 16, baseFormat1.getChannels(), baseFormat1.getChannels() * 2, baseFormat1.getSampleRate(), false);

			Log.logger.log(Level.INFO, "df:" + baseFormat1);
			Log.logger.log(Level.INFO, "df:" + targetFormat1);

			decoded = AudioSystem.getAudioInputStream(targetFormat1, source);
			isFirst = true;
			// resample the decoded stream to 44100 Hz
			if (res == null) {
				// For a 48000 Hz file the ratio is 44100 / 48000 = 0.91875; later files reuse the
				// same resampler through init.
				res = new Resample(44100. / baseFormat1.getSampleRate(), this, baseFormat1.getChannels());
			} else {
				res.init(44100. / baseFormat1.getSampleRate(), this, baseFormat1.getChannels());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return decoded;
	}

	/**
	 * Pulls one byte at a time and writes to the line only in full 512-byte blocks, stopping at
	 * -1; then it drains and closes the line and the current decoded stream.
	 */
	public void rawplay(AudioFormat targetFormat, InputStream din) throws IOException, LineUnavailableException {
		byte[] data = new byte[512];
		SourceDataLine line = getLine(targetFormat);
		if (line != null) {
			// Start
			line.start();
			int b = 0;
			int bln = 0;
			while (b != -1) {
				b = din.read();
				if (b != -1) {
					data[bln++] = (byte) b;

					if (bln >= data.length) {
						bln = 0;
						line.write(data, 0, data.length);
					}
				}
			}

			// Stop
			line.drain();
			line.stop();
			line.close();
			if (decoded != null) {
				decoded.close();
			}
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
	 * Loops until the cache holds unread bytes, opening files as needed, and returns the next
	 * cached byte.
	 */
	public int read2() throws IOException {
		while (idx == idxMax) {
			if (decoded == null) {
				if ((idxMp3) >= files.size()) {
					// The size check keeps an empty list from wrapping forever or failing in
					// files.get.
					if (isRepeat && files.size() != 0) {
						idxMp3 = 0;
					} else {
						// After the end, the cache is zeroed and marked full, so the following
						// 0x800 calls return 0 before the next -1.
						for (int i = 0; i < cache.length; i++) {
							cache[i] = 0;
						}
						idxMax = cache.length;
						idx = 0;
						isEnd = true;
						decoded = null;
						isEnd = true;
						return -1;
					}
				}

				file = files.get(idxMp3++);

				decoded = readNextFile(file);
				// A file that cannot be opened ends playback and turns off repeat.
				if (decoded == null) {
					isRepeat = false;
					isEnd = true;
					return -1;
				}
			}
			idxMax = decoded.read(cache, 0, cache.length);
			idx = 0;
			// A read of 0 or fewer bytes counts as end of file: the source is closed and decoded
			// dropped, so the loop opens the next file.
			if (idxMax <= 0) {
				idxMax = 0;
				idx = 0;
				decoded = null;
				source.close();
			}
		}
		return cache[idx++];
	}

	@Override
	public long getLength() {
		return 441000L;
	}

	public boolean isRepeat() {
		return isRepeat;
	}

	public void setRepeat(boolean isRepeat) {
		this.isRepeat = isRepeat;
	}

	public boolean isEnd = false;

	/**
	 * Set by init and readNextFile; read() uses it to open the first file before the resampler
	 * exists.
	 */
	private boolean isFirst = true;

	@Override
	public int read() throws IOException {
		if (res == null) {
			if (isFirst) {
				isFirst = false;
				read2();
				if (isEnd) {
					return -1; // no file could be read
				}
				idx--;
			} else {
				return read2();
			}
		}

		if (res != null) {
			int ifx = res.read();

			return ifx;
		} else {
			return read2();
		}
	}

	@Override
	public int getCountVolume() {
		return 1;
	}

	@Override
	public double getVolume(int i) {
		return 1;
	}

	@Override
	public void setVolume(int i, double d) {
	}

	@Override
	public void setVolume(double d) {
		setVolume(0, d);
		setVolume(1, d);

	}

	/**
	 * Name of the file opened most recently, or null before any has been opened.
	 */
	@Override
	public String getState() {
		if (file != null) {
			return file.getName();
		} else {
			return null;
		}
	}

	@Override
	public double getStimFrequency(int index) {
		return 0;
	}

	@Override
	public String toString() {
		return "GenerateMusic";
	}

}
