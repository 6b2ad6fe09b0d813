/*
 * Shows one channel as a single row: a left panel with an icon, the slot number, the session
 * length in minutes and the channel name, and a right panel with Play, Library, Edit and Restore
 * buttons. The constructor first builds every component in init, then fills them from the channel
 * through setPanel. Each button forwards the stored channel index to the IPanelSession callback
 * set by setIfc, and a click does nothing while no callback is set. setButtonByChannel enables
 * Restore only when the channel reports an archived original, and it runs again after each
 * restore.
 */
package com.zalvadex.avsstudio.view.panel;

import com.zalvadex.avsstudio.app.Config;
import com.zalvadex.avsstudio.view.interf.IPanelSession;
import com.zalvadex.model.channel.ChannelModel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.LayoutStyle.ComponentPlacement;

public class PanelChannelV2 extends JPanel 
{	
	private static final long serialVersionUID = 5488202435252271779L;
	
	private String  slotName = "xxxx"; 	
	private String  time = "ddddd"; 
	private String  description = "dddddd";
	/**
	 * Copied from the channel's idx in setPanel and sent with every button callback, so it stays 0
	 * until a channel is set.
	 */
	private int index;

	/**
	 * Receives the button actions; stays null until setIfc is called.
	 */
	private IPanelSession ifc;

	private JButton buttonUpload = null;

	private ChannelModel channel;
	private JButton btnRestore;
	private JButton btnEdit;
	private JLabel lblName;
	private JLabel lblTime;
	private JLabel lblDescription;
	private JButton btnLibrary;

	private JPanel panel;
	private JLabel lblImg;
	private JPanel panel_1;

	/**
	 * init must run before setPanel, because setPanel writes into labels that init creates; with a
	 * null channel the row keeps the texts "name", "15 min" and "popis".
	 */
	public PanelChannelV2(ChannelModel channel)
	{
		
		this.init();
		if ( channel != null ) {
			setPanel(channel, true);
		}
		
	}

	/**
	 * For a channel with idx 3 and a 15-minute session, the labels read "Slot 3", "15 min." and
	 * the channel name. The channel and its session must not be null. The Edit button is hidden
	 * every time this runs.
	 */
	public void setPanel(ChannelModel channel, boolean showEdit)
	{

		this.channel = channel;
		
		slotName    = "Slot " + this.channel.getIdx();
		time        = this.channel.getSession().getLengthInMin() + " min.";
		description = this.channel.getName();
		this.index = this.channel.getIdx();
		
		// btnEdit is only null if this runs before init; the other labels are created in the same
		// pass, so one check covers them all.
		if ( btnEdit != null ) {
			btnEdit.setVisible(false);// hide 
			lblName.setText(slotName);
			lblTime.setText(time);
			lblDescription.setText(description);
		}		

		setButtonByChannel();
	}

	void init() 
	{
		setName("PanelChannel1");
		
		
		panel = new JPanel();
		// The cast holds because a new JPanel uses FlowLayout by default.
		FlowLayout flowLayout = (FlowLayout) panel.getLayout();
		flowLayout.setAlignment(FlowLayout.LEFT);
		panel.setPreferredSize(new Dimension(300, 40));
		panel.setMaximumSize(new Dimension(300,25));
		panel.setMinimumSize(new Dimension(300,25));
		
		lblImg = new JLabel("");
		ImageIcon image = new ImageIcon(Config.getIconsPath() + "session.png");
		lblImg.setIcon(image);
		panel.add(lblImg);
		
		lblName = new JLabel("name");
		panel.add(lblName);
		
		lblTime = new JLabel("15 min");
		lblTime.setFont(new Font("Dialog", Font.PLAIN, 12));
		panel.add(lblTime);
		
		lblDescription = new JLabel("popis");
		lblDescription.setFont(new Font("Dialog", Font.ITALIC, 12));
		panel.add(lblDescription);
		
		panel_1 = new JPanel();
		
		// Button captions are looked up in the resource bundle from Config.getSrb(), so each key
		// must exist there.
		JButton btnNewButton = new JButton(Config.getSrb().getString("Play"));
		panel_1.add(btnNewButton);
		btnNewButton.setPreferredSize(new Dimension(101,25));
		btnNewButton.setMinimumSize(new Dimension(101,25));
		btnNewButton.setMaximumSize(new Dimension(101,25));
		
		btnLibrary = new JButton( Config.getSrb().getString("Library") );
		panel_1.add(btnLibrary);
		btnLibrary.addActionListener( new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {

				if ( ifc != null ) {
					ifc.library(index);
				}
				
			}
		});
		btnLibrary.setPreferredSize(new Dimension(101,25));
		btnLibrary.setMinimumSize(new Dimension(101,25));
		btnLibrary.setMaximumSize(new Dimension(101,25));
		
