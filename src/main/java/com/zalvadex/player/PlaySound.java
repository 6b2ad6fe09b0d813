/*
 * Drives 16-bit PCM audio output through one SourceDataLine held in static state and shared by
 * every caller. getLine(AudioFormat, int) lists the mixers that offer a data-line source line,
 * picks the one at index idev (or the first one in debug config), opens a line on it and stores
 * it; the other getLine overloads call it only while no line is stored. start feeds a generated
 * stream to that line from a background thread until lstop clears the running flag, while testPlay
 * and rawplay decode a file and copy it to the line. startStim and the other instance methods hand
 * session control to a lazily created Player, and the line* helpers return 0 or null, or do
 * nothing, when no line is open.
 */
package com.zalvadex.player;

import com.zalvadex.avsstudio.app.Config;
import com.zalvadex.avsstudio.controler.IntensityTab;
import com.zalvadex.avsstudio.controler.QSound;
import com.zalvadex.common.tools.Log;
import com.zalvadex.flex.FlexManager;
import com.zalvadex.flex.IFlex;
import com.zalvadex.sound.stream.GenerateSoundRealTime;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.logging.Level;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.SourceDataLine;
import javax.swing.JOptionPane;

public class PlaySound {

	public static boolean running = true;
	public static long init_delay = 10;
	public static long interval = 1;
	public static boolean repeat_ticks = true;

	private static final int MP_MAX = 9;
	/**
	 * Capacity of the ring of flash timestamps; once it is full, writing wraps to index 0 and
	 * overwrites the oldest entry.
	 */
	private static final int FLASH_BUFFER = 100000;
	/**
	 * Threshold of 0.5: each upward crossing of the modulation value through it is counted as one
	 * flash.
	 */
	private static final double CENTER_MOD = 1.0 / 2;

	// vars
	long amp;
	long mp = 0;
	long smp[] = new long[MP_MAX];
	int imp = 0;

	double timeSec;
	double left;
	double right;

	double freq = 400.0; // Generated frequency
	double frMod = 1.0; // frequency modulation

	// intermediate data
	byte lh; // high chunk of left channel
	byte ll;// low chunk of left channel
	byte rh;// high chunk of right channel
	byte rl;// low chunk of right channel
	/**
	 * Sample counter; dividing it by 44100 gives the sample time in seconds.
	 */
	int time = 0;

	QSound qs;

	/*
	 * tone generation section
	 */

	public static void main(String[] args) {
		String fileName = "c:\\workspace\\JAVSEdit1.0\\bgsounds\\Soarer__North_Sea.mp3";
		testPlay(fileName);

	}

