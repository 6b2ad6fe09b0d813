/*
 * Runs a byte program made from an AVS data set and turns it into a series of frequency changes,
 * each with the time it takes effect. The constructor decodes up to the first frequency, and each
 * call to next() advances the shared time and decoding state to the following change; getFr and
 * getNextTime then report it. Opcodes and their big-endian operands are read from data at iPos by
 * setProgmode, while oneCycle and mainProgCycle move a tick counter and count down waits once per
 * whole second.
 */
package com.zalvadex.common.tools;

import com.zalvadex.avsstudio.model.DataXY;
import com.zalvadex.sound.stream.GenerateDataSession;
import com.zalvadex.sound.stream.GenerateSound3;

import java.io.File;
import java.io.IOException;
import java.util.logging.Level;

/** The emulator of V2 binary */

public class V2Emulator
{
	private final static int PRG_SETFR = 1;
	public final static int PRG_STOPPED = 0;
	public final static int PRG_SETPLUSKF = 2;
	public final static int PRG_SETMINUSKF = 3;
	public final static int PRG_SETPLUSKL = 5;
	public final static int PRG_SETMINUSKL = 6;
	public final static int PRG_SETL = 7;
	public final static int PRG_STOP = 15;
	public final static int PRG_SYNC = 20;
	public final static int PRG_ASYNC = 21;
	public final static int PRG_WAIT16 = 200;
	public final static int PRG_WAIT8 = 202;
	public final static int PRG_ISEND = 211;
	public final static int PRG_ISWAIT = 212;
	public final static int PRG_NEXT = 213;
	public final static int PRG_MP3_NO_OFF = 223;
	public final static int PRG_SETRGB = 30;
	public final static int PRG_SETR = 31;
	public final static int PRG_SETG = 32;
	public final static int PRG_SETB = 33;
	public final static int PRG_SPEED_OF_RGB_CHANGE = 34;
	public final static int PRG_START = 255;
	/**
	 * Opcode stream; the constructor replaces this initial buffer with the generated session data,
	 * and iPos indexes into it.
	 */
	int[] data = new int[10000];
	public final static int KF = 781250;
	int kf, f10;
	int kl;
	int fa = 0;//znáhý odesílaný kmitoètem do Midisu
	int lastFa = 0;
	int ifr;
	int iPos;//pozice v data;
	int timeCount = 0;
	/**
	 * Start times of the active ramps: the frequency ramp in tenths of a second, the level ramp in
	 * hundredths.
	 */
	int time0CountDK = 0, time0CountL = 0, time0CountRGB = 0;
	boolean isFPlus, isLPlus;
	boolean isKF = false, isKL = false;
	boolean isMp3Off = true;
	int nextCorrectSec;
	int sec;
	int tC;
	int tsec = 0;
	int tsecShutdown;
	int timeCounter;
	int dSecK;//pomocná promìnná pro frek. písk.
	int sSecL;//pomocná promìnná pro lvl. písk.
	int dSecRGB;//pomocná promìnná pro RGB 
	int lastDSec;
	int nextLDSec;
	int nextRGBDSec;
	double a0, a1;
	int progMode = 0;
	private boolean isCommand;
	private int lastFr10;
	private int fr10;
	private int countT2;
	private int newCountDivT2;
	private int newModT2;
	private int newCountActT2;
	private boolean isChangedFreq;
	private int t;
	private int lastSec;
	private int dsec;
	private double iTime;
	static int progAct = 212;
	/**
	 * Static, so the remaining whole seconds of a wait are shared by all instances.
	 */
	static int waitSec;
	/**
	 * Ticks per second, per tenth (rounded up) and per hundredth of a second.
	 */
	public int DIV_SEC = 78125;
	public int DIV_DSEC = 7813;
	public int DIV_SSEC = 781;
	/**inicializace rychlosti obnoov.barev*/
	public int DIVT2_INIT = 200;
	public int MIN_MODT2 = 50;
	public int FRTIMER210 = 25000000;
	/**koeficient kmitoètu - 10/10 = x0,1*/
	public static int KKF = 10;
	private GenerateSound3 gs3;
	private double freq;
	private double nextTime;

	/** Constructor*/
	public V2Emulator(DataXY dataxy)
	{
		data = (new GenerateDataSession(dataxy)).sdata;
		timeCounter = 0;
		progMode = PRG_START;
		// Decodes until the first frequency is set, so getFr and getNextTime hold a value right
		// after construction.
		oneCycle();
	}

