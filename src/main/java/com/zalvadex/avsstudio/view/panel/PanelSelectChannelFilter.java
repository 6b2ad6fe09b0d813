/*
 * Builds a Swing panel with three areas stacked top to bottom. The top strip holds a V2 list
 * section, two buttons and icon labels. Below it is a row of filter check boxes, then a scrollable
 * list with one PanelChannelV2 row for each channel in the ChannelManager. Both constructors and
 * refresh go through initListSession, which clears the panel and recreates every child, so each
 * rebuild shows the manager's current channels. Rows are stored in listChannels under their
 * 1-based channel index and returned by getPanelChannel, and each row receives the IPanelSession
 * through setIfc.
 */
package com.zalvadex.avsstudio.view.panel;

import com.zalvadex.avsstudio.view.interf.IPanelSession;
import com.zalvadex.model.channel.ChannelManager;
import com.zalvadex.model.channel.ChannelModel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.util.HashMap;
import java.util.Map;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.border.BevelBorder;

public class PanelSelectChannelFilter extends PanelSelection {
	private static final long serialVersionUID = 913519513677088035L;
	/**
	 * Source of the channels, read again on every rebuild.
	 */
	private ChannelManager chm;
	/**
	 * Passed to every row through setIfc; it stays null when the no-argument constructor is used.
	 */
	private IPanelSession studioPanel;
	private JScrollPane scrollPane;
	/**
	 * Grid of channel rows shown inside scrollPane; each rebuild creates a new one.
	 */
	private JPanel listSessions = null;
	/**
	 * Maps each 1-based channel index to its row; each rebuild puts keys 1 to chm.size(),
	 * replacing the panel stored earlier under the same key.
	 */
	private Map<Integer, JPanel> listChannels = new HashMap<Integer, JPanel>();
	
	public PanelSelectChannelFilter(IPanelSession studioPanel, ChannelManager chm) {
		// initListSession ends by installing a GroupLayout on this panel, which replaces this grid
		// layout.
		setLayout(new GridLayout(0, 1, 0, 0));
		// Both fields must be set before initListSession, because its loop reads chm and
		// studioPanel.
		this.studioPanel = studioPanel;
		this.chm = chm;
		initListSession();
	}

	/**
	 * Uses a new ChannelManager and no IPanelSession, so rows receive null through setIfc; main
	 * builds the panel this way.
	 */
	public PanelSelectChannelFilter() {
		this.chm = new ChannelManager();
		initListSession();		
	}

