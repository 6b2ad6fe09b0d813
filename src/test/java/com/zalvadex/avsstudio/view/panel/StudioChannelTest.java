/*
 * Builds the channel config tab over a ChannelManager and a ListSongModel, with a chart editor
 * that does nothing and a session panel proxy that answers every call with null. Each test drives
 * the tab on the event thread, through setChannel, the volume spinner, the background list,
 * duplicateSession or removeSession, then rereads channels82.xml with a new ChannelManager, so the
 * assertions check what was saved rather than memory. All tests share the one home copy from
 * TestHome, so their saved changes stay for later tests in the JVM. The last test saves a DataXY
 * session file and opens it into a chart that held other points.
 */
package com.zalvadex.avsstudio.view.panel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.zalvadex.TestHome;
import com.zalvadex.avsstudio.app.Config;
import com.zalvadex.avsstudio.model.AVSModel;
import com.zalvadex.avsstudio.model.DataXY;
import com.zalvadex.avsstudio.view.interf.IEditChart;
import com.zalvadex.avsstudio.view.interf.IPanelSession;
import com.zalvadex.model.channel.ChannelManager;
import com.zalvadex.model.channel.ChannelModel;
import com.zalvadex.model.song.ListSongModel;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

/** AVS Studio's channel config tab and the session files behind the chart editor. */
public class StudioChannelTest {

	@BeforeClass
	public static void setUp() {
		TestHome.init();
	}

	/** The channel config tab as PanelStudio makes it. */
	private static PanelEditChannel panel(ChannelManager chm) throws Exception {
		AVSModel avsModel = new AVSModel();
		avsModel.setChm(chm);
		avsModel.setLsbm(new ListSongModel("songs.xml", false));
		IEditChart noChart = new IEditChart() {
			public void editChart(ChannelModel cm) {
			}

			public void playChart(ChannelModel cm) {
			}
		};
		IPanelSession noRow = (IPanelSession) java.lang.reflect.Proxy.newProxyInstance(StudioChannelTest.class.getClassLoader(),
				new Class<?>[] { IPanelSession.class }, (proxy, method, args) -> null);
		// The panel is built on the event thread; the array lets the lambda hand it back.
		final PanelEditChannel[] panel = new PanelEditChannel[1];
		javax.swing.SwingUtilities.invokeAndWait(() -> panel[0] = new PanelEditChannel(avsModel, e -> { }, noChart, null, noRow));
		return panel[0];
	}

