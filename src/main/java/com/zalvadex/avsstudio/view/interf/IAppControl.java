/*
 * Declares what a main application window offers its panels: frame and position-label access,
 * opening files or channels, playing and generating channel data, uploads, menus and the library.
 */
package com.zalvadex.avsstudio.view.interf;

import com.zalvadex.model.channel.ChannelModel;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public interface IAppControl 
{
	/**
	 * Direction passed to v2upload, choosing between restoring and uploading the channel.
	 */
	enum UploadTo { RESTORE, UPLOAD };

	JFrame getFrame();
	void repaint();
	JLabel getJLabelPosition();
	void fileOpen(String fullName, JPanel  imgPanel);
	void fileOpen(String fullName);
	void playData(ChannelModel cm);
	void generateData();
	boolean generate4Victory2(ChannelModel channel);
	boolean v2upload(ChannelModel channel, UploadTo direction, boolean updateTabs);
	void fileOpen(ChannelModel	channel);
	void setMenu(int panel);
	boolean library(ChannelModel channel);
	
}
