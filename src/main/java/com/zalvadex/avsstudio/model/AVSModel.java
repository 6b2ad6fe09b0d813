/*
 * Holds the studio's model objects: a session created lazily on first data access, plus channel
 * and song managers set from outside. Data reads and writes go through the session, and saving is
 * delegated to the channel manager's session list.
 */
package com.zalvadex.avsstudio.model;

import com.zalvadex.common.tools.Log;
import com.zalvadex.model.channel.ChannelManager;
import com.zalvadex.model.session.ListSessionModel;
import com.zalvadex.model.session.ModelSession;
import com.zalvadex.model.song.ListSongModel;

import java.util.logging.Level;

public class AVSModel {

	public static void main(String[] args) {

	}

	private ModelSession session;
	private ChannelManager chm;
	private ListSongModel lsbm;

	/**
	 * Unlike getDataXY, this creates and stores a fresh DataXY when the session holds none, so
	 * callers get an instance rather than null.
	 */
	public DataXY getDataxy() {
		if (getDataXY() == null) {
			setDataXY(new DataXY());
		}
		return getDataXY();
	}

	public void setChm(ChannelManager chm) {
		this.chm = chm;
	}

	public ChannelManager getChm() {
		return chm;
	}

	public void setLsbm(ListSongModel lsbm) {
		this.lsbm = lsbm;
	}

	public ListSongModel getLsbm() {
		return lsbm;
	}

	public void setDataXY(DataXY mData) {
		getDataXY(); // makes the session of a new model
		session.setDataxy(mData);
	}

	public DataXY getDataXY() {
		if (session == null) {
			session = new ModelSession();
		}
		return session.getDataxy();
	}

	public void setSession(ModelSession session) {
		this.session = session;
	}

	public ModelSession getSession() {
		return session;
	}

	/**
	 * Logs a warning instead of saving when either the channel manager or its session list is
	 * missing.
	 */
	public void saveSession() {
		if (getChm() != null) {
			ListSessionModel lam = getChm().getLam();
			if (lam != null) {
				lam.saveFile();
			} else {
				Log.logger.log(Level.WARNING, "chm is NULL!");
			}
		} else {
			Log.logger.log(Level.WARNING, "chm is NULL!");
		}
	}

}
