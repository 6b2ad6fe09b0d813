package com.zalvadex.market2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalvadex.ServerStandIn;
import com.zalvadex.avsstudio.app.Config;
import com.zalvadex.urltools.URLTools;

import java.awt.Window;
import java.io.File;
import java.util.Arrays;

import javax.swing.JDialog;

import org.junit.BeforeClass;
import org.junit.Test;

/** AVS Studio's Library against the server stand-in: login, catalogue, download with dependencies, Buy. */
public class MarketTest {

	@BeforeClass
	public static void setUp() {
		ServerStandIn.start();
	}

	@Test
	public void loginChecksThePassword() {
		URLTools urlTools = URLTools.createSession();
		assertTrue("server answers", urlTools.test());
		assertFalse(urlTools.login("demo", "nothing"));
		assertEquals("Wrong username or password", urlTools.getConnectionStatus());
		assertTrue(urlTools.login("demo", "demo"));
	}

	@Test
	public void freeItemIsDownloadedWithItsDependencyAndPaidOneStaysUnbought() throws Exception {
		Config.config.setProperty("username", "demo");
		Config.config.setProperty("password", "demo");
		MarketControler market = MarketControler.getInstance();
		ListModelPurchased catalogue = market.getListModelPurchased();
		assertEquals(3, catalogue.getSize());

		NodeListElement deepRelax = catalogue.getModelPurchased().getNodeListElement("201");
		assertFalse(deepRelax.isBought());
		market.iconClick(deepRelax);
		javax.swing.SwingUtilities.invokeAndWait(market::startDownload); // from the Download button
		assertTrue(market.isDownloadIsCompleted());
		assertTrue(new File(Config.getAvsPath() + "avs/deeprelax.avs").exists());
		assertTrue(new File(Config.getAvsPath() + "bgsounds/ocean.mp3").exists());
		ModelPurchased saved = new ModelPurchased(Config.getHomePath() + "purchased.xml");
		for (int i = 0; i < 50 && saved.getElement("301") == null; i++) {
			Thread.sleep(100); // the downloader saves the list after closing the progress dialog
			saved = new ModelPurchased(Config.getHomePath() + "purchased.xml");
		}
		assertTrue(saved.getElement("201").isBought());
		assertTrue(saved.getElement("301").isBought());

		NodeListElement paid = catalogue.getModelPurchased().getNodeListElement("202");
		market.iconClick(paid);
		Thread buy = new Thread(market::startBuy);
		buy.start();
		JDialog told = null;
		for (int i = 0; i < 100 && told == null; i++) {
			Thread.sleep(100);
			told = (JDialog) Arrays.stream(Window.getWindows()).filter(w -> w instanceof JDialog && w.isVisible()).findFirst()
					.orElse(null);
		}
		assertTrue("the user is told", told != null);
		told.dispose();
		buy.join(5000);
		assertFalse(paid.isBought());
		assertFalse(new File(Config.getAvsPath() + "avs/focusplus.avs").exists());
	}
}
