/*
 * Drives the editor's Generate through its real Swing dialogs and checks the MP3s it produces.
 * Dialogs are found by polling the showing windows for a button text, then filled and clicked on
 * the event thread. Each result is decoded with GenerateUploadTest.awaitAndDecode and its length
 * compared with a plain MP3 that DataXY.generateData makes directly. A spoken title must add
 * exactly its WAV's length, while a closed overwrite question or a cancelled title must change
 * nothing. A last test edits chart curves and saves their text.
 */
package com.zalvadex.avsstudio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalvadex.TestHome;
import com.zalvadex.avsstudio.app.Config;
import com.zalvadex.avsstudio.controler.XYChartManager;
import com.zalvadex.avsstudio.model.DataXY;
import com.zalvadex.avsstudio.view.interf.IAppControl;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/** The AVS editor's Generate (XYChartManager -> DataXY), with a spoken title that espeak makes from text. */
public class EditorTest {

	@BeforeClass
	public static void setUp() {
		TestHome.init();
		// A static flag, so the value stays set for any later test in the same JVM.
		Config.isV3 = false;
	}

	private static DataXY session() {
		DataXY dataxy = new DataXY();
		dataxy.createDataset(10, 12);
		dataxy.marker[DataXY.I_SOUND][0] = 133193;
		return dataxy;
	}

