/*
 * Writes a test MP3 from synthetic audio: main wraps one GenerateTest123Session stream in a
 * WaveStream and passes it to GenerateMp3Stream, which writes programTest.mp3 relative to the
 * working directory. Each generator first calls initConfig. initConfig fills the shared static
 * Properties and pushes locale, bundle, config and saved flag into Config. generateSync4V2 is not
 * called from main.
 */
package com.zalvadex.common.tools;

import com.zalvadex.avsstudio.app.Config;
import com.zalvadex.avsstudio.controler.GenerateMp3Stream;
import com.zalvadex.avsstudio.model.DataXY;
import com.zalvadex.avsstudio.model.SoftResourceBundle;
import com.zalvadex.avsstudio.view.dialog.DialogProgress;
import com.zalvadex.sound.stream.GenerateTest123Session;
import com.zalvadex.sound.stream.WaveStream;

import java.awt.FlowLayout;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.logging.Level;

import javax.swing.JProgressBar;

/**
 * vytvari zvukove mp3 stopy, vse natvrdo a nepouzitelne
 *
 */

public class GenerateTestMp3 {
	private static DataXY dataxy;
	public static Properties config;
	public static final String CONFIG_NAME = "config.properties";
	public static SoftResourceBundle srb = null;
	public static void main(String[] args) {
		generateTestMp34V2e2();

	}

	private static void generateSync4V2(){
		initConfig();
			File file = new File("/media/truecrypt1/mp3/bryle/avs programy/sync.avs");
			dataxy = new DataXY();
			dataxy.createDataset(10, 10);
			dataxy.open(file);
			// Appends one point to rows 1 and 2. The new point takes the old last time, the former
			// last point moves earlier, and it copies the marker of the point before it. Example:
			// a last time of 100 in row 1 gives a new point at 100 with value 50, and the old
			// point moves to 90. This needs at least two points per row and spare array capacity.
			dataxy.gr[1][dataxy.nGr[1]] = 50;
			dataxy.time[1][dataxy.nGr[1]] = dataxy.time[1][dataxy.nGr[1]-1];
			dataxy.time[1][dataxy.nGr[1]-1] -= 10;
			dataxy.marker[1][dataxy.nGr[1]-1] = dataxy.marker[1][dataxy.nGr[1]-2];

			dataxy.gr[2][dataxy.nGr[2]] = 0;
			dataxy.time[2][dataxy.nGr[2]] = dataxy.time[2][dataxy.nGr[2]-1];
			dataxy.time[2][dataxy.nGr[2]-1] -= 5;
			dataxy.marker[2][dataxy.nGr[2]-1] = dataxy.marker[2][dataxy.nGr[2]-2];

			// Counts rise only after both edits, because the lines above index with the old count.
			dataxy.nGr[1]++;
			dataxy.nGr[2]++;
			String prog = "/media/truecrypt1/mp3/bryle2/avs dvd/sync.mp3";

			DialogProgress dlgProgress = new DialogProgress(null, true);
			dlgProgress.getContentPane().setLayout(new FlowLayout());
			JProgressBar jProgressBar = dlgProgress.getJProgressBar();
			dlgProgress.getJButtonCancel();
			dlgProgress.pack();
			Log.logger.log(Level.INFO, "prog:" + prog);

			// The dialog is shown only when generateDataSync returns true.
			if (dataxy.generateDataSync(dlgProgress,jProgressBar,3,0,prog, 1,1)
					) {
				dlgProgress.setModal(true);
				dlgProgress.setAlwaysOnTop(true);
				dlgProgress.setVisible(true);
			}

	}
	private static void generateTestMp34V2e2(){

		initConfig();

		List<InputStream> waves = new ArrayList<InputStream>(10);
		waves.add(new GenerateTest123Session());
		GenerateMp3Stream.generateMp3Stream(new WaveStream(waves, null), "programTest.mp3", null);


	}
	

	public GenerateTestMp3() {}


	
	public static void initConfig() {
		try {
			config = new Properties();
			config.load(new FileInputStream(CONFIG_NAME));
		} catch (Exception e) {
			Log.logger.log(Level.INFO, "new Config");
			config = new Properties();
		}
		Config.locale = config.getProperty("locale");		
		if (Config.locale == null) Config.locale = "cs"; //vychozi cestina
		Locale.setDefault(new Locale(Config.locale));		
		// Passes srb as the field holds it, which this class sets to null and never reassigns.
		Config.setSrb(srb);
		Config.setConfig(config);
		Config.setSaved(true);
	}
	

}
