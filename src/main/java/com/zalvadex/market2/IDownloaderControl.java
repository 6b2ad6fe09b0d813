package com.zalvadex.market2;

public interface IDownloaderControl {
	/**
	 * @param progress to set
	 */
	public void setProgress(final long progress);
	/**
	 * @param text to set
	 */
	public void setText(String text);
	/**
	 * Download completed
	 */
	public void downloadIsCompleted();
	/**
	 * Download is canceled
	 */
	public void downloadIsCanceled();
}
