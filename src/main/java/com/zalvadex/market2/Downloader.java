/*
 * Thread that downloads a list of DownloadItems one after another and writes each to its target
 * file. Progress text and byte counts go to an optional IDownloaderControl. As an
 * IProgressControl, it turns cancel() and closing() from a progress view into a stop flag, which
 * the loops check between chunks and between files. After the loop it reports either cancellation
 * or completion to the view.
 */
package com.zalvadex.market2;

import com.zalvadex.avsstudio.app.Config;
import com.zalvadex.avsstudio.controler.IProgressControl;
import com.zalvadex.common.tools.Log;
import com.zalvadex.urltools.URLTools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

public final class Downloader extends Thread  implements IProgressControl{

	/**
	 * Static and replaced by a new session on every getFileFromNet call and in main; the
	 * constructor's urlTools argument is not stored here.
	 */
	private static URLTools urlTools;
	// The documents to be downloaded
	private List<DownloadItem> fileNames;
	private boolean isStop = false;
	/**
	 * Running byte total across all files of one download() call, reset at its start, so the
	 * progress shown is cumulative.
	 */
	private int size = 0;
	private IDownloaderControl iDownloadView;
	private boolean isUpdateOK;


	/**
	 * @param url - url adresa, kde sa nachadza subor s zvukmi
	 * @param file - absolutna cesta a nazov suboru pre stiahnuty zvuk
	 */
	public boolean getFileFromNet(final String url, final String file) {
		InputStream is = null;
		OutputStream os = null;
		try {
			urlTools = URLTools.createSession();
			is = urlTools.getInputStream(url);
			// Output stream
			File f = new File(file);
			Log.logger.log(Level.INFO,"start downloading " + f.getAbsolutePath()); //$NON-NLS-1$
			os = new FileOutputStream(f);
			// Each read fills at most 32768 bytes.
			byte[] buffer = new byte[32768];
			int bytesRead = 0;
			// Read from server and write to file.
			while ((bytesRead = is.read(buffer)) > 0) {
				// Callback progress
				if(iDownloadView != null){
					// Reported before the current chunk is added, so the shown total lags one
					// chunk behind. Integer division gives, for example, 32768 bytes as 32kB and
					// the first chunk as 0kB.
					iDownloadView.setText(Config.getSrb().getString("DownloadingSounds") + ": " + (size / 1000) + "kB"); //$NON-NLS-1$
				}else{
					Log.logger.log(Level.INFO, "readed = " + (size / 1000) + "kB"); //$NON-NLS-1$
				}
				if(iDownloadView != null){
					iDownloadView.setProgress(size);
				}
				size += bytesRead;
				os.write(buffer, 0, bytesRead);
				// Checked after the write, so the chunk just read is always on disk before the
				// loop stops.
				if(isStop){
					break;
				}
			}
			Log.logger.log(Level.INFO, "Download completed"); //$NON-NLS-1$
			//Close stream for writing to file.
			os.close();
		} catch (IOException e) {
			Log.logger.log(Level.WARNING, e.getMessage());
			return false;
		}
		return true;
	}

	/**
	 * The constructor does not start the thread; start() runs download() on this thread, or
	 * download() can be called directly on the current one.
	 */
	public Downloader(final List<DownloadItem> fileNames, IDownloaderControl iDownloadView, URLTools urlTools) {
		super("Downloader");
		this.iDownloadView = iDownloadView;
		this.fileNames = fileNames;

	}

	@Override
	public void run() {
		download();
	}
	/**
	 * Download all files
	 */
	public void download(){
		Log.logger.log(Level.INFO, "Start downloading: " + fileNames); //$NON-NLS-1$
		// Works from an array snapshot, so later changes to the list do not affect this pass.
		Object[] o = fileNames.toArray();
		size = 0;
		isUpdateOK = true;
		for(int i = 0; i < o.length; i++){
			// Checked before each file, so a stop between files skips all remaining items.
			if(isStop()){
				break;
			}
			Log.logger.log(Level.INFO, "getFile - " + ((DownloadItem)o[i])); //$NON-NLS-1$
			boolean ok = getFileFromNet(((DownloadItem)o[i]).getFrom(), ((DownloadItem)o[i]).getTo());
			if(!ok){
				// One failure marks the whole batch as failed, but the remaining files are still
				// fetched.
				isUpdateOK = false;
			}
		}
		// Either a stop or any failed file takes the cancel path and resets progress to 0, even if
		// other files arrived complete.
		if(isStop || !isUpdateOK){
			if(iDownloadView != null){
				iDownloadView.setText(Config.getSrb().getString("Download is canceled")); //$NON-NLS-1$
				Log.logger.log(Level.INFO, "Download is canceled, isStop = " + isStop + ", isUpdateOK = " + isUpdateOK); //$NON-NLS-1$
				iDownloadView.setProgress(0);
				iDownloadView.downloadIsCanceled();
			}
		}else{
			if(iDownloadView != null){
				iDownloadView.setText(Config.getSrb().getString("Download is complete")); //$NON-NLS-1$
				// On success, the final progress value is the total byte count of all files.
				iDownloadView.setProgress(size);
			}
			if(iDownloadView != null){
				iDownloadView.downloadIsCompleted();
			}
		}
	}

	public static void main(String[] args) {
		urlTools = URLTools.createSession();
		String url = urlTools.getUrlName() + "getfile.jsp?ct=audio/mp3&dname=bfsounds&fname="; //$NON-NLS-1$
		DownloadItem d = new DownloadItem(url, "", null);
		List<DownloadItem> l = new ArrayList<DownloadItem>();
		l.add(d);
		Downloader test = new Downloader(l, null, URLTools.createSession());
		// Downloads one file directly into the background-sound folder; the list built above is
		// not downloaded.
		final boolean u = test.getFileFromNet(urlTools.getUrlName() + "getfile.jsp?ct=audio/mp3&dname=bfsounds&fname=Soarer__North_Sea.mp3", //$NON-NLS-1$
										   Config.getBgSoundPath() + Config.getBackslash() + "test.mp3"); //$NON-NLS-1$
		Log.logger.log(Level.INFO, "end isUpdated = " + u); //$NON-NLS-1$
	}

	public void setStop(boolean isStop) {
		this.isStop = isStop;
	}

	public boolean isStop() {
		return isStop;
	}

	/**
	 * @return the isUpdateOK
	 */
	public boolean isUpdateOK() {
		return isUpdateOK;
	}

	/**
	 * @param isUpdateOK the isUpdateOK to set
	 */
	public void setUpdateOK(boolean isUpdateOK) {
		this.isUpdateOK = isUpdateOK;
	}

	@Override
	public void cancel() {
		// Only raises the flag; a running download notices it at its next chunk or file check.
		setStop(true);

	}

	@Override
	public void closing() {
		// Closing the progress window stops the download the same way cancel does.
		setStop(true);
	}
}
