package com.zalvadex.model;

import static org.junit.Assert.assertEquals;

import com.zalvadex.TestHome;
import com.zalvadex.avsstudio.model.DataXY;
import com.zalvadex.model.channel.ChannelManager;
import com.zalvadex.model.session.ListSessionModel;
import com.zalvadex.model.session.ModelSession;
import com.zalvadex.model.song.ListSongModel;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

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

	@Test
	public void unreadableListsAreEmptyAndASongIsRemovedByItsPosition() throws Exception {
		assertEquals(0, new ListSongModel(new ByteArrayInputStream("<SoundFiles".getBytes())).getSize());
		Files.write(Paths.get(home + "broken.xml"), "<channels".getBytes());
		assertEquals(0, new ChannelManager("broken.xml").getListChannels().size());

		ListSongModel songs = new ListSongModel();
		songs.addFile(new File(home + "avsdata/bgsounds/rain.mp3"), "0:12", "701");
		songs.addFile(new File(home + "avsdata/bgsounds/rain.mp3"), "0:12", "702");
		String second = songs.getModelSong(1).getSoundFile().getId();
		songs.remove(0);
		assertEquals(1, songs.getSize());
		assertEquals(second, songs.getModelSong(0).getSoundFile().getId());
	}
}