	/**
	 * Every call creates new component objects, so references taken from an earlier call no longer
	 * point at what is shown.
	 */
	private void initListSession() {
		removeAll(); // a refresh builds the panel anew
		scrollPane = new JScrollPane();
		// Each arrow click or wheel unit scrolls the channel list by 32 pixels.
		scrollPane.getVerticalScrollBar().setUnitIncrement(32);
		
		JPanel onairPanel = new JPanel();	
		JPanel filterPanel = new JPanel();
		filterPanel.setBorder(new BevelBorder(BevelBorder.LOWERED, null, null, null, null));
		
		GroupLayout groupLayout = new GroupLayout(this);
		// Horizontally the three areas share one column between container gaps; each prefers 790
		// pixels and can stretch to the panel's width.
		groupLayout.setHorizontalGroup(
			groupLayout.createParallelGroup(Alignment.TRAILING)
				.addGroup(Alignment.LEADING, groupLayout.createSequentialGroup()
					.addContainerGap()
					.addGroup(groupLayout.createParallelGroup(Alignment.LEADING)
						.addComponent(onairPanel, GroupLayout.PREFERRED_SIZE, 790, Short.MAX_VALUE)
						.addComponent(scrollPane, GroupLayout.DEFAULT_SIZE, 790, Short.MAX_VALUE)
						.addComponent(filterPanel, GroupLayout.DEFAULT_SIZE, 790, Short.MAX_VALUE))
					.addContainerGap())
		);
		// The top strip is fixed at 130 pixels high and the filter row at 41. The scroll pane
		// prefers 287 but has a maximum of Short.MAX_VALUE, so it takes all remaining height, and
		// the zero gap keeps it flush with the bottom.
		groupLayout.setVerticalGroup(
			groupLayout.createParallelGroup(Alignment.TRAILING)
				.addGroup(groupLayout.createSequentialGroup()
					.addContainerGap()
					.addComponent(onairPanel, GroupLayout.PREFERRED_SIZE, 130, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(ComponentPlacement.RELATED)
					.addComponent(filterPanel, GroupLayout.PREFERRED_SIZE, 41, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(ComponentPlacement.RELATED)
					.addComponent(scrollPane, GroupLayout.DEFAULT_SIZE, 287, Short.MAX_VALUE)
					.addGap(0))
		);				
		
		//filterPanel		
		JLabel filterLabel = new JLabel("Zobrazovat:");
		JCheckBox allCheckBox = new JCheckBox("Vše");
		JCheckBox relaxCheckBox = new JCheckBox("Relaxace");
		JCheckBox actionCheckBox = new JCheckBox("Výduka");
		
		GroupLayout gl_filterPanel = new GroupLayout(filterPanel);
		// The trailing gap prefers 502 pixels and can grow, which keeps the label and check boxes
		// packed at the left.
		gl_filterPanel.setHorizontalGroup(
			gl_filterPanel.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_filterPanel.createSequentialGroup()
					.addContainerGap()
					.addComponent(filterLabel)
					.addPreferredGap(ComponentPlacement.UNRELATED)
					.addComponent(allCheckBox)
					.addPreferredGap(ComponentPlacement.RELATED)
					.addComponent(relaxCheckBox)
					.addPreferredGap(ComponentPlacement.RELATED)
					.addComponent(actionCheckBox)
					.addContainerGap(502, Short.MAX_VALUE))
		);
		// BASELINE alignment puts the label and check box texts on one text line.
		gl_filterPanel.setVerticalGroup(
			gl_filterPanel.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_filterPanel.createSequentialGroup()
					.addContainerGap()
					.addGroup(gl_filterPanel.createParallelGroup(Alignment.BASELINE)
						.addComponent(filterLabel)
						.addComponent(allCheckBox)
						.addComponent(relaxCheckBox)
						.addComponent(actionCheckBox))
					.addContainerGap(12, Short.MAX_VALUE))
		);
		filterPanel.setLayout(gl_filterPanel);
		
		//To V2 button
		JButton onairButton = new JButton("Generovat");
		onairButton.setToolTipText("Pokud jste upravili některé programy, potom připraví mp3 pro nahrání do V2. Může trvat i desítky minut.");
		// The horizontal group pins this button at 98 pixels wide, so only the 23-pixel height of
		// this preferred size takes effect.
		onairButton.setPreferredSize(new Dimension(110, 23));
		onairButton.setIcon(null);
		
		JLabel arrowLabel = new JLabel("");
		// The leading slash makes getResource look the path up from the classpath root; both arrow
		// labels load the same image.
		arrowLabel.setIcon(new ImageIcon(PanelSelectChannelFilter.class.getResource("/com/zalvadex/avsstudio/view/resources/sipka60.png")));
		
		JLabel sendLabel = new JLabel("");
		sendLabel.setIcon(new ImageIcon(PanelSelectChannelFilter.class.getResource("/com/zalvadex/avsstudio/view/resources/victory-v2.png")));
		
		JLabel arrowLabel2 = new JLabel("");
		arrowLabel2.setIcon(new ImageIcon(PanelSelectChannelFilter.class.getResource("/com/zalvadex/avsstudio/view/resources/sipka60.png")));
		
		JButton sendButton = new JButton("Nahrát");
		// The horizontal group fixes this button at 77 pixels wide, so only the 23-pixel height of
		// this size applies.
		sendButton.setPreferredSize(new Dimension(110, 23));
		
		//onairPanel v2 section
		JPanel v2SectionPanel = new JPanel();
		v2SectionPanel.setBorder(new BevelBorder(BevelBorder.LOWERED, null, null, null, null));
		GroupLayout group_onairPanel = new GroupLayout(onairPanel);
		// The gap of at least 10 pixels absorbs spare width, so the 151-pixel V2 section stays at
		// the left and the buttons, arrows and final icon stay at the right.
		group_onairPanel.setHorizontalGroup(
			group_onairPanel.createParallelGroup(Alignment.LEADING)
				.addGroup(Alignment.TRAILING, group_onairPanel.createSequentialGroup()
					.addComponent(v2SectionPanel, GroupLayout.PREFERRED_SIZE, 151, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(ComponentPlacement.RELATED, 10, Short.MAX_VALUE)
					.addComponent(onairButton, GroupLayout.PREFERRED_SIZE, 98, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(ComponentPlacement.RELATED)
					.addComponent(arrowLabel)
					.addPreferredGap(ComponentPlacement.UNRELATED)
					.addComponent(sendButton, GroupLayout.PREFERRED_SIZE, 77, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(ComponentPlacement.UNRELATED)
					.addComponent(arrowLabel2, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(ComponentPlacement.UNRELATED)
					.addComponent(sendLabel)
					.addContainerGap())
		);
		// Both buttons start 47 pixels below the top and the arrows 29, which places them near the
		// middle of the 128-pixel icon. The -1 passed to the closing gap equals
		// GroupLayout.DEFAULT_SIZE.
		group_onairPanel.setVerticalGroup(
			group_onairPanel.createParallelGroup(Alignment.TRAILING)
				.addGroup(group_onairPanel.createSequentialGroup()
					.addGroup(group_onairPanel.createParallelGroup(Alignment.LEADING)
						.addGroup(group_onairPanel.createParallelGroup(Alignment.TRAILING, false)
							.addComponent(v2SectionPanel, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
							.addComponent(sendLabel, Alignment.LEADING, GroupLayout.PREFERRED_SIZE, 128, Short.MAX_VALUE)
							.addGroup(Alignment.LEADING, group_onairPanel.createSequentialGroup()
								.addGap(47)
								.addComponent(sendButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
							.addGroup(Alignment.LEADING, group_onairPanel.createSequentialGroup()
								.addGap(29)
								.addGroup(group_onairPanel.createParallelGroup(Alignment.TRAILING)
									.addComponent(arrowLabel)
									.addComponent(arrowLabel2, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE))))
						.addGroup(group_onairPanel.createSequentialGroup()
							.addGap(47)
							.addComponent(onairButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
					.addContainerGap(-1, Short.MAX_VALUE))
		);

		JLabel v2FileLabel = new JLabel("Session V2 List");
		
		JButton selectListButton = new JButton("Zvolit jiný list");
		GroupLayout gl_v2SectionPanel = new GroupLayout(v2SectionPanel);
		gl_v2SectionPanel.setHorizontalGroup(
			gl_v2SectionPanel.createParallelGroup(Alignment.LEADING)
				.addGroup(Alignment.TRAILING, gl_v2SectionPanel.createSequentialGroup()
					.addContainerGap()
					.addGroup(gl_v2SectionPanel.createParallelGroup(Alignment.TRAILING)
						.addComponent(v2FileLabel, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 127, Short.MAX_VALUE)
						.addComponent(selectListButton, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 127, Short.MAX_VALUE))
					.addContainerGap())
		);
		gl_v2SectionPanel.setVerticalGroup(
			gl_v2SectionPanel.createParallelGroup(Alignment.LEADING)
				.addGroup(Alignment.TRAILING, gl_v2SectionPanel.createSequentialGroup()
					.addContainerGap()
					.addComponent(v2FileLabel)
					.addPreferredGap(ComponentPlacement.RELATED, 65, Short.MAX_VALUE)
					.addComponent(selectListButton)
					.addContainerGap())
		);
		v2SectionPanel.setLayout(gl_v2SectionPanel);
		onairPanel.setLayout(group_onairPanel);
				    

        listSessions = new JPanel();
        scrollPane.setViewportView(listSessions);
        // One column with as many rows as there are channels; every row gets the same height.
        listSessions.setLayout(new GridLayout(0, 1, 0, 0));
        // Installs the outer layout built above, replacing the grid layout set in the first
        // constructor.
        setLayout(groupLayout);        
        

        //init channels
        if (listSessions != null) {
        	scrollPane.remove(listSessions);
        }
        ChannelModel channel;
        JPanel panelChannel;
        // Channels are read by indices 1 through chm.size() inclusive. With three channels, rows
        // are built for 1, 2 and 3; a size of 0 leaves the list empty.
        for (int i=1; i<= chm.size(); i++) {
        	channel = chm.getChannel(i);
        	panelChannel = new PanelChannelV2(channel);        	
        	((PanelChannelV2) panelChannel).setIfc(studioPanel);
        	// Every second row (2, 4, ...) gets its red component halved to stripe the list.
        	// Integer division rounds down, so a background of (255,200,200,255) becomes
        	// (127,200,200,255).
        	if (i % 2 == 0) {
        		Color bg = panelChannel.getBackground();
        		((PanelChannelV2) panelChannel).setBackgrounds(new Color(bg.getRed()/2, bg.getGreen(), bg.getBlue(), bg.getAlpha()));
        	}
        	listChannels.put(i, panelChannel);
        	listSessions.add(panelChannel);
        }		
	}
	
	public static void main(String[] args) {		
		// Shows the panel alone in a frame, using the no-argument constructor.
		JFrame frame = new JFrame();				
		PanelSelectChannelFilter panelSC = new PanelSelectChannelFilter();
		frame.getContentPane().add(panelSC);		
		frame.setMaximumSize(new Dimension(480, 800));
		frame.pack();
		frame.setVisible(true);

	}

	@Override
	public void refresh() {
		// Rebuilds the whole panel, not only the channel list, so it picks up channels added to or
		// removed from chm.
		initListSession();
	}
	
	public JPanel getPanelChannel(int channelIndex) {
		// Returns null for any index that was never stored, for example 0, since keys start at 1.
		return listChannels.get(channelIndex);
	}
}
