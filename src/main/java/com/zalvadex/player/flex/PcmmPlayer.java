/*
 * Drives the light side of playback as a state machine on a Status. A wall clock built from
 * startNanos plus offsetSec gives the current position, and while playing, each runOnce sends
 * flashes up to that position. Pause, stop and close from PLAY take two steps: the first call
 * freezes the position and enters FADE_OUT, the next runOnce turns this into SILENT, and a
 * repeated pause, stop or close then applies the stored nextState.
 */
package com.zalvadex.player.flex;

import com.zalvadex.common.tools.Log;
import com.zalvadex.flex.FlexManager;
import com.zalvadex.flex.IFlex;
import com.zalvadex.player.IPlayer;
import com.zalvadex.player.Status;
import com.zalvadex.sound.stream.GenerateBuffer4Pcmm;

import java.util.logging.Level;

/**
 * Svetelna cast prehravace: odesila tabulku zablesku do bryli v case prehravani zvuku
 * (SoundPlayer je jeji zvukovy protejsek).
 */
public class PcmmPlayer implements IPlayer {

	private final Status state = new Status();
	private long startNanos;
	private double offsetSec = 0;
	private int nextState;

	@Override
	public void runOnce() {
		IFlex flex = FlexManager.getFlex();
		// Flashes go out only in PLAY (2) and only when a flex device is present; in other states
		// the table is not advanced.
		if (flex != null && state.getState() == 2) {
			flex.getFlashTab().sendUntil(getCurrentTimeSec());
		}
		// fade out: no more flashes are sent, the light is silent
		if (state.getState() == 3) {
			state.setState(7);
		}
	}

	@Override
	public void pPrepare() {
		// A paused position is kept so that the next pStart resumes from it; from any other state,
		// playback restarts at 0.
		if (state.getState() != 4) {
			offsetSec = 0;
		}
	}

	@Override
	public void pStart() {
		startNanos = System.nanoTime();
		state.setState(2);
		Log.logger.log(Level.INFO, "PcmmPlayer start at " + offsetSec);
	}

	private void setFadeOut(int next) {
		// The position has to be read while the state is still PLAY, because once the state
		// changes getCurrentTimeSec returns the old offsetSec. For example, with offset 12.5 s and
		// 3 s since pStart, it stores 15.5.
		offsetSec = getCurrentTimeSec();
		nextState = next;
		state.setState(3);
	}

	private void finishFadeOut() {
		if (nextState != 4) {
			offsetSec = 0;
		}
		state.setState(nextState);
	}

	@Override
	public void pPause() {
		// Pause acts only in PLAY or SILENT. Calling it in FADE_OUT, before runOnce has moved the
		// state on, does nothing.
		if (state.getState() == 2) {
			setFadeOut(4);
		} else if (state.getState() == 7) {
			finishFadeOut();
		}
	}

	@Override
	public void pStop() {
		if (state.getState() == 2) {
			setFadeOut(5);
		} else if (state.getState() == 7) {
			finishFadeOut();
		} else if (state.getState() == 4) {
			// A stop after a pause skips the fade and resets the position at once.
			offsetSec = 0;
			state.setState(5);
		}
	}

	@Override
	public void pClose() {
		if (state.getState() == 2) {
			setFadeOut(0);
		} else if (state.getState() == 7) {
			finishFadeOut();
		} else {
			// Any state other than PLAY or SILENT closes straight to OFF with the position
			// cleared.
			offsetSec = 0;
			state.setState(0);
		}
	}

	@Override
	public int getStatus() {
		return state.getState();
	}

	@Override
	public int getBufferStatus() {
		return 0;
	}

	@Override
	public double getCurrentTimeSec() {
		// Outside PLAY the time stands still at offsetSec; in PLAY, the elapsed nanoseconds are
		// added as seconds.
		if (state.getState() != 2) {
			return offsetSec;
		}
		return offsetSec + (System.nanoTime() - startNanos) / 1e9;
	}

	@Override
	public double getLengthSec() {
		// the light plays the session through GenerateBuffer4Pcmm (length as in PlayControl: bytes / 88200)
		return GenerateBuffer4Pcmm.getInstance().getLength() / 88200.0;
	}

	@Override
	public void setProperty(String property, String value) {
	}

	@Override
	public String getProperty(String property) {
		return null;
	}
}
