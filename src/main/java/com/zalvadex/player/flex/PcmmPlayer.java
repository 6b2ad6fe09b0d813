package com.zalvadex.player.flex;

import com.zalvadex.common.tools.Log;
import com.zalvadex.flex.FlexManager;
import com.zalvadex.flex.IFlex;
import com.zalvadex.player.IPlayer;
import com.zalvadex.player.Status;

import java.util.logging.Level;

/**
 * Svetelna cast prehravace: odesila tabulku zablesku do bryli v case prehravani zvuku
 * (SoundPlayer je jeji zvukovy protejsek).
 */
public class PcmmPlayer implements IPlayer {

	private static final int FULL_TAB = 20;

	private final Status state = new Status();
	private long startNanos;
	private double offsetSec = 0;

	@Override
	public void runOnce() {
		IFlex flex = FlexManager.getFlex();
		if (flex != null && state.getState() == 2) {
			flex.getFlashTab().sendUntil(getCurrentTimeSec());
		}
	}

	@Override
	public void pPrepare() {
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

	@Override
	public void pPause() {
		offsetSec = getCurrentTimeSec();
		state.setState(4);
	}

	@Override
	public void pStop() {
		offsetSec = 0;
		state.setState(5);
	}

	@Override
	public void pClose() {
		offsetSec = 0;
		state.setState(0);
	}

	@Override
	public int getStatus() {
		return state.getState();
	}

	@Override
	public int getBufferStatus() {
		IFlex flex = FlexManager.getFlex();
		return flex == null ? 0 : 100 * flex.getFlashTab().getPcmmNData() / FULL_TAB;
	}

	@Override
	public double getCurrentTimeSec() {
		if (state.getState() != 2) {
			return offsetSec;
		}
		return offsetSec + (System.nanoTime() - startNanos) / 1e9;
	}

	@Override
	public double getLengthSec() {
		return 0;
	}

	@Override
	public void setProperty(String property, String value) {
		IFlex flex = FlexManager.getFlex();
		if (property.equals("pwm") && flex != null) {
			flex.setPwm(Integer.parseInt(value));
		}
	}

	@Override
	public String getProperty(String property) {
		return null;
	}
}
