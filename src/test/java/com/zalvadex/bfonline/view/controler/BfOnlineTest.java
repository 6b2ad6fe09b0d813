package com.zalvadex.bfonline.view.controler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalvadex.ServerStandIn;
import com.zalvadex.avsstudio.app.Config;
import com.zalvadex.bfonline.model.BfDataXY;
import com.zalvadex.flex.IFlexControl;
import com.zalvadex.urltools.URLTools;

import java.util.ArrayList;

import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/** A BF Online session against the server stand-in: login, the session's curve, GSR batches and the replies, the result. */
public class BfOnlineTest {

	private static RealTimeControl rtc;

	@BeforeClass
	public static void setUp() throws Exception {
		ServerStandIn.start();
		IFlexControl glasses = new IFlexControl() {
			public void changePCMMState(boolean state) {
			}

			public void setText(String text) {
			}
		};
		SwingUtilities.invokeAndWait(() -> rtc = new RealTimeControl(null, false, new ArrayList<>(), glasses));
	}

	/** Ten readings 0.1 s apart from fromMs, timed in ms as the program's Waker does. */
	private static RealTimeControl.BfLine[] batch(int gsr, long fromMs) {
		RealTimeControl.BfLine[] lines = new RealTimeControl.BfLine[10];
		for (int i = 0; i < lines.length; i++) {
			lines[i] = rtc.new BfLine();
			lines[i].gsr.set(gsr + i);
			lines[i].time.set(fromMs + i * 100);
			lines[i].freq.set(12f);
		}
		return lines;
	}

	@Test
	public void gsrBatchesSteerTheCurveAndTheStressMeter() {
		URLTools urlTools = URLTools.createSession();
		assertTrue(urlTools.login("demo", "demo"));
		String[] list = urlTools.readList();
		assertEquals("s0000001", new ListSessions(list).sesList.get(0).get("file"));

		BfDataXY dataxy = rtc.onlineGraph.dataxy; // as the start dialog fills it
		dataxy.setDataFromString(urlTools.readSession("s0000001", Config.version, "1", "", null));
		assertEquals(4, dataxy.nGr[0]);
		assertEquals(12, dataxy.gr[0][0], 0);
		assertEquals(8, dataxy.gr[0][2], 0);

		Send2ServerBuffer toServer = new Send2ServerBuffer(urlTools);
		toServer.sendGsr2(dataxy, batch(500, 0), 0, 10, false);
		double calm = dataxy.defaultvaluedataset.getValue().doubleValue();
		assertTrue("the meter shows the server's stress", calm != 0);
		assertEquals(8, dataxy.gr[0][2], 0);

		toServer.sendGsr2(dataxy, batch(700, 10000), 0, 10, false);
		assertTrue("the meter follows the rising stress", dataxy.defaultvaluedataset.getValue().doubleValue() < calm);
		assertEquals("what was played stays", 12, dataxy.gr[0][0], 0);
		assertEquals("rising stress lowers the frequency to come", 9, dataxy.gr[0][1], 0);
		assertEquals(7, dataxy.gr[0][2], 0);

		String result = urlTools.sendAsk4Result(true);
		assertTrue(result, result.length() > 5);
	}
}