		btnEdit = new JButton(Config.getSrb().getString("Edit")); //editor
		panel_1.add(btnEdit);
		btnEdit.setPreferredSize(new Dimension(101,25));
		btnEdit.setMinimumSize(new Dimension(101,25));
		btnEdit.setMaximumSize(new Dimension(101,25));
		
		btnRestore = new JButton(Config.getSrb().getString("Restore"));
		panel_1.add(btnRestore);
		btnRestore.setMinimumSize(new Dimension(101,25));
		btnRestore.setPreferredSize(new Dimension(101,25));
		btnRestore.setMaximumSize(new Dimension(101,25));
		// The info panel stretches to fill the width, while the button panel keeps its preferred
		// width at the trailing edge.
		GroupLayout groupLayout = new GroupLayout(this);
		groupLayout.setHorizontalGroup(
			groupLayout.createParallelGroup(Alignment.LEADING)
				.addGroup(Alignment.TRAILING, groupLayout.createSequentialGroup()
					.addGap(6)
					.addComponent(panel, GroupLayout.DEFAULT_SIZE, 501, Short.MAX_VALUE)
					.addPreferredGap(ComponentPlacement.RELATED)
					.addComponent(panel_1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
		);
		groupLayout.setVerticalGroup(
			groupLayout.createParallelGroup(Alignment.LEADING)
				.addGroup(groupLayout.createSequentialGroup()
					.addGap(1)
					.addGroup(groupLayout.createParallelGroup(Alignment.TRAILING, false)
						.addComponent(panel_1, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
						.addComponent(panel, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
					.addContainerGap())
		);
		setLayout(groupLayout);
		
		
		// LISTENERS
		
		// Restore original sesssion 
		
		btnRestore.addActionListener( new ActionListener() 
		{
			public void actionPerformed(ActionEvent actionEvent) 
			{
				if ( ifc != null )
				{
					ifc.v2restore(index, false);	
					// A restore can change the channel's archived state, so the button states are
					// read again.
					setButtonByChannel();
				}
			}
		});
	
		btnEdit.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{
				if ( ifc != null ) {
					ifc.edit(index);
				}
			}
		});
		
		btnNewButton.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{
				if ( ifc != null) {
					ifc.play(index);
				}
			}
		});

		setButtonByChannel();
		
	}

	/**
	 * Does nothing without a channel; otherwise Restore follows isOriginalArchived.
	 */
	void setButtonByChannel() {
	
		if ( channel != null ) {
		
			if ( buttonUpload != null ) {
				if ( ! channel.isUploadedComplete() ) {  // uploaded
					buttonUpload.setEnabled(true);
				}
				else {
					buttonUpload.setEnabled(false);
				}
			}

			if ( channel.isOriginalArchived() ) {
				btnRestore.setEnabled(true);
			}
			else{
				btnRestore.setEnabled(false);
			}
			
		}

	}

	/**
	 * @param ifc
	 *            the ifc to set
	 */
	public void setIfc(IPanelSession ifc) {
		this.ifc = ifc;
	}

	/**
	 * @return the ifc
	 */
	public IPanelSession getIfc() {
		return ifc;
	}
	

    /**
     * Both inner panels are set as well, since opaque child panels would otherwise cover the row's
     * colour.
     */
    public void setBackgrounds(Color color) {

    	setBackground(color);
    	panel.setBackground(color);
    	panel_1.setBackground(color);
    }

}
