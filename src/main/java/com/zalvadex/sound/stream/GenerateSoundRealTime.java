/*
 * Produces 16-bit little-endian stereo PCM at 44100 samples per second whose tone, modulation
 * frequency and volume can change while it plays. read() cycles through left low, left high, right
 * low and right high bytes, and computes a sample on each low-byte step. computeData takes a tone,
 * either a QSound sine or samples from a music stream, and applies volume; in stimulation type 0
 * it adds amplitude modulation at fm, and in type 1 it offsets the right channel by fm. Volume and
 * tone changes wait for a zero crossing, and fm follows aa only at the end of a modulation period.
 * qs must be set, by the three-argument constructor or by setQs, before the first read.
 */
package com.zalvadex.sound.stream;

import com.zalvadex.avsstudio.controler.QSound;
import com.zalvadex.common.tools.Log;
import com.zalvadex.flex.FlexManager;
import com.zalvadex.player.PlaySound;

import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Level;

/**
 * It is used for real time stimulation sound. It generates sound for real time
 * stimulation. It extends InputStream
 */
public class GenerateSoundRealTime extends InputStream implements
		IRealTimeControl , IWaveLength, IVolume, ISoundState {
	
	private double volume =0.4 ;
	/**
	 * Tolerance for comparing the type-1 right-channel frequency ft + fm with ft3.
	 */
	private static final double SMALL_NUMBER = 0.00001;
	/**
	 * Phase fraction within each modulation cycle at which a light flash is queued.
	 */
	private static final double CENTER_MOD = 0.5;

	long len;// ile bedzie danych
	long iData = 0;
	int iT = 0;
	int iS = 0;
	QSound qs = null;

	// in sec - time
	double lastTime = 0, nextTime = 0, currTime = 0;

	double x1, x2, y1, y2, xs1, xs2, ys1, ys2;
	double ft = 0, fmodul = 0, ftact = 0, fmact = 10, lastFm = 0;
	double u = 0;
	int last = 0;
	double timeMax;
	private boolean isSecond = false;
	private int byte1, byte2;

	private PlaySound play = null;
	byte b1, b2;
	boolean isB1 = true;
	int lasta, act; 
	private double fm = 12;
	private double last3u;
	private double lastu;
	/**
	 * End of the current modulation period; the starting value of -1 makes the first sample take
	 * fm from aa.
	 */
	private double lastt = -1;
	private double t0 = 0;
	/**
	 * ft2/tt0 and ft3/tt30 hold the frequency and phase origin in use on the left and right
	 * channels, and they lag ft until a zero crossing.
	 */
	private double ft2 = 0;
	private double ft3 = 0;
	private double tt0;
	private double tt30;

	private boolean isLeft = true;
	private InputStream is;

	private int bt1;
	private int bt2;

	private double lastModsin = 0;
	private double modsin;

	private String soundState = "";
	private double pomLightTime;
	private double aa = 10;
	private double newVolume;
	private double lastu2 = 0;
	private int typeOfStimulation;
	/**
	 * Clipping-guard factor, lowered whenever a sample leaves the range -1 to 1.
	 */
	private double correctVolume=1;
	public GenerateSoundRealTime() {
		Log.logger.log(Level.INFO,"Stream");
		init();

	}

	public GenerateSoundRealTime(InputStream inputStream) {
		Log.logger.log(Level.INFO,"Stream");
		this.is = inputStream;

	}

	public GenerateSoundRealTime(PlaySound play, double volume, QSound qs) {
		Log.logger.log(Level.INFO,"Stream");
		this.play = play;
		this.qs = qs;
		fm = 10;
		ft = QSound.toneTab1[qs.getTone()] * qs.getToneMul();
		setVolume(volume);
		this.volume = volume;
		this.typeOfStimulation = qs.getTypeStimulation();
	}


	@Override
	public void setVolume(double volume) {
		// The new volume is only staged here, and computeData adopts it at the next rising zero
		// crossing.
		this.newVolume = volume;
	}

	@Override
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
				return byte1;
			}
		}
	}

	public int computeLeft() throws IOException {
		return computeData(true);
	}

	/**
	 * iData advances before the right sample, so from 0 the left sample uses frame 0, the right
	 * uses frame 1, and the next left sample reuses frame 1.
	 */
	public int computeRight() throws IOException {
		iData++;
		return computeData(false);
	}

	public int computeData(boolean isLeft) throws IOException {
		currTime = iData / 44100.0;

		// Other sound types leave u unchanged, so the previous sample's bytes repeat.
		if (qs.getTypeSound() == QSound.SOUND_TONE || qs.getTypeSound() == QSound.SOUND_MUSIC) {
			if(newVolume != volume){
				// Adopting the volume where the signal rises through zero, or while the volume is
				// 0, avoids a step in the waveform.
				if((lastu2 < 0 && u >= 0)||volume==0){
					volume = newVolume;
					Log.logger.log(Level.INFO, "new volume:" + volume);
				}
				lastu2 = u;
			}


			double tone = 0;
			
			if(this.is == null ){ // tone computed on the fly
				if(typeOfStimulation == 0){
					 if (isLeft) {
						tone = qs.sint(Math.PI * 2 * ft2 * (currTime
							- tt0));
				     }else{
						tone = qs.sint(Math.PI * 2 * ft3 * (currTime
									- tt30));
				     }
				}else if (typeOfStimulation == 1) {
					
					 if (isLeft) {
						tone = qs.sint(Math.PI * 2 * ft2 * (currTime
							- tt0));
				     }else{
						tone = qs.sint(Math.PI * 2 * ft3 * (currTime
									- tt30));
				     }
					
				}
			} else { // from music file

				// Music samples arrive low byte first, and the short cast restores the sign before
				// scaling to the range -1 to 1.
				bt1 = is.read();
				bt2 = is.read();
				int ton = ((bt2 & 0xff) << 8) + (bt1 & 0xff);
				tone = (short) ton / 32768.0;
			}


			modsin = qs.sinm(Math.PI * 2 * fm * (currTime
					- t0));

			if (play != null && isLeft && play.isLight) {
				// Fraction of the current modulation cycle, which lastModsin also stores; a flash
				// is queued once per cycle when it passes 0.5, on the left channel only.
				pomLightTime = fm * (currTime - t0) - Math.floor(fm * (currTime - t0));

				if (lastModsin < CENTER_MOD && pomLightTime >= CENTER_MOD) {
					FlexManager.getFlex().insert2flashTab(currTime, fm,1.0);
				}

				lastModsin = pomLightTime;
			}

			if (typeOfStimulation == 0) {
				u = volume * modsin * tone;

				if (isLeft) {
					if (ft != ft2) {
						// A new ft is switched in at a rising zero crossing: the phase origin
						// moves to now so the sine restarts at phase 0, and this sample is forced
						// to 0.
						if ((lastu < 0 && u >= 0) || u==0) {
							ft2 = ft;
							tt0 = currTime;
							u = 0;
						}
						lastu = u;
					}
				} else {
					if (ft != ft3) {
						if ((last3u < 0 && u >= 0) || u==0) {
							ft3 = ft;
							tt30 = currTime;
							u = 0;
						}
						last3u = u;
					}
				}
			} else if (typeOfStimulation == 1) {
				// No modulation is applied here, and the right channel runs at ft + fm, so the two
				// channels differ by fm Hz.
				u = volume * tone;

				if (isLeft) {
					if (ft != ft2) {
						if ((lastu < 0 && u >= 0) || u==0) {
							ft2 = ft;
							tt0 = currTime;
							u = 0;
						}
						lastu = u;
					}
				} else {
					if (Math.abs(ft+fm - ft3) > SMALL_NUMBER) {
						if ((last3u < 0 && u >= 0) || u==0) {
							ft3 = ft+fm;
							tt30 = currTime;
							u = 0;
						}
						last3u = u;
					}
				}
			}
			if (lastt < currTime) {
				// fm follows aa rounded to 0.1 Hz, once the previous period has elapsed; aa =
				// 10.37 gives fm = 10.4 and the next check after about 0.096 s.
				fm = 0.1*Math.round(aa*10);
				t0 = currTime;
				lastt = currTime + 1 / fm;
			}

			u *= correctVolume; 
			// With correctVolume at 1, u = 1.25 gives correctVolume 0.784 and u = 0.98; the factor
			// stays for later samples, and init does not reset it.
			if (u <= -1 || u >= 1) {
				correctVolume = 0.98/Math.abs(u);
				Log.logger.log(Level.INFO, "u out: " + u + " set new correct volume: "+correctVolume);
				u*=correctVolume;
			}

		}
		// Runs for every sound type, splitting u into a low byte and a high byte as the
		// file-driven stream does.
		int u1 = (int) ((u) * (32768));
		last = u1;
		int b1 = (u1 & 0x000000FF);
		int b2 = (0x0000FF00 & u1) >> 8;
		byte1 = b1 & 0xFF;
		byte2 = b2 & 0xFF;
		return byte1;
	}

	public static void main(String args[]) {
	}


	@Override
	public long getLength() {
		return len * 2;
	}

	public double getVolume() {
		return volume;
	}
	@Override 
	public String getState() {
		// Reports the fm currently in use, rounded to one decimal, not the requested aa.
		double freq = Math.round(fm * 10) / 10.0;
		return "fr.: " + freq + " Hz, \n" + soundState;
	}
	
	@Override
	public int getCountVolume() {
		// For theses stream this is always one
		// There will allways be one channel
		return 1;
	} 

	@Override
	public double getVolume(int index) {
		return this.volume;
	}

	@Override
	public void setVolume(int index, double value) {
		// Only index 0 is accepted, and the value is staged in the same way as in
		// setVolume(double).
		if(index == 0){ 
			this.newVolume = value;
		}
	}

	@Override
	public void init(){
		// Rewinds the sample clock and the phase origins; ft2, ft3, lastt and correctVolume keep
		// their values.
		Log.logger.log(Level.INFO,"INIT");
		ys2 = 0;
		ys1 = 0;
		xs2 = 0;
		xs1 = 0;
		y2 = 0;
		y1 = 0;
		x2 = 0;
		x1 = 0;
		iS =0;
		iT = 0;
		iData =0;
		if(is != null)
			((IWaveLength)is).init();
		isB1 = true;
		isLeft = true;
		isSecond = false;

		if(is != null)
			((IWaveLength)is).init();
		iData = 0;
		lastTime =0;
		tt0 = 0;
		tt30 = 0;
		t0 = 0;
	}

	/**
	 * Returns the requested aa, which fm picks up at a period boundary.
	 */
	public double getFm() {
		return aa;
	}

	@Override
	public void setFm(double aa) {
		this.aa = aa;
	}

	public QSound getQs() {
		return qs;
	}

	public void setQs(QSound qs) {
		this.qs = qs;
		// The new tone frequency reaches each channel at that channel's next zero crossing.
		ft = QSound.toneTab1[qs.getTone()] * qs.getToneMul();
		
	}
	@Override
	public double getStimFrequency(int index) {
		return this.aa;
	}


}
