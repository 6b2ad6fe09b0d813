/*
 * Uploads the song of each selected channel to the target at V2Path. It takes the song either from
 * an mp3 already stored under sourcePath or by first downloading it from the web to a local mp3.
 * run() sums the song sizes into allSize, then walks listChannels and sets the shared channel
 * field, which every progress and status callback forwards to. Callbacks from the downloader and
 * the uploader go through setProgress, which keeps a running byte total, a percentage, the elapsed
 * time and an estimate of the time left on viewStatus. At the end the view is either marked done
 * or an error dialog is shown.
 */
package com.zalvadex.avswizard.uploader;

import com.zalvadex.avsstudio.app.Config;
import com.zalvadex.avsstudio.controler.IProgressControl;
import com.zalvadex.avsstudio.controler.IProgressView;
import com.zalvadex.avsstudio.controler.ThreadUpload2V2;
import com.zalvadex.avsstudio.view.interf.IAppControl;
import com.zalvadex.common.tools.Log;
import com.zalvadex.market2.DownloadItem;
import com.zalvadex.market2.Downloader;
import com.zalvadex.market2.IDownloaderControl;
import com.zalvadex.model.ModelElement;
import com.zalvadex.model.channel.ChannelModel;
import com.zalvadex.model.song.ModelSong;
import com.zalvadex.urltools.URLTools;

import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;

import javax.swing.JOptionPane;

/**
 * Acts as both the downloader's control and the uploader's progress view, so both stages report
 * into the same counters.
 */
public class TransferThread extends Thread implements IDownloaderControl, IProgressView {
	private HashMap<Integer, PanelUploadChannel> listChannels;
	private PageViewUploadingStatus viewStatus;
	private long allSize;
	private PanelUploadChannel channel;
	private long actualyProgressSize;
	private long lastSize;
	private long downloadBytes;
	private long startTimeMS;
	private long actTimeMS;
	private String V2Path;
	/**
	 * Local file written by startDownload and later read and deleted by v2upload.
	 */
	private String source;
	private String backupPath;
	private PageModelMarketCode.ActiveAction activeAction;
	private String sourcePath;

	public TransferThread(HashMap<Integer, PanelUploadChannel> listChannels, String V2Path,
			PageViewUploadingStatus viewStatus, String backupPath, PageModelMarketCode.ActiveAction activeAction,
			String sourcePath) {
		this.listChannels = listChannels;
		this.viewStatus = viewStatus;
		this.backupPath = backupPath;
		this.activeAction = activeAction;
		this.sourcePath = sourcePath;
		Log.logger.log(Level.INFO, "backupPath = " + backupPath);
		this.V2Path = V2Path;
	}

	/**
	 * Must run before any setProgress call because allSize is the divisor for the overall
	 * percentage.
	 */
	void computeStatistics() {
		Iterator<Map.Entry<Integer, PanelUploadChannel>> it = listChannels.entrySet().iterator();
		allSize = 0L;
		while (it.hasNext()) {
			Map.Entry<Integer, PanelUploadChannel> pairs = it.next();
			PanelUploadChannel puc = pairs.getValue();
			allSize += puc.getSong().getSize();
		}
	}

