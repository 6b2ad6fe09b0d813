/*
 * Produces the same 16-bit little-endian stereo PCM stream at 44100 samples per second from a
 * DataXY graph, but hands each sample's synthesis to a GenerateOneSound built per sound marker.
 * read yields four bytes per frame, computing on the low-byte calls. computeData tracks the
 * envelope segment of track 0 and the markers of track 2, passing segment bounds, level bounds,
 * QSound, carrier and stream to the current generator. When a marker starts while a generator is
 * active, the old one keeps sounding while the output crossfades linearly to the new one over 0.8
 * s.
 */
package com.zalvadex.sound.stream;

import com.zalvadex.avsstudio.app.Config;
import com.zalvadex.avsstudio.controler.QSound;
import com.zalvadex.avsstudio.model.DataXY;
import com.zalvadex.common.tools.Log;
import com.zalvadex.player.PlaySound;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

public class GenerateSound3 extends InputStream implements IWaveLength,
		IVolume, ISoundState {

	private double volume = 0.9;
	/**
	 * Crossfade length in seconds between generators of consecutive markers.
	 */
	private final static double SUPER_LENGTH = 0.8;

	DataXY graph = null;

	long len;
	public long iData = 0; // amount of data cycle
	int iT = 0, iS = 0;

	QSound qs = null;
	double lastTime = 0; // last time
	double nextTime = 0; // next time
	double currTime = 0;

	double x1, x2, y1, y2;
	double xs1, xs2, ys1, ys2;
	double ft = 0, fmodul = 0, ftact = 0, fmact = 10;
	double lastFm = 0;

	public double u = 0;
	int last = 0;
	double timeMax;

	private boolean isSecond = false;
	private int byte1, byte2;

	private PlaySound play = null;
	byte b1, b2;
	boolean isB1 = true;
	int lasta, act;

	private double fm = 1000;
	private boolean isLeft = true;

	private InputStream is = null;
	private String soundState = "";

	private boolean isSuperMix = false;
	private double superTime;

	private GenerateOneSound gos = null;
	private GenerateOneSound superGos = null;

	public GenerateSound3(DataXY graph) {
		this.graph = graph;

		init();

		Log.logger.info("GenerateSound3, len=" + len);
	}

	public GenerateSound3(DataXY graph, InputStream is) {
		this(graph);
		this.is = is;
	}

	public GenerateSound3(DataXY graph, PlaySound play, double volume) {
		this(graph);
		this.play = play;
		setVolume(volume);
	}

	@Override
	public void setVolume(double volume) {
		this.volume = volume;
	}

	/**
	 * Same frame order as the single-generator stream: a -1 from computeData at the end sets both
	 * bytes to -1, so read returns -1.
	 */
	public int read() throws IOException {
		if (isLeft) {
			if (isSecond) {
				isLeft = false;
				isSecond = false;
				return byte2;
			} else {
				isSecond = true;
				computeLeft();
				return byte1;
			}
		} else {
			if (isSecond) {
				isLeft = true;
				isSecond = false;
				return byte2;
			} else {
				isSecond = true;
				computeRight();
				// in computeRight is increment ++, but here is second run
				// computeRight
				return byte1;
			}
		}

	}

	public int computeLeft() throws IOException {
		return computeData(true);
	}

	public int computeRight() throws IOException {

		int result = computeData(false);
		iData++;
		return (result);
	}

	public int computeData(boolean isLeft) throws IOException {
		if (iData < len) {
			currTime = iData / 44100.0;
			if (graph.time[0][iT] <= currTime) {

				len = (long) (graph.time[0][graph.nGr[0] - 1] * 44100);

				iT++;
				if (graph.nGr[0] <= iT) {
					iT--;
					return (-1);
				}

				if (iT >= graph.nGr[0]) {
					Log.logger.log(Level.INFO,
							"iT break; data.length, iData" + len + ", " + iData);
					return (-1);
				}
				x2 = graph.time[0][iT]; // new time
				x1 = graph.time[0][iT - 1]; // last time

				y2 = graph.gr[0][iT]; // time scale
				y1 = graph.gr[0][iT - 1];

				// A new envelope segment reaches only the current generator; one that is fading
				// out keeps its old segment.
				if (gos != null) {
					gos.setLen(len);
					gos.setX2(x2);
					gos.setX1(x1);

					gos.setY1(y1);
					gos.setY2(y2);
				}

			}

			try {
				if (graph.time[2][iS] <= currTime) {

					if (graph.nGr[2] <= iS) {
						iS--;
						return (-1);
					}

					// The outgoing generator becomes superGos and loses the PlaySound, so only the
					// new one gets it. The new one starts from the old one's left and right tone
					// angles and its modulation angle.
					superGos = gos;
					gos = new GenerateOneSound();

					// set the GOS
					gos.setPlay(play);
					gos.setIData(iData);
					gos.setLen(len);
					gos.setVolume(volume);
					gos.setX2(x2);
					gos.setX1(x1);
					gos.setY1(y1);
					gos.setY2(y2);

					if (superGos != null) {
						isSuperMix = true;
						superGos.setPlay(null);

						superTime = currTime + SUPER_LENGTH;

						gos.setToneDeltaLeft(superGos.getToneAngleLeft());
						gos.setToneDeltaRight(superGos.getToneAngleRight());
						gos.setModdelta(superGos.getModangle());
					}

					qs = new QSound(graph.marker[2][iS]);
					soundState = "Fr.:" + iData + " Hz,"
							+ qs.getText(graph.marker[2][iS]);

					if (qs.getTypeSound() == QSound.SOUND_TONE) { // tone from the tone table
						ft = QSound.toneTab1[qs.getTone()] * qs.getToneMul();
						is = null;
					}

					if (qs.getTypeSound() == QSound.SOUND_MUSIC) { // stimulation sound file
						List list = new ArrayList<>();
						list.add(Config.listStimSoundsFiles.get(qs.getMusic()));
						is = new GenerateMusic(list, true);
					}

					iS++;
					if (iS >= graph.nGr[2]) {
						return (-1);
					}

					xs2 = graph.time[2][iS];
					xs1 = graph.time[2][iS - 1];
					ys2 = graph.gr[2][iS];
					ys1 = graph.gr[2][iS - 1];

					// Reached only when iS++ found a following marker, since the level segment
					// needs that marker's time and level.
					gos.setQs(qs);
					gos.setFt(ft);
					gos.setIs(is);

					gos.setXs1(xs1);
					gos.setXs2(xs2);
					gos.setYs1(ys1);
					gos.setYs2(ys2);

				}
			} catch (ArrayIndexOutOfBoundsException e) {
				Log.logger.log(Level.INFO, "sound:");
				for (int i = 0; i < graph.time.length; i++) {
					Log.logger.log(Level.INFO,
							(int) graph.time[2][i] + ":" + graph.gr[2][i] + ",");
				}
			}

			u = gos.computeData(isLeft);
			// The old generator's weight is (superTime - currTime)/0.8, falling from 1 to 0; 0.2 s
			// into the fade it is 0.75 and the new one gets 0.25. superGos advances only while
			// mixing.
			if (isSuperMix) {
				if (superTime > currTime) {
					// linear mix
					u = superGos.computeData(isLeft)
							* (superTime - currTime) / SUPER_LENGTH
							+ u
							* (1 - ((superTime - currTime) / SUPER_LENGTH));

				} else {
					isSuperMix = false;
				}
			}

			// u = 0.5 gives 16384, split into bytes 0x00 and 0x40.
			int i = (int) (u * 32768);
			last = i;
			byte1 = (i) & 0x00FF;
			byte2 = (i >> 8) & 0x00FF;

			return (byte1);
		} else {
			byte1 = -1;
			byte2 = -1;
			return (-1);
		}
	}

	public static void main(String[] args) {
	}

	@Override
	public long getLength() {
		return (this.len * 2);
	}

	public double getVolume() {
		return volume;
	}

	@Override
	public String getState() {
		if (gos != null) {
			return gos.getState();
		} else {
			return soundState;
		}
	}

	@Override
	public int getCountVolume() {
		return 1;
	}

	@Override
	public double getVolume(int i) {
		return volume;
	}

	@Override
	public void setVolume(int i, double volume) {
		// Only channel 0 with a volume in 0..1 is accepted; it reaches the current generator but
		// not one fading out.
		if (i == 0 && (volume >= 0 && volume <= 1)) {
			if (gos != null) {
				this.volume = volume;
				gos.setVolume(volume);
			} else {
				this.volume = volume;
			}
		}
	}

	@Override
	public void init() {
		Log.logger.log(Level.INFO, "INIT");

		len = (long) (graph.time[0][graph.nGr[0] - 1] * 44100);
		timeMax = graph.time[0][graph.nGr[0] - 1];

		x1 = x2 = y1 = y2 = 0;
		xs1 = xs2 = ys1 = ys2 = 0;
		iS = iT = 0;
		iData = 0;

		if (is != null) {
			((IWaveLength) is).init(); // reset to start music
		}

		// Clearing both generators and the channel and byte toggles makes the next read the left
		// low byte of frame 0.
		gos = null;
		isB1 = true;

		superGos = null;
		isLeft = true;
		isSecond = false;

	}

	@Override
	public double getStimFrequency(int i) {
		// Without a generator this returns fm, which stays 1000 because nothing in this class
		// assigns it.
		if (gos == null) {
			return fm;
		} else {
			return gos.getStimFrequency(i);
		}
	}

	@Override
	public String toString() {
		return "GenerateSound3 > is=" + is;
	}

}
