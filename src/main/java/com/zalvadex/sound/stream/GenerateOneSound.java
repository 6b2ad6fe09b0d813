/*
 * Builds one sample at a time of a tone or music stimulation for a QSound. computeData is called
 * per channel, and only the left call advances the 44100-per-second sample clock, so each frame
 * needs the left call first. The carrier is either a sine from qs.sint at a per-channel frequency
 * or 16-bit little-endian samples from an optional input stream. It is shaped by a linear ramp in
 * percent, by the volume and, in modulation mode, by a sine at fm from qs.sinm. A frequency change
 * given through ft is applied per channel only at an upward zero crossing. When lights are on,
 * each modulation cycle is sent to FlexManager as a flash. Settings come through the setters.
 */
package com.zalvadex.sound.stream;

import com.zalvadex.avsstudio.controler.QSound;
import com.zalvadex.common.tools.Log;
import com.zalvadex.flex.FlexManager;
import com.zalvadex.player.PlaySound;

import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Level;

/***
 * trida generujici jeden zvukovy objekt
 */
public class GenerateOneSound implements IGenerateOne {
	// PARAMETERS
	private static final double SMALL_NUMBER = 0.00001;

	private static final double CENTER_MOD = 0.5;

	private static final int SOFT_STOP_LENGTH_SEC = 4;

	/**
	 * 4 s × 44100 = 176400 samples; light intensity fades over this last stretch before len.
	 */
	private static final long SOFT_STOP = 44100 * SOFT_STOP_LENGTH_SEC;

	private double volume = 0.8;

	// VARIABLE PARAMETERS
	long len;

	/**
	 * Sample counter; the current time is iData / 44100 seconds.
	 */
	public long iData = 0;

	int iT = 0;

	int iS = 0;

	QSound qs = null;

	double lastTime = 0;

	double nextTime = 0;

	double currTime = 0;

	/**
	 * ys1 and ys2 are amplitudes in percent, divided by 100 in computeData, so the default 100
	 * gives full level; ft is the requested carrier frequency.
	 */
	double x1, x2, y1, y2, xs1, xs2, ys1 = 100, ys2 = 100, ft = 0, fmodul = 0, ftact = 0, fmact = 10, lastFm = 0;

	public double u = 0;

	int last = 0;

	double timeMax;

	private PlaySound play = null;

	public PlaySound getPlay() {
		return play;
	}

	@Override
	public void setPlay(PlaySound play) {
		this.play = play;
	}

	byte b1;
	byte b2;

	boolean isB1 = true;

	int lasta, act;

	/**
	 * ft2 and ft3 are the frequencies in use on the left and right channels, tt0 and tt30 their
	 * phase origins, and lastu and last3u the previous outputs used to find zero crossings.
	 */
	private double fm = 1000., last3u, lastu, t0 = 0, ft2 = 0, ft3 = 0, tt0, tt30;

	private InputStream is = null;

	/**
	 * qs must be non-null, because its text is kept for getState.
	 */
	public GenerateOneSound(PlaySound play, double volume, double x1, double x2, double y1, double y2 //
			, long len, long iData, QSound qs, InputStream is) {
		soundState = qs.getText();
		this.play = play;
		setVolume(volume);
	}

	public GenerateOneSound() {
	}

	public double getX1() {
		return x1;
	}

	@Override
	public void setX1(double x1) {
		this.x1 = x1;
	}

	public double getX2() {
		return x2;
	}

	@Override
	public void setX2(double x2) {
		this.x2 = x2;
	}

	public double getY1() {
		return y1;
	}

	@Override
	public void setY1(double y1) {
		// fm follows whichever of setY1, setY2 or setFm was called last.
		Log.logger.log(Level.INFO, "fr1 = " + y1);
		fm = y1;
		this.y1 = y1;
	}

	public double getY2() {
		return y2;
	}

	@Override
	public void setY2(double y2) {
		Log.logger.log(Level.INFO, "fr2 = " + y2);
		fm = y2;
		this.y2 = y2;
	}

	public double getXs1() {
		return xs1;
	}

	@Override
	public void setXs1(double xs1) {
		this.xs1 = xs1;
	}

	public double getXs2() {
		return xs2;
	}

	@Override
	public void setXs2(double xs2) {
		this.xs2 = xs2;
	}

	public double getYs1() {
		return ys1;
	}

	@Override
	public void setYs1(double ys1) {
		this.ys1 = ys1;
	}

	public double getYs2() {
		return ys2;
	}

	@Override
	public void setYs2(double ys2) {
		this.ys2 = ys2;
	}

	public double getFt() {
		return ft;
	}

	@Override
	public void setFt(double ft) {
		this.ft = ft;
	}

	public double getU() {
		return u;
	}

	public void setU(double u) {
		this.u = u;
	}

	public InputStream getIs() {
		return is;
	}

	@Override
	public void setIs(InputStream is) {
		this.is = is;
	}