	public void run() {
		computeStatistics();

		Iterator<Map.Entry<Integer, PanelUploadChannel>> it = listChannels.entrySet().iterator();

		startTimeMS = System.currentTimeMillis();
		boolean isOK = true;
		while (it.hasNext()) {
			Map.Entry<Integer, PanelUploadChannel> pairs = it.next();
			channel = pairs.getValue();
			// setProgress gets an absolute byte count for the current file, so lastSize starts
			// again at zero for each channel.
			lastSize = 0L;

			if (activeAction == PageModelMarketCode.ActiveAction.FROM_FILE) {
				long fileSize = channel.getSong().getSize();
				Log.logger.log(Level.INFO, "upload from file, backup path = " + backupPath + ", size = " + fileSize);
				if (v2uploadFromBackup(new ChannelModel(channel.getSong().getSoundFile().getRecommendedChannel()), this,
						backupPath)) {
					// Counts the whole file once the upload succeeds, so the overall total
					// includes this channel.
					setProgress(fileSize);
					setPercent(100);
				} else {
					isOK = false;
				}
			} else {
				Log.logger.log(Level.INFO, "upload from web");
				if (startDownload(channel.getSong(), this)) {
					ChannelModel cm = new ChannelModel(channel.getSong().getSoundFile().getRecommendedChannel());
					cm.setOriginalArchived(true);
					// The &= keeps an earlier failure, and the loop still goes on to the remaining
					// channels.
					isOK &= v2upload(cm, this, backupPath);
				} else {
					isOK = false;
				}
			}
		}
		Log.logger.log(Level.INFO, "Done");
		if (isOK) {
			viewStatus.setDone();
		} else {
			JOptionPane.showMessageDialog(null, Config.getSrb().getString("UploadFailed"), "", JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Depends on source having been set by startDownload just before. The local copy is deleted
	 * after the upload whether or not it succeeded, and the result is upload.isDone().
	 */
	public boolean v2upload(ChannelModel cm, IProgressView view, String backupPath) {
		ThreadUpload2V2 upload;
		upload = new ThreadUpload2V2(cm, V2Path + "/", view, IAppControl.UploadTo.UPLOAD, true);
		if (backupPath != null) {
			upload.setBackupPath(backupPath);
		}
		upload.setSource(source);
		view.setiProgressControl(upload);
		upload.upload();
		new File(source).delete();
		Log.logger.log(Level.INFO, "upload.isDone = " + upload.isDone());
		if (upload.isDone()) {
			return true;
		}
		return false;

	}

	public boolean v2uploadFromBackup(ChannelModel cm, IProgressView view, String backupPath) {
		ThreadUpload2V2 upload;
		upload = new ThreadUpload2V2(cm, V2Path + "/", view, IAppControl.UploadTo.UPLOAD, true);
		if (backupPath != null) {
			upload.setBackupPath(backupPath);
		}
		String channelS = cm.getChannel().getId();
		// Pads a one-character id, so "7" becomes "07" and the file is sourcePath/program07.mp3,
		// or session07.mp3 when Config.isV3.
		if (channelS.length() == 1) {
			channelS = "0" + channelS;
		}
		String fn = "program";
		if (Config.isV3) {
			fn = "session";
		}
		upload.setSource(sourcePath + "/" + fn + channelS + ".mp3");
		view.setiProgressControl(upload);
		upload.upload();
		Log.logger.log(Level.INFO, "upload.isDone = " + upload.isDone());
		if (upload.isDone()) {
			return true;
		}
		return false;

	}

	public boolean startDownload(ModelSong song, IDownloaderControl idc) {
		ArrayList list = new ArrayList();
		URLTools urlTools = URLTools.createSession();

		ModelElement mi = new ModelElement();
		mi.setDir("song");
		mi.setSize(song.getSize());
		mi.setFileName(song.getName());

		// The directory and file name are URL-encoded as UTF-8 so that spaces and other reserved
		// characters survive in the query string.
		String url = urlTools.getUrlName() + "getfile.jsp?ct=audio/mp3&dname=" + URLEncoder.encode(song.getSoundFile().getFile().getDir(), StandardCharsets.UTF_8)
				+ "&fname=" + URLEncoder.encode(song.getSoundFile().getFile().getName(), StandardCharsets.UTF_8);

		Integer channel = song.getSoundFile().getRecommendedChannel();
		// Channel 3 gives "./program03.mp3" and channel 12 gives "./program12.mp3". The "program"
		// prefix is used here whatever Config.isV3 is.
		source = "./program" + (channel < 10 ? "0" : "") + channel + ".mp3";
		list.add(new DownloadItem(url, source, mi));

		Downloader d = new Downloader(list, idc, URLTools.createSession());
		d.download();
		return d.isUpdateOK();
	}

	public void setProgress(long actValue) {
		// Turns absolute counts into deltas. Calls with 100 and then 250 for one file add 100 and
		// then 150, so downloadBytes grows by 250.
		actualyProgressSize = actValue - lastSize;
		lastSize = actValue;
		downloadBytes += actualyProgressSize;

		viewStatus.setDownloaded("" + downloadBytes + " / " + allSize);
		actTimeMS = System.currentTimeMillis();
		// Integer percent of the total across all channels, so 250 of 1000 bytes gives 25.
		viewStatus.setProgress(100 * downloadBytes / allSize);

		long wait = actTimeMS - startTimeMS;
		// The estimate starts only after a full second, so the first average is not based on too
		// few samples.
		if (wait > 1000) {
			// estimate the remaining time from the average time per byte so far
			double timePerbyte = wait / (double) downloadBytes;
			// With wait = 2000 ms, 500 bytes done and allSize = 1500, each byte takes 4 ms. The
			// remaining 1000 bytes give 4000 ms, shown as "0:04".
			long wait2 = (long) (timePerbyte * (allSize - downloadBytes));
			long pastMin = wait2 / (60 * 1000);
			long pastSec = wait2 / 1000 - pastMin * 60;
			viewStatus.setEndTime("" + pastMin + ":" + (pastSec < 10 ? "0" + pastSec : pastSec));
		}

		long pastMin = (actTimeMS - startTimeMS) / (60 * 1000);
		long pastSec = (actTimeMS - startTimeMS) / 1000 - pastMin * 60;
		viewStatus.setTime("" + pastMin + ":" + (pastSec < 10 ? "0" + pastSec : pastSec));

		// Passes the raw per-file count on to the current channel's own panel.
		channel.setProgress(actValue);
	}



	public void downloadIsCompleted() {
		channel.downloadIsCompleted();
	}

	/**
	 * Cancellation is not passed on to the channel panel.
	 */
	public void downloadIsCanceled() {
	}

	public void setText(String txt) {
		channel.setText(txt);
	}

	public void setLbl(String lbl) {
		channel.setLbl(lbl);
	}

	public void close() {
		channel.close();
	}

	public void setBtn(String label) {
		channel.setBtn(label);
	}

	public void setPercent(int percent) {
		channel.setPercent(percent);
	}

	public void setiProgressControl(IProgressControl iProgressControl) {
		channel.setiProgressControl(iProgressControl);
	}

}
