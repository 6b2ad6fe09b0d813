package com.zalvadex.avswizard;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalvadex.ServerStandIn;
import com.zalvadex.avsstudio.app.Config;
import com.zalvadex.avswizard.uploader.PageModelContinueDownloading;
import com.zalvadex.avswizard.uploader.PageModelMarketCode;
import com.zalvadex.avswizard.uploader.PageModelSelectSessions;
import com.zalvadex.avswizard.uploader.PageModelSelectV2;
import com.zalvadex.avswizard.uploader.PageModelUploadingStatus;
import com.zalvadex.avswizard.uploader.PageViewSelectSession;
import com.zalvadex.avswizard.uploader.PageViewUploadingStatus;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/** The V2 uploader wizard's page models, from the market code to the transfer, against the server stand-in. */
public class UploaderTest {

	private static byte[] calm;
	private static byte[] morning;

	@BeforeClass
	public static void setUp() throws Exception {
		ServerStandIn.start();
		Config.isV3 = false;
		// Expected bytes, read from the same data folder the server sends from.
		calm = Files.readAllBytes(Paths.get("stubs/server-data/files/v2/calm.mp3"));
		morning = Files.readAllBytes(Paths.get("stubs/server-data/files/v2/morning.mp3"));
	}

	private static PageModelMarketCode code(PageModelMarketCode.ActiveAction action, String code, String path) {
		PageModelMarketCode pmMC = new PageModelMarketCode();
		pmMC.setActiveVariant(action);
		pmMC.setMarketCode(code);
		pmMC.setPath(path);
		// The code is checked against the server started in setUp.
		pmMC.checkCode();
		return pmMC;
	}

	/** Finish: the sessions list is saved, then each MP3 goes to its slot on the device and to the backup. */
	private static void finish(PageModelMarketCode pmMC, File device, File backup) throws Exception {
		// Counted down by setDone when the transfer ends.
		CountDownLatch done = new CountDownLatch(1);
		// Every call other than setDone returns null and does nothing.
		IWizardControler controler = (IWizardControler) Proxy.newProxyInstance(UploaderTest.class.getClassLoader(),
				new Class<?>[] { IWizardControler.class }, (proxy, method, args) -> {
					if (method.getName().equals("setDone")) {
						done.countDown();
					}
					return null;
				});
		PageModelSelectV2 pmSV = new PageModelSelectV2();
		pmSV.setControler(controler);
		pmSV.setValidPath(device.getPath());
		pmSV.setBackupPath(backup.getPath());
		PageModelSelectSessions pmSS = new PageModelSelectSessions(pmMC);
		PageModelUploadingStatus pmUS = new PageModelUploadingStatus(pmSS, pmMC, pmSV);
		pmSS.setControler(controler);
		pmUS.setControler(controler);
		// The views are built and init runs on the event thread. The end of the transfer comes
		// through setDone.
		SwingUtilities.invokeAndWait(() -> {
			new PageViewSelectSession(pmSS, true).initListSession(pmSS, false);
			pmUS.init();
			new PageViewUploadingStatus(pmUS).initListSession(pmSS);
		});
		// Up to 60 s for both files to reach the device and the backup.
		assertTrue("transfer done", done.await(60, TimeUnit.SECONDS));
	}

	@Test
	public void marketCodeSessionsReachTheirSlotsAndComeBackFromTheBackup() throws Exception {
		assertFalse("a wrong code is refused", code(PageModelMarketCode.ActiveAction.FROM_WEB, "NOPE42", null).isCodeVerified());
		PageModelMarketCode pmMC = code(PageModelMarketCode.ActiveAction.FROM_WEB, "DEMO2024", null);
		assertTrue(pmMC.isCodeVerified());
		// The code lists two sessions.
		assertEquals(2, pmMC.getLsm().getSize());
		assertTrue("nothing uploaded yet: no continue page", new PageModelContinueDownloading(pmMC).isSkip());

		File device = Files.createTempDirectory("v2").toFile();
		File backup = Files.createTempDirectory("backup").toFile();
		// Each slot file exists beforehand with one byte, which the transfer replaces.
		for (String slot : new String[] { "program53.mp3", "program54.mp3" }) {
			Files.write(new File(device, slot).toPath(), "a".getBytes());
		}
		finish(pmMC, device, backup);
		assertArrayEquals(calm, Files.readAllBytes(new File(device, "program53.mp3").toPath()));
		assertArrayEquals(morning, Files.readAllBytes(new File(backup, "program54.mp3").toPath()));
		assertTrue(new File(backup, "purchased.xml").exists());

		// The same code again finds the purchased list saved in the backup.
		PageModelMarketCode again = code(PageModelMarketCode.ActiveAction.FROM_WEB, "DEMO2024", null);
		assertFalse("the saved list offers to continue", new PageModelContinueDownloading(again).isSkip());
		// Session "402" recommends channel 54, its slot from the first transfer.
		assertEquals(Integer.valueOf(54), again.getLsm().getModelSongById("402").getSoundFile().getRecommendedChannel());

		Files.write(new File(device, "program53.mp3").toPath(), "b".getBytes());
		PageModelMarketCode fromBackup = code(PageModelMarketCode.ActiveAction.FROM_FILE, null, backup.getPath());
		assertTrue(fromBackup.isCodeVerified());
		File device2 = Files.createTempDirectory("v2").toFile();
		Files.write(new File(device2, "program53.mp3").toPath(), "b".getBytes());
		Files.write(new File(device2, "program54.mp3").toPath(), "b".getBytes());
		finish(fromBackup, device2, backup); // the backup folder is also the backup target
		assertArrayEquals(calm, Files.readAllBytes(new File(device2, "program53.mp3").toPath()));
		assertArrayEquals(morning, Files.readAllBytes(new File(device2, "program54.mp3").toPath()));
		// The backup still holds the session after being both source and target.
		assertArrayEquals(morning, Files.readAllBytes(new File(backup, "program54.mp3").toPath()));
	}
}
