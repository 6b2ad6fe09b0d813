package com.zalvadex.common.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalvadex.TestHome;
import com.zalvadex.common.Tools;
import com.zalvadex.model.song.ListSongModel;
import com.zalvadex.model.song.ModelSong;
import com.zalvadex.sound.stream.GenerateTest123Session;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.Test;

/** The command-line tools that take their paths as arguments. */
public class ToolsTest {

	@Test
	public void purchasedListIsMadeFromAFolderOfSessionMp3s() throws Exception {
		TestHome.init();
		Path dir = Files.createTempDirectory("sessions");
		for (int i = 53; i <= 54; i++) {
			Files.copy(Paths.get("install/avsdata/bgsounds/rain.mp3"), dir.resolve("session" + i + ".mp3"));
		}
		File list = dir.resolve("purchased.xml").toFile();
		GenerateAjNj.createPurchasedXml(dir.toString(), "Lekce", "Lesson", "generated/lessons", list.getPath(), "session");

		ListSongModel read = new ListSongModel();
		read.load(new FileInputStream(list));
		assertEquals(2, read.getSize());
		ModelSong second = read.getModelSongById("54");
		assertEquals(Integer.valueOf(54), second.getSoundFile().getRecommendedChannel());
		assertEquals("Lesson 02", second.getSoundFile().getName().get(1).getName());
		assertEquals("generated/lessons", second.getSoundFile().getFile().getDir());
		assertEquals(12, second.getTimeInSec());
	}

	@Test
	public void testSessionIsThePacketBetweenTwoPauses() throws Exception {
		GenerateTest123Session test = new GenerateTest123Session();
		int bytes = 0;
		while (test.read() >= 0) {
			bytes++;
		}
		assertEquals(2 * 88200 + 257 * 48 * 10, test.wave1.length);
		assertEquals(4 * test.wave1.length, bytes);
	}

	@Test(timeout = 60000)
	public void externalProgramMayWriteMuchToItsOutput() throws Exception {
		File done = Files.createTempFile("done", "").toFile();
		done.delete();
		Tools.command(new String[] { "sh", "-c", "head -c 1000000 /dev/zero; touch " + done });
		assertTrue(done.exists());
	}
}
