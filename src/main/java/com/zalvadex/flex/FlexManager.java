/*
 * Lazily created singleton that looks up one IFlex driver through ServiceLoader and caches it in a
 * static field shared by all callers. findFlexInThread runs the lookup on a new thread and reports
 * the result to IFlexControl on the Swing event thread. getFlex reads the cached driver without
 * searching, and portList separately lists serial device names under /dev.
 */
package com.zalvadex.flex;

import com.zalvadex.common.tools.Log;

import java.io.File;
import java.util.Iterator;
import java.util.ServiceLoader;
import java.util.logging.Level;

import javax.swing.SwingUtilities;

/**
 * Hledani a sprava pripojenych bryli Flex. Ovladace bryli se hlasi jako sluzby IFlex
 * (META-INF/services/com.zalvadex.flex.IFlex).
 */
public class FlexManager {

	private static FlexManager instance = null;
	/**
	 * Volatile so that the unsynchronized getFlex sees the driver stored by the search thread.
	 */
	private static volatile IFlex flex = null;

	/** @return pripojene bryle nebo null */
	public static IFlex getFlex() {
		return flex;
	}

	public static synchronized FlexManager getInstance() {
		if (instance == null) {
			instance = new FlexManager();
		}
		return instance;
	}

	/**
	 * Hleda bryle ve vlakne, vysledek hlasi control.
	 */
	public void findFlexInThread(final IFlexControl control, final int version) {
		new Thread("findFlex") {
			@Override
			public void run() {
				final IFlex found = findFlex(version);
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						control.changePCMMState(found != null);
						if (found != null) {
							control.setText("Flex v" + found.getVersion());
						}
					}
				});
			}
		}.start();
	}

	private synchronized IFlex findFlex(int version) {
		// Once a driver is cached, later calls reuse it. The first provider found is kept, and
		// version is only logged.
		if (flex == null) {
			Iterator<IFlex> drivers = ServiceLoader.load(IFlex.class).iterator();
			if (drivers.hasNext()) {
				flex = drivers.next();
			}
		}
		Log.logger.log(Level.INFO, "find flex (version " + version + "): " + flex);
		return flex;
	}

	/** Seznam seriovych portu pocitace. */
	public static String portList() {
		StringBuilder list = new StringBuilder();
		File[] devices = new File("/dev").listFiles();
		if (devices != null) {
			for (File device : devices) {
				if (device.getName().matches("tty(S|USB|ACM)[0-9]+")) {
					list.append(device.getPath()).append('\n');
				}
			}
		}
		return list.length() == 0 ? "no serial port" : list.toString();
	}
}
