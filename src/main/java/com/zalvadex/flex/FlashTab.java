package com.zalvadex.flex;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Tabulka zablesku pro bryle: zvuk do ni zapisuje zablesky (cas, frekvence, intenzita),
 * PcmmPlayer je odesila do bryli v case prehravani.
 */
public class FlashTab {

	private final Deque<double[]> waiting = new ArrayDeque<double[]>();
	private double currentFlexTime = 0;

	public synchronized void insert(double sec, double fmHz, double intensity) {
		waiting.add(new double[] { sec, fmHz, intensity });
	}

	/** Pocet zablesku, ktere cekaji na odeslani. */
	public synchronized int getPcmmNData() {
		return waiting.size();
	}

	public synchronized void resetFlashTab() {
		waiting.clear();
		currentFlexTime = 0;
	}

	/** Cas posledniho odeslaneho zablesku [s]. */
	public synchronized double getCurrentFlexTime() {
		return currentFlexTime;
	}

	/** Odesle vsechny zablesky do casu sec. */
	public synchronized void sendUntil(double sec) {
		while (!waiting.isEmpty() && waiting.peek()[0] <= sec) {
			currentFlexTime = waiting.poll()[0];
		}
	}
}
