package com.zalvadex.bfonline.view.controler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zalvadex.ServerStandIn;
import com.zalvadex.avsstudio.app.Config;
import com.zalvadex.avsstudio.model.DataXY;
import com.zalvadex.bfonline.model.BfDataXY;
import com.zalvadex.flex.IFlexControl;
import com.zalvadex.urltools.URLTools;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/** A BF Online session against the server stand-in: login, the session's curve, GSR batches and the replies, the result. */
public class BfOnlineTest {

	private static RealTimeControl rtc;
	private static IFlexControl glasses;

	@BeforeClass
	public static void setUp() throws Exception {
		ServerStandIn.start();
		glasses = new IFlexControl() {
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

	@Test
	public void sessionCurveIsMergedAndSavedWhole() {
		BfDataXY fromServer = new BfDataXY();
		fromServer.setDataFromString("0;12;133193\n30;10;133193\n");
		assertEquals("2\n0.0;12.0;133193;100.0;100.0;0\n30.0;10.0;133193;100.0;100.0;0\n", fromServer.save2String());

		DataXY edited = new DataXY(); // the sound's curve ends before the light's
		edited.nGr[DataXY.I_LIGHT] = 4;
		edited.time[DataXY.I_FREQUENCY] = new double[] { 0, 30, 60, 0 };
		edited.time[DataXY.I_LIGHT] = new double[] { 0, 20, 40, 60, 0 };
		edited.time[DataXY.I_SOUND] = new double[] { 0, 10, 0 };
		edited.gr[DataXY.I_LIGHT] = new double[] { 100, 80, 60, 40 };
		String[] lines = new BfDataXY(edited).save2String().split("\n"); // each change up to the curves' last points
		assertEquals("5", lines[0]);
		assertEquals("40.0", lines[5].split(";")[0]);
		assertEquals("60.0", lines[5].split(";")[4]);
	}

	@Test
	public void startDialogListsHaveNoSelectionWhenEmptyAndKeepTheBackground() throws Exception {
		MyComboBoxModel sessions = new MyComboBoxModel(new ListSessions(new String[0]));
		assertNull(sessions.getSelectedItem());
		sessions = new MyComboBoxModel(new ListSessions(new String[] { "s0000001;Relaxation" }));
		sessions.setSelectedItem("Sleep");
		assertNull(sessions.getSelectedItem());

		final RealTimeControl[] withMusic = new RealTimeControl[1];
		SwingUtilities.invokeAndWait(() -> withMusic[0] = new RealTimeControl(null, false, Arrays.asList(new File("rain.mp3")), glasses));
		assertEquals(1, withMusic[0].backgroundSounds.size());
		withMusic[0].dispose();
	}
}
