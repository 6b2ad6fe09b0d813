/*
 * Shows the progress of a transfer: elapsed and remaining time, an overall progress bar and a
 * scrollable list with one row per song. The constructor builds the labels and a placeholder list.
 * init() first prepares the uploading-status model, then calls initListSession. That method builds
 * one PanelUploadChannel per song and fills any missing slot numbers. It then saves the song list
 * to the backup folder when one is set and starts a TransferThread with the channel map, this view
 * and the paths. The public setters change only the time labels and the overall bar, and setDone
 * forwards to the model.
 */
package com.zalvadex.avswizard.uploader;

import com.zalvadex.avsstudio.view.interf.IWizardPanelStatus;
import com.zalvadex.avswizard.IPageView;
import com.zalvadex.common.tools.Log;
import com.zalvadex.model.song.ListSongModel;
import com.zalvadex.model.song.ModelSong;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.util.HashMap;
import java.util.logging.Level;

import javax.swing.AbstractListModel;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.LayoutStyle.ComponentPlacement;

public class PageViewUploadingStatus extends JPanel implements IPageView{
	private PageModelUploadingStatus pageModelUploadingStatus;
	private static final long serialVersionUID = -4713677529298177481L;
	private IWizardPanelStatus wps = null;
	private JScrollPane scrollPane;
	private JPanel listSessions;
	/**
	 * Maps each song's index in the list (0..n-1) to its row panel and is handed to
	 * TransferThread. Putting the same index again replaces the earlier panel.
	 */
	private HashMap<Integer, PanelUploadChannel> listChannels = new HashMap<Integer,PanelUploadChannel>();
	private JLabel labelTimeToEnd;
	private JLabel labelTime;
	/**
	 * Left at the JProgressBar default range of 0..100, so setProgress expects a percentage.
	 */
	private JProgressBar progressBar;

