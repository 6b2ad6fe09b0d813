package com.zalvadex.sound.stream;

import com.zalvadex.avsstudio.controler.QSound;
import com.zalvadex.common.tools.Log;
import com.zalvadex.flex.FlexManager;
import com.zalvadex.player.PlaySound;

import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Level;

/**
 * <p>
 *  <code> modangle = 2*Math.PI * fm * (currTime-t0) + moddelta; </code>
 * </p>
 * The default volume is 0.9
 */
public class GenerateOneSquareSound implements IGenerateOne {
	private double volume = 0.9;
	private static final double SMALL_NUMBER = 0.00001;
	private static final double CENTER_MOD = 0.5;
	/**
	 * SOFT_STOP = 441 * 4 * 100 = 176400 samples, which is 4 s at 44100 Hz.
	 */
	private static final int SOFT_STOP_LENGTH_SEC = 4;
	// samples of the soft stop at 44100 Hz
	private static final long SOFT_STOP = 441 * SOFT_STOP_LENGTH_SEC * 100;

	long len;
	public long iData = 0;

	int iT = 0;
	int iS = 0;
	QSound qs = null;
	double lastTime = 0.0;
	double nextTime = 0.0;
	double currTime = 0.0;
	double x1, x2, y1, y2, xs1, xs2, ys1, ys2, ft = 0;
	double fmodul = 0;
	double ftact = 0;
	double fmact = 10;
	double lastFm = 0;
	public double u = 0;
	int last = 0;
	double timeMax;
	private boolean isSecond = false;
	private int byte1;
	private int byte2;
	private PlaySound play = null;
	byte b1, b2;
	boolean isB1 = true;
	int lasta, act;
	private double fm = 1000;

	private double last3u, u3, lastu, u2;
	private boolean isMax;
	private double lastt = -1;
	private double t0 = 0;
	private double ft2 = 0, ft3 = 0;
	private double tt0, tt30;
	private boolean isLeft = true;
	private boolean isTone;
	private InputStream is = null;
	private int bt1, bt2;
	private double smin = 0, smax = 0;
	private double lastModsin = 0;
	
	private double modsin;
	private String soundState = "";
	private double pomLightTime;
	private double lightIntensity = 1;
	private boolean firstSoftOff = false;
	private double mainVolume;
	private double modangle;
	private double moddelta = 0;
	private double toneAngleLeft, toneAngleRight;
	private double toneDeltaLeft = 0;
	private double toneDeltaRight = 0;
	private boolean isSoftOff = true;
	private double correctVolume = 1;

	public PlaySound getPlay() {
		return play;
	}

	@Override
	public void setPlay(PlaySound play) {
		this.play = play;
	}

	/**
	 * @param play
	 *            PlaySound
	 * @param volume
	 * @param x1
	 * @param x2
	 * @param y1
	 * @param y2
	 * @param len
	 * @param offset
	 * @param qs
	 *            QSound
	 */
	public GenerateOneSquareSound(PlaySound play, double volume, double x1, double x2, double y1, double y2, long len, long offset, QSound qs,
			InputStream is) {

		soundState = qs.getText();

		this.play = play;

		setVolume(volume);
		setIData(offset);
		setLen(len);
		// setY2 runs after setY1 and both overwrite fm, so fm starts equal to y2.
		setX2(x2);
		setX1(x1);
		setY1(y1);
		setY2(y2);
		setQs(qs);
		setIs(is);

	}