	/** The showing dialog whose buttons include text, once it is there. */
	private static JDialog dialog(String text) throws InterruptedException {
		// Polls up to 100 times, 100 ms apart (about 10 s), because the dialogs open
		// asynchronously. Hidden or disposed dialogs are skipped through isShowing.
		for (int i = 0; i < 100; i++) {
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing() && button((JDialog) w, text) != null) {
					return (JDialog) w;
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no dialog with " + text);
	}

	private static <T extends Component> T find(Container c, Class<T> type, String text) {
		for (Component k : c.getComponents()) {
			// With text null the first component of the type matches and the AbstractButton cast
			// is never reached, which is what lets JTextField be searched.
			if (type.isInstance(k) && (text == null || text.equals(((AbstractButton) k).getText()))) {
				return type.cast(k);
			}
			if (k instanceof Container) {
				T found = find((Container) k, type, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static AbstractButton button(JDialog d, String text) {
		return find(d, AbstractButton.class, text);
	}

	/** Types into the dialog's first text field, selects the checks and clicks the button. */
	private static void answer(final JDialog d, final String typed, final String check, final String click) throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				if (typed != null) {
					find(d, JTextField.class, null).setText(typed);
				}
				if (check != null) {
					button(d, check).setSelected(true);
				}
				button(d, click).doClick();
			}
		});
	}

	/** The session's MP3 without a title, as DataXY generates it. */
	private static File plainMp3() throws Exception {
		// The temporary file is deleted so awaitAndDecode, which waits for the MP3 to exist,
		// really waits for the generated one.
		File plain = Files.createTempFile("plain", ".mp3").toFile();
		plain.delete();
		// A true result means generation has started; the MP3 is finished later by a thread, hence
		// awaitAndDecode.
		assertTrue(session().generateData(null, null, 1, 0, plain.getPath(), false, false, false, null, 2, -1, null));
		return plain;
	}

	@Test
	public void generateAddsATitleSpokenFromText() throws Exception {
		// Seconds are left-channel samples / 44100.
		double plainSeconds = GenerateUploadTest.awaitAndDecode(plainMp3()).length / 44100.0;

		File titled = Files.createTempFile("titled", ".mp3").toFile();
		titled.delete();
		// Checks SpokenTitle in the Generate dialog, picks FromText in the next one, then types
		// the language-prefixed text and confirms with OK.
		startGenerate(titled, Config.getSrb().getString("SpokenTitle"));
		answer(dialog(Config.getSrb().getString("FromText")), null, null, Config.getSrb().getString("FromText"));
		answer(dialog("OK"), "en:Deep relaxation", null, "OK");
		double titledSeconds = GenerateUploadTest.awaitAndDecode(titled).length / 44100.0;
		// The title's WAV lies beside the MP3 under its path plus "0.wav"; its length is frames /
		// frame rate.
		AudioInputStream spoken = AudioSystem.getAudioInputStream(new File(titled.getPath() + "0.wav")); // espeak's title
		double titleSeconds = spoken.getFrameLength() / spoken.getFormat().getFrameRate();
		assertTrue("espeak spoke", titleSeconds > 0.5);
		// For example, a 12.0 s plain MP3 with a 1.3 s title must decode to 13.3 s, within 0.2 s.
		assertEquals("the spoken title is added", plainSeconds + titleSeconds, titledSeconds, 0.2);
		// Leftover windows are disposed so later dialog() searches cannot find them.
		for (Window w : Window.getWindows()) {
			w.dispose();
		}
	}

	/** Starts File -> Generate of the session into file, as the editor's menu does. */
	private static void startGenerate(File file, String check) throws Exception {
		final XYChartManager cxy = new XYChartManager(null, session());
		// The proxy answers every IAppControl call with null, so the manager's calls to the
		// application do nothing.
		cxy.avsEdit = (IAppControl) Proxy.newProxyInstance(EditorTest.class.getClassLoader(), new Class<?>[] { IAppControl.class },
				(proxy, method, args) -> null);
		// invokeLater leaves the test thread free to find and answer the dialogs generateData
		// shows.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				cxy.generateData();
			}
		});
		String generate = Config.getSrb().getString("Generate");
		answer(dialog(generate), file.getPath(), check, generate);
	}

	@Test
	public void closedQuestionsNeitherOverwriteNorStopTheGenerate() throws Exception {
		Path kept = Files.createTempFile("kept", ".mp3");
		// The existing file makes Generate ask about overwriting; that question is found by its
		// Yes button.
		Files.write(kept, "keep".getBytes());
		startGenerate(kept.toFile(), null);
		final JDialog overwrite = dialog(Config.getSrb().getString("Yes"));
		// Closes the question as the title bar does, answering neither Yes nor No.
		SwingUtilities.invokeAndWait(() -> overwrite.dispatchEvent(new WindowEvent(overwrite, WindowEvent.WINDOW_CLOSING)));
		// An empty task waits until the event thread has run everything the close queued before
		// the file is checked.
		SwingUtilities.invokeAndWait(() -> { });
		assertEquals("keep", new String(Files.readAllBytes(kept)));

		File plain = plainMp3();
		File untitled = Files.createTempFile("untitled", ".mp3").toFile();
		untitled.delete();
		startGenerate(untitled, Config.getSrb().getString("SpokenTitle"));
		answer(dialog(Config.getSrb().getString("FromText")), null, null, Config.getSrb().getString("FromText"));
		answer(dialog("OK"), null, null, Config.getSrb().getString("Cancel"));
		// The tolerance of 44100 * 0.2 samples is 0.2 s.
		assertEquals("made without a title", GenerateUploadTest.awaitAndDecode(plain).length,
				GenerateUploadTest.awaitAndDecode(untitled).length, 44100 * 0.2);
		for (Window w : Window.getWindows()) {
			w.dispose();
		}
	}

	@Test
	public void chartEditsRedrawTheCurveAndItsTextGoesToTheChosenFolder() throws Exception {
		DataXY chart = new DataXY();
		chart.createDataset(600, 10);
		chart.updateDataset(100, 50, DataXY.I_LIGHT, -1);
		chart.updateDataset(200, 60, DataXY.I_LIGHT, -1);
		chart.updateDataset(-5, 12, DataXY.I_FREQUENCY, -1); // before the first point
		chart.deleteFromDataset(0, 100, DataXY.I_SOUND, 0); // a curve of two points keeps them
		assertEquals(2, chart.series[DataXY.I_SOUND].getItemCount());
		// createDataset again resets each curve to two points.
		chart.createDataset(600, 10); // File -> New
		assertEquals(2, chart.nGr[DataXY.I_LIGHT]);
		assertEquals(2, chart.series[DataXY.I_LIGHT].getItemCount());

		File folder = Files.createTempDirectory("txt").toFile();
		// saveTxt given the name "chart" is expected to write chart.ses into the chosen folder.
		new XYChartManager(null, chart).saveTxt(new File(folder, "chart"));
		assertTrue(new File(folder, "chart.ses").exists());
	}
}
