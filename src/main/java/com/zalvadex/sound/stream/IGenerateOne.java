/*
 * Declares a tone-and-modulation generator. Setters supply carrier and modulation frequencies,
 * volume, per-channel tone steps, coordinate bounds, length, a QSound, a PlaySound and an input
 * stream. computeData, computeAngle and getStimFrequency then derive values from that configured
 * state.
 */
package com.zalvadex.sound.stream;

import com.zalvadex.avsstudio.controler.QSound;
import com.zalvadex.player.PlaySound;

import java.io.IOException;
import java.io.InputStream;

/**
 * IGenerateOne
 * generuje tone a modulace
 *
 */
public interface IGenerateOne {

	double getModangle();

	double getModdelta();

	double computeAngle(double deltaData);

	void setModdelta(double modangle);

	void setFm(double fm);

	void setLen(long len);

	void setX2(double x2);

	void setX1(double x1);

	void setY1(double y1);

	void setY2(double y2);

	void setPlay(PlaySound play);

	void setIData(long iData);

	void setVolume(double volume);

	double getToneAngleLeft();

	void setToneDeltaLeft(double toneDeltaLeft);

	double getToneAngleRight();

	void setToneDeltaRight(double toneDeltaRight);

	void setQs(QSound qs);

	void setFt(double ft);

	void setIs(InputStream systemIn);

	void setXs1(double xs1);

	void setXs2(double xs2);

	void setYs1(double ys1);

	void setYs2(double ys2);

	double computeData(boolean b) throws IOException;

	double getStimFrequency(int x);

	long getLength();

}
