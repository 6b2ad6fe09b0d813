/*
 * Callbacks for a user interface: Swing ChangeEvents adjust light, music, sound, volume and
 * polarity settings, ActionEvents drive play, pause, stop, exit, help, light test and glasses
 * search, and mouse clicks land on red, green and blue progress bars.
 */
package com.zalvadex.player;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;

import javax.swing.event.ChangeEvent;

public interface InterfacePlay {

	void changeLightIntensityState(ChangeEvent evt);

	void changeLightState(ChangeEvent evt);

	void changeMusicState(ChangeEvent evt);

	void changeMusicVolumeState(ChangeEvent evt);

	void changeSoundState(ChangeEvent evt);

	void changeVolumeState(ChangeEvent evt);

	void exit(ActionEvent evt);

	void help(ActionEvent evt);

	void pause(ActionEvent evt);

	void play(ActionEvent evt);

	void stopPlay(ActionEvent evt);

	void testLight(ActionEvent evt);

	void changePolarity(ChangeEvent evt);

	void searchGlasses(ActionEvent evt);

	void redBarProgressClick(MouseEvent evt);
	
	void  greenBarProgressClick(MouseEvent evt);
	
	void 	blueBarProgressClick(MouseEvent evt);
	
	/**
	 * Unlike every other callback here, this one takes a plain int code instead of an event
	 * object.
	 */
	void showGsr(int code);
}
