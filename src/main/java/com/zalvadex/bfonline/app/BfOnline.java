/*
 * Launches the desktop client. main sets the home path, reads flags from the arguments, sends
 * console output to a log file unless debugging, and then calls init to build and show the main
 * frame. The frame's first button opens the login dialog and, on success, the start controller. A
 * failed login, the second button or closing the window all lead to closing, which saves the
 * config properties and ends the process. bfMainFrame is set only in init, so start and closing
 * depend on init having run first.
 */
package com.zalvadex.bfonline.app;

import com.zalvadex.avsstudio.app.Config;
import com.zalvadex.avsstudio.controler.Versionchecker;
import com.zalvadex.bfonline.view.controler.BfLoginCtrl;
import com.zalvadex.bfonline.view.controler.BfStartCtrl;
import com.zalvadex.common.Tools;
import com.zalvadex.common.tools.Log;
import com.zalvadex.urltools.URLTools;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.logging.Level;

import javax.swing.JFrame;
import javax.swing.JLabel;

public final class BfOnline {
	private BfMainFrame bfMainFrame = null;

	/**
	 * Both arguments are ignored and main passes nulls; all setup is left to init.
	 */
	public BfOnline(JFrame jFrame, JLabel jProgress) {
    }

	private void init() {
		bfMainFrame = new BfMainFrame();
		bfMainFrame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				closing(e);
			}
		});
		bfMainFrame.jButton1.addActionListener(new ActionListener() {
		      public void actionPerformed(ActionEvent e) {
		        start();
		      }
		    });
		

		bfMainFrame.jButton2.addActionListener(new ActionListener() {
		      public void actionPerformed(ActionEvent e) {
		        closing(null);
		      }
		    });

		bfMainFrame.jButton2.setText(Config.getSrb().getString("Exit"));

		Tools.centerFrame(bfMainFrame);
		
		bfMainFrame.setVisible(true);
		bfMainFrame.setTitle("BfOnline " + Config.version);
		// The version check starts only when the config has no "isLinux" key, and it reports
		// through the frame's first label.
		if (!Config.config.containsKey("isLinux")){
			Versionchecker vv = new Versionchecker(bfMainFrame, bfMainFrame.jLabel1, "bfversion.php", "bfupdate.exe");
			vv.start();
		}
	}

	/**
	 * Runs when the first button is clicked. Any login that does not report isOK shuts down the
	 * whole application instead of returning to the main frame.
	 */
	protected void start(){
		BfLoginCtrl loginDialog = new BfLoginCtrl(URLTools.createSession(), bfMainFrame, false);

		loginDialog.start();
		if(loginDialog.isOK())
		{
			//uspesna reg
			
			BfStartCtrl startCtrl = new BfStartCtrl(bfMainFrame);
			startCtrl.start();
		}			
		else
		{
			//neuspesna reg
			closing(null);
		}
	}
	
	/**
	 * Shared exit path, so e may be null. A failure to write config.properties is only printed and
	 * does not stop the exit.
	 */
	protected  void closing(WindowEvent e) {
	
		try {
			Config.config.store(new FileOutputStream(Config.getHomePath()+"config.properties"), "comments");
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		
		Log.logger.log(Level.INFO,"close");
		
		bfMainFrame.setVisible(false);
		System.exit(0);
	}

	
	public static void main(String args[]) {
		Config.setHomePath("bfonline");
		
		BfOnline dtMainFrame;

		dtMainFrame = new BfOnline(null, null);
		
		File f = new File(Config.getHomePath() + "bf.log");
		Config.isSim = false;
		// Flags match by substring, so any argument containing "issim" or "debug" sets them. isSim
		// is reset to false first, but isDebug is not.
		for (int i=0; i<args.length;i++){
			if (args[i].contains("issim")) Config.isSim = true;
			if (args[i].contains("debug")) Config.isDebug = true;
		}
		try {
			// Outside debug mode, stdout and stderr both go to bf.log, which is truncated on each
			// run. Stack traces printed later in closing therefore land there too.
			if (!Config.isDebug){
				FileOutputStream fo = new FileOutputStream(f);
				PrintStream ps = new PrintStream(fo);
				System.setOut(ps);
				System.setErr(ps);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		
		dtMainFrame.init();
		// Logged as soon as init returns while the frame stays open; the process ends only through
		// System.exit in closing.
		Log.logger.log(Level.INFO,"end");
	}

}