	public PageViewUploadingStatus(PageModelUploadingStatus pageModelUploadingStatus) {
		this.pageModelUploadingStatus = pageModelUploadingStatus;

		scrollPane = new JScrollPane();
		
		JLabel labelProgress = new JLabel("Pr\u0139\u017bb\u00c4\u203ah stahov\u0102\u02c7n\u0102\u00ad:");
		
		progressBar = new JProgressBar();
		
		JLabel labelStatus = new JLabel("Stav:");
		
		JLabel labelDuration = new JLabel("Doba stahov\u0102\u02c7n\u0102\u00ad [min:sec]:");
		
		labelTime = new JLabel("0:00");
		
		JLabel labelRemaining = new JLabel("Zb\u0102\u02ddv\u0102\u02c7 do konce [min:sec]:");
		
		labelTimeToEnd = new JLabel("-");
		GroupLayout groupLayout = new GroupLayout(this);
		groupLayout.setHorizontalGroup(
			groupLayout.createParallelGroup(Alignment.LEADING)
				.addGroup(groupLayout.createSequentialGroup()
					.addContainerGap()
					.addGroup(groupLayout.createParallelGroup(Alignment.LEADING)
						.addComponent(scrollPane, GroupLayout.DEFAULT_SIZE, 441, Short.MAX_VALUE)
						.addComponent(labelProgress)
						.addGroup(groupLayout.createSequentialGroup()
							.addComponent(labelStatus)
							.addPreferredGap(ComponentPlacement.RELATED)
							.addComponent(progressBar, GroupLayout.DEFAULT_SIZE, 340, Short.MAX_VALUE))
						.addGroup(groupLayout.createSequentialGroup()
							.addComponent(labelDuration)
							.addPreferredGap(ComponentPlacement.RELATED)
							.addComponent(labelTime))
						.addGroup(groupLayout.createSequentialGroup()
							.addComponent(labelRemaining)
							.addPreferredGap(ComponentPlacement.RELATED)
							.addComponent(labelTimeToEnd)))
					.addContainerGap())
		);
		groupLayout.setVerticalGroup(
			groupLayout.createParallelGroup(Alignment.TRAILING)
				.addGroup(groupLayout.createSequentialGroup()
					.addContainerGap()
					.addGroup(groupLayout.createParallelGroup(Alignment.BASELINE)
						.addComponent(labelDuration)
						.addComponent(labelTime))
					.addPreferredGap(ComponentPlacement.RELATED)
					.addGroup(groupLayout.createParallelGroup(Alignment.BASELINE)
						.addComponent(labelRemaining)
						.addComponent(labelTimeToEnd))
					.addPreferredGap(ComponentPlacement.RELATED)
					.addGroup(groupLayout.createParallelGroup(Alignment.LEADING)
						.addComponent(labelStatus)
						.addComponent(progressBar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
					.addGap(17)
					.addComponent(labelProgress)
					.addPreferredGap(ComponentPlacement.RELATED)
					.addComponent(scrollPane, GroupLayout.PREFERRED_SIZE, 181, GroupLayout.PREFERRED_SIZE)
					.addContainerGap())
		);
		
		// Placeholder content that stays visible until initListSession replaces the scroll pane's
		// view.
		listSessions = new JPanel();
		scrollPane.setViewportView(listSessions);
		listSessions.setLayout(new BorderLayout(0, 0));
		
		JList list = new JList();
		list.setModel(new AbstractListModel() {
			private static final long serialVersionUID = 1L;
			String[] values = new String[] {"Anglictina 1      (vyber) - Program 53", "Anglictina 2      (vyber) - Program 54", "Anglictina 3      (vyber) - Program 55"};
			public int getSize() {
				return values.length;
			}
			public Object getElementAt(int index) {
				return values[index];
			}
		});
		listSessions.add(list);
		setLayout(groupLayout);		
	}
		
	
	/**
	 * Rebuilds the channel list from the session model's songs and then starts the transfer;
	 * calling it again starts another TransferThread.
	 */
	public void initListSession(PageModelSelectSessions pageModelSS) {
		if(listSessions != null)
			scrollPane.remove(listSessions);
		listSessions = new JPanel();
		// A single column with zero rows, so the grid grows one row per added channel panel.
		listSessions.setLayout(new GridLayout(0, 1, 0, 0));
		ListSongModel lsm = pageModelSS.getLsm();
		for(int i = 0 ; i < lsm.getSize(); i++){
			ModelSong modelSong = lsm.getModelSong(i);
			// Only songs with no slot get one, numbered from the start counter. With a start
			// counter of 50, the song at i = 3 gets slot 53; a song that already has a slot keeps
			// it.
			if(modelSong.getSoundFile().getRecommendedChannel() == null)
				modelSong.getSoundFile().setRecommendedChannel(pageModelSS.getStartCounter() + i);
			PanelUploadChannel channel = new PanelUploadChannel(modelSong);
			// Even rows get a tint: the red part of the background is halved (for example 200
			// becomes 100) while green, blue and alpha stay the same.
			if(i % 2 == 0){
				Color background = channel.getBackground();
				channel.setBackground(new Color(background.getRed()/2, background.getGreen(), background.getBlue(), background.getAlpha()));
			}			
			this.listChannels.put(i, channel);
			// Fixes every row at 80 pixels high and keeps the width the panel asks for, so the
			// scroll pane shows rows of equal height.
			channel.setPreferredSize(new Dimension(channel.getPreferredSize().width, 80));
			Log.logger.log(Level.INFO,"added panelChanel - i = " + i + " dim.h=" + channel.getPreferredSize().height);
			listSessions.add(channel);
		}			
		// Replaces the scroll pane's view with the new list of rows.
		scrollPane.setViewportView(listSessions);	
		pageModelSS.validate();
		
		String backupPath = pageModelUploadingStatus.getBackupPath();
		// The song list is written to purchased.xml inside the backup folder before the transfer
		// starts; with no backup path nothing is saved.
		if(backupPath != null){
			lsm.save(backupPath + "/purchased.xml");
		}
		String source = pageModelSS.getSource();
		// Started last, so every row panel is already in listChannels when the thread gets the
		// map.
		new TransferThread(this.listChannels, 
				pageModelUploadingStatus.getV2Path(), this, backupPath, 
				pageModelSS.getAction(), source).start();
	}	
	
	public IWizardPanelStatus getWps() {
		return wps;
	}

	
	public void setWps(IWizardPanelStatus wps) {
		this.wps = wps;
	}


	@Override
	public JPanel getPanel() {
		return this;
	}

	@Override
	public void init() {
		// Runs before initListSession, which then reads the session model, the path and the backup
		// path from this model.
		pageModelUploadingStatus.init();
		
		initListSession(pageModelUploadingStatus.getPageModeSS());
	}

	@Override
	public void repaintModel() {
		
	}


	/**
	 * Empty: nothing is checked on this page.
	 */
	public void checkValidity() {

		
	}


	public void setDownloaded(String downloaded) {

		
	}


	public void setTime(String time) {
		labelTime.setText(time);
		
	}


	public void setEndTime(String endTime) {
		labelTimeToEnd.setText(endTime);
		
	}


	/**
	 * The long is cut to int, and the bar's model clamps any value outside 0..100.
	 */
	public void setProgress(long progress) {
		progressBar.setValue((int) progress);
		
	}


	/**
	 * Forwards to the model; the labels and the bar stay as they are.
	 */
	public void setDone() {
		pageModelUploadingStatus.setDone();
		
	}	
}