	@Override
	public void setVolume(double volume) {
		this.volume = volume;
		Log.logger.log(Level.INFO, "set volume = " + volume);
	}

	private double modangle;

	@Override
	public double getModangle() {
		return modangle;
	}

	public void setModangle(double modangle) {
		this.modangle = modangle;
	}

	private double moddelta = .0;

	@Override
	public double getModdelta() {
		return moddelta;
	}

	@Override
	public void setModdelta(double moddelta) {
		this.moddelta = moddelta;
	}

	private double toneAngleLeft;

	@Override
	public double getToneAngleLeft() {
		return toneAngleLeft;
	}

	public void setToneAngleLeft(double toneAngle) {
		this.toneAngleLeft = toneAngle;
	}

	private double toneAngleRight;

	@Override
	public double getToneAngleRight() {
		return toneAngleRight;
	}

	public void setToneAngleRight(double toneAngle) {
		this.toneAngleRight = toneAngle;
	}

	private double toneDeltaLeft = .0;

	public double getToneDeltaLeft() {
		return toneDeltaLeft;
	}

	@Override
	public void setToneDeltaLeft(double toneDelta) {
		this.toneDeltaLeft = toneDelta;
	}

	private double toneDeltaRight = 0.;

	public double getToneDeltaRight() {
		return toneDeltaRight;
	}

	@Override
	public void setToneDeltaRight(double toneDelta) {
		this.toneDeltaRight = toneDelta;
	}

	private boolean isSoftOff = true;

	public boolean isSoftOff() {
		return isSoftOff;
	}

	public void setSoftOff(boolean isSoftOff) {
		this.isSoftOff = isSoftOff;
	}

	public double getCurrTime() {
		return currTime;
	}

	public long getLen() {
		return len;
	}

	public QSound getQs() {
		return qs;
	}

	@Override
	public void setQs(QSound qs) {
		this.qs = qs;
	}

	@Override
	public void setLen(long len) {
		this.len = len;
	}

	@Override
	public void setIData(long iData) {
		this.iData = iData;
	}

	/**
	 * Phase difference between the modulation at fm and a tone; for fm 10 and tone 10 it stays at
	 * moddelta.
	 */
	@Override
	public double computeAngle(double tone) {
		return moddelta + 2 * Math.PI * (fm - tone) * (currTime - t0);
	}

