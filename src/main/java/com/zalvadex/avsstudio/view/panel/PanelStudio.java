/*
 * Hosts three tabs: the channel list, the channel configuration and the chart editor. It carries
 * out the per-channel actions that list rows and buttons request through IPanelSession. The edit
 * and chart tabs start disabled and are enabled when edit or editChart switches to them. The tab
 * listener tells the application control which menu to show, saves the list's scroll position when
 * leaving for the edit or chart tab, and rebuilds the list and restores that position on return.
 * Generate, upload, restore and library delegate to IAppControl; on success they update the
 * channel's completion flags and refresh the list.
 */
package com.zalvadex.avsstudio.view.panel;

import com.zalvadex.avsstudio.app.Config;
import com.zalvadex.avsstudio.model.AVSModel;
import com.zalvadex.avsstudio.view.interf.IAppControl;
import com.zalvadex.avsstudio.view.interf.IBgList;
import com.zalvadex.avsstudio.view.interf.IEditChart;
import com.zalvadex.avsstudio.view.interf.IPanelSession;
import com.zalvadex.common.tools.Log;
import com.zalvadex.model.channel.ChannelManager;
import com.zalvadex.model.channel.ChannelModel;
import com.zalvadex.model.schema.Channel;
import com.zalvadex.model.song.ListSongModel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.WindowEvent;
import java.util.List;
import java.util.logging.Level;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class PanelStudio extends JPanel implements IPanelSession, IEditChart {	
	private static final long serialVersionUID = 4937246817069697938L;
	/**
	 * Tab indices that match the order in which the constructor adds the tabs; setMenu,
	 * setEnabledAt and the listener's switch rely on that order.
	 */
	public static final int PANEL_CHANNELS = 0;
	public static final int PANEL_EDIT = 1;
	public static final int PANEL_CHART = 2;
	
	public PanelEditChannel editChannel;
	private JTabbedPane tabbedPane;
	private ChannelManager chm;
	private PanelSelection panelSelection;
	private IAppControl appControl;
	private JPanel panelChart;
	/**
	 * List scroll position saved when the user leaves the channel tab; it stays null until the
	 * first save.
	 */
	private Point pos = null;
	
	public PanelStudio(AVSModel avsData, IBgList ibl, IAppControl appControl) {		
		setMinimumSize(new Dimension(815, 610));
		
		chm = avsData.getChm();		
		this.appControl = appControl;
		// The initial menu matches the channel tab, which is selected at start.
		if (this.appControl != null)
			this.appControl.setMenu(PANEL_CHANNELS);
		setLayout(new BorderLayout(0, 0));
		
		JPanel studioStatusBar = new JPanel();
		add(studioStatusBar, BorderLayout.SOUTH);
		
		//Studio Panel
		tabbedPane = new JTabbedPane(JTabbedPane.TOP);
		tabbedPane.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				Log.logger.log(Level.INFO, "stateChanged");
				PanelStudio.this.appControl.setMenu(tabbedPane.getSelectedIndex());
				
				switch (tabbedPane.getSelectedIndex()) {
				case PANEL_CHANNELS:
					panelSelection.refresh();
					// Nothing is restored until the user has left the list tab at least once.
					if (pos != null) {
						Log.logger.log(Level.INFO, "setpos = " + pos);
						panelSelection.setScrollPosition(pos);
					}
					Log.logger.log(Level.INFO, "refresh channels");
					break;
				case PANEL_EDIT:
					// Captured on leaving the list, so the rebuild on return can restore where the
					// user was.
					pos = panelSelection.getScrollPosition();
					Log.logger.log(Level.INFO, "refresh edit");
					break;
				case PANEL_CHART:
					pos = panelSelection.getScrollPosition();
					Log.logger.log(Level.INFO, "refresh chart");
					break;
				default:
					// do nothing;
				}
			}
		});
		add(tabbedPane, BorderLayout.CENTER);
		
		// Assigned before addTab because adding the first tab selects it and fires the change
		// listener, which calls panelSelection.refresh.
		panelSelection = new PanelSelectNumberOfChannel(this, chm);
		tabbedPane.addTab(Config.getSrb().getString("Channelslist"), null, panelSelection, null);
		
		
		editChannel = new PanelEditChannel(avsData, ibl, this, this.appControl.getFrame(), this);
		tabbedPane.addTab(Config.getSrb().getString("Channelconfig"), null, editChannel, null);
		// Stays disabled until edit loads a channel into it.
		tabbedPane.setEnabledAt(PANEL_EDIT, false);
		
		panelChart = new JPanel();
		tabbedPane.addTab(Config.getSrb().getString("Charteditor"), null, panelChart, null);
		panelChart.setLayout(new BorderLayout(0, 0));
		tabbedPane.setEnabledAt(PANEL_CHART, false);
	}
	
	protected void closing(WindowEvent e) {

	}

	public static void main (String[] args) {

	}

	@Override
	public void play(int idxChannel) {
		playChart(chm.getChannel(idxChannel));
	}

	@Override
	public void edit(int idxChannel) {
		// The channel is set before the tab is enabled and selected; selecting fires the listener,
		// which saves the list's scroll position.
		editChannel.setChannel(chm.getChannel(idxChannel));
			
		tabbedPane.setEnabledAt(PANEL_EDIT, true);
		tabbedPane.setSelectedIndex(PANEL_EDIT);		
	}
	
	@Override
	public void editChart(ChannelModel session) {
		if (appControl != null) {
			// Opens the channel's session file into panelChart; with no appControl nothing happens
			// and the tab stays disabled.
			appControl.fileOpen(session.getSession().getFileName(), panelChart);
			tabbedPane.setEnabledAt(PANEL_CHART, true);
			tabbedPane.setSelectedIndex(PANEL_CHART);			
		}		
	}

	@Override
	public void playChart(ChannelModel session) {
		appControl.fileOpen(session);
		appControl.playData(session);		
	}
	
	@Override
	public void generate(int idxChannel) {
		ChannelModel channel = chm.getChannel(idxChannel);
		// When the channel has a background, the global MP3 list is reset to just that song,
		// looked up by its id in songs.xml, before generation.
		if (channel.getBackgroundId() != null) {
			ListSongModel listMP3 = new ListSongModel("songs.xml", false);
			Log.logger.info("bgId = " + channel.getBackgroundId()); 
			Config.listMP3Files.clear();
			Config.listMP3Files.add(listMP3.getFile("" + channel.getBackgroundId()));
		}

		// Flags change only on success; fresh output is marked generated but not yet uploaded.
		if (appControl.generate4Victory2(channel)) {
			// změnit ikonu
			channel.setGeneratedComplete(true);
			channel.setUploadedComplete(false);
			panelSelection.refresh();
		} 
	}
	
	@Override
	public void v2upload(int idxChannel, boolean doBackup) {
		ChannelModel channel = chm.getChannel(idxChannel);
		if (appControl.v2upload(channel, IAppControl.UploadTo.UPLOAD, doBackup)) {
			// změnit ikonu
			channel.setUploadedComplete(true);
			panelSelection.refresh();
		}
	}

	@Override
	public void v2restore(int idxChannel, boolean doBackup) {
		ChannelModel channel = chm.getChannel(idxChannel);
		// A successful restore marks the channel as uploaded, the same as an upload.
		if (appControl.v2upload(channel, IAppControl.UploadTo.RESTORE, doBackup)) {			
			channel.setUploadedComplete(true);
			panelSelection.refresh();
		}
	}
	
	@Override
	public void library(int idxChannel) {
		ChannelModel channel = chm.getChannel(idxChannel);
		// On success the channel list is written to XML first, then the channel is marked not
		// generated and uploaded.
		if (appControl.library(channel)) {
			chm.writeXML();
			channel.setGeneratedComplete(false);
			channel.setUploadedComplete(true);
			panelSelection.refresh();
		}
	}

	@Override
	public void generateAll() {
		// Walks the raw channel list and generates each channel whose isgc flag is false, parsing
		// its string id into the number chm.getChannel expects. A non-numeric id throws
		// NumberFormatException and stops the loop, and each generate refreshes the list.
		List listChannels = chm.getListChannels();
		for (int i = 0; i < listChannels.size(); i++) {
			Channel channel = (Channel) listChannels.get(i);
			if (!channel.isIsgc()) {
				generate(Integer.parseInt(channel.getId()));
			}
		}		
	}

	@Override
	public void uploadAll() {
		// Same walk as generateAll, uploading with backup each channel whose isuc flag is false.
		List listChannels = chm.getListChannels();
		for (int i = 0; i < listChannels.size(); i++) {
			Channel channel = (Channel) listChannels.get(i);
			if (!channel.isIsuc()) {
				v2upload(Integer.parseInt(channel.getId()), true);
			}
		}				
	}
}
