/*
 * Playback contract: lifecycle controls, a single-step runOnce, integer status and buffer status,
 * position and length in seconds, and string-keyed properties.
 */
package com.zalvadex.player;

public interface IPlayer {
	
	public void	runOnce();

	public void	pStart();
	public void	pStop();
	public void	pPause();
	public void	pClose();
	public void pPrepare();
	
	public int getStatus();
	int getBufferStatus();
	
	public double getCurrentTimeSec();
	public double getLengthSec();
	

	void setProperty(String property, String value);
	String getProperty(String property);

}
