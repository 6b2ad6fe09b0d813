package com.zalvadex.avsstudio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalvadex.TestHome;
import com.zalvadex.avsstudio.app.Config;
import com.zalvadex.avsstudio.model.DataXY;
import com.zalvadex.common.Tools;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.junit.BeforeClass;
import org.junit.Test;

/** The AVS editor: Save TXT, and Generate with a spoken title made by espeak, as XYChartManager does. */
public class EditorTest {

	@BeforeClass
	public static void setUp() {
		TestHome.init();
		Config.isV3 = false;
	}

	private static DataXY session() {
		DataXY dataxy = new DataXY();
		dataxy.createDataset(10, 12);
		dataxy.marker[DataXY.I_SOUND][0] = 133193;
		return dataxy;
	}

	private static double seconds(String name, boolean voice, List<String> titles) throws Exception {
		File mp3 = Files.createTempFile(name, ".mp3").toFile();
		mp3.delete();
		assertTrue(session().generateData(null, null, 1, 0, mp3.getPath(), voice, false, false, titles, 2, -1, null));
		return GenerateUploadTest.awaitAndDecode(mp3).length / 44100.0;
	}

	@Test
	public void spokenTitleFromTextComesBeforeTheSession() throws Exception {
		File title = Files.createTempFile("title", ".wav").toFile();
		Tools.command(Runtime.getRuntime(), new String[] { "espeak", "-s120", "-ven", "-w" + title.getPath(), "Deep relaxation" });
		AudioInputStream spoken = AudioSystem.getAudioInputStream(title);
		double titleSeconds = spoken.getFrameLength() / spoken.getFormat().getFrameRate();
		assertTrue("espeak spoke", titleSeconds > 0.5);

		double plain = seconds("plain", false, null);
		double titled = seconds("titled", true, List.of(title.getPath()));
		assertEquals(plain + titleSeconds, titled, 0.2);
	}

	@Test
	public void saveTxtWritesTheCurvesAsText() throws Exception {
		DataXY dataxy = session();
		File file = Files.createTempFile("session", ".avs").toFile();
		String written = dataxy.saveTxt(file);
		List<String> lines = Files.readAllLines(new File(written).toPath());
		assertEquals("nGr[0] = 3;", lines.get(0));
		assertTrue(lines.contains("gr[0][1] = 12.0;"));
		assertTrue(lines.contains("marker[2][0] = 133193;"));
	}
}
