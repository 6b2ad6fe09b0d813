/*
 * Tests AVS Studio's channel MP3 generation, the upload and restore of such an MP3 to a device
 * folder, and the data packet compiled from a session. Generated MP3s are awaited and decoded to
 * their left channel by awaitAndDecode, which EditorTest also uses. Upload runs ThreadUpload2V2
 * against a temporary folder acting as the device and checks both the device file and the copy
 * kept under Config.getOriginalPath, including a cancel in the middle of writing. The packet test
 * compares the first ints of GenerateDataSession.sdata with values derived from program01.avs.
 */
package com.zalvadex.avsstudio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalvadex.TestHome;
import com.zalvadex.avsstudio.app.Config;
import com.zalvadex.avsstudio.controler.IProgressView;
import com.zalvadex.avsstudio.controler.ThreadUpload2V2;
import com.zalvadex.avsstudio.model.DataXY;
import com.zalvadex.avsstudio.view.interf.IAppControl;
import com.zalvadex.model.channel.ChannelModel;
import com.zalvadex.model.schema.Channel;
import com.zalvadex.sound.stream.GenerateDataSession;
import com.zalvadex.sound.stream.GenerateWavSession;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.Arrays;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.UnsupportedAudioFileException;

import org.junit.BeforeClass;
import org.junit.Test;

/** AVS Studio's Generate (a channel's MP3 for the V2) and V2 upload / Restore. */
public class GenerateUploadTest {

	private static final int TONE = 133193;
	private static String home;

	@BeforeClass
	public static void setUp() {
		// The home path gives the installed files, such as the rain.mp3 background.
		home = TestHome.init();
		Config.isV3 = false;
	}

	private static DataXY shortSession() {
		DataXY dataxy = new DataXY();
		dataxy.createDataset(20, 12);
		dataxy.marker[DataXY.I_SOUND][0] = TONE;
		return dataxy;
	}

	private static short[] generate(String name, boolean music) throws Exception {
		Channel channel = new Channel();
		channel.setId("5");
		channel.setVolumeTone(80);
		channel.setVolumeBackground(60);
		// listMP3Files is static, so it is cleared and left holding only rain.mp3 for the music
		// run.
		Config.listMP3Files.clear();
		Config.listMP3Files.add(new File(home + "avsdata/bgsounds/rain.mp3"));
		File mp3 = new File(Config.getGeneratedPath() + name + ".mp3");
		assertTrue(shortSession().generateData(null, null, 1, 0, mp3.getPath(), false, music, false, null, 1, -1,
				channel));
		return awaitAndDecode(mp3);
	}

	/** Waits for the generation thread (WAV, then lame) and gives the left channel of the MP3. */
	static short[] awaitAndDecode(File mp3) throws IOException, UnsupportedAudioFileException, InterruptedException {
		// Generation writes the MP3 path plus ".wav" first; lame is done once the MP3 exists and
		// the WAV is gone. The loop waits at most 600 × 100 ms, about 60 s.
		File wav = new File(mp3.getPath() + ".wav");
		for (int i = 0; i < 600 && (!mp3.exists() || wav.exists()); i++) {
			Thread.sleep(100);
		}
		assertTrue("MP3 made by lame", mp3.exists() && !wav.exists());
		AudioInputStream in = AudioSystem.getAudioInputStream(mp3);
		// Decoded as 16-bit stereo little-endian, a frame is 4 bytes and the left sample is its
		// first two.
		AudioFormat pcm = new AudioFormat(44100f, 16, 2, true, false);
		byte[] bytes;
		try (InputStream decoded = AudioSystem.getAudioInputStream(pcm, in)) {
			bytes = decoded.readAllBytes();
		}
		short[] left = new short[bytes.length / 4];
		for (int i = 0; i < left.length; i++) {
			// The low byte is masked so it is not sign-extended, while the high byte keeps the
			// sign: bytes 0x34, 0x12 give 0x1234.
			left[i] = (short) ((bytes[4 * i] & 0xff) | (bytes[4 * i + 1] << 8));
		}
		return left;
	}

	private static double rms(short[] s, int from, int to) {
		double sum = 0;
		for (int i = from; i < to; i++) {
			sum += (double) s[i] * s[i];
		}
		// An empty range (from == to) divides zero by zero and gives NaN.
		return Math.sqrt(sum / (to - from));
	}