	/**
	 * Exceptions are printed and not rethrown, so the caller cannot tell whether playback
	 * happened.
	 */
	public static void testPlay(String fileName) {
		try {
			// Create the AudioInputStream

			AudioInputStream in = AudioSystem.getAudioInputStream(new File(fileName));

			AudioInputStream din = null;
			AudioFormat baseFormat = in.getFormat();
			// Asks for signed 16-bit little-endian PCM at the source rate and channel count; the
			// frame size is channels * 2, so stereo gives 4 bytes per frame.
			AudioFormat decodedFormat = new AudioFormat(AudioFormat.Encoding.PCM_SIGNED,
					baseFormat.getSampleRate(), 16, baseFormat.getChannels(), baseFormat.getChannels() * 2,
					baseFormat.getSampleRate(), false);
			/* decode to 16 bit PCM */
			din = AudioSystem.getAudioInputStream(decodedFormat, in);
			/* play, wait until file is played completely */
			rawplay(decodedFormat, din);

			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Copies 2048-byte chunks until the stream returns -1 or an 's' is typed on standard input.
	 */
	public static void rawplay(AudioFormat targetFormat, AudioInputStream din)
			throws IOException, LineUnavailableException {

		byte[] data = new byte[2048];
		// Opens a line only when none is stored; if that fails, the playback block below is
		// skipped.
		getLine(targetFormat);
		/* Play section begin */
		int n = 0;
		int t = 0;
		if (getSourceLine() != null) {
			getSourceLine().start();
			while (n != -1) {
				// 's' on standard input stops playback
				if (System.in.available() > 0) {
					if ((char) System.in.read() == 's')
						break;
				}
				n = din.read(data, 0, data.length);
				if (n != -1) {
					t = getSourceLine().write(data, 0, n);
				}
			}
			// drain blocks until the queued audio has played, so the tail of the file is heard
			// before stop.
			getSourceLine().drain();
			getSourceLine().stop();
			din.close();
			/* Play section end */
		}
	}

	public static double sint(double what) {
		return Math.sin(what);
	}

	/*
	 * 
	 * Create pairs of data bytes for left and right channels
	 */
	private void generateNextData() {
		// Produces one stereo frame per call at 44100 samples per second and updates the flash
		// ring and counter as a side effect.
		Log.logger.log(Level.INFO, "data");

		// time is post-incremented, so the first call uses 0 s; a time of 44100 gives exactly 1.0
		// s.
		timeSec = time++ / 44100.0;
		// The modulation argument is shifted by pi, so at time 0 it equals pi.
		double modsin = qs.sinm(2 * Math.PI * timeSec * frMod + Math.PI);

		/* compute isTactilStimulus start */
		if (lastModsin < CENTER_MOD && modsin >= CENTER_MOD) {
			flashTabSec[iFlashTab++] = timeSec;
			if (iFlashTab >= flashTabSec.length) {
				iFlashTab = 0;
			}
			flashCounter++;
		}
		lastModsin = modsin;
		/* compute isTactilStimulus end */

		left = 32768.0 * sint(2 * Math.PI * timeSec * freq) * modsin;
		right = 32768.0 * sint(2 * Math.PI * timeSec * freq) * modsin;

		// Division and remainder split the sample into high and low bytes; e.g. left = 1000.0
		// gives lh = 3 and ll = (byte) 232 = -24, and 3 * 256 + 232 restores 1000.
		lh = (byte) (left / 256);
		ll = (byte) (left % 256);

		rh = (byte) (right / 256);
		rl = (byte) (right % 256);

	}

	/**
	 * Counts bytes handed out by readData; its remainder mod 4 selects the byte within the current
	 * frame.
	 */
	private int iPos = 0;

	/**
	 * Starts at 0, so the first modulation value at or above 0.5 counts as a flash.
	 */
	private double lastModsin = 0;

	private int iFlashTab;

	private double[] flashTabSec = new double[FLASH_BUFFER];

	private int flashCounter = 0;

	private boolean isStarted = false;

	private long timeStart = -1;

	/**
	 * Serves a little-endian stereo frame one byte per call in the order left low, left high,
	 * right low, right high, and generates a new frame only on the first byte.
	 */
	private byte readData() {
		int modulo = iPos++ % 4;
		switch (modulo) {
		case 0:
			generateNextData();
			return (ll);
		case 1:
			return (lh);
		case 2:
			return (rl);
		case 3:
			return (rh);
		}
		return (byte) (-1);
	}

	/**
	 * Opens a 44100 Hz, 16-bit, stereo, signed, little-endian line, the same format as getLine().
	 */
	public static void start(QSound qs) throws LineUnavailableException, IOException {
		getLine(new AudioFormat((float) 44100.0, 16, 2, true, false));
		if (getSourceLine() != null) {
			getSourceLine().start();
			// plays the chosen sound until lstop()
			final InputStream sound = new GenerateSoundRealTime(null, 0.99, qs);
			// The flag is set before the thread starts, so its loop condition holds on the first
			// check.
			setRunning(true);
			new Thread("PlaySound") {
				public void run() {
					byte[] data = new byte[4096];
					try {
						while (isRunning()) {
							int n = sound.read(data);
							getSourceLine().write(data, 0, n);
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}.start();
		}
	}

	/**
	 * Created on the first startStim and reused by later sessions.
	 */
	public Player pst;
	public boolean isLight = false;
	public IntensityTab intensityTab = new IntensityTab();

	/**
	 * Accessors of the shared line and counters synchronize on the class; isStop below is read and
	 * written without synchronization.
	 */
	private static synchronized void setSourceLine(SourceDataLine line) {
		PlaySound.line = line;
	}

	public static synchronized int getLineFrom() {
		return lineFrom;
	}

	public static synchronized void setLineFrom(int lineFrom) {
		PlaySound.lineFrom = lineFrom;
	}

	public static synchronized int getLineLenght() {
		return lineLenght;
	}

	public static synchronized void setLineLenght(int lineLenght) {
		PlaySound.lineLenght = lineLenght;
	}

	public static synchronized boolean isRunning() {
		return isRunning;
	}

	public static synchronized void setRunning(boolean isRunning) {
		PlaySound.isRunning = isRunning;
	}

	public static synchronized int getWritten() {
		return written;
	}

	public static synchronized void setWritten(int written) {
		PlaySound.written = written;
	}

	public static synchronized byte[] getLineData() {
		return lineData;
	}

	public static synchronized void setLineData(byte[] lineData) {
		PlaySound.lineData = lineData;
	}

	public static synchronized SourceDataLine getSourceLine() {
		return line;
	}

	public static boolean isStop() {
		return isStop;
	}

	public static void setStop(boolean isStop) {
		PlaySound.isStop = isStop;
	}

	/**
	 * Mixer opened for the chosen device; set back to null when opening the line fails.
	 */
	private static Mixer synthmixer;

	/**
	 * Rebuilt on each getLine(AudioFormat, int) call from the mixers that have at least one
	 * DataLine source line.
	 */
	public static String[] devlist = null;

	/**
	 * Must be below the length of devlist, otherwise the lookup in getLine(AudioFormat, int)
	 * throws.
	 */
	public static int idev = 0;

	private static boolean isRunning = false;

	/**
	 * While non-null, lineavailable reports 0.
	 */
	private static volatile byte[] lineData = null;

	private static volatile SourceDataLine line = null;

	private static volatile int written = 0;

	private static int lineFrom;
	private static int lineLenght;
	/**
	 * Holds a PlaySound instance created once, when a line opens while nothing is running.
	 */
	private static PlaySound playSoundThread = null;
	private static boolean isStop = true;

	/***************************************************************
	 * Main part of engine
	 */
	public void startStim(InputStream is, boolean light, double lengthInSeconds, IListenerOfPlayer statusListener) {
		// The light flag is passed to setPCMM, so it chooses between the light channel and sound.
		isLight = light;
		Log.logger.log(Level.INFO, "startStim (step 1)");
		if (pst == null) {
			pst = new Player(statusListener);
		}

		pst.setInputStream(is, lengthInSeconds);
		pst.setPCMM(isLight);// light or sound

		// With no flex device the flash tab is left unset and playback starts anyway.
		IFlex flex = FlexManager.getFlex();
		if (flex != null) {
			pst.setFlashTab(flex.getFlashTab());
		}
		pst.pStart();
	}

	/**
	 * Requires a prior startStim, because pst is null until then.
	 */
	public void stopStim() {
		pst.pStop();
	}

	/**
	 * Clears the running flag so the feeder thread leaves its loop after its current write, then
	 * stops the line and flushes it, discarding audio not yet played.
	 */
	public static void lstop() {
		if (getSourceLine() != null) {
			setRunning(false);
			linestop();
			lineflush();
		}
	}

	/**
	 * Opens a source data line on the selected output device.
	 * 
	 * @param af
	 *            audio format of the line
	 * @param ms
	 *            requested buffer length in microseconds
	 * @return the opened line or null
	 */

	public static SourceDataLine getLine(AudioFormat af, int ms) {
		// The stored line is cleared first, so any failure below, including an unsupported format
		// that leaves it null at open, ends with null being returned.
		setSourceLine(null);
		ArrayList<String> tableList = new ArrayList<String>();
		Mixer mixer;
		Line.Info[] linfos;
		boolean ok;
		for (Mixer.Info info : AudioSystem.getMixerInfo()) {
			mixer = AudioSystem.getMixer(info);
			linfos = mixer.getSourceLineInfo();
			ok = false;
			for (Line.Info l : linfos) {
				if (l instanceof DataLine.Info) {
					ok = true;
				}
			}
			if (ok) {
				tableList.add(info.getName());
			}
		}
		devlist = new String[tableList.size()];
		tableList.toArray(devlist);
		HashMap<String, Integer> hm = new HashMap<String, Integer>();
		String udevName = null;
		if (devlist.length > 0) {
			for (int i = 0; i < devlist.length; i++) {
				Log.logger.log(Level.INFO, "Dev[" + i + "] = " + devlist[i].toString());
			}
			udevName = devlist[idev];
			if (Config.isDebug) {
				udevName = devlist[0];
			}
		}

		Mixer.Info mi = null;
		if (udevName != null) {
			// When several mixers share the chosen name, the first match wins.
			for (Mixer.Info info : AudioSystem.getMixerInfo()) {
				mixer = AudioSystem.getMixer(info);
				linfos = mixer.getSourceLineInfo();
				ok = false;
				for (Line.Info l : linfos) {
					if (l instanceof DataLine.Info) {
						ok = true;
					}
				}
				if (ok) {
					if (info.getName().equals(udevName)) {
						mi = info;
						break;
					}
				}
			}
		}
		if (mi != null) {
			synthmixer = AudioSystem.getMixer(mi);
			try {
				synthmixer.open();
				int requestedBufferSize = (int) (af.getFrameSize() * af.getFrameRate() * ms / 1000000F);
				// a fixed buffer size is used instead of the requested one
				int bufferSize = 88200;
				if (bufferSize < 500) {
					bufferSize = 500;
				}
				Log.logger.log(Level.INFO, "bufferSize=" + bufferSize);
				SourceDataLine.Info sdEntry = new SourceDataLine.Info(SourceDataLine.class, af, bufferSize);
				if (synthmixer.isLineSupported(sdEntry)) {
					setSourceLine((SourceDataLine) synthmixer.getLine(sdEntry));
				}

				getSourceLine().open(af, bufferSize);
			} catch (Throwable e) {
				Log.logger.log(Level.WARNING, e.getMessage());
				synthmixer = null;
			}
		}

		if (getSourceLine() != null) {
			if (!isRunning() && playSoundThread == null) {
				playSoundThread = new PlaySound();
			}
		}
		return getSourceLine();
	}

	/**
	 * Requests a 200000 microsecond buffer; if no line results, a modal message dialog is shown.
	 */
	static void getLine(AudioFormat af) {
		SourceDataLine sdl = null;
		DataLine.Info sdEntry = new SourceDataLine.Info(SourceDataLine.class, af);
		if (getSourceLine() == null) {
			getLine(af, 200000);
		}
		if (getSourceLine() != null) {
			return;
		}
		Log.logger.log(Level.INFO, "static SourceDataLine getLine(AudioFormat audioFormat)");
		JOptionPane.showMessageDialog(null, "Nefunkcni zvuk");
	}

	public static void getLine() {
		if (getSourceLine() == null) {
			getLine(new AudioFormat((float) 44100.0, 16, 2, true, false));
		}
	}

	public void pause() {
		pst.pPause();
	}

	/**
	 * Only ends the feeder loop; the line keeps running and queued audio still plays out.
	 */
	public void softStop() {
		setRunning(false);
	}

	/**
	 * isStop is set before the line is stopped, and is set even when no line exists.
	 */
	public static void linestop() {
		isStop = true;
		if (getSourceLine() != null) {
			getSourceLine().stop();
		}
	}

	public static void linestart() {
		isStop = false;
		if (getSourceLine() != null) {
			getSourceLine().start();
		}
	}

	/**
	 * Bytes that can be written without blocking, or 0 when there is no line or lineData is set.
	 */
	public static int lineavailable() {
		if (getSourceLine() != null && getLineData() == null) {
			return getSourceLine().available();
		}
		return 0;
	}

	public static void linedrain() {
		if (getSourceLine() != null) {
			getSourceLine().drain();
		}
	}

	public static void lineflush() {
		if (getSourceLine() != null) {
			getSourceLine().flush();
		}
	}

	public static int linegetBufferSize() {
		if (getSourceLine() != null) {
			return getSourceLine().getBufferSize();
		}
		return 0;
	}

	/**
	 * getControl throws IllegalArgumentException when the line does not support the requested
	 * control type.
	 */
	public static FloatControl linegetControl(FloatControl.Type type) {
		if (getSourceLine() != null) {
			return (FloatControl) getSourceLine().getControl(type);
		}
		return null;
	}

}