	@Override
	public double computeData(boolean isLeft) throws IOException {
		if (isLeft) {
			// E.g. iData 44100 gives currTime 1.0 s; the right-channel call reuses this time.
			currTime = (double) (iData++) / 44100.;
		}

		if (qs.getTypeSound() == QSound.SOUND_TONE //
				|| qs.getTypeSound() == QSound.SOUND_MUSIC) {
			double t = (currTime - xs1);

			// Linear ramp from ys1 at xs1 to ys2 at xs2, e.g. xs1 0, xs2 10, ys1 0, ys2 100 at 5 s
			// gives 50.
			double st = ((t / (xs2 - xs1)) * (ys2 - ys1) + ys1);

			double sintone = .0;
			if (is == null) {
				if (qs.getTypeStimulation() == QSound.STIM_MODULATION) {
					if (isLeft) {
						toneAngleLeft = 2 * Math.PI * ft2 * (currTime - tt0) + toneDeltaLeft;
						sintone = (qs.sint(toneAngleLeft));
					} else {
						toneAngleRight = 2 * Math.PI * ft3 * (currTime - tt30) + toneDeltaRight;
						sintone = (qs.sint(toneAngleRight));
					}
				} else if (qs.getTypeStimulation() == QSound.STIM_BINAURAL) {
					if (isLeft) {
						toneAngleLeft = 2 * Math.PI * ft2 * (currTime - tt0) + toneDeltaLeft;
						sintone = (qs.sint(toneAngleLeft));
					} else {
						toneAngleRight = 2 * Math.PI * ft3 * (currTime - tt30) + toneDeltaRight;
						sintone = (qs.sint(toneAngleRight));
					}
				}
			} else {
				bt1 = is.read();
				bt2 = is.read();
				// Low byte first, e.g. bytes 0x00, 0x40 give 16384 / 32768 = 0.5.
				sintone = ((short) ((bt2 & 0xFF) << 8) + (bt1 & 0xFF)) / 32768.;
			}

			modangle = 2 * Math.PI * fm * (currTime - t0) + moddelta;
			modsin = qs.sinm(modangle);

			if (play != null) {
				if (isLeft) {
					if (play.isLight) {
						// Fraction of the current modulation cycle, e.g. fm 10 at 0.05 s gives
						// 0.5.
						pomLightTime = fm * (currTime - t0) - Math.floor(fm * (currTime - t0));
						// A flash fires once per cycle, when the fraction passes 0.5 from below.
						if ((lastModsin < CENTER_MOD && pomLightTime >= CENTER_MOD)) {
							// With 88200 samples left the intensity is 0.5; earlier it stays at
							// its last value.
							if (len - iData < SOFT_STOP) {
								lightIntensity = (double) (len - iData) / (double) SOFT_STOP;
							}
							FlexManager.getFlex().insert2flashTab(currTime, fm, lightIntensity);
						}
						lastModsin = pomLightTime;
					}
				}
			}

			if (qs.getTypeStimulation() == QSound.STIM_MODULATION) {
				u = st / 100 * volume * modsin * sintone;
				if (isLeft) {
					if (ft != ft2) {
						// ft2 is switched at an upward crossing, at silence, or on first use. tt0
						// restarts the phase at zero, and this sample is muted; lastu is only
						// tracked while a change is pending.
						if ((lastu < 0 && u >= 0) || u == 0 || ft2 == 0) {
							ft2 = ft;
							tt0 = currTime;
							u = 0;
						}
						lastu = u;
					}
				} else {
					if (ft != ft3) {
						if ((last3u < 0 && u >= 0) || u == 0 || ft3 == 0) {
							ft3 = ft;
							tt30 = currTime;
							u = 0;
						}
						last3u = u;
					}
				}
			} else if (qs.getTypeStimulation() == QSound.STIM_BINAURAL) {
				u = st / 100. * volume * sintone;
				if (isLeft) {

					if (ft != ft2) {
						if ((lastu < 0 && u >= 0) || u == 0 || ft2 == 0) {
							ft2 = ft;
							tt0 = currTime;
							u = 0;
						}
						lastu = u;
					}
				} else {
					// The right channel aims at ft + fm, the binaural beat; the tolerance absorbs
					// rounding in that sum.
					if (Math.abs(ft + fm - ft3) > SMALL_NUMBER) {
						if ((last3u < 0 && u >= 0) || u == 0 || ft3 == 0) {
							double lft3 = ft3;
							ft3 = ft + fm;
							// Shifts the origin so the phase runs on without a jump, e.g. old 100
							// Hz, tt30 0, at 1 s to 110 Hz gives tt30 = 10/110 ≈ 0.0909 and 110 ×
							// (1 − 0.0909) = 100.
							tt30 = ((-lft3 + ft3) * currTime + lft3 * tt30) / ft3;
							u = 0;
						}
						last3u = u;
					}
				}
			}
			// scale down output that leaves the (-1, 1) range
			u *= correctVolume;
			// The correction is kept for later samples; with correctVolume 1, u 1.25 gives 0.784
			// and output 0.98.
			if (u <= -1. || u >= 1.) {
				correctVolume = .98 / Math.abs(u);
				Log.logger.log(Level.INFO, "u out: " + u + " set new correct volume: " + correctVolume);
				u *= correctVolume;
			}
		}
		// For other sound types u is not recomputed and the previous value is returned.
		return u;
	}

	private double lightIntensity = 1;

	private double pomLightTime;

	/**
	 * Factor applied to every later sample; it starts at 1 and is replaced whenever output leaves
	 * (-1, 1).
	 */
	private double correctVolume = 1;

	public static void main(String s[]) {
	}

	@Override
	public long getLength() {
		return len * 2;
	}

	public double getVolume() {
		return volume;
	}

	public String getState() {
		// Rounds to one decimal, e.g. 12.345 gives 12.3.
		double fm2 = Math.round(fm * 10) / (double) 10;
		return "fr.: " + fm2 + " Hz, \n" + soundState;
	}

	private String soundState = "";

	public int getCountVolume() {
		return 1;
	}

	public double getVolume(int i) {
		return volume;
	}

	/***
	 * set volume of index 0. Value must be [0,1]
	 */
	public void setVolume(int i, double volume) {
		Log.logger.log(Level.INFO, "idx:" + i + ", setVolume:" + volume);
		// Out-of-range values and indices other than 0 are only logged.
		if (i == 0) {
			if (volume >= 0 && volume <= 1.) {
				this.volume = volume;
			}
		}
	}

	/**
	 * Clears the ramp, the counters and the clock but not fm, the channel frequencies, the phases
	 * or correctVolume. The input stream, when set, must implement IWaveLength, otherwise the cast
	 * throws ClassCastException.
	 */
	public void init() {
		ys2 = 0;
		ys1 = 0;
		xs2 = 0;
		xs1 = 0;
		y2 = 0;
		y1 = 0;
		x2 = 0;
		x1 = 0;
		iS = 0;
		iT = 0;
		iData = 0;
		if (is != null) {
			((IWaveLength) is).init();
		}
	}

	@Override
	public double getStimFrequency(int index) {
		return getFm();
	}

	@Override
	public void setFm(double fm) {
		this.fm = fm;

	}

	public double getFm() {
		return fm;
	}

	/**
	 * Holds the previous cycle fraction, not a sine value.
	 */
	private double lastModsin = 0;

	private double modsin;

	private int bt1, bt2;
}
