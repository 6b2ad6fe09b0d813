/*
 * Downloads a list of files from one base URL into a local directory on its own thread, streaming
 * each response to disk in 32 KB chunks. run takes the names in order, appends each URL-encoded
 * name to the base URL and the raw name to the target path, and passes both to getFileFromNet. The
 * byte counter size is shared by all files of a run, so the label text and the progress sent to
 * the SoundMarketCtrl are cumulative totals. Calling setStop(true) from another thread ends both
 * the chunk loop and the file loop, and the controller is told the download completed only when no
 * stop was requested and every file succeeded.
 */
package com.zalvadex.market;

import com.zalvadex.avsstudio.app.Config;
import com.zalvadex.common.tools.Log;
import com.zalvadex.urltools.URLTools;
import com.zalvadex.urltools.URLUTF8Encoder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import javax.swing.JLabel;

public final class Downloader extends Thread
{

	private static URLTools urlTools;
	private JLabel jLabelInfo;
	private String fileName = "test.mp3";
	private String path;
	private String url;
	private List<String> fileNames;
	private SoundMarketCtrl soundMarket = null;
	private int sum;
	/**
	 * Checked after each chunk and before each file; once true, it ends the current file and skips
	 * the rest.
	 */
	private boolean isStop = false;
	/**
	 * Running byte total across all files; only run resets it, so direct calls to getFileFromNet
	 * keep adding to it.
	 */
	private int size = 0;

	/**
	 * Returns false when any IOException occurs while connecting, reading or writing, after
	 * logging its message; a stop request still returns true, leaving a partial file.
	 */
	public boolean getFileFromNet(String adres, String fileName)
	{
		boolean b = true;
		InputStream is;
		File file;
		OutputStream os = null;
		try
		{
			String host = null;
			String port = null;
			String proxyUser = null;//name of a user to hanlde HTTP authentication
			String proxyPass = null;// user's password to use HTTP authentication
			String proxyHost = System.getProperty("http.proxyHost");
			String proxyPort = System.getProperty("http.proxyPort");
			Log.logger.log(Level.INFO, "proxy host:" + proxyHost);
			Log.logger.log(Level.INFO, "user.dir:" + System.getProperty("user.dir"));
			Log.logger.log(Level.INFO, adres);
			String cookie = "";
			URLConnection connection = new URL(adres).openConnection();
			// Caching is turned off and no-cache headers are sent so a repeated download goes to
			// the server rather than to a stored copy.
			connection.setDefaultUseCaches(false);
			connection.setUseCaches(false);
			connection.setRequestProperty("Cache-Control", "max-age=0,no-cache");
			connection.setRequestProperty("Pragma", "no-cache");
			connection.setRequestProperty("Referer", "crawl.mycache");
			is = connection.getInputStream();
			file = new File(fileName);
			Log.logger.log(Level.INFO, "start downloading " + file.getAbsolutePath());
			os = new FileOutputStream(file);
			byte[] chunk = new byte[32768];
			int readed;
			readed = 0;
			// The loop ends when read returns 0 or -1.
			while ((readed = is.read(chunk)) > 0)
			{
				if (jLabelInfo != null)
					jLabelInfo.setText(Config.getSrb().getString("DownloadingSounds") + ": " + size / 1000 + "kB");
				else
					Log.logger.log(Level.INFO, "readed = " + size / 1000 + "kB");
				if (soundMarket != null)
				{
					soundMarket.setProgress(size);
				}
				// Added after progress is reported, so the reported value is one chunk behind.
				size += readed;
				os.write(chunk, 0, readed);
				// The chunk is written before this check, so a stopped file keeps every byte read
				// so far.
				if (isStop)
					break;
			}
			Log.logger.log(Level.INFO, "Download completed");
			os.close();
		} catch (IOException ex)
		{
			Log.logger.log(Level.WARNING, ex.getMessage());
			b = false;
		}
		return b;

	}

	/**
	 * The label and controller may be null, and getFileFromNet checks each one before using it.
	 */
	public Downloader(JLabel jLabelInfo, String url, List<String> fileNames, String path, SoundMarketCtrl soundMarket, URLTools urlTools)
	{
		super("Downloader");
		this.soundMarket = soundMarket;
		this.jLabelInfo = jLabelInfo;
		this.url = url;
		this.fileNames = fileNames;
		this.path = path;
	}

	@Override
	public void run()
	{
		Log.logger.log(Level.INFO, "Start downloading: " + fileNames);
		int i;
		boolean b = true;
		// Takes a snapshot of the names, so the loop works on the list as it was when the run
		// started.
		Object[] fileNamesArr = fileNames.toArray();
		size = 0;
		for (i = 0; i < fileNamesArr.length && !isStop(); i++)
		{
			// The remote name is URL-encoded, while the local name is joined raw with Config's
			// separator; a failure is recorded but later files are still fetched.
			if (!getFileFromNet(url + URLUTF8Encoder.encode((String) fileNamesArr[i]), path + Config.getBackslash() + fileNamesArr[i]))
				b = false;
		}
		// A single failed file is enough to show the cancel text and skip downloadIsCompleted.
		if (isStop || !b)
		{
			if (jLabelInfo != null)
			{
				jLabelInfo.setText(Config.getSrb().getString("Download is canceled"));
				soundMarket.setProgress(0);
			}
		} else
		{
			if (jLabelInfo != null)
			{
				jLabelInfo.setText(Config.getSrb().getString("Download is complete"));
				soundMarket.setProgress(size);
			}
			if (soundMarket != null)
			{
				soundMarket.downloadIsCompleted();
			}
		}
	}

	/**
	 * Fetches one named file into test.mp3 under the background sound path by calling
	 * getFileFromNet directly on the calling thread, without starting the downloader thread.
	 */
	public static void main(String[] args)
	{
		List<String> upList = new ArrayList<String>();
		upList.add("Soarer__North_Sea.mp3");
		String path = Config.getBgSoundPath();
		new Downloader(null, urlTools.getUrlName() + "getfile.jsp?ct=audio/mp3&dname=bfsounds&fname=", null, path, null, URLTools
				.createSession()).getFileFromNet(
				urlTools.getUrlName() + "getfile.jsp?ct=audio/mp3&dname=bfsounds&fname=Soarer__North_Sea.mp3",
				Config.getBgSoundPath() + Config.getBackslash() + "test.mp3");
		Log.logger.log(Level.INFO, "end");
	}

	/**
	 * @param isStop isStop to set
	 */
	public void setStop(boolean isStop)
	{
		this.isStop = isStop;
	}

	/**
	 * @return isStop
	 */
	public boolean isStop()
	{
		return isStop;
	}
}
