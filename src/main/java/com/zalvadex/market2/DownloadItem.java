package com.zalvadex.market2;

public class DownloadItem{
	//only to remember where download
	private final String from, to;
	//additional object
	private final Object object;
	public DownloadItem(String from, String to, Object object) {
		this.from = from;
		this.to = to;
		this.object = object;
	}
	/**
	 * @return the from
	 */
	public String getFrom() {
		return from;
	}
	/**
	 * @return the to
	 */
	public String getTo() {
		return to;
	}
	/**
	 * @return the object
	 */
	public Object getObject() {
		return object;
	}
	@Override
	public String toString(){
		return "from: " + from + " to: " + to;
	}
}
