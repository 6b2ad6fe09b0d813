/*
 * Generates 16-bit little-endian stereo PCM at 44100 samples per second as an InputStream, from a
 * DataXY graph. Track 0 of the graph is an envelope that sets the modulation frequency fm, and
 * track 2 holds sound markers with a level curve. read hands out four bytes per frame, computing a
 * channel value on each low-byte call. computeData walks both tracks by time and builds a tone or
 * music carrier, amplitude-modulated at fm or shifted by fm on the right ear, with tone changes
 * held until a zero crossing. Over the last four seconds, volume and flash intensity fade linearly
 * to zero.
 */
package com.zalvadex.sound.stream;

import com.zalvadex.avsstudio.app.Config;
import com.zalvadex.avsstudio.controler.QSound;
import com.zalvadex.avsstudio.model.DataXY;
import com.zalvadex.common.tools.Log;
import com.zalvadex.flex.FlexManager;
import com.zalvadex.player.PlaySound;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

public class GenerateSound2b extends InputStream implements IWaveLength,
		IVolume, ISoundState {

	private double volume = 0.9;
	private final static double SMALL_NUMBER = 0.00001;
	private final static double CENTER_MOD = 0.5;
	private final static int SOFT_STOP_LENGTH_SEC = 4;
	/**
	 * Fade window in samples: 4 * 44100 = 176400, so the fade begins once fewer than 176400
	 * samples remain.
	 */
	private final static long SOFT_STOP = SOFT_STOP_LENGTH_SEC * 44100;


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

	public GenerateSound2b(DataXY graph) {
		this.graph = graph;

		init();

        Log.logger.log(Level.INFO,
                "GenerateSound2, len=" + len);
	}

	private double last3u, u3, lastu, u2;
	private boolean isMax;
	private double lastt = -1;
	private double t0 = 0, ft2 = 0, ft3 = 0, tt0, tt30;
	private boolean isLeft = true;
	private boolean isTone;
	
	private InputStream is = null;
	private int bt1, bt2;
	private double smin=0, smax=0;
	private double lastModsin, modsin;
	private String soundState = "";
	private double pomLightTime;
	private double lightIntensity = 1;
	private boolean firstSoftOff = false;
	private double mainVolume;
	private double correctVolume = 1;

	public GenerateSound2b(DataXY graph, InputStream is) {
		this(graph);
		this.is = is;
	}
	public GenerateSound2b(DataXY graph, PlaySound play, double volume) {
		this(graph);
		this.play = play;
		setVolume(volume);
	}

	@Override
	public void setVolume(double volume) {
		this.volume = volume;
	}

	public static void main(String[] args) {
		double a = 10.0 * Math.PI;
		
	}
	/**
	 * Four calls give the frame order left low, left high, right low, right high, and iData
	 * advances after the right value. The return of computeLeft or computeRight is ignored, so an
	 * early return repeats the previous bytes, while the end of data sets both bytes to -1.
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

	@SuppressWarnings("unused")
	public int computeData(boolean isLeft) throws IOException {
		if (iData < len) {
			currTime = iData / 44100.0;
			// Passing a breakpoint moves to the next envelope segment. For example, times
			// {0,10,20} give segment 0–10 at t=0 and 10–20 at t=10. At t=20, iT would reach
			// nGr[0], so it is stepped back and -1 returned.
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

				double rel = Math
						.round(10 * (graph.time[0][iT] - graph.time[0][iT - 1])
								/ (graph.gr[0][iT] - graph.gr[0][iT - 1])); // relative
																			// time

				y2 = graph.gr[0][iT]; // time scale
				y1 = graph.gr[0][iT - 1];

			}

			try {
				// A marker that has started is parsed into a QSound: a tone sets the target
				// carrier ft and drops any stream, and music opens the configured stimulation
				// file. The level segment then runs from this marker to the next.
				if (graph.time[2][iS] <= currTime) {

					if (graph.nGr[2] <= iS) {
						iS--;
						return (-1);
					}
					qs = new QSound(graph.marker[2][iS]);
					soundState = qs.getText(graph.marker[2][iS]);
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

				}
			} catch (ArrayIndexOutOfBoundsException e) {
                Log.logger.log(Level.INFO, "sound:");
				for (int i = 0; i < graph.time.length; i++) {
                    Log.logger.log(Level.INFO,
                            (int) graph.time[2][i] + ":" + graph.gr[2][i] + ",");
				}
			}

			if (qs.getTypeSound() == QSound.SOUND_TONE
					|| qs.getTypeSound() == QSound.SOUND_MUSIC) {

				// sound levels
				double ts = (currTime - xs1) / (xs2 - xs1);
				// Linear interpolation within the segment; ys1=40, ys2=80 at the midpoint gives
				// 60, used below as 60/100 of volume.
				double soundLevel = ys1 + (ys2 - ys1) * ts;

				// stimulation levels
				double t = (currTime - x1) / (x2 - x1);
				double envLevel = y1 + (y2 - y1) * t;

				double stim = 0;
				
				// music from the stream
				if (is != null) {
						bt1 = is.read();
						bt2 = is.read();
						// Rebuilds a signed little-endian sample, with the short cast
						// sign-extending the high byte; bt1=0x00, bt2=0xC0 gives -16384, then
						// -0.5.
						stim = (short) ((bt2 & 0xFF) << 8) + (bt1 & 0xFF);
						stim = stim/32768.0;

				} else { // only for tone
					if (qs.getTypeStimulation() == QSound.STIM_MODULATION) {
						if (isLeft) {
							stim = qs.sint(2 * Math.PI * ft2 * (currTime - tt0));
						} else {
							stim = qs.sint(2 * Math.PI * ft3 * (currTime - tt30));
						}
					} else if (qs.getTypeStimulation() == QSound.STIM_BINAURAL) {
						if (isLeft) {
							stim = qs.sint(2 * Math.PI * ft2 * (currTime - tt0));
						} else {
							stim = qs.sint(2 * Math.PI * ft3 * (currTime - tt30));
						}	
					}
				}
				// modulation
				modsin = qs.sinm(2 * Math.PI * fm * (currTime - t0));
				if (play!=null && isLeft) {
					if (play.isLight) {
						// Fractional position in the modulation cycle. A flash is queued when it
						// passes 0.5 from below, once per cycle, on left samples only.
						pomLightTime = fm*(currTime - t0) - Math.floor(fm*(currTime - t0));
						if (lastModsin < CENTER_MOD && pomLightTime >= CENTER_MOD) {
							if (this.len-this.iData<SOFT_STOP) {
								lightIntensity= (this.len-this.iData)/(double)SOFT_STOP;
							}
							FlexManager.getFlex().insert2flashTab(currTime, fm, lightIntensity);
						}
						lastModsin = pomLightTime;
					}
				}

				if (qs.getTypeStimulation() == QSound.STIM_MODULATION) {

					u = (soundLevel / 100.0) * volume * modsin * stim;

					// A new ft takes effect only when the output goes from negative to
					// non-negative or is exactly 0. The phase then restarts at currTime and this
					// sample is forced to 0, so the waveform does not jump.
					if (isLeft) {
						if (ft != ft2) {
							if ((lastu < 0 && u >= 0) || u == 0) {
								ft2 = ft;
								tt0 = currTime;
								u = 0;
							}
							lastu = u;
						}
					} else {
						if (ft != ft3) {
							if ((last3u < 0 && u >= 0) || u == 0) {
								ft3 = ft;
								tt30 = currTime;
								u = 0;
							}
							last3u = u;
						}
					}
				} else if (qs.getTypeStimulation() == QSound.STIM_BINAURAL) {
					// unmodulated; the right channel is shifted by fm
					u = (soundLevel / 100.0) * volume * stim;

					if (isLeft) {
						if (ft != ft2) {
							if ((lastu < 0 && u >= 0) || u == 0) {
								ft2 = ft;
								tt0 = currTime;
								u = 0;
							}
							lastu = u;
						}
					} else {
						// The right carrier targets ft + fm, so the ears differ by fm; the
						// tolerance keeps rounding of the sum from triggering a switch.
						if (Math.abs(ft + fm - ft3) > SMALL_NUMBER) {
							if ((last3u < 0 && u >= 0) || u == 0) {
								ft3 = ft + fm;
								tt30 = currTime;
								u = 0;
							}
							last3u = u;
						}
					}
				}

				// Runs once per modulation cycle. fm comes from the envelope rounded to 0.1 Hz
				// (7.46 gives 7.5), the next refresh falls 1/fm later (about 0.133 s), and t0
				// restarts the modulation phase.
				if (lastt < currTime) {
					fm = 0.1 * Math.round(10 * envLevel); // modul

					// end first cycle
					t0 = currTime;
					lastt = currTime + (fm > 0 ? 1 / (fm) : 0); // at 0 Hz it is computed again with the next sample
					
					// The volume at fade start is kept in mainVolume and scaled by the remaining
					// fraction; 88200 samples left gives half. This overrides setVolume until the
					// end.
					if (this.len-this.iData<SOFT_STOP) {								//soft stop near the end
						if (!firstSoftOff) {											//firt time - set volume
							firstSoftOff = true;
							mainVolume = volume;
						}
						volume = mainVolume*((this.len-this.iData)/(double)SOFT_STOP);
					}
						
				}

				// keep the output inside the 16-bit range
				u *= correctVolume;
				// On overflow the gain becomes 0.98/|u|; u = 1.2 gives about 0.817 and an output
				// of 0.98. Nothing in this class raises it again.
				if (u <= -1.0 || u >= 1.0) {
					correctVolume = 0.98 / Math.abs(u);
					Log.logger.log(Level.INFO,
							"u out: " + u + " set new correct volume: " + correctVolume);
					u *= correctVolume;
				}
			}
			// u = -0.5 gives -16384, split into bytes 0x00 and 0xC0.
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

	 @Override
	public long getLength() {
		return (this.len * 2);
	}

	public double getVolume() {
		return volume;
	}

	@Override
	public String getState() {
		//freq is in Hz
		double freq = Math.round(fm*10)/10.0;
		return "fr.: " + freq + " Hz, \n" + soundState;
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
		if (i==0 && 
				(volume >= 0 && volume<=1)) {
			this.volume = volume;
		}	
	}

	@Override
	public void init() {
		len = (long) (graph.time[0][graph.nGr[0] - 1] * 44100);
		timeMax = graph.time[0][graph.nGr[0] - 1];

		x1 = x2 = y1 = y2 = 0;
		xs1 = xs2 = ys1 = ys2 = 0;
		iS = iT = 0;
		iData = 0;
		
		// init also runs from the constructor before is is assigned; a stream present later must
		// implement IWaveLength and is rewound.
		if (is!=null) {
			((IWaveLength)is).init();			//reset to start music
		}
		firstSoftOff = false;

	}

	@Override
	public double getStimFrequency(int i) {					//modul frequency = fm
		return fm;
	}
}
