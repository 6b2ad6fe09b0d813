/*
 * Produces 16-bit little-endian stereo PCM at 44100 samples per second as a byte stream. Each
 * read() call steps through left low byte, left high byte, right low byte and right high byte, and
 * the low-byte steps call computeData. computeData follows three timelines: the V2Emulator for the
 * carrier frequency, graph track 0 for the stream end and segment bounds, and graph track 2 for
 * sound segments. Each new sound segment gets a fresh IGenerateOne that is crossfaded in from the
 * previous one. init must run before reading, and every constructor calls it.
 */
package com.zalvadex.sound.stream;

import com.zalvadex.avsstudio.app.Config;
import com.zalvadex.avsstudio.controler.QSound;
import com.zalvadex.avsstudio.model.DataXY;
import com.zalvadex.common.tools.Log;
import com.zalvadex.common.tools.V2Emulator;
import com.zalvadex.player.PlaySound;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

/**
 * Generates sound data from V2 emulator interface.
 */
public class GenerateSoundFromV2Emulator extends InputStream implements IWaveLength ,
		IVolume, ISoundState {
	
	private double volume =0.8 ;
	/**
	 * Crossfade duration used when one sound segment replaces another.
	 */
	private static final double SUPER_LENGTH = 0.8; // super sound's length in seconds
	
	DataXY graph = null;
	long len;// ile bedzie danych
	/**
	 * Sample-frame counter, advanced only by computeRight.
	 */
	public long iData = 0;
	int iT = 0;
	int iS = 0;
	QSound qs = null;

//in sec - time
	double lastTime = 0, nextTime = 0, currTime = 0;

	double x1, x2, y1, y2, xs1, xs2, ys1, ys2;
	double ft = 0, fmodul = 0, ftact = 0, fmact = 10, lastFm = 0;
	public double u = 0;
	int last = 0;
	double timeMax;
	/**
	 * Together with isLeft, marks the position in the four-byte frame cycle of read().
	 */
	private boolean isSecond = false;
	/**
	 * Low and high bytes of the last computed sample, returned by the read that computes it and
	 * the read after it.
	 */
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
	private IGenerateOne gos = null;
	private IGenerateOne superGos = null;
	/**
	 * changeTime is when the next emulator step is due, and changeFr is the frequency that step
	 * brings; both are read one step ahead, so the switch lands exactly at changeTime.
	 */
	private double changeTime=0;

	private V2Emulator v2emu;

	private double fr;

	private double changeFr;
	
	/**
	 * Runs init at once, so the emulator and len are ready before any read; the other constructors
	 * chain here and set their own fields afterwards.
	 */
	public GenerateSoundFromV2Emulator(DataXY g) {
		
		graph = g;
		init(); // starts the emulator

		Log.logger.log(Level.INFO,"GenerateSound3, len=" + len);
	}

	public GenerateSoundFromV2Emulator(DataXY dataXY, InputStream is) {
		this(dataXY);
		this.is = is;
	}

	public GenerateSoundFromV2Emulator(DataXY data, PlaySound play, double volume) {
		this(data);
		this.play = play;
		setVolume(volume);
	}

	@Override
	public void setVolume(double volume) {
		this.volume = volume;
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
				if (isTest()) { // Mute right channel
					return 0;
				} else {
					return byte2;
				}
			} else {
				isSecond = true;
				computeRight(); 
				if (isTest()) { // Mute right channel
					return 0;
				} else {
					return byte1;
				}
			}
		}
	}

	public int computeLeft() throws IOException {
		return computeData(true);
	}

	/**
	 * iData advances only after the right sample, so the left and right samples of one frame share
	 * the same currTime.
	 */
	public int computeRight() throws IOException {
		int ret = computeData(false);
		iData++;
		return ret;
	}

	public int computeData(boolean isLeftChannel) throws IOException {
		// At or past len the stream ends: both bytes become -1 and read passes -1 on as end of
		// stream.
		if (iData < len) {
			currTime = iData / 44100.0;


			// Emulator step: the stored frequency becomes current, the live generator is retuned
			// with a continuous angle, and then the emulator advances and its next frequency and
			// time are stored.
			if (currTime >= changeTime) {
				// take the next frequency step from the emulator
				fr = changeFr / 1.00052214;

				if (gos != null) {
					double moddelta = gos.computeAngle(fr);
					gos.setModdelta(moddelta);
					gos.setFm(fr);
				}
				v2emu.next();
				
				changeFr =v2emu.getFr();
				changeTime = v2emu.getNextTime() * 1.00052214;
			}
			
			// time
			if (graph.time[0][iT] <= currTime) {
				// len is re-derived from the last time point of track 0, in samples; a last time
				// of 60.0 s gives 2,646,000.
				len = (long) (graph.time[0][graph.nGr[0] - 1] * 44100);
				iT++;
				// Passing the last point of track 0 ends the stream, and iT is stepped back so it
				// stays a valid index.
				if (graph.nGr[0] <= iT) {
					iT--;
					return -1;
				}

				if (iT >= graph.nGr[0]) {
					Log.logger.log(Level.INFO, "iT break; data.length, iData"
							+ len + ", " + iData);
					return -1;
				}
				x2 = graph.time[0][iT];
				x1 = graph.time[0][iT - 1];
				Log.logger.log(Level.INFO, "time = " + currTime + ",x1 = " + x1 + ",x2 = " + x2+ ",fr = " + fr);
				y2 = graph.gr[0][iT];
				y1 = graph.gr[0][iT - 1];
				if(gos != null){
					gos.setLen(len);
					gos.setX2(x2);
					gos.setX1(x1);
					gos.setY1(fr);
					gos.setY2(fr);
				}				
			}

			// sound generator

			try{
				if (graph.time[2][iS] <= currTime) {
					if (graph.nGr[2] <= iS) {
						iS--;
						return -1;
					}

					// The outgoing generator is kept as superGos for the crossfade, and the new
					// one inherits its tone and modulation angles so the waveform does not jump.
					superGos = gos;
					// Normal mode
					if(isTest()){
						gos = new GenerateOneSquareSound();
					}else{
						gos = new GenerateOneSound();
					}
	
					gos.setPlay(play);
					gos.setIData(iData);
					gos.setLen(len);
					gos.setVolume(volume);
					gos.setX2(x2);
					gos.setX1(x1);
					gos.setY1(fr);
					gos.setY2(fr);
					if(superGos != null){
						isSuperMix=true;
						superGos.setPlay(null); // Do not make a flash twice
						superTime = currTime + SUPER_LENGTH; 
						// pass appropriate angles to calculate continuity
						gos.setToneDeltaLeft(superGos.getToneAngleLeft());
						gos.setToneDeltaRight(superGos.getToneAngleRight());
						gos.setModdelta(superGos.getModangle()); 
					}
					qs = new QSound(graph.marker[2][iS]); 
					soundState = QSound.getText(graph.marker[2][iS]);
					
					// Tone segments take their frequency from toneTab1 times the tone multiplier,
					// while music segments stream the configured stimulus file through
					// GenerateMusic.
					if (qs.getTypeSound() == QSound.SOUND_TONE) {
						ft = QSound.toneTab1[qs.getTone()] * qs.getToneMul();
						is = null; // For sine wave computed on the fly, no input stream is needed.
					} 
					
					if (qs.getTypeSound() == QSound.SOUND_MUSIC) {
						List list = new ArrayList<>();
						list.add(Config.listStimSoundsFiles.get(qs.getMusic()));
						is = new GenerateMusic(list, true);
					}					
					// end program
					iS++;
					// With no later point on track 2, the segment's end time is unknown, so the
					// stream ends.
					if (iS >= graph.nGr[2]) {
						return -1;
					}
					
					xs2 = graph.time[2][iS];
					xs1 = graph.time[2][iS - 1];
					ys2 = graph.gr[2][iS];
					ys1 = graph.gr[2][iS - 1];
					gos.setQs(qs);
					gos.setFt(ft);
					gos.setIs(is);
					gos.setXs1(xs1);
					gos.setXs2(xs2);
					gos.setYs1(ys1);
					gos.setYs2(ys2);
					

				}
			}catch(ArrayIndexOutOfBoundsException e){
				// An index past track 2 is logged together with the whole track instead of being
				// thrown, and the sample is still taken from the current generator.
				Log.logger.log(Level.INFO, "sound:");
				for(int i=0;i<graph.time[2].length;i++){
					Log.logger.log(Level.INFO, (int) graph.time[2][i] + ":"+graph.gr[2][i] + ",");
				}
			}

			u = gos.computeData(isLeftChannel);
			
			if(isSuperMix){
				// Crossfade from the previous sound to the new one
				// over SUPER_LENGTH seconds.
				if(superTime > currTime){
					// The old sound's weight falls linearly from 1 to 0; 0.2 s into the 0.8 s
					// fade, superTime - currTime is 0.6, so the old sound gets 0.75 and the new
					// one 0.25.
					u = superGos.computeData(isLeftChannel) * 
							(superTime- currTime )/SUPER_LENGTH +
							u * (1 - (superTime- currTime )/SUPER_LENGTH);
					
				}else{
					// Crossfade finished
					isSuperMix = false;
				}
			}

			// Scales u to 16 bits and splits it into a low byte and a high byte; the mask keeps
			// the two's-complement bits, so -0.5 gives -16384, which becomes bytes 0x00 and 0xC0.
			int u1 = (int) ((u) * (32768));
			last = u1;
			int b1 = (u1 & 0x000000FF);
			int b2 = (0x0000FF00 & u1) >> 8;
			byte1 = b1 & 0xFF;
			byte2 = b2 & 0xFF;
			
		} else {
			byte1 = -1;
			byte2 = -1;
			return -1;
		}
		return byte1;
	}
	
	/** 
	 * Activates a test mode producing the square wave.
	 * @return boolean
	 */
	private boolean isTest() {
		return false;
	}
	public static void main(String args[]) {
	}

	@Override
	public long getLength() {
		// Twice the sample-frame count set in init or computeData.
		return len * 2;
	}

	public double getVolume() {
		return volume;
	}

	@Override
	public String getState() {
		return soundState;
	}
	@Override
	public int getCountVolume() {
		// For theses stream this is always one
		// There wil allways be one channel
		return 1;
	} 

	@Override
	public double getVolume(int index) {
		return this.volume;
	}

	@Override
	public void setVolume(int index, double value) {
		// Only index 0 with a value from 0 to 1 is accepted, and other calls change nothing; a
		// live generator gets the value at once, whereas setVolume(double) only reaches the next
		// generator.
		if(index == 0 && (value >= 0 && value <= 1)){
			if(gos != null){
				this.volume = value;
				gos.setVolume(value);
			}else{
				this.volume = value;
			}
		}
	}

	@Override
	public void init(){
		Log.logger.log(Level.INFO, "INIT");
		v2emu = new V2Emulator(graph); // a replay runs the emulator from its start
		changeFr = v2emu.getFr();
		changeTime = 0;
		len = (long) (graph.time[0][graph.nGr[0] - 1] * 44100);
		timeMax = graph.time[0][graph.nGr[0] - 1];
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
		// A stored stream must implement IWaveLength to be rewound here.
		if(is != null)
			((IWaveLength)is).init();
		
		// Clearing gos makes the first sound segment start without a crossfade.
		gos = null;
		isB1 = true;
		superGos = null;
		isLeft = true;
		isSecond = false;
	}

	
	@Override
	public double getStimFrequency(int index) {
		// Before the first sound segment exists, fm (1000) is reported.
		if (gos == null) {
			return fm;
		} else {
			return gos.getStimFrequency(index);
		}
	}

	@Override
	public String toString() {
		return "GenerateSound3 > is=" + is;
	}

}
