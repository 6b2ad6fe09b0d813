package com.zalvadex.market2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zalvadex.ServerStandIn;
import com.zalvadex.avsstudio.app.Config;
import com.zalvadex.avsstudio.model.DataXY;
import com.zalvadex.model.ModelElement;
import com.zalvadex.urltools.URLTools;

import java.awt.Window;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.Arrays;

import javax.swing.JDialog;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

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

	@Test
	public void missingListsAndServerAreEmptyAndItemsAreWrittenOnce() throws Exception {
		ModelPurchased none = new ModelPurchased(Config.getHomePath() + "none.xml");
		assertEquals(0, none.getSize());
		assertNull(none.getElement("201"));
		assertEquals(0, new ModelPurchased(new ByteArrayInputStream("<MarketFiles".getBytes())).getSize());

		URLTools urlTools = URLTools.createSession();
		String server = Config.config.getProperty("server");
		urlTools.setServer("localhost:1");
		try {
			assertFalse(urlTools.readToFile(new File(Config.getHomePath() + "temp.xml")));
		} finally {
			urlTools.setServer(server);
		}

		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element item = doc.createElement("item");
		item.setAttribute("id", "201");
		((Element) item.appendChild(doc.createElement("file"))).setAttribute("time", "5:00");
		((Element) item.appendChild(doc.createElement("song"))).setAttribute("depend", "301");
		((Element) item.appendChild(doc.createElement("icon"))).setAttribute("file", "deeprelax.png");
		ModelElement read = new ModelElement(item, doc, "item");
		read.getElement(doc, "item");
		Element written = read.getElement(doc, "item");
		assertEquals(1, written.getElementsByTagName("song").getLength());
		assertEquals(1, written.getElementsByTagName("icon").getLength());

		DataXY program = new DataXY();
		program.open(new File(Config.getAvsPath() + "avs/program01.avs"));
		assertEquals(program.getTime(), new ModelElement(doc, "1").getTimeInSec());
	}
}