	@Test
	public void channelMp3IsThePacketThenTheStimulationMixedWithMusic() throws Exception {
		// getLength halved is taken as the packet's sample count.
		int packetSamples = (int) (new GenerateWavSession(new GenerateDataSession(shortSession()), 1, 0, -1).getLength() / 2);
		short[] tone = generate("program05", false);
		// Expected seconds are (packet samples + 20 × 44100) / 44100, within 0.2 s.
		assertEquals((packetSamples + 20 * 44100) / 44100.0, tone.length / 44100.0, 0.2);
		// One second taken 2 s after the packet must carry sound, with an RMS above 500.
		int stimulation = packetSamples + 2 * 44100;
		assertTrue("stimulation sound", rms(tone, stimulation, stimulation + 44100) > 500);

		short[] mixed = generate("program06", true);
		assertEquals(tone.length / 44100.0, mixed.length / 44100.0, 0.2);
		double diff = 0;
		for (int i = stimulation; i < stimulation + 44100; i++) {
			diff += Math.abs(tone[i] - mixed[i]);
		}
		// A mean absolute difference above 100 per sample over that second shows the music changed
		// the mix.
		assertTrue("background music mixed in", diff / 44100 > 100);
	}

	@Test
	public void uploadBacksUpTheDeviceFileAndRestoreBringsItBack() throws IOException {
		// A temporary folder acts as the device; program07.mp3 on it holds "original".
		File device = Files.createTempDirectory("v2").toFile();
		File onDevice = new File(device, "program07.mp3");
		Files.write(onDevice.toPath(), "original".getBytes());
		byte[] generated = new byte[200000];
		Arrays.fill(generated, (byte) 7);
		// The generated file that upload sends: 200000 bytes of 7.
		Files.write(new File(Config.getGeneratedPath() + "program07.mp3").toPath(), generated);
		ChannelModel channel = new ChannelModel(7);

		new ThreadUpload2V2(channel, device.getPath() + "/", null, IAppControl.UploadTo.UPLOAD, false).upload();
		assertArrayEquals(generated, Files.readAllBytes(onDevice.toPath()));
		// Upload first copies the device's old file under getOriginalPath and marks the channel
		// archived.
		assertEquals("original", new String(Files.readAllBytes(new File(Config.getOriginalPath() + "program07.mp3").toPath())));
		assertTrue(channel.isOriginalArchived());

		new ThreadUpload2V2(channel, device.getPath() + "/", null, IAppControl.UploadTo.RESTORE, false).upload();
		assertEquals("original", new String(Files.readAllBytes(onDevice.toPath())));

		// The state is reset (new original, archive deleted, flag cleared) so the next upload
		// backs up again, this time a file of more than one block.
		byte[] original = new byte[150000]; // more than one block
		Arrays.fill(original, (byte) 'o');
		Files.write(onDevice.toPath(), original);
		new File(Config.getOriginalPath() + "program07.mp3").delete();
		channel.setOriginalArchived(false);
		// Single-element arrays let the proxy's lambda read the upload and keep the writing state.
		final ThreadUpload2V2[] upload = new ThreadUpload2V2[1];
		final boolean[] writing = { false };
		IProgressView cancelWhileWriting = (IProgressView) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { IProgressView.class }, (proxy, method, args) -> {
					// Tracks whether the current label is the writing step; the first percent
					// reported during it cancels the upload.
					if (method.getName().equals("setLbl")) {
						writing[0] = args[0].equals(Config.getSrb().getString("writing to victory V2"));
					} else if (method.getName().equals("setPercent") && writing[0]) {
						upload[0].cancel(); // the user's Cancel
					}
					return null;
				});
		upload[0] = new ThreadUpload2V2(channel, device.getPath() + "/", cancelWhileWriting, IAppControl.UploadTo.UPLOAD, false);
		upload[0].upload();
		// After the cancel the device file must be the whole original again, and the channel must
		// not count as archived.
		assertArrayEquals("the original is back whole", original, Files.readAllBytes(onDevice.toPath()));
		assertFalse(channel.isOriginalArchived());
	}

	@Test
	public void dataPacketCompilesTheSessionCurves() {
		DataXY dataxy = new DataXY();
		dataxy.createDataset(10, 10);
		dataxy.open(new File(home + "avsdata/avs/program01.avs"));
		int[] data = new GenerateDataSession(dataxy).sdata;
		// light 80 % of 40, then the starting frequency 14.0 Hz in tenths
		assertArrayEquals(new int[] { 0x07, 32, 0x01, 0, 140 }, Arrays.copyOf(data, 5));
		// 14 -> 10 Hz in 300 s: falling, 750 tenths of a second a Hz
		assertArrayEquals(new int[] { 0x03, 2, 238 }, Arrays.copyOfRange(data, 5, 8));
		// The packet is expected to end with 0x0f.
		assertEquals(0x0f, data[data.length - 1]);

		DataXY edited = new DataXY();
		edited.createDataset(1200, 10);
		// 39 frequency points at 30, 60 … 1170 s with values cycling 9, 10, 11, 12, 8, and light
		// points 10 s after each, valued 21 to 59.
		for (int i = 1; i < 40; i++) {
			edited.updateDataset(i * 30, 8 + i % 5, DataXY.I_FREQUENCY, -1);
			edited.updateDataset(i * 30 + 10, 20 + i, DataXY.I_LIGHT, -1);
		}
		data = new GenerateDataSession(edited).sdata;
		assertEquals(0x0f, data[data.length - 1]);
	}
}
