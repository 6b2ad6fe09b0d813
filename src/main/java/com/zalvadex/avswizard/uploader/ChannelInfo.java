/*
 * Holds a file name, a size and a download-completed flag for one item, and reports a fixed
 * directory name.
 */
package com.zalvadex.avswizard.uploader;

public class ChannelInfo {
	
	private boolean isDownloadCompleted;
	private String fileName;
	private long size;

	public ChannelInfo(long size,String fileName){
		this.size=size;
		this.fileName=fileName;
	}

	/**
	 * Delegates to setDownloadCompleted, so both setters write the same flag.
	 */
	public void setDownloadComplete(boolean isDownloadCompleted) {
		this.setDownloadCompleted(isDownloadCompleted);
		
	}

	public void setDownloadSize(long l) {
		size=l;
	}

	/**
	 * Returns the same constant for every instance; no field affects it.
	 */
	public String getDir() {
		return "song";
	}

	public long getSize() {
		return size;
	}

	public String getFileName() {
		return fileName;
	}

	public boolean isDownloadCompleted() {
		return isDownloadCompleted;
	}

	public void setDownloadCompleted(boolean isDownloadCompleted) {
		this.isDownloadCompleted = isDownloadCompleted;
	}
}
