/*
 * Runs on its own thread and compares the version number published on an update server with
 * Config.version. When the server's number is larger, it offers a Yes/No dialog. On Yes,
 * getVersionFromNet downloads the update into the working directory, reports progress on the
 * shared label, and its outcome is stored in Config.isUpdate.
 */
package com.zalvadex.avsstudio.controler;

import com.zalvadex.avsstudio.app.Config;
import com.zalvadex.common.tools.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.logging.Level;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

public final class Versionchecker extends Thread {
	private JFrame frame;
	private JLabel jLabelInfo;
	private String versionFile;
	private String updateName;

	public static void main(String[] args) {
		Log.logger.log(Level.INFO, "end");
	}

	/**
	 * Reads the whole response one byte at a time, turning each byte directly into a char;
	 * IOExceptions reach the caller.
	 */
	public String getNewVersionnumberFromNet(String address) throws IOException
	{
			String ip = null;
		     String port = null;
		     URL url = null;
		     URLConnection uc = null;
		     InputStream inputStream = null;
		     String html = System.getProperty("http.proxyHost");
		     String sPort = System.getProperty("http.proxyPort");
		     Log.logger.log(Level.INFO, "proxy host:"+html );
		     Log.logger.log(Level.INFO, "user.dir:"+System.getProperty("user.dir") );
		     Log.logger.log(Level.INFO, address);
		     
		     String li = "";
		     url= new URL(address);
		     uc= url.openConnection();
		     // Caches are disabled and no-cache headers are sent so that a stale version number is
		     // not returned.
		     uc.setDefaultUseCaches(false);
		     uc.setUseCaches(false);
		     uc.setRequestProperty ("Cache-Control","max-age=0,no-cache");
		     uc.setRequestProperty ("Pragma","no-cache");
		     uc.setRequestProperty("Referer","crawl.mycache");

		    
		     inputStream= uc.getInputStream();
		     
		     int z = 0;
		     while( ( z= inputStream.read() ) != -1 ) 
		     {
		     	li = li+((char)z);        
		     }
			return li;
	}
	/**
	 * Saves the response under the given name in user.dir, joined with a backslash, and returns
	 * true; any IOException returns false without updating the label.
	 */
	public boolean getVersionFromNet(String address, String fileName) {

		try {
			String ip = null;
			String port = null;
			URL url = null;
			URLConnection uc = null;
			InputStream inputStream = null;
			String html = System.getProperty("http.proxyHost");
			String sPort = System.getProperty("http.proxyPort");
			Log.logger.log(Level.INFO, "proxy host:"+html );
			Log.logger.log(Level.INFO, "user.dir:"+System.getProperty("user.dir") );
			Log.logger.log(Level.INFO, address);
			
			String li = "";
			url= new URL(address);
			uc= url.openConnection();
			uc.setDefaultUseCaches(false);
			uc.setUseCaches(false);
			uc.setRequestProperty ("Cache-Control","max-age=0,no-cache");
			uc.setRequestProperty ("Pragma","no-cache");
			uc.setRequestProperty("Referer","crawl.mycache");


			inputStream= uc.getInputStream();
			
			OutputStream f = new FileOutputStream(System.getProperty("user.dir")+"\\"+fileName);
			int z = 0, a = 0;
			while( ( z= inputStream.read() ) != -1 ) 
			{
				// update the progress label every 1000 bytes
				if(a%1000 == 0) {
					// The count is taken before the write, so at 0, 1000 and 2000 bytes the label
					// shows 0kB, 1kB and 2kB.
					jLabelInfo.setText(Config.getSrb().getString("Downloading")+": "+a/1000+"kB");
				}
			    f.write(z);  
			    a++;
			}
			f.close();
			jLabelInfo.setText(Config.getSrb().getString("NewVersionDownloaded"));
			return true;

		} catch (IOException e) {
		}
		return false;

	}

	public Versionchecker(JFrame frame, JLabel jLabelInfo, String versionFile, String updateName) {
		super("Version Checker");
		this.jLabelInfo=jLabelInfo;
		this.updateName=updateName;
		this.versionFile=versionFile;
		this.frame=frame;

	}

	public void run() {

		try {
			String onNetV = getNewVersionnumberFromNet("http://www.update-host.example/download/"+ versionFile+"?myversion="+Config.version+Config.config.getProperty("build", ""));
			Log.logger.log(Level.INFO,"onNet version: " + onNetV);

			try {
				// parseDouble ignores surrounding whitespace, so a trailing newline still parses.
				// Comparing as doubles makes "1.10" lower than "1.9".
				if (Double.parseDouble(onNetV) > Double
						.parseDouble(Config.version)) {
					Log.logger.log(Level.INFO,"je treba updatovat");
					Object[] options = { Config.getSrb().getString("Yes"), Config.getSrb().getString("No") };
					// "No" is the default; closing the dialog returns -1, so only "Yes" at index 0
					// downloads.
					int result=JOptionPane.showOptionDialog(frame, Config.getSrb().getString("QUpdate"), Config.getSrb().getString("Quit"), JOptionPane.YES_NO_OPTION,
							JOptionPane.QUESTION_MESSAGE,null, options, options[1]);
					
					if (result == 0) {
						Config.isUpdate = getVersionFromNet(Config.updatePath, updateName);
					}
					

				} else {
					return;
				}
			}

			catch (NumberFormatException e) {
				Log.logger.log	(Level.INFO,"ch1");
			}
		} catch (IOException e) {
			// A failed version fetch is only logged, so an unreachable server ends the check
			// silently.
			Log.logger.log	(Level.INFO,"ch2");
		}
	}
}
