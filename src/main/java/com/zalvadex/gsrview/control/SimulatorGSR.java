/*
 * Runnable that every 200 ms passes a GSR value to IGsrHandler: the A/D value of the connected
 * glasses, or a random walk when none are connected. It loops until stop() is called or the thread
 * is interrupted.
 */
package com.zalvadex.gsrview.control;

import com.zalvadex.flex.FlexManager;
import com.zalvadex.flex.IFlex;

import java.util.Random;

/**
 * Predava hodnoty GSR z pripojenych bryli; bez bryli je simuluje nahodnou prochazkou.
 */
public class SimulatorGSR implements Runnable {

	private static final long PERIOD_MS = 200;

	private final IGsrHandler handler;
	private final Random random = new Random();
	private volatile boolean running = true;
	private int simulated = 512;

	public SimulatorGSR(IGsrHandler handler) {
		this.handler = handler;
	}

	public void stop() {
		running = false;
	}

	@Override
	public void run() {
		while (running) {
			IFlex flex = FlexManager.getFlex();
			if (flex != null) {
				handler.gsrValue(flex.getAd());
			} else {
				// Each step adds -10..10, since nextInt(21) gives 0..20, and the result is clamped
				// to 0..1023; for example 1020 + 8 = 1028 becomes 1023.
				simulated = Math.max(0, Math.min(1023, simulated + random.nextInt(21) - 10));
				handler.gsrValue(simulated);
			}
			try {
				Thread.sleep(PERIOD_MS);
			} catch (InterruptedException e) {
				return;
			}
		}
	}
}