	@Test
	public void switchingChannelsKeepsTheirNamesAndVolumes() throws Exception {
		ChannelManager chm = new ChannelManager("channels82.xml");
		final PanelEditChannel[] panel = { panel(chm) };
		javax.swing.SwingUtilities.invokeAndWait(() -> {
			// The background volume of channel 10 is set in the model, then channels are switched
			// 9 → 10 → 11; the reread below expects names and volumes unchanged except for that
			// 40.
			chm.getChannel(10).setVolumeBackground(40);
			panel[0].setChannel(chm.getChannel(9));
			panel[0].setChannel(chm.getChannel(10));
			panel[0].setChannel(chm.getChannel(11));
		});
		// Reflection reaches the private spinner to change it the way the user would.
		java.lang.reflect.Field tone = PanelEditChannel.class.getDeclaredField("spinnerVolumeTone");
		tone.setAccessible(true);
		javax.swing.SwingUtilities.invokeAndWait(() -> {
			try {
				((javax.swing.JSpinner) tone.get(panel[0])).setValue((chm.getChannel(11).getVolumeTone() + 50) % 100); // the user's change
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		});

		ChannelManager reread = new ChannelManager("channels82.xml");
		assertEquals("Relax 09", reread.getChannel(9).getName());
		assertEquals("Energy 10", reread.getChannel(10).getName());
		assertEquals("Sleep 11", reread.getChannel(11).getName());
		assertEquals(40, reread.getChannel(10).getVolumeBackground());
		// The spinner change must be saved without switching channel again.
		assertEquals(chm.getChannel(11).getVolumeTone(), reread.getChannel(11).getVolumeTone());
	}

	@Test
	public void channelKeepsItsBackgroundWhenTheListPointsToAnotherSong() throws Exception {
		ListSongModel songs = new ListSongModel("songs.xml", false);
		// Song 1001 is added and saved so the panel's list can show it.
		songs.addFile(new File(Config.getAvsPath() + "bgsounds/rain.mp3"), "0:12", "1001");
		songs.saveFile();
		ChannelManager chm = new ChannelManager("channels82.xml");
		PanelEditChannel panel = panel(chm);
		java.lang.reflect.Field list = PanelEditChannel.class.getDeclaredField("panelBgSounds");
		list.setAccessible(true);
		javax.swing.SwingUtilities.invokeAndWait(() -> {
			chm.getChannel(14).setBackground(null);
			chm.getChannel(15).setBackground("1000");
			panel.setChannel(chm.getChannel(14));
			try {
				((PanelBackgroundList) list.get(panel)).jListSoundBackground.setSelectedIndex(songs.getIndexList("1001"));
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
			panel.setChannel(chm.getChannel(15));
		});
		// Switching to channel 15 must not take over that selection: its saved background stays
		// 1000.
		assertEquals("1000", new ChannelManager("channels82.xml").getChannel(15).getBackgroundId());
	}

	@Test
	public void removingASessionMovesTheChannelToTheNextOne() throws Exception {
		ChannelManager chm = new ChannelManager("channels82.xml");
		PanelEditChannel panel = panel(chm);
		final String[] removed = new String[1];
		javax.swing.SwingUtilities.invokeAndWait(() -> {
			panel.setChannel(chm.getChannel(12));
			panel.duplicateSession(); // the copy, the last of the list, becomes the channel's session
			removed[0] = chm.getChannel(12).getSessionId();
			panel.setChannel(chm.getChannel(13));
			panel.duplicateSession(); // now the last, after the first copy
			panel.setChannel(chm.getChannel(12));
			panel.removeSession();
		});
		ChannelManager reread = new ChannelManager("channels82.xml");
		// The first copy is removed, so channel 12 moves to the next session, the second copy,
		// which channel 13 holds.
		assertEquals(chm.getChannel(13).getSessionId(), reread.getChannel(12).getSessionId());
		assertNull(reread.getLam().getSession(removed[0]));

		javax.swing.SwingUtilities.invokeAndWait(() -> {
			panel.setChannel(chm.getChannel(12));
			panel.removeSession(); // the last of the list
		});
		reread = new ChannelManager("channels82.xml");
		// After removing the last session of the list, the channel takes the session that is now
		// last.
		String last = reread.getLam().getSession(reread.getLam().getSize() - 1).getId();
		assertEquals(last, reread.getChannel(12).getSessionId());
	}

	@Test
	public void sessionFileIsSavedAndOpenedAgain() throws IOException {
		DataXY edited = new DataXY();
		edited.createDataset(600, 12);
		edited.gr[DataXY.I_FREQUENCY][1] = 7.5;
		edited.marker[DataXY.I_SOUND][0] = 133193;
		File file = Files.createTempFile("session", ".avs").toFile();
		edited.save(file);

		DataXY opened = new DataXY();
		opened.createDataset(10, 10);
		// The extra point means open must replace the chart's contents, not merge with them.
		opened.updateDataset(5, 11, DataXY.I_FREQUENCY, -1); // the chart had another point
		opened.open(file);
		for (int n = 0; n < DataXY.N_CHARTS; n++) {
			assertEquals(edited.nGr[n], opened.nGr[n]);
			// Only the first nGr entries are compared, since the arrays can be longer.
			assertArrayEquals(Arrays.copyOf(edited.time[n], edited.nGr[n]), Arrays.copyOf(opened.time[n], opened.nGr[n]), 0);
			assertArrayEquals(Arrays.copyOf(edited.gr[n], edited.nGr[n]), Arrays.copyOf(opened.gr[n], opened.nGr[n]), 0);
			assertEquals("the chart shows the opened points", opened.nGr[n], opened.series[n].getItemCount());
		}
		assertEquals(133193, opened.marker[DataXY.I_SOUND][0]);
		assertEquals(600, opened.getTime());
	}
}