	public GenerateOneSquareSound() {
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

	/**
	 * Sets the initial frequency value.
	 * 
	 * @param freq
	 * 
	 */
	@Override
	public void setY1(double freq) {
		// Also replaces fm, so the last call among setY1, setY2 and setFm decides the modulation
		// frequency.
		Log.logger.log(Level.INFO, "fr1 = " + freq);
		fm = freq;

		this.y1 = freq;
	}

	public double getY2() {
		return y2;
	}

	/**
	 * Sets the final frequency value.
	 * 
	 * @param freq
	 * 
	 */
	@Override
	public void setY2(double freq) {
		// Also replaces fm. The constructor calls this after setY1, so y2 wins there.
		Log.logger.log(Level.INFO, "fr2 = " + freq);
		fm = freq;
		this.y2 = freq;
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
		return this.is;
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

	/**
	 * @return the modangle
	 */
	@Override
	public double getModangle() {
		return modangle;
	}

	/**
	 * @param modangle
	 *            the modangle to set
	 */
	public void setModangle(double modangle) {
		this.modangle = modangle;
	}

	/**
	 * @return the moddelta
	 */
	@Override
	public double getModdelta() {
		return moddelta;
	}

	/**
	 * @param moddelta
	 *            the moddelta to set
	 */
	@Override
	public void setModdelta(double moddelta) {
		this.moddelta = moddelta;
	}

	/**
	 * @return the toneAngleLeft
	 */
	@Override
	public double getToneAngleLeft() {
		return toneAngleLeft;
	}

	/**
	 * @param toneAngleLeft
	 *            the toneAngleLeft to set
	 */
	public void setToneAngleLeft(double toneAngleLeft) {
		this.toneAngleLeft = toneAngleLeft;
	}

	/**
	 * @return the toneAngleRight
	 */
	@Override
	public double getToneAngleRight() {
		return toneAngleRight;
	}

	/**
	 * @param toneAngleRight
	 *            the toneAngleRight to set
	 */
	public void setToneAngleRight(double toneAngleRight) {
		this.toneAngleRight = toneAngleRight;
	}

	/**
	 * @return the toneDeltaLeft
	 */
	public double getToneDeltaLeft() {
		return toneDeltaLeft;
	}

	/**
	 * @param toneDeltaLeft
	 *            the toneDeltaLeft to set
	 */
	@Override
	public void setToneDeltaLeft(double toneDeltaLeft) {
		this.toneDeltaLeft = toneDeltaLeft;
	}

	/**
	 * @return the toneDeltaRight
	 */
	public double getToneDeltaRight() {
		return toneDeltaRight;
	}

	/**
	 * @param toneDeltaRight
	 *            the toneDeltaRight to set
	 */
	@Override
	public void setToneDeltaRight(double toneDeltaRight) {
		this.toneDeltaRight = toneDeltaRight;
	}

	/**
	 * @return the isSoftOff
	 */
	public boolean isSoftOff() {
		return isSoftOff;
	}

	/**
	 * @param isSoftOff
	 *            the isSoftOff to set
	 */
	public void setSoftOff(boolean isSoftOff) {
		this.isSoftOff = isSoftOff;
	}

	/**
	 * @return the currTime
	 */
	public double getCurrTime() {
		return currTime;
	}

	/**
	 * @return the len
	 */
	public long getLen() {
		return len;
	}

	/**
	 * @return the qs
	 */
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
	 * Computes one sample of the sound wave for the current time.
	 *
	 * @throws java.io.IOException
	 */
	@Override
	public double computeData(boolean left) throws IOException {
		// Only the call with left true advances the clock. Each frame needs the left call first,
		// then the right call at the same time.
		if (left) {
			currTime = (iData++) / 44100.0;
		}
		// Other sound types return the previous sample unchanged.
		if (qs.getTypeSound() != QSound.SOUND_TONE && qs.getTypeSound() != QSound.SOUND_MUSIC) {
			return u;
		}
	
		// amplitude, linearly interpolated between xs1 and xs2
		double art = currTime - xs1;
		// ams is a percentage and is extrapolated outside [xs1, xs2]. Example: xs 0..10, ys 0..100
		// and time 2.5 give 25. Equal xs1 and xs2 make the ratio NaN or infinite.
		double ams = ys1 + (ys2 - ys1) * (art / (xs2 - xs1));

		double is1 = 0;
		if (is==null) {
			if (qs.getTypeStimulation() == QSound.STIM_MODULATION) {
				if (left) {
					toneAngleLeft = 2 * Math.PI * ft2 * (currTime - tt0) + toneDeltaLeft;
					is1 = qs.sint(toneAngleLeft);
					} else {
					toneAngleRight = 2 * Math.PI * ft3 * (currTime - tt30) + toneDeltaRight;
					is1 = qs.sint(toneAngleRight);
				}
			} else if (qs.getTypeStimulation() == QSound.STIM_BINAURAL) {
				if (left) {
					toneAngleLeft = 2 * Math.PI * ft2 * (currTime - tt0) + toneDeltaLeft;
					is1 = qs.sint(toneAngleLeft);
				} else {
					toneAngleRight = 2 * Math.PI * ft3 * (currTime - tt30) + toneDeltaRight;
					is1 = qs.sint(toneAngleRight);
				}
			}
		} else {
			// 16-bit little-endian sample
			bt1 = is.read();
			bt2 = is.read();
			// Builds a signed 16-bit value, low byte first. Bytes 0x00 then 0x80 give -1.0. At end
			// of stream read() returns -1, which the mask turns into 0xFF.
			is1 = (short) (((bt2 & 0xff) << 8) + (bt1 & 0xff)) / 32768.0;
		}

		// t0 is never reassigned in this class, so the phase counts from time 0. A new fm
		// therefore moves the phase at once, not at a period boundary.
		modangle = 2 * Math.PI * fm * (currTime - t0) + moddelta;
		modsin = qs.sq(modangle);
		if (play != null && left && play.isLight) {
			// insert a flash when the modulation phase passes CENTER_MOD
			pomLightTime = fm * (currTime - t0) - Math.floor(fm * (currTime - t0));
			if (lastModsin < CENTER_MOD && pomLightTime >= CENTER_MOD) {
				// Only the flash intensity ramps down near the end. In this class the sample
				// volume has no soft stop. Example: 88200 samples left give 0.5.
				if (len - iData < SOFT_STOP) {
					lightIntensity = (len - iData) / (double) SOFT_STOP;
				}
				FlexManager.getFlex().insert2flashTab(currTime, fm, lightIntensity);
			}
			lastModsin = pomLightTime;
		}

		if (qs.getTypeStimulation() == QSound.STIM_MODULATION) {
			// Here the sample is half of the value from qs.sq. ams and volume do not scale it.
			u = 0.5 * modsin;

			if (left) {
				if (ft != ft2) { // carrier change
					// A pending carrier change waits for a rising zero crossing, an exact zero, or
					// an unset carrier. The new carrier then starts at phase zero, which matches
					// the forced u of 0. lastu only advances while a change is pending.
					if (lastu < 0 && u >= 0 || u == 0 || ft2 == 0) { // switch at a zero crossing
						// force u := 0
						ft2 = ft;
						tt0 = currTime;
						u = 0;
					}
					lastu = u;
				}
			} else {
				if (ft != ft3) { // carrier change
					if (last3u < 0 && u >= 0 || u == 0 || ft3 == 0) { // switch at a zero crossing
						// force u := 0
						ft3 = ft;
						tt30 = currTime;
						u = 0;
					}
					last3u = u;
				}
			}

		} else if (qs.getTypeStimulation() == QSound.STIM_BINAURAL) {
			u = ams / 100d * volume * is1;
			if (left) {
				if (ft != ft2) { // carrier change
					if (lastu < 0 && u >= 0 || u == 0 || ft2 == 0) { // switch at a zero crossing
						// force u := 0
						ft2 = ft;
						tt0 = currTime;
						u = 0;
					}
					lastu = u;
				}
			} else {
				// The right carrier targets ft + fm, so the left/right difference equals fm. The
				// tolerance absorbs rounding in that sum.
				if (Math.abs(ft + fm - ft3) > SMALL_NUMBER) { // carrier change
					if (last3u < 0 && u >= 0 || u == 0 || ft3 == 0) { // switch at a zero crossing
						// force u := 0; shift the start time so the carrier phase stays continuous
						double lft3 = ft3;
						ft3 = ft + fm;
						// Keeps the carrier phase continuous across the switch by solving ft3 * (t
						// - newTt30) = lft3 * (t - oldTt30). Example: lft3 200, old tt30 0, ft3
						// 210 and t 1 give tt30 ≈ 0.0476.
						tt30 = ((-lft3 + ft3) * currTime + (lft3) * tt30) / ft3;
						u = 0;
					}
					last3u = u;
				}
			}

		}

		// keep the sample within (-1, 1)
		u = u * correctVolume;
		// correctVolume is never reset, not even by init. Example: u 1.25 gives 0.98 / 1.25 =
		// 0.784, so this sample becomes 0.98.
		if (u <= -1 || u >= 1) {
			correctVolume = 0.98 / Math.abs(u);
			Log.logger.log(Level.INFO, "u out: " + u + " set new correct volume: " + correctVolume);
			u = u * correctVolume;
		}
		return u;
	}

	public static void main(String[] arg) {
	}

	public long getLength() {
		return this.len * 2;
	}

	public double getVolume() {
		return this.volume;
	}

	public String getState() {
		double pomFm = Math.round(fm * 10) / 10.0;
		return "fr.: " + pomFm + " Hz, \n" + soundState;
	}

	public int getCountVolume() {
		return 1;
	}

	public double getVolume(int index) {
		return this.volume;
	}

	/**
	 * Sets the volume; only index 0 is supported.
	 *
	 * @param index
	 * @param volume
	 */
	public void setVolume(int index, double volume) {
		Log.logger.log(Level.INFO, "idx:" + index + ", setVolume:" + volume);
		// Other indexes, and volumes outside [0, 1], are ignored after logging.
		if (index == 0 && (volume >= 0 && volume <= 1)) {
			this.volume = volume;
		}
	}

	/**
	 * Resets the bounds, the sample counter and the soft-stop latch. fm, the carriers and
	 * correctVolume keep their values.
	 */
	public void init() {
		ys2 = ys1 = xs2 = xs1 = y2 = y1 = x2 = x1 = 0;
		iS = iT = 0;
		iData = 0;
		// is must also implement IWaveLength, or this cast throws ClassCastException.
		if (is != null) {
			((IWaveLength) is).init();
		}
		firstSoftOff = false;
	}

	@Override
	public double getStimFrequency(int index) {
		return fm;
	}

	@Override
	public double computeAngle(double u) {

		// With u equal to fm the angle stays at moddelta. Otherwise it turns at fm - u cycles per
		// second.
		return moddelta + 2 * Math.PI * (fm - u) * (currTime - t0);

	}

	@Override
	public void setFm(double fm) {
		this.fm = fm;
	}
}
