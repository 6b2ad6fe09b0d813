/*
 * Keeps the chosen device folder and its detected version as static state shared by all callers.
 * isVictory2Path checks a stored path for marker files and clears it when neither exists. It then
 * falls back to a directory dialog and stores the result with a trailing separator. The three
 * browse methods differ only in FileView type and dialog title, and each writes into the same
 * victory2Path field.
 */
package com.zalvadex.victoryv2;

import com.zalvadex.avsstudio.app.Config;
import com.zalvadex.common.tools.Log;

import java.awt.Component;
import java.io.File;
import java.util.logging.Level;

import javax.swing.JFileChooser;

public class VictoryV2 {
	public static enum V2Version
	{
		V2, V3
	}
	private static V2Version v2Version;
	private static String victory2Path;
	
	public static boolean isVictory2Path(Component base) {
		if (VictoryV2.getVictory2Path()!=null) {
			
			 Log.logger.log(Level.INFO, "path = " + VictoryV2.getVictory2Path());
			 // The file names are appended directly, so the path must already end in a separator.
			 // For example, "D:\Victory" would probe "D:\Victoryprogram01.mp3". Normalisation at
			 // the end of this method gives later calls that separator.
			 File program = new File(VictoryV2.getVictory2Path()+"program01.mp3");
			 File session = new File(VictoryV2.getVictory2Path()+"session01.mp3");
			 if (!program.exists() && !session.exists()) VictoryV2.setVictory2Path(null);
			 else
			 {
				 if (program.exists()) VictoryV2.setV2Version(V2Version.V2);
				 // If both files exist, V3 wins because it is set second.
				 if (session.exists()) VictoryV2.setV2Version(V2Version.V3);
			 }
		}
		if (VictoryV2.getVictory2Path() == null) {
			// A folder picked here is accepted without the marker-file check and without setting
			// v2Version.
			VictoryV2.browseForV2(base);
			if (VictoryV2.getVictory2Path()==null) 
			{
			System.out.println("No Selection ");
			return false;
			}
		}
		
		VictoryV2.setVictory2Path(Config.insertBackslashToEnd(VictoryV2.getVictory2Path()));
		return true;
	}

	public static void browseForV2(Component base) {
		// The view is built with null and given the chooser afterwards, because the chooser needs
		// the view in its constructor.
		DirectoryFileView dfileView = new DirectoryFileView(null);
		Victory2DirectoryChooser chooser = new Victory2DirectoryChooser(dfileView);
		dfileView.setChooser(chooser);
		chooser.setChoosertitle("Zvolte umisteni (disk), kde je pripojeno Victory");
		int returnVal = chooser.startChooser(base);
		// Cancel or error leaves victory2Path unchanged.
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			File f  = chooser.chooser.getSelectedFile();
			VictoryV2.setVictory2Path(f.getAbsolutePath());
			Log.logger.log(Level.INFO, "v2 dir = " + f.getAbsolutePath());
			}
	}
	
	public static void browseForV2Purchased(Component base) {
		DirectoryFileViewContainsPurchasedXml dfileView = new DirectoryFileViewContainsPurchasedXml(null);
		Victory2DirectoryChooser chooser = new Victory2DirectoryChooser(dfileView);
		dfileView.setChooser(chooser);
		chooser.setChoosertitle("Zvolte umisteni (disk), kde je adresar s programy");
		int returnVal = chooser.startChooser(base);
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			File f  = chooser.chooser.getSelectedFile();
			// This writes the same victory2Path field as browseForV2, with no trailing separator
			// added.
			VictoryV2.setVictory2Path(f.getAbsolutePath());
			Log.logger.log(Level.INFO, "v2 dir = " + f.getAbsolutePath());
			}
	}

	/**
	 * @return the victory2Path
	 */
	public static String getVictory2Path() {
		return victory2Path;
	}

	/**
	 * @param victory2Path the victory2Path to set
	 */
	public static void setVictory2Path(String victory2Path) {
		VictoryV2.victory2Path = victory2Path;
	}

	public static void browseForV2Backup(Component base) {
		DirectoryFileViewBackup dfileView = new DirectoryFileViewBackup(null);
		Victory2DirectoryChooser chooser = new Victory2DirectoryChooser(dfileView);
		dfileView.setChooser(chooser);
		chooser.setChoosertitle("Zvolte umisteni (disk), kam chcete ulozit zalohu");
		int returnVal = chooser.startChooser(base);
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			File f  = chooser.chooser.getSelectedFile();
			// The backup target also replaces victory2Path, so a later isVictory2Path call probes
			// this folder.
			VictoryV2.setVictory2Path(f.getAbsolutePath());
			Log.logger.log(Level.INFO, "v2 dir = " + f.getAbsolutePath());
			}
	}

	/**
	 * @return the v2 major version (V2 or V3)
	 */
	public static V2Version getV2Version() {
		// This is null until isVictory2Path finds a marker file or setV2Version is called.
		return v2Version;
	}

	/**
	 * @param v2Version the v2 version (V2 or V3) to set
	 */
	public static void setV2Version(V2Version v2Version) {
		VictoryV2.v2Version = v2Version;
	}
}
