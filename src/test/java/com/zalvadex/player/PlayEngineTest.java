package com.zalvadex.player;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.zalvadex.TestHome;
import com.zalvadex.avsstudio.app.Config;
import com.zalvadex.avsstudio.model.DataXY;
import com.zalvadex.flex.FlashTab;
import com.zalvadex.flex.FlexManager;
import com.zalvadex.flex.IFlexControl;
import com.zalvadex.player.flex.PcmmPlayer;
import com.zalvadex.sound.mp3.MP3Properties;
import com.zalvadex.sound.mp3.NoMP3FrameException;
import com.zalvadex.sound.stream.GenerateDataSession;
import com.zalvadex.sound.stream.GenerateSilent;
import com.zalvadex.sound.stream.GenerateSyncSession;
import com.zalvadex.sound.stream.GenerateWavSession;
import com.zalvadex.sound.stream.WaveStream;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;

/** The sound engine of the player: wave streams, the flash table for the glasses, the player's rules. */
public class PlayEngineTest {

	private static String home;

	@BeforeClass
	public static void setUp() throws InterruptedException {
		home = TestHome.init();
		final CountDownLatch found = new CountDownLatch(1);
		FlexManager.getInstance().findFlexInThread(new IFlexControl() {
			public void changePCMMState(boolean state) {
				if (state) {
					found.countDown();
				}
			}

			public void setText(String text) {
			}
		}, Config.flexVersion);
		assertTrue("glasses found", found.await(10, TimeUnit.SECONDS));
	}

	private static DataXY session() {
		DataXY dataxy = new DataXY();
		dataxy.createDataset(10, 10);
		dataxy.open(new File(home + "avsdata/avs/program01.avs"));
		return dataxy;
	}

	private static byte[] read(InputStream in, int n) throws IOException {
		byte[] data = new byte[n];
		int off = 0;
		while (off < n) {
			int r = in.read(data, off, n - off);
			if (r < 0) {
				break;
			}
			off += r;
		}
		return data;
	}

	private static double rms(byte[] pcm) {
		double sum = 0;
		for (int i = 0; i + 1 < pcm.length; i += 2) {
			short s = (short) ((pcm[i] & 0xff) | (pcm[i + 1] << 8));
			sum += (double) s * s;
		}
		return Math.sqrt(sum / (pcm.length / 2));
	}

	@Test
	public void sessionPlaysWithAndWithoutMusicAndLightsTheGlasses() throws IOException, InterruptedException {
		FlashTab flashTab = FlexManager.getFlex().getFlashTab();
		flashTab.resetFlashTab();
		PlaySound play = new PlaySound();
		play.isLight = true;
		WaveStream alone = session().prepareWaveStream(play, null, 0, 0, "t", null, true, false, true, null, false);
		assertTrue(alone.getLength() >= 1200L * 176400 / 2);
		byte[] tone = read(alone, 176400 * 2);
		assertTrue("tone is not silent", rms(tone) > 100);
		assertTrue("flashes queued for the glasses", flashTab.getPcmmNData() > 10);

		PcmmPlayer light = new PcmmPlayer();
		light.pPrepare();
		light.pStart();
		Thread.sleep(300);
		light.runOnce();
		double[] sent = flashTab.getLastSent();
		assertNotNull("a flash reached the glasses", sent);
		assertTrue(sent[0] <= light.getCurrentTimeSec());
		assertTrue("session frequency", sent[1] >= 10 && sent[1] <= 14);
		light.pStop();

		Config.listMP3Files.clear();
		Config.listMP3Files.add(new File(home + "avsdata/bgsounds/rain.mp3"));
		play.isLight = false;
		WaveStream mixed = session().prepareWaveStream(play, null, 0, 0, "t", null, true, true, true, null, false);
		byte[] withMusic = read(mixed, 176400 * 2);
		double diff = 0;
		for (int i = 0; i < tone.length; i++) {
			diff += Math.abs(tone[i] - withMusic[i]);
		}
		assertTrue("music is mixed in", diff > tone.length);
	}

	@Test
	public void statusNotifiesItsListener() {
		final List<Integer> states = new ArrayList<Integer>();
		Status status = new Status();
		status.setStatusListener(s -> states.add(s));
		status.setState(2);
		status.setState(4);
		assertEquals(List.of(2, 4), states);
		assertEquals("PAUSE", status.toString());
		assertEquals("SILENT", Status.stateName(7));
		assertEquals("42", Status.stateName(42));
	}

	@Test
	public void flashTabSendsOnlyWhatIsDue() {
		FlashTab tab = new FlashTab();
		tab.insert(0.1, 10, 1);
		tab.insert(0.2, 10, 1);
		tab.insert(0.5, 12, 0.5);
		assertEquals(2, tab.sendUntil(0.3));
		assertEquals(1, tab.getPcmmNData());
		assertEquals(0.2, tab.getCurrentFlexTime(), 1e-9);
		tab.resetFlashTab();
		assertEquals(0, tab.getPcmmNData());
	}

	@Test
	public void silenceNeverEndsAndSyncSessionIsPacketThenSilence() throws IOException {
		GenerateSilent silent = new GenerateSilent();
		byte[] buffer = new byte[1 << 16];
		for (int i = 0; i < 50; i++) {
			assertEquals(buffer.length, silent.read(buffer));
		}

		DataXY dataxy = session();
		byte[] packet = read(new GenerateWavSession(new GenerateDataSession(dataxy), 1, 0, -1), 1 << 22);
		int packetLength = 0;
		GenerateWavSession wav = new GenerateWavSession(new GenerateDataSession(dataxy), 1, 0, -1);
		while (wav.read() >= 0) {
			packetLength++;
		}
		GenerateSyncSession sync = new GenerateSyncSession(new GenerateDataSession(dataxy), 1, 0, -1, 1000);
		byte[] out = read(sync, packetLength + 4000 + 10);
		byte[] head = new byte[packetLength];
		System.arraycopy(out, 0, head, 0, packetLength);
		byte[] expected = new byte[packetLength];
		System.arraycopy(packet, 0, expected, 0, packetLength);
		assertArrayEquals(expected, head);
		for (int i = packetLength; i < packetLength + 4000; i++) {
			assertEquals(0, out[i]);
		}
		assertEquals(-1, sync.read());
	}

	@Test
	public void mp3LengthIsReadAndOtherFilesAreRefused() throws IOException, NoMP3FrameException {
		assertEquals(12, new MP3Properties(new File(home + "avsdata/bgsounds/rain.mp3")).getLength());
		try {
			new MP3Properties(new File(home + "sessions.xml"));
			fail("not an MP3");
		} catch (NoMP3FrameException expected) {
			// refused
		}
	}
}
