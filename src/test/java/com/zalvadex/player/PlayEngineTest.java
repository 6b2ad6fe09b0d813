package com.zalvadex.player;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalvadex.TestHome;
import com.zalvadex.avsstudio.app.Config;
import com.zalvadex.avsstudio.model.DataXY;
import com.zalvadex.avsstudio.view.swing.ListFilesModel;
import com.zalvadex.flex.FlashTab;
import com.zalvadex.flex.FlexManager;
import com.zalvadex.flex.IFlexControl;
import com.zalvadex.sound.mp3.MP3Properties;
import com.zalvadex.sound.mp3.NoMP3FrameException;
import com.zalvadex.sound.stream.GenerateMusic;
import com.zalvadex.sound.stream.GenerateSoundFromV2Emulator;
import com.zalvadex.sound.stream.WaveStream;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.SwingUtilities;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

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

	/** Loudness (RMS) of what the sound card plays, in 0.1 s chunks, from its monitor. */
	private static final List<Double> played = new ArrayList<Double>();

	private static void record() throws IOException {
		final InputStream in = new ProcessBuilder("parec", "-d", "card.monitor", "--raw", "--latency-msec=50",
				"--format=s16le", "--rate=44100", "--channels=2").start().getInputStream();
		Thread t = new Thread() {
			public void run() {
				try {
					while (true) {
						double level = rms(read(in, 17640));
						synchronized (played) {
							played.add(level);
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		};
		t.setDaemon(true);
		t.start();
	}

	/** The loudness of the next tenths of a second that are played: their quietest 0.1 s. */
	private static double loudness(int tenths) throws InterruptedException {
		int from;
		synchronized (played) {
			from = played.size();
		}
		while (true) {
			Thread.sleep(100);
			synchronized (played) {
				if (played.size() > from + tenths) {
					return Collections.min(played.subList(from + 1, from + tenths + 1));
				}
			}
		}
	}

	/** Clicks the button and gives the player two seconds to get there (fade in or out). */
	private static void click(final JButton button) throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				button.doClick();
			}
		});
		loudness(20);
	}

	@Test
	public void playPausesResumesStopsAndPlaysAgainWithTheLight() throws Exception {
		record();
		final PlayControl control = new PlayControl(session());
		final DialogPlay dialog = (DialogPlay) control.getPlayDialog();
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				control.startDialog(session());
			}
		});
		while (!dialog.isShowing() || !dialog.jCheckBoxLight.isEnabled()) {
			Thread.sleep(100);
		}
		dialog.jCheckBoxLight.setSelected(true);
		FlashTab flashTab = FlexManager.getFlex().getFlashTab();
		loudness(10);
		click(dialog.jButtonPlay);
		assertTrue("the session is heard", loudness(10) > 1000);
		assertTrue("flashes reach the glasses", flashTab.getCurrentFlexTime() > 0.5);

		click(dialog.jButtonPause);
		double paused = flashTab.getCurrentFlexTime();
		assertEquals("pause is silent", 0, loudness(10), 0);
		assertEquals("the light holds", paused, flashTab.getCurrentFlexTime(), 0);

		click(dialog.jButtonPlay);
		assertTrue("play resumes", loudness(10) > 1000);
		assertTrue("the light resumes where it paused", flashTab.getCurrentFlexTime() > paused);

		double beforeStop = flashTab.getCurrentFlexTime();
		click(dialog.getjButtonStop());
		assertEquals("stop is silent", 0, loudness(10), 0);

		click(dialog.jButtonPlay);
		assertTrue("play after stop plays again", loudness(10) > 1000);
		assertTrue("from the start", flashTab.getCurrentFlexTime() < beforeStop - 1);
		control.exit(null);
	}

	@Test
	public void musicIsMixedIntoTheTone() throws IOException {
		PlaySound play = new PlaySound();
		WaveStream alone = session().prepareWaveStream(play, null, 0, 0, "t", null, true, false, true, null, false);
		assertTrue(alone.getLength() >= 1200L * 176400 / 2);
		byte[] tone = read(alone, 176400 * 2);
		assertTrue("tone is not silent", rms(tone) > 100);

		Config.listMP3Files.clear();
		Config.listMP3Files.add(new File(home + "avsdata/bgsounds/rain.mp3"));
		WaveStream mixed = session().prepareWaveStream(play, null, 0, 0, "t", null, true, true, true, null, false);
		byte[] withMusic = read(mixed, 176400 * 2);
		double diff = 0;
		for (int i = 0; i < tone.length; i++) {
			diff += Math.abs(tone[i] - withMusic[i]);
		}
		assertTrue("music is mixed in", diff > tone.length);
	}

	@Test
	public void mp3LengthIsRead() throws IOException, NoMP3FrameException {
		assertEquals(12, new MP3Properties(new File(home + "avsdata/bgsounds/rain.mp3")).getLength());
	}

	@Test
	public void streamsTellTheirEndAndPlayAgainFromTheStart() throws IOException {
		assertEquals("no music files", -1, new GenerateMusic(new ArrayList<File>(), false).read());
		WaveStream ended = new WaveStream(new ArrayList<InputStream>(Collections.singletonList(new ByteArrayInputStream(new byte[0]))), null);
		assertEquals(-1, ended.read(new byte[16]));

		GenerateSoundFromV2Emulator tone = new GenerateSoundFromV2Emulator(session());
		byte[] first = read(tone, 176400 * 20);
		tone.init(); // Play after Stop
		assertArrayEquals(first, read(tone, 176400 * 20));
	}

	@Test
	public void musicListKeepsEachNameBesideItsFileAndTellsItsView() throws IOException {
		File rain = new File(home + "avsdata/bgsounds/rain.mp3");
		File notes = Files.write(Files.createTempFile("notes", ".mp3"), "not a sound".getBytes()).toFile();
		ListFilesModel music = new ListFilesModel(new ArrayList<File>(Arrays.asList(notes, rain)), true);
		assertEquals(2, music.getSize());
		assertTrue((String) music.getElementAt(1), ((String) music.getElementAt(1)).endsWith("rain.mp3"));

		final StringBuilder told = new StringBuilder();
		music.addListDataListener(new ListDataListener() {
			public void intervalAdded(ListDataEvent e) {
				told.append('+');
			}

			public void intervalRemoved(ListDataEvent e) {
				told.append('-');
			}

			public void contentsChanged(ListDataEvent e) {
				told.append('~');
			}
		});
		music.remove(0);
		music.insert(1, rain, "rain.mp3");
		music.up(1);
		assertEquals("-~+~~", told.toString());
	}
}