	/**
	 * Moves fa linearly away from the base f10 by dSecK*KKF/kf; e.g. dSecK=5, kf=25 gives a0=2, so
	 * f10=1000 becomes fa=1002 when rising.
	 */
	void setKF()//nastavení fa,a0,a1
	{
		a0 = dSecK * KKF;
		a0 /= kf;
		a1 = f10;
		if (isFPlus)
			fa = (int) (a1 + a0);
		else
			fa = (int) (a1 - a0);
		double d = Double.valueOf(timeCounter) / DIV_SEC;
	}

	/**
	 * Reads one item from gs3 for each count up to t*176400, keeping iTime, so times earlier than
	 * one already asked for read nothing more.
	 */
	private double getMp3Fr(double t)
	{
		int maxValue = (int) (t * 176400);
		while (iTime < maxValue)
		{
			iTime++;
			try
			{
				gs3.read();
			} catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		return gs3.getStimFrequency(0);
	}

	void setProgmode()
	{
		switch (progMode)
		{
		case PRG_MP3_NO_OFF:
			isMp3Off = false;
			break;
		case PRG_SPEED_OF_RGB_CHANGE:
			t = data[iPos++];
			break;
		case PRG_SETR:
			t = data[iPos++];
			break;
		case PRG_SETG:
			t = data[iPos++];
			break;
		case PRG_SETB:
			t = data[iPos++];
			break;
		case PRG_SETFR:
			// The 16-bit operand is stored high byte first.
			f10 = (data[iPos]) << 8;
			iPos++;
			f10 |= data[iPos];
			Log.logger.log(Level.INFO, "PRG_SETFR: " + f10);
			iPos++;
			fa = f10;
			// Integer division, so the change is stamped at the start of the current whole second.
			nextTime = timeCounter / DIV_SEC;
			setTimer2(f10);
			progAct = PRG_SETFR;
			break;
		case PRG_SETPLUSKF:
		case PRG_SETMINUSKF:
			if (progMode == PRG_SETPLUSKF)
				isFPlus = true;
			else
				isFPlus = false;
			isKF = true;
			kf = data[iPos++] << 8;
			kf += data[iPos++];
			System.out.println("PRG_SETKF: " + kf);
			// The ramp starts from the current frequency, and lastDSec=0 makes each following
			// tenth recompute fa.
			f10 = fa;
			lastDSec = 0;
			time0CountDK = sec * 10 + tC / DIV_DSEC;
			break;
		case PRG_SETPLUSKL:
		case PRG_SETMINUSKL:
			if (progMode == PRG_SETPLUSKL)
				isLPlus = false;
			else
				isLPlus = true;
			isKL = true;
			kl = data[iPos++] << 8;
			kl += data[iPos++];
			nextLDSec = kl;
			time0CountL = sec * 100 + tC / DIV_SSEC;
			break;
		case PRG_SETL:
			t = data[iPos++];
			break;
		// Waits count down in whole seconds; a zero wait skips straight to decoding the next
		// opcode.
		case PRG_WAIT16:
			progMode = PRG_ISWAIT;
			waitSec = data[iPos] << 8;
			iPos++;
			waitSec |= data[iPos];
			iPos++;
			if (waitSec < 1)
				progMode = PRG_NEXT;
			break;
		case PRG_WAIT8:
			progMode = PRG_ISWAIT;
			waitSec = data[iPos];
			iPos++;
			if (waitSec < 1)
				progMode = PRG_NEXT;
			break;
		case PRG_STOP:
			break;
		case PRG_SETRGB:
			t = data[iPos++];
			t = data[iPos++];
			t = data[iPos++];
			break;
		case PRG_SYNC:
			break;
		case PRG_ASYNC:
			break;
		// Any unknown opcode ends the program.
		default:
			System.out.println("progMode = " + progMode);
			progMode = PRG_STOPPED;
			break;
		}
	}

	/**
	 * Recomputed only when the value differs; e.g. f1=1000 gives fr10=16000, countT2=1562,
	 * newCountDivT2=7, newModT2=255-26+1=230.
	 */
	private void setTimer2(int f1)
	{
		fr10 = f1;
		if ((lastFr10 != fr10))
		{
			lastFr10 = fr10;
			fr10 *= 16;
			countT2 = FRTIMER210 / fr10;
			newCountDivT2 = 1 + (countT2 / 256);
			newModT2 = countT2 % 256;
			newModT2 = 255 - newModT2;
			if (newModT2 < 255)
				newModT2++;
			newCountActT2 = newCountDivT2;
			isChangedFreq = true;
		}
	}

	/**
	 * Advances time until fa differs from the value last reported, then returns true; returns
	 * false when the program stops or data runs out.
	 */
	boolean oneCycle()
	{
		while (fa == lastFa)
		{
			if (isKF)
			{
				dSecK = sec * 10 + tC / DIV_DSEC - time0CountDK;
				if (lastDSec < dSecK)
				{
					lastDSec = dSecK;
					// Next multiple of 1/fa after the current time; e.g. fa=1000 at 0.5005 s gives
					// 0.5+0.001=0.501.
					nextTime = (1.0 / fa) + Double.valueOf(Math.floor(Double.valueOf(fa) * timeCounter / DIV_SEC)) / fa;
					setKF();
				}
				// During a ramp time advances one tenth of a second per pass, so fa is
				// re-evaluated every tenth.
				timeCounter = (dSecK + 1 + time0CountDK) * DIV_DSEC;
			} else
			{
				// Without a ramp time jumps straight to the next whole second, where a wait can
				// expire.
				timeCounter = nextCorrectSec * DIV_SEC;
			}
			timeCount = timeCounter % DIV_SEC;
			tsec = timeCounter / DIV_SEC;
			dsec = timeCounter / DIV_DSEC;
			tC = timeCount;
			sec = tsec;
			// Runs once per whole second; when a wait reaches zero both ramps end.
			if (nextCorrectSec <= sec)
			{
				nextCorrectSec++;
				if (progMode == PRG_ISWAIT)
				{
					waitSec--;
					if (waitSec == 0)//uplynul èas musí se pokraèovat
					{
						progMode = PRG_NEXT;
						isKF = false;
						isKL = false;
					}
				} 
			}

			// Decodes opcodes until one leaves the emulator waiting, ended or stopped.
			while (((progMode != PRG_ISWAIT && progMode != PRG_ISEND && progMode != PRG_STOPPED)))
			{
				if (iPos >= data.length)
				{
					nextTime = timeCounter / DIV_SEC;
					return false;
				}
				progMode = data[iPos];
				iPos++;
				setProgmode();
			}//while
			if (progMode == PRG_STOPPED)
			{
				nextTime = timeCounter / DIV_SEC;
				return false;
			}
		}
		lastFa=fa;
		return true;
	}

	/**
	 * Steps time by one hundredth of a second and decodes like oneCycle, but runs to the end and
	 * only logs seconds instead of reporting frequency changes.
	 */
	void mainProgCycle()
	{
		timeCounter = 0;
		progMode = PRG_START;
		do
		{
			timeCounter += 781;
			timeCount = timeCounter % DIV_SEC;
			tsec = timeCounter / DIV_SEC;
			dsec = timeCounter / DIV_DSEC;
			tC = timeCount;
			sec = tsec;
			if (lastSec != sec)
			{
				lastSec = sec;
				System.out.println("sec = " + sec);
			}
			if (isKF)
			{
				dSecK = sec * 10 + tC / DIV_DSEC - time0CountDK;
				if (lastDSec < dSecK)
				{
					lastDSec = dSecK;
					setKF();
				}
			}
			if (nextCorrectSec <= sec)
			{
				nextCorrectSec++;
				if (progMode == PRG_ISWAIT)
				{
					waitSec--;
					if (waitSec == 0)//uplynul èas musí se pokraèovat
					{
						progMode = PRG_NEXT;
						isKF = false;
						isKL = false;
					}
				}
			}
			while (((progMode != PRG_ISWAIT && progMode != PRG_ISEND && progMode != PRG_STOPPED)))
			{
				if (iPos >= data.length)
				{
					return;
				}
				progMode = data[iPos];
				iPos++;
				setProgmode();
			}//while
		} while (progMode != PRG_STOPPED);
		System.out.println("iPos = " + iPos);
	}

	/**Test
	 * Test program and test AVS
	 */

	public static void main(String[] args)
	{
		DataXY dataxy = new DataXY();
		File file = new File("./avsdata/avs/program01.avs");
		dataxy.open(file);
		GenerateDataSession generator = new GenerateDataSession(dataxy);
		V2Emulator emulator = new V2Emulator(dataxy);
		emulator.gs3 = new GenerateSound3(dataxy);
		emulator.gs3.getStimFrequency(0);
		// Replaces the program loaded by the constructor, whose decoding already advanced iPos.
		emulator.data = generator.sdata;
		for (int i = 0; i < emulator.data.length; i++)
		{
			System.out.print(emulator.data[i] + ",");
		}
		emulator.mainProgCycle();
	}

	public boolean next()
	{
		return oneCycle();
	}

	/**
	 * fa holds ten times the returned value, e.g. 1002 gives 100.2.
	 */
	public double getFr()
	{
		return fa / 10.0;
	}

	public double getNextTime()
	{
		return nextTime;
	}
}
