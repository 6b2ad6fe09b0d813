package com.zalvadex.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.zalvadex.TestHome;
import com.zalvadex.avsstudio.model.DataXY;
import com.zalvadex.market2.ModelPurchased;
import com.zalvadex.model.channel.ChannelManager;
import com.zalvadex.model.channel.ChannelModel;
import com.zalvadex.model.session.ListSessionModel;
import com.zalvadex.model.session.ModelSession;
import com.zalvadex.model.song.ListSongModel;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;

import org.junit.BeforeClass;
import org.junit.Test;

/** The XML data files through the project's own models, validated against the schemas. */
public class XmlDataTest {

	private static String home;

	@BeforeClass
	public static void setUp() {
		home = TestHome.init();
	}

	@Test
	public void channelsAreReadAndWrittenBack() {
		ChannelManager chm = new ChannelManager("channels82.xml");
		assertEquals(82, chm.size());
		ChannelModel cm = chm.getChannel(7);
		assertEquals("3", cm.getSessionId());
		cm.setVolumeTone(33);
		cm.setBackground("900");
		chm.writeXML();

		ChannelModel reread = new ChannelManager("channels82.xml").getChannel(7);
		assertEquals(33, reread.getVolumeTone());
		assertEquals("900", reread.getBackgroundId());
		assertEquals("Sleep 07", reread.getName());
	}

	@Test
	public void sessionListIsLoadedAndSaved() {
		ListSessionModel lsm = new ListSessionModel("sessions.xml");
		int size = lsm.getSize();
		ModelSession session = new ModelSession();
		String id = lsm.getNewId();
		session.setId(id);
		session.setName("Focus", "en");
		session.setMin("12:30");
		session.setDir("avs");
		session.setFileName("user" + id + ".avs");
		DataXY curve = new DataXY();
		curve.createDataset(750, 10);
		curve.save(new File(session.getFileName()));
		lsm.insert(session);
		lsm.saveFile();

		ListSessionModel reread = new ListSessionModel("sessions.xml");
		assertEquals(size + 1, reread.getSize());
		ModelSession read = reread.getSession(id);
		assertEquals(750, read.getTimeInSec());
		assertEquals(home + "avsdata/avs/user" + id + ".avs", read.getFileName());
	}

	@Test
	public void songListIsLoadedAndSaved() {
		ListSongModel songs = new ListSongModel("songs.xml", false);
		int size = songs.getSize();
		songs.addFile(new File(home + "avsdata/bgsounds/rain.mp3"), "3:10", "701");
		songs.saveFile();

		ListSongModel reread = new ListSongModel("songs.xml", false);
		assertEquals(size + 1, reread.getSize());
		assertEquals(190, reread.getModelSongById("701").getTimeInSec());
	}

	private static final String MARKET = "<MarketFiles xmlns=\"http://updates.example/schema\">"
			+ "<marketFile id=\"11\" type=\"session\" icon=\"http://localhost/i.png\">"
			+ "<name lang=\"en\" name=\"Calm\"/><file name=\"calm.avs\" dir=\"avs\" time=\"20:00\" size=\"120\"/>"
			+ "<price currency=\"CZK\" value=\"0.0\"/><depend>12</depend></marketFile></MarketFiles>";

	@Test
	public void purchasedListIsLoadedAndSaved() {
		ModelPurchased purchased = new ModelPurchased(new ByteArrayInputStream(MARKET.getBytes(StandardCharsets.UTF_8)));
		assertEquals(1, purchased.getSize());
		assertEquals("12", purchased.getElement("11").getDepend().get(0));
		purchased.setBought("11");
		purchased.saveFile();

		ModelPurchased reread = new ModelPurchased(home + "purchased.xml");
		assertTrue(reread.getElement("11").isBought());
		assertNotNull(reread.getElement("11").getPrice());
	}

	@Test
	public void invalidDocumentIsRefused() {
		String invalid = MARKET.replace("<depend>12</depend>", "<owner>12</owner>");
		ModelPurchased purchased = new ModelPurchased(new ByteArrayInputStream(MARKET.getBytes(StandardCharsets.UTF_8)));
		assertFalse(purchased.load(new ByteArrayInputStream(invalid.getBytes(StandardCharsets.UTF_8))));
	}
}
