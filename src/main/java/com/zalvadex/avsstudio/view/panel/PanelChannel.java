/*
 * Renders one channel slot as a row of buttons and labels. The play, library, edit, generate,
 * upload and restore buttons each forward the slot index to the IPanelSession set through setIfc,
 * and do nothing while none is set. setPanel copies the slot number, session length and name from
 * a ChannelModel. setButtonByChannel sets whether generate, upload and restore are enabled from
 * the model's flags, and it reruns after each generate, upload or restore click.
 */
package com.zalvadex.avsstudio.view.panel;

import com.zalvadex.avsstudio.app.Config;
import com.zalvadex.avsstudio.view.interf.IPanelSession;
import com.zalvadex.model.channel.ChannelModel;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class PanelChannel extends JPanel 
{	
	private static final long serialVersionUID = 5488202435252271779L;
	
	/**
	 * Placeholder texts shown when the panel is built without a channel.
	 */
	private String  slotName = "xxxx"; 	
	private String  time = "ddddd"; 
	private String  description = "dddddd";
	/**
	 * Slot index sent to every callback; it stays 0 without a channel.
	 */
	private int index;

	private IPanelSession ifc;

	private JButton buttonUpload = null;

	private JButton btnGenerate;
	
	private ChannelModel channel;
	private JButton btnRestore;
	private JButton btnEdit;
	private JLabel lblName;
	private JLabel lblTime;
	private JLabel lblDescription;
	private JButton btnLibrary;

	/**
	 * setPanel runs before init here, so only the fields are set; init then builds the labels from
	 * them, and the edit button stays visible.
	 */
	public PanelChannel(ChannelModel channel)
	{
		if ( channel != null ) {
			setPanel(channel, true);
		}
		this.init();
	}

	public void setPanel(ChannelModel channel, boolean showEdit)
	{

		this.channel = channel;
		
		// A channel with index 3 and a 45-minute session gives "Slot 3" and "45 min.".
		slotName    = "Slot " + this.channel.getIdx();
		time        = this.channel.getSession().getLengthInMin() + " min.";
		description = this.channel.getName();
		this.index = this.channel.getIdx();
		
		// btnEdit is non-null only once init has run; later calls hide the edit button and refresh
		// the labels in place.
		if ( btnEdit != null ) {
			btnEdit.setVisible(false);
			lblName.setText(slotName);
			lblTime.setText(time);
			lblDescription.setText(description);
		}		

		setButtonByChannel();
	}

	void init() 
	{
		setName("PanelChannel1");
		
		// Components flow left in add order: play, library, edit, generate, upload, restore, then
		// the three labels.
		FlowLayout fl = new FlowLayout(FlowLayout.LEFT);
		fl.setHgap(6);
		fl.setVgap(1);
		setLayout(fl);
	
		JButton buttonPlay;
		
		buttonPlay =new JButton();
		buttonPlay.setText(Config.getSrb().getString("Play"));
		// FlowLayout honours preferred size, so this fixes the button at 101 by 25; generate and
		// upload size themselves to their text.
		buttonPlay.setPreferredSize(new Dimension(101,25));
		buttonPlay.setMinimumSize(new Dimension(101,25));
		buttonPlay.setMaximumSize(new Dimension(101,25));
		buttonPlay.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{
				if ( ifc != null) {
					ifc.play(index);
				}
			}
		});
		add(buttonPlay);
		
		btnEdit = new JButton(Config.getSrb().getString("Edit")); //editor
		btnEdit.setPreferredSize(new Dimension(101,25));
		btnEdit.setMinimumSize(new Dimension(101,25));
		btnEdit.setMaximumSize(new Dimension(101,25));
		btnEdit.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{
				if ( ifc != null ) {
					ifc.edit(index);
				}
			}
		});
		
		// library
		btnLibrary = new JButton( Config.getSrb().getString("Library") );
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
		add(btnLibrary);

		add(btnEdit);
		
		buttonUpload =new JButton();
		buttonUpload.setText(Config.getSrb().getString("V2upload"));
		buttonUpload.addActionListener( new ActionListener() 
		{
			public void actionPerformed(ActionEvent actionEvent) 
			{
				if ( ifc != null )
				{
					// Button states are reread from the model after the callback returns.
					ifc.v2upload(index, false);	
					setButtonByChannel();
				}
			}
		});
		if ( channel != null ) {
			// Overwritten by the setButtonByChannel call at the end of init.
			buttonUpload.setEnabled(channel.isGeneratedComplete());
		}
		
		btnGenerate = new JButton();
		btnGenerate.setText(Config.getSrb().getString("Generate"));
		btnGenerate.addActionListener( new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent arg0) {
				if ( ifc != null ) {
					ifc.generate(index);
					setButtonByChannel();
				}
			}
		});

		add(btnGenerate);
		add(buttonUpload);
		
		// Restore original sesssion
		btnRestore = new JButton();
		btnRestore.setText(Config.getSrb().getString("Restore"));
		btnRestore.setMinimumSize(new Dimension(101,25));
		btnRestore.setPreferredSize(new Dimension(101,25));
		btnRestore.setMaximumSize(new Dimension(101,25));
		btnRestore.addActionListener( new ActionListener() 
		{
			public void actionPerformed(ActionEvent actionEvent) 
			{
				if ( ifc != null )
				{
					ifc.v2restore(index, false);	
					setButtonByChannel();
				}
			}
		});

		add(btnRestore);
		
		lblName = new JLabel(slotName);
		add(lblName);

		lblTime = new JLabel(time);
		lblTime.setFont(new Font("Dialog", Font.PLAIN, 12));
		add(lblTime);
		
		lblDescription = new JLabel(description);
		lblDescription.setFont(new Font("Dialog", Font.ITALIC, 12));
		add(lblDescription);
		
		setButtonByChannel();
		
	}

	/**
	 * Upload stays enabled until the channel is uploaded, generate until it is generated, and
	 * restore only while the original is archived; for example, a channel that is generated but
	 * not uploaded gets generate off and upload on.
	 */
	void setButtonByChannel() {
	
		// A non-null buttonUpload means init has run, and every call site runs after all three
		// buttons exist.
		if ( channel != null && buttonUpload != null ) {
		
			if ( ! channel.isUploadedComplete() ) {  // uploaded
				buttonUpload.setEnabled(true);
			}
			else {
				buttonUpload.setEnabled(false);
			}

			if ( ! channel.isGeneratedComplete() ) {
				btnGenerate.setEnabled(true);
				
			}
			else{
				btnGenerate.setEnabled(false);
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

}
