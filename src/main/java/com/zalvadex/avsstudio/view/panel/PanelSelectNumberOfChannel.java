/*
 * Lists every channel from a ChannelManager as one PanelChannel row inside a scrolling
 * single-column grid, with a bar of buttons that forwards GenerateAll and UploadAll to the session
 * interface. The constructor builds the button bar and scroll pane, stacks them vertically, then
 * calls initListSession to build the rows. refresh repeats that whole rebuild so the rows follow
 * model changes. Rows are also kept in a map by channel number for getPanelChannel, and the
 * viewport position can be read and set so callers can keep the scroll place across a rebuild.
 */
package com.zalvadex.avsstudio.view.panel;

import com.zalvadex.avsstudio.view.interf.IPanelSession;
import com.zalvadex.common.tools.Log;
import com.zalvadex.model.channel.ChannelManager;
import com.zalvadex.model.channel.ChannelModel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class PanelSelectNumberOfChannel extends PanelSelection {
	private static final long serialVersionUID = 913519513677088035L;
	private ChannelManager chm;
	private IPanelSession studioPanel;
	private JScrollPane scrollPane;
	private JPanel listSessions = null;
	/**
	 * Keyed by the 1-based channel number used with ChannelManager.getChannel; each rebuild
	 * overwrites the entries for 1 to chm.size().
	 */
	private Map<Integer, JPanel> listChannels = new HashMap<Integer, JPanel>();

	public PanelSelectNumberOfChannel(IPanelSession studioPanel, ChannelManager chm) {		
		this.studioPanel = studioPanel;
		this.chm = chm;

		scrollPane = new JScrollPane();
		// Each arrow or wheel step moves 32 pixels instead of the small default increment.
		scrollPane.getVerticalScrollBar().setUnitIncrement(32);
		
		JPanel pnlBottom = new JPanel();
		pnlBottom.setPreferredSize(new Dimension(10, 40));
		
		JButton btnGenAll = new JButton("GenerateAll");
		btnGenAll.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				studioPanel.generateAll();
			}
		});
		
		JButton btnUpAll = new JButton("UploadAll");
		btnUpAll.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				studioPanel.uploadAll();
			}
		});
		pnlBottom.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
		pnlBottom.add(btnGenAll);
		pnlBottom.add(btnUpAll);
		
		GroupLayout groupLayout = new GroupLayout(this);
		groupLayout.setHorizontalGroup(
			groupLayout.createParallelGroup(Alignment.LEADING)
				.addComponent(pnlBottom, GroupLayout.DEFAULT_SIZE, 450, Short.MAX_VALUE)
				.addComponent(scrollPane, GroupLayout.DEFAULT_SIZE, 450, Short.MAX_VALUE)
		);
		// The button bar keeps its preferred height, 40 from its preferred size, and the scroll
		// pane below it takes the remaining height, starting from 260.
		groupLayout.setVerticalGroup(
			groupLayout.createParallelGroup(Alignment.LEADING)
				.addGroup(groupLayout.createSequentialGroup()
					.addComponent(pnlBottom, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addComponent(scrollPane, GroupLayout.DEFAULT_SIZE, 260, Short.MAX_VALUE))
		);
		setLayout(groupLayout);
		
		initListSession();
	}

	private void initListSession() {
		// On refresh a previous list already exists and is discarded; setViewportView at the end
		// puts the new list in the viewport.
		if (listSessions != null) {
			scrollPane.remove(listSessions);
		}
		listSessions = new JPanel();
		// Zero rows means any number of rows in one column, so each channel gets a full-width row.
		listSessions.setLayout(new GridLayout(0, 1, 0, 0));
		ChannelModel channel;
		JPanel panelChannel;
		// Numbers run from 1 to chm.size() inclusive to match getChannel; with zero channels the
		// list is empty.
		for (int i=1; i<= chm.size(); i++) {
			channel = chm.getChannel(i);
			panelChannel = new PanelChannel(channel);
			((PanelChannel) panelChannel).setIfc(studioPanel);
			// Even-numbered rows halve the red part of their background for striping; for example,
			// a background of (238, 238, 238) becomes (119, 238, 238).
			if (i % 2 == 0) {
				Color bg = panelChannel.getBackground();
				panelChannel.setBackground(new Color(bg.getRed()/2, bg.getGreen(), bg.getBlue(), bg.getAlpha()));
			}
			listChannels.put(i, panelChannel);
			listSessions.add(panelChannel);
		}
		scrollPane.setViewportView(listSessions);		
	}

	public static void main(String[] args) {
		JFrame frame = new JFrame();				
		PanelSelectNumberOfChannel panelSC = new PanelSelectNumberOfChannel(null, null);
		frame.getContentPane().add(panelSC);		
		frame.setMaximumSize(new Dimension(480, 800));
		frame.pack();
		frame.setVisible(true);

	}

	@Override
	public void refresh() {
		initListSession();
	}
	
	/**
	 * Returns the row for a 1-based channel number, or null for a number that was never built.
	 */
	public JPanel getPanelChannel(int channelIndex) {
		return listChannels.get(channelIndex);
	}
	
	@Override
	public Point getScrollPosition() {
		// Position of the visible area's top-left corner within the list. PanelStudio saves it
		// when leaving the list tab and passes it back to setScrollPosition after the refresh on
		// return.
		Log.logger.log(Level.INFO, "pos: " + scrollPane.getViewport().getViewPosition());
		return scrollPane.getViewport().getViewPosition();
	}

	@Override
	public void setScrollPosition(Point pos) {
		scrollPane.getViewport().setViewPosition(pos);		
	}
	
}
