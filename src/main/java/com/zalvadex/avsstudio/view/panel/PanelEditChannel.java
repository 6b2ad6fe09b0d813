/*
 * Swing editor for one channel: its description, tone and background volumes, optional background
 * sound, and the session whose chart it plays. setChannel loads a ChannelModel into every widget,
 * reopens the session's data file and rebuilds the chart, raising mouseIgnore meanwhile so the
 * session list's listener ignores the selection changes it makes. Each user action edits the
 * channel or the session list held by the ChannelManager and then calls changeData, which copies
 * the name field back, marks the channel as not generated and rewrites the channel XML. New,
 * duplicated and background-based sessions get a fresh id, a user<id>.avs data file and an entry
 * in the session list, after which the list model is reloaded from sessions.xml. The handlers
 * dereference channel, so setChannel must run before the user can act on the panel.
 */
package com.zalvadex.avsstudio.view.panel;

import com.zalvadex.avsstudio.app.Config;
import com.zalvadex.avsstudio.controler.XYChartManager;
import com.zalvadex.avsstudio.model.AVSModel;
import com.zalvadex.avsstudio.model.DataXY;
import com.zalvadex.avsstudio.view.dialog.DialogNewSession;
import com.zalvadex.avsstudio.view.interf.IBgList;
import com.zalvadex.avsstudio.view.interf.IEditChart;
import com.zalvadex.avsstudio.view.interf.IPanelSession;
import com.zalvadex.avsstudio.view.swing.JPopupAVS;
import com.zalvadex.common.FileUtils;
import com.zalvadex.common.Tools;
import com.zalvadex.common.tools.Log;
import com.zalvadex.model.channel.ChannelManager;
import com.zalvadex.model.channel.ChannelModel;
import com.zalvadex.model.session.ListSessionModel;
import com.zalvadex.model.session.ModelSession;
import com.zalvadex.model.song.ListSongModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.util.logging.Level;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;

/** 
 * Panel for editing channel (also include chart).
 * 
 */
public class PanelEditChannel extends JPanel {
	private javax.swing.JTextField textFieldName;
	private javax.swing.JLabel lblName;

    /**
     * Channel being edited; null until the first setChannel, and every listener below relies on it
     * being set.
     */
    private ChannelModel channel;
	private static final long serialVersionUID = 532620640869397495L;
	public  PanelBackgroundList panelBgSounds;
	/**
	 * Channel manager taken from avsModel; its session list (getLam) is the model of listSession
	 * and is replaced after a session is added, duplicated or generated from a background.
	 */
	private ChannelManager chm;
	private JList listSession;
	/**
	 * Chart manager, created on the first setChannel and afterwards only handed the newly opened
	 * data.
	 */
	private XYChartManager cxy;
	private JFreeChart chart;
	private javax.swing.JPanel panelChart;
	private JPanel panel_3;
	/**
	 * Callback that opens the chart editor for a channel; null when the panel is built with the
	 * no-argument constructor.
	 */
	private IEditChart iec;

	private javax.swing.JCheckBox chckbxPouzitZvukNa;
	private AVSModel avsModel;
	/**
	 * Chart panel currently inside panelChart; setChannel removes it before adding the one for the
	 * new session.
	 */
	private JPanel jPanelChart = null;
	private javax.swing.JButton btnEdit;
	private Frame frame;
	private javax.swing.JButton btnRemove;
	private javax.swing.JButton btnRename;
	private javax.swing.JLabel lblUserDefined;
	protected PanelChannel panelChannel;
	private IPanelSession ips;
	 /**
	  * Popup menu attached to the background sound list in the constructor.
	  */
	 PopupBackgroundList pbl = new PopupBackgroundList (this);
	 /**
	  * True while setChannel reprograms listSession, so the selection listener does not treat
	  * those changes as a user choice and call back into setChannel.
	  */
	 private boolean mouseIgnore = false;
	private JSpinner spinnerVolumeBackground;
	private JLabel lblVolumeBackground;
	/**
	 * Tone volume in percent, mirrored into the channel by volumeToneChanged.
	 */
	private JSpinner spinnerVolumeTone;
	  
	/**
	 * Create the panel.
	 */
	public PanelEditChannel() {
		// Passes null for the background-list form, chart editor, owner frame and session
		// callback.
		this(defaultModel(), null, null, null, null);
	}

	/** The channels of the configured list, as StudioControler gives them. */
	private static AVSModel defaultModel() {
		AVSModel avsModel = new AVSModel();
		avsModel.setChm(new ChannelManager(Config.getChannelsXmlName()));
		return avsModel;
	}
	
	/**
	 * Fields are assigned before init because init installs chm.getLam() as the session list model
	 * and its listeners capture iec, frame and avsModel; the background song list is loaded only
	 * after init, since those listeners read avsModel.getLsbm() at event time.
	 */
	public PanelEditChannel(AVSModel avsModel, IBgList bgListForm, IEditChart iec, Frame frame, IPanelSession ips) {
		this.ips = ips;
		this.frame =frame;
		this.chm = avsModel.getChm();
		this.iec  = iec;
		this.avsModel = avsModel;
		
		init ( bgListForm );
		
		setMinimumSize(new Dimension(900, 556));
		
        // Song list read from songs.xml with lengths shown; it backs the background list, whose
        // first entry is preselected so ticking the check box has a song to store.
        avsModel.setLsbm(new ListSongModel("songs.xml", false ));
        avsModel.getLsbm().setShowTime(true);
        panelBgSounds.jListSoundBackground.setModel(avsModel.getLsbm());
        panelBgSounds.jListSoundBackground.setSelectedIndex(0);
        
        // A click first stores the clicked song as background, when enabled, and then reloads the
        // whole panel from channel.
        panelBgSounds.jListSoundBackground.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                jListFilesMouseClicked(evt);
                setChannel ( channel );
            }
        });
        panelBgSounds.jListSoundBackground.setComponentPopupMenu( pbl );
	}
	
	
    /**
     * Builds all widgets and their listeners and lays them out with GroupLayout: panelChannel
     * across the top, the chart and session box (panel_3) on the left, and the description,
     * default button and background box (panel_1) on the right.
     */
    private void init( IBgList bgListForm) {
    	
    	this.addFocusListener(new FocusAdapter() {
    		@Override
    		public void focusLost(FocusEvent arg0) {
    		}
    	});
    	setLayout(new BorderLayout(0, 0));
    	
    	JPanel panel = new JPanel();
    	panel.setMinimumSize(new Dimension(900, 10));
    	panel.setBackground(Color.LIGHT_GRAY);
    	add(panel, BorderLayout.CENTER);
    	
    	JPanel panel_1 = new JPanel();
		panel_1.setMinimumSize(new Dimension(540, 10));
    	
		chckbxPouzitZvukNa = new javax.swing.JCheckBox( Config.getSrb().getString("UseSoundAsbackground") );
        // Ticking stores the selected song's id as the channel background and shows the list;
        // unticking hides it and clears the background. Either way the change is saved.
        chckbxPouzitZvukNa.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent arg0) {
				
				if (chckbxPouzitZvukNa.isSelected())
					{
					panelBgSounds.setVisible(true);
					int selectedIndex = panelBgSounds.jListSoundBackground.getSelectedIndex();
					if ( selectedIndex > -1)
						channel.setBackground( avsModel.getLsbm().getSongId(selectedIndex) );
					}
				else
					{
					panelBgSounds.setVisible(false);
			        channel.setBackground( null );
					}
		        changeData();
			}
		});
		
		// Background song list; its button is relabelled and it starts hidden until the box is
		// ticked or setChannel finds a background.
		panelBgSounds = new PanelBackgroundList(bgListForm);
		panelBgSounds.setMinimumSize(new Dimension(400, 98));
		panelBgSounds.jButtonDownload.setText( Config.getSrb().getString("AddFile") );
		
		// A click on the background box itself saves and reloads the panel.
		panelBgSounds.addMouseListener( new MouseAdapter() {
		    public void mouseClicked(final MouseEvent e) {
		        changeData();
		        Log.logger.log( Level.INFO, "mouse click" );
				setChannel( channel );
		    }
		});
		
		panelBgSounds.setVisible(false);
		
		panel_3 = new JPanel();
		panel_3.setMinimumSize(new Dimension(360, 10));
		panel_3.setBorder(new LineBorder(new Color(0, 0, 0)));
		
		panelChart = new javax.swing.JPanel();
		panelChart.setBackground(Color.ORANGE);
		panelChart.setLayout(new java.awt.BorderLayout());
		
		JLabel lblChart = new JLabel( Config.getSrb().getString("Chart"));
		lblChart.setHorizontalAlignment(SwingConstants.CENTER);
		
		btnEdit = new javax.swing.JButton( Config.getSrb().getString("Edit") );
		// Stays disabled until checkReadOnly sees a session id of 100 or more.
		btnEdit.setEnabled(false);
		// Hands the channel to the chart editor callback, then saves.
		btnEdit.addActionListener(new java.awt.event.ActionListener() {
		    public void actionPerformed(java.awt.event.ActionEvent evt) {
		        iec.editChart( channel  );
		        changeData();
		    }
		});
		
		// Placeholder text; setChannel replaces it with the session name and its length in
		// seconds.
		lblName = new JLabel("Relaxace");
		
		JScrollPane scrollPaneSessions = new JScrollPane();
		
		listSession = new JList();
		// The index maps straight into chm.getLam() because setChannel installs that same list as
		// the model. The session is set on the channel first, then the panel and chart are
		// reloaded, the buttons updated and the channel saved.
		listSession.addListSelectionListener( new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent arg0) {
				
				if (mouseIgnore ) return;		
				
				if ( listSession.getSelectedIndex() > -1 )
					{
						int selectedIdx = listSession.getSelectedIndex();
						ModelSession session = chm.getLam().getSession(selectedIdx);
						channel.setSession( session );
						
						setChannel ( channel );
						checkReadOnly();
						changeData();
					}
			}
		});
		
		listSession.setModel ( chm.getLam() );
		scrollPaneSessions.setViewportView(listSession);
		
		JButton btnNew = new JButton(  Config.getSrb().getString("Add") );
		btnNew.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
			        addNewSession();
			        changeData();
			}
		});
		
		btnRemove = new JButton( Config.getSrb().getString("Remove") );
		
		btnRename = new JButton( Config.getSrb().getString("Rename") );
		btnRename.addActionListener(new java.awt.event.ActionListener() {
		    public void actionPerformed(java.awt.event.ActionEvent evt) {
				
		        renameSession();
		        changeData();
		    }
		});
		
		lblUserDefined = new JLabel("* "+ Config.getSrb().getString("User defined session") );

		btnRemove.addActionListener(new java.awt.event.ActionListener() {
		    public void actionPerformed(java.awt.event.ActionEvent evt) {
		        removeSession();
		        changeData();
		    }
		});
		
		JButton btnSetDefault = new JButton( Config.getSrb().getString("Settodefault") );
		// Replaces the channel with its default, reloads the panel from it, then saves.
		btnSetDefault.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
		        setToDefault();
		        setChannel ( channel );
		        changeData();
		        channel.setGeneratedComplete(false);
			}
		});
		
		textFieldName = new JTextField();
		textFieldName.addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent arg0) {
			}
		});
		// Every key release copies the text into the channel name and rewrites the channel XML, so
		// there is no separate save step.
		textFieldName.addKeyListener( new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
		        changeData();
			}
		});
		
		textFieldName.setColumns(10);
		
		JLabel lblDescribe = new JLabel( Config.getSrb().getString("Describe"));
		
		// Channel summary strip across the top; setChannel fills it through setPanel.
		panelChannel = new PanelChannel( null );
		panelChannel.setIfc(ips);
		
		// panel_3 keeps a fixed width of 370 while the right column and panelChannel take any
		// extra width.
		GroupLayout gl_panel = new GroupLayout(panel);
		gl_panel.setHorizontalGroup(
			gl_panel.createParallelGroup(Alignment.TRAILING)
				.addGroup(gl_panel.createSequentialGroup()
					.addGap(10)
					.addComponent(panel_3, GroupLayout.PREFERRED_SIZE, 370, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(ComponentPlacement.UNRELATED)
					.addGroup(gl_panel.createParallelGroup(Alignment.LEADING)
						.addComponent(lblDescribe, GroupLayout.PREFERRED_SIZE, 120, GroupLayout.PREFERRED_SIZE)
						.addComponent(btnSetDefault, GroupLayout.PREFERRED_SIZE, 184, GroupLayout.PREFERRED_SIZE)
						.addComponent(textFieldName, GroupLayout.DEFAULT_SIZE, 522, Short.MAX_VALUE)
						.addComponent(panel_1, GroupLayout.PREFERRED_SIZE, 522, Short.MAX_VALUE)	
						)
					.addGap(5))
				.addComponent(panelChannel, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 925, Short.MAX_VALUE)
		);
		gl_panel.setVerticalGroup(
				gl_panel.createParallelGroup(Alignment.LEADING)
					.addGroup(gl_panel.createSequentialGroup()
						.addComponent(panelChannel, GroupLayout.PREFERRED_SIZE, 38, GroupLayout.PREFERRED_SIZE)
						.addGroup(gl_panel.createParallelGroup(Alignment.LEADING)
							
							.addGroup(gl_panel.createSequentialGroup()
								.addPreferredGap(ComponentPlacement.RELATED)
								.addComponent(lblDescribe, GroupLayout.PREFERRED_SIZE, 19, GroupLayout.PREFERRED_SIZE)
								.addPreferredGap(ComponentPlacement.RELATED)
								.addComponent(textFieldName, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
								.addPreferredGap(ComponentPlacement.UNRELATED)
								.addComponent(btnSetDefault)
								.addPreferredGap(ComponentPlacement.RELATED)
								.addComponent(panel_1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
							.addGroup(gl_panel.createSequentialGroup()
								.addGap(3)
								.addComponent(panel_3, GroupLayout.DEFAULT_SIZE, 503, Short.MAX_VALUE)))
						.addContainerGap())
		);
		
		 spinnerVolumeBackground = new JSpinner();
		 // Percent from 0 to 100 in steps of 5, starting at 100; changes go through changeVolume
		 // and are saved.
		 spinnerVolumeBackground.setModel(new SpinnerNumberModel(100, 0, 100, 5));
		 spinnerVolumeBackground.setAlignmentY(Component.BOTTOM_ALIGNMENT);
		 spinnerVolumeBackground.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent arg0) {
				changeVolume();
				changeData();
			}
		});
		
		lblVolumeBackground = new JLabel("Volume [%]:");
		GroupLayout gl_panel_1 = new GroupLayout(panel_1);
		gl_panel_1.setHorizontalGroup(
			gl_panel_1.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_panel_1.createSequentialGroup()
					.addGroup(gl_panel_1.createParallelGroup(Alignment.LEADING)
						.addGroup(gl_panel_1.createSequentialGroup()
							.addComponent(chckbxPouzitZvukNa, GroupLayout.PREFERRED_SIZE, 188, GroupLayout.PREFERRED_SIZE)
							.addPreferredGap(ComponentPlacement.RELATED)
							.addComponent(lblVolumeBackground, GroupLayout.PREFERRED_SIZE, 71, GroupLayout.PREFERRED_SIZE)
							.addPreferredGap(ComponentPlacement.RELATED)
							.addComponent(spinnerVolumeBackground, GroupLayout.PREFERRED_SIZE, 88, GroupLayout.PREFERRED_SIZE))
						.addComponent(panelBgSounds, GroupLayout.DEFAULT_SIZE, 516, Short.MAX_VALUE))
					.addGap(5))
		);
		gl_panel_1.setVerticalGroup(
			gl_panel_1.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_panel_1.createSequentialGroup()
					.addGroup(gl_panel_1.createParallelGroup(Alignment.LEADING, false)
						.addComponent(lblVolumeBackground, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
						.addComponent(chckbxPouzitZvukNa, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
						.addGroup(gl_panel_1.createSequentialGroup()
							.addGap(3)
							.addComponent(spinnerVolumeBackground, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
					.addPreferredGap(ComponentPlacement.RELATED)
					.addComponent(panelBgSounds, GroupLayout.DEFAULT_SIZE, 378, Short.MAX_VALUE)
					.addGap(5))
		);
		panel_1.setLayout(gl_panel_1);
		
		JLabel lblVolume = new JLabel("Volume [%]:");
		spinnerVolumeTone = new JSpinner();
		spinnerVolumeTone.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
			}
		});
		spinnerVolumeTone.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent arg0) {
				volumeToneChanged();
			}
		});
		// Same range as the background spinner: 0 to 100 percent in steps of 5, starting at 100.
		spinnerVolumeTone.setModel(new SpinnerNumberModel(100, 0, 100, 5));
		
		JButton btnDuplicate = new JButton( "Duplikovat");
		btnDuplicate.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				duplicateSession();
		        changeData();
			}
		});
		GroupLayout gl_panel_3 = new GroupLayout(panel_3);
		gl_panel_3.setHorizontalGroup(
			gl_panel_3.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_panel_3.createSequentialGroup()
					.addGap(11)
					.addGroup(gl_panel_3.createParallelGroup(Alignment.LEADING)
						.addComponent(lblChart, GroupLayout.PREFERRED_SIZE, 328, GroupLayout.PREFERRED_SIZE)
						.addComponent(lblName, GroupLayout.PREFERRED_SIZE, 203, GroupLayout.PREFERRED_SIZE)
						.addGroup(gl_panel_3.createSequentialGroup()
							.addComponent(panelChart, GroupLayout.PREFERRED_SIZE, 227, GroupLayout.PREFERRED_SIZE)
							.addGroup(gl_panel_3.createParallelGroup(Alignment.LEADING)
								.addGroup(gl_panel_3.createSequentialGroup()
									.addGap(12)
									.addComponent(btnEdit, GroupLayout.PREFERRED_SIZE, 89, GroupLayout.PREFERRED_SIZE))
								.addGroup(gl_panel_3.createSequentialGroup()
									.addPreferredGap(ComponentPlacement.UNRELATED)
									.addGroup(gl_panel_3.createParallelGroup(Alignment.LEADING)
										.addComponent(spinnerVolumeTone, GroupLayout.DEFAULT_SIZE, 93, Short.MAX_VALUE)
										.addComponent(lblVolume))))))
					.addGap(19))
				.addGroup(gl_panel_3.createSequentialGroup()
					.addContainerGap()
					.addComponent(scrollPaneSessions, GroupLayout.DEFAULT_SIZE, 344, Short.MAX_VALUE)
					.addContainerGap())
				.addGroup(gl_panel_3.createSequentialGroup()
					.addContainerGap()
					.addGroup(gl_panel_3.createParallelGroup(Alignment.LEADING)
						.addComponent(lblUserDefined, GroupLayout.PREFERRED_SIZE, 328, GroupLayout.PREFERRED_SIZE)
						.addGroup(gl_panel_3.createSequentialGroup()
							.addGroup(gl_panel_3.createParallelGroup(Alignment.TRAILING, false)
								.addComponent(btnDuplicate, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
								.addComponent(btnNew, GroupLayout.DEFAULT_SIZE, 162, Short.MAX_VALUE))
							.addPreferredGap(ComponentPlacement.UNRELATED)
							.addGroup(gl_panel_3.createParallelGroup(Alignment.LEADING)
								.addComponent(btnRemove, GroupLayout.DEFAULT_SIZE, 170, Short.MAX_VALUE)
								.addComponent(btnRename, GroupLayout.DEFAULT_SIZE, 170, Short.MAX_VALUE))))
					.addContainerGap())
		);
		gl_panel_3.setVerticalGroup(
			gl_panel_3.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_panel_3.createSequentialGroup()
					.addComponent(lblChart)
					.addGap(12)
					.addComponent(lblName)
					.addGap(1)
					.addGroup(gl_panel_3.createParallelGroup(Alignment.LEADING)
						.addComponent(panelChart, GroupLayout.PREFERRED_SIZE, 76, GroupLayout.PREFERRED_SIZE)
						.addGroup(gl_panel_3.createSequentialGroup()
							.addComponent(btnEdit)
							.addPreferredGap(ComponentPlacement.RELATED)
							.addComponent(lblVolume)
							.addPreferredGap(ComponentPlacement.RELATED)
							.addComponent(spinnerVolumeTone, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
					.addGap(12)
					.addComponent(scrollPaneSessions, GroupLayout.DEFAULT_SIZE, 267, Short.MAX_VALUE)
					.addPreferredGap(ComponentPlacement.RELATED)
					.addComponent(lblUserDefined)
					.addPreferredGap(ComponentPlacement.RELATED)
					.addGroup(gl_panel_3.createParallelGroup(Alignment.BASELINE)
						.addComponent(btnNew)
						.addComponent(btnRename))
					.addPreferredGap(ComponentPlacement.RELATED)
					.addGroup(gl_panel_3.createParallelGroup(Alignment.BASELINE)
						.addComponent(btnDuplicate)
						.addComponent(btnRemove))
					.addGap(20))
		);
		panel_3.setLayout(gl_panel_3);
		panel.setLayout(gl_panel);
	}


	/**
	 * Creates a user session with the same length as the current one: a new id from the list, the
	 * name with " (copy)" appended, and a data file user<id>.avs that is first filled with a fresh
	 * dataset and then receives a copy of the source session file. If the length cannot be read or
	 * the copy throws, the method returns before the list is touched; otherwise the list is saved
	 * and reloaded, and the new session is set on the channel and opened in the chart editor.
	 */
	protected void duplicateSession() {
		
		String srcFileName = channel.getSession().getFileName();
		
		int timeInSec = 0;
		// A length that does not parse aborts before anything is created.
		try
			{
			timeInSec = channel.getSession().getTimeInSec();
			} 
		catch ( NumberFormatException e)
			{
			return;
			}
		
        ListSessionModel lam = chm.getLam();
        ModelSession session = new ModelSession();
        session.setId( lam.getNewId() );
        
        // Length as m:ss, e.g. 125 s gives min 2 and sec 5, written 2:05; 600 s gives 10:00.
        int min = timeInSec / 60;
		int sec = timeInSec % 60;
		
        session.setMin(min + ":" + ( (sec < 10) ? ("0"+sec) : sec));                
         
        session.setName(channel.getSession().getName() + " (copy)", Config.locale );
        session.setDir( "avs");
        // The file name is relative to the working directory, e.g. an id of 105 gives user105.avs.
        session.setFileName( "user" + session.getId() + ".avs" );
        
 		DataXY dxy = new DataXY();
        dxy.createDataset( timeInSec, 22 );
        dxy.save( new File (session.getFileName()));
		Log.logger.log( Level.INFO, "copy " + srcFileName +" to " + session.getFileName() );        

		try
		{
			FileUtils.copyFile(new File (srcFileName),  new File (session.getFileName()));
		} catch (IOException e1)
		{
			e1.printStackTrace();
			return;
		}
		
        // After saving, the list is re-read from sessions.xml and becomes both the JList model and
        // the manager's list.
        lam.insert(session);
        lam.saveFile();
        ListSessionModel lts = new ListSessionModel( "sessions.xml" );
        listSession.setModel( lts);
        // Selecting index 0 fires the session list listener, since mouseIgnore is false here; the
        // setSession below then makes the new session the channel's one whatever that listener
        // chose.
        listSession.setSelectedIndex(0);
        avsModel.getChm().setLam( lts );
        
        Log.logger.log( Level.INFO, "setSession = " + session );
        channel.setSession( session );
        changeData();
        iec.editChart( channel );		
	}


	/**
	 * Copies the tone spinner value into the channel. Only when it differs from the stored value
	 * is the channel saved and marked for regeneration, so setChannel, which assigns the channel
	 * before setting the spinner, triggers no save. E.g. channel 80 and spinner 85: stored, saved,
	 * marked; channel 85 and spinner 85: only the final assignment runs.
	 */
	protected void volumeToneChanged() {
		
		Log.logger.log( Level.INFO, "channel volume = " + spinnerVolumeTone.getModel().getValue() );
		
		if ( channel.getVolumeTone() != (int)spinnerVolumeTone.getModel().getValue() ) 			
			{
			channel.setVolumeTone ( (int) spinnerVolumeTone.getModel().getValue() ); // stored before the XML is written
			changeData();
			channel.setGeneratedComplete(false);
			}
		channel.setVolumeTone ( (int) spinnerVolumeTone.getModel().getValue() );
		
	}


	/**
	 * Same pattern as volumeToneChanged for the background volume: save and mark for regeneration
	 * only when the value really changes.
	 */
	protected void changeVolume() {

		if ( channel.getVolumeBackground() != (int)spinnerVolumeBackground.getModel().getValue() ) 
			{
			channel.setVolumeBackground ( (int) spinnerVolumeBackground.getModel().getValue() ); // stored before the XML is written
			changeData();
			channel.setGeneratedComplete(false);
			}
		
		channel.setVolumeBackground ( (int) spinnerVolumeBackground.getModel().getValue() );
	}


	/**
	 * Reads the channel file under ./default/ into a separate manager, takes the channel with the
	 * same idx and applies it to the current channel through ChannelModel.setChannel; this method
	 * writes nothing itself.
	 */
	protected void setToDefault() {
		ChannelManager chmm = new ChannelManager( "./default/" + Config.getChannelsXmlName()  );
		final ChannelModel ch = chmm.getChannel( channel.getIdx() );
        channel.setChannel( ch );
	}


	/**
	 * Asks for a new name prefilled with the current one; a cancelled dialog returns null and
	 * changes nothing. Otherwise the name is set for Config.locale, the session list saved and
	 * refreshed, and the panel reloaded. An empty string is accepted as a name.
	 */
	protected void renameSession() {
		
		String s = (String) JOptionPane.showInputDialog( frame, Config.getSrb().getString("Renameyoursession") + ":",
		    Config.getSrb().getString("RenameDialog"),
		    JOptionPane.PLAIN_MESSAGE,
		    null,
		    null, channel.getSession().getName());
		

		if ((s != null)) {
			channel.getSession().setName(s, Config.locale);
			ListSessionModel lam = chm.getLam();
			lam.saveFile();
			lam.refresh();
	        setChannel ( channel );
		}
		
	}

	
	/**
	 * Sessions with an id below 100 keep Edit, Remove and Rename disabled, ids of 100 and above
	 * enable them, e.g. id 42 disables and 105 enables. setChannel calls this last, and session
	 * selection and removal call it again.
	 */
	protected void checkReadOnly() {

		if ( Integer.valueOf( channel.getSession().getId() ) < 100 )
			{
			btnEdit.setEnabled(false);
			btnRemove.setEnabled(false);
			btnRename.setEnabled(false);
			}
		else
			{
			btnEdit.setEnabled(true);
			btnRemove.setEnabled(true);
			btnRename.setEnabled(true);
		}
	}
	
	/**
	 * Removes the current session by id, saves the list and moves the channel to the session now
	 * at the old selected index, clamped to the last one. E.g. removing index 4 of 5 leaves 4
	 * entries, so min(4, 3) picks index 3; removing index 1 of 5 picks index 1, the entry that
	 * followed. The panel is then reloaded, the buttons updated and the channel saved.
	 */
	protected void removeSession() {
        ListSessionModel lam = chm.getLam();
        lam.removeById( "" + channel.getSession().getId() );
        lam.saveFile();
        
        channel.setSession( lam.getSession(Math.min(listSession.getSelectedIndex(), lam.getSize() - 1)) ); // the next one, or the new last one
        setChannel ( channel );
        checkReadOnly();
        changeData();
	}


	/**
	 * Shows the new-session dialog centred on frame and, if confirmed with a length that parses,
	 * builds a session the same way duplicateSession does but with the dialog's name and only a
	 * fresh dataset, then opens it in the chart editor. A cancelled dialog or a
	 * NumberFormatException leaves everything unchanged.
	 */
	protected void addNewSession() {
        final DialogNewSession newdialog = new DialogNewSession();
    	Tools.centerDialog(newdialog, frame);
        newdialog.setVisible(true);
        
        if ( newdialog.isOK() )
        {
        int timeInSec = 0;
        try
			{
        	timeInSec = newdialog.getLengthInSec();
			} 
        catch ( NumberFormatException e)
        	{
        	return;
        	}
        
        ListSessionModel lam = chm.getLam();
        ModelSession session = new ModelSession();
        session.setId( lam.getNewId() );
        
        int min = timeInSec / 60;
		int sec = timeInSec % 60;
		
        session.setMin(min + ":" + ( (sec < 10) ? ("0"+sec) : sec));                
        session.setName(newdialog.getNameSession(), Config.locale );
        session.setDir( "avs");
        session.setFileName( "user" + session.getId() + ".avs" );
        
 		DataXY dxy = new DataXY();
        dxy.createDataset( timeInSec, 22 );
        dxy.save( new File (session.getFileName()));
	        
        lam.insert(session);
        lam.saveFile();
        ListSessionModel lts = new ListSessionModel( "sessions.xml" );
        listSession.setModel( lts);
        listSession.setSelectedIndex(0);
        avsModel.getChm().setLam( lts );
        
        Log.logger.log( Level.INFO, "setSession = " + session );
        channel.setSession( session );
        changeData();
        iec.editChart( channel );
        }
	}


	/**
	 * Builds a user session whose length and name come from the background song at index, with a
	 * fresh dataset file user<id>.avs. The length is set in seconds through setSize rather than
	 * the m:ss string the other builders use. The chart editor is not opened here.
	 */
	protected void generateNewSessionFromBg(int index) {
	
	int timeInSec = avsModel.getLsbm().getTimeInSec( index );
	Log.logger.log( Level.INFO, "timeInSec = " + timeInSec );
	
	ListSessionModel lam = chm.getLam();
    ModelSession session = new ModelSession();
    
    session.setId( lam.getNewId() );
    session.setSize( timeInSec );
    
    session.setName( avsModel.getLsbm().getFileName( index ), Config.locale);
    session.setDir( "avs");
    session.setFileName( "user" + session.getId() + ".avs" );
    
	DataXY dxy = new DataXY();
    dxy.createDataset( timeInSec, 22 );
    dxy.save( new File (session.getFileName()));

    lam.insert(session);
    lam.saveFile();
    ListSessionModel lts = new ListSessionModel( "sessions.xml" );
    // The reloaded list is installed in the manager before listSession takes chm.getLam(), so both
    // share the new list.
    avsModel.getChm().setLam( lts );
	listSession.setModel( chm.getLam() );
	// As in addNewSession, this selection runs the list listener before the channel is pointed at
	// the new session.
	listSession.setSelectedIndex( 0 );
    Log.logger.log( Level.INFO, "setSession = " + session );
    
    channel.setSession( session );
    changeData();
	}

	
	
    /**
     * Does nothing unless the background box is ticked; then stores the selected song's id as the
     * channel background and saves. A NumberFormatException raised on the way is caught and logged
     * as a warning instead of saving.
     */
    protected void jListFilesMouseClicked(java.awt.event.MouseEvent evt) {
        Log.logger.log( Level.INFO, "index = " + panelBgSounds.jListSoundBackground.getSelectedIndex() );
        if ( ! chckbxPouzitZvukNa.isSelected()  )  return;
        try 
			{
	        int idx = panelBgSounds.jListSoundBackground.getSelectedIndex(); 
	    	Log.logger.log( Level.INFO, "idx = " + idx  );
	    	if ( idx > -1 )
                channel.setBackground( avsModel.getLsbm().getSongId(idx) );
            changeData();
			}
        catch (NumberFormatException e)
	    	{
        	int idx = panelBgSounds.jListSoundBackground.getSelectedIndex(); 
        	Log.logger.log( Level.WARNING, "Wrong id : " + avsModel.getLsbm().getSongId(idx) );
	    	}
    }
    
    /**
     * Create graph panel
     * @return JPanel Chart panel
     */
    private JPanel getJPanelChart() {
    
        // No chart yet means no panel.
        if ( chart == null ) return null;
		// Properties, save and print menu entries and tooltips are on; the zoom entries are off.
		ChartPanel chartPanel = new ChartPanel( chart, true, true, true, false, true );
		// Registered on the manager, which the custom popup menu below is also built from.
		cxy.chartPanel = chartPanel;   
		chartPanel.setMouseZoomable( false );
		chartPanel.setPopupMenu(new JPopupAVS( cxy ) );
		// panelChart is laid out at a fixed 227 by 76, so this preferred size does not set the
		// shown size.
		chartPanel.setPreferredSize(new Dimension(1280, 1024));
		return chartPanel;
    	}
    

    /**
     * save changes
     */
	protected void changeData() {
	        Log.logger.log( Level.INFO, "textFieldName.getText()" );
	        // Called after nearly every edit: marks the channel for regeneration, takes the name
	        // from the text field whatever triggered the call, and rewrites the whole channel XML.
	        channel.setGeneratedComplete(false);
	        channel.setName( textFieldName.getText() );
	        avsModel.getChm().writeXML();		
	}


	/**
	 * Init this panel with specified channel.
	 *
	 * @param channel ChannelModel
	 */
	public void setChannel(ChannelModel channel ) {
		
		// Raised first so none of the selection changes below reach the session list listener;
		// lowered again only at the end.
		mouseIgnore = true;
		listSession.setModel( chm.getLam() );

		// Assigned before the spinners are set, so their listeners find the spinner equal to the
		// channel's value and do not save.
		this.channel = channel;
		textFieldName.setText( this.channel.getName() );
		
		spinnerVolumeBackground.setValue( (Integer)this.channel.getVolumeBackground() );
		spinnerVolumeTone.setValue( (Integer) this.channel.getVolumeTone() );

		
		  // A session without a data file name makes the channel fall back to its default.
		  if ( this.channel.getSession().getFileName() == null)
		  {
			  Log.logger.log( Level.INFO, "channelid = " + this.channel.getIdx() );
			  setToDefault();
	        this.channel.getSession().getFileName(); 	        
	      }
		  
		panelChannel.setPanel( this.channel, false );
		panelChannel.repaint();
		avsModel.setSession( this.channel.getSession() );

		// Shows the name followed by the length in seconds, e.g. 300 for a five-minute session.
		lblName.setText( this.channel.getSession().getName() + " " + this.channel.getSession().getTimeInSec() );
		
		if (this.channel.getSession().getId() != null)
			{
			// The row is looked up by session id rather than kept from the previous selection.
			int pos = chm.getLam().getPos( this.channel.getSession().getId() );
			Log.logger.log( Level.INFO, "pos = " + pos );
			listSession.setSelectedIndex(pos);
			}

		// The user-defined note is shown only once the list holds more than 82 sessions, e.g. 83.
		if (chm.getLam().getSize() > 82)
			lblUserDefined.setVisible( true );
		else
			lblUserDefined.setVisible( false );
		
		final File file = new File ( this.channel.getSession().getFileName() );
		
		// Drops the previous chart panel so panelChart never holds two.
		if ( jPanelChart != null ) 	
			{
				panelChart.remove( jPanelChart );
				jPanelChart = null;
			}

        // The shared data object is reloaded from the session file before the chart is built from
        // it.
        avsModel.getDataxy().open( file );

	      // The manager is created once with this panel and afterwards only given the data.
	      if ( cxy == null)
	      	{
	        cxy = new XYChartManager( this, avsModel.getDataxy() );
	      	}
	      else
	      	{
	    	cxy.setDataxy( avsModel.getDataxy() );
	      	}
	      
	      chart = cxy.createCombinedChart();     
	      Log.logger.log( Level.INFO, "avsModel = " + avsModel );
	      jPanelChart = getJPanelChart();
		  panelChart.add ( jPanelChart );

		  cxy.refresh();
		
	   // A stored background id found in the song list selects it and ticks the box; when that
	   // changes the box's state, its listener stores the song and saves. With no id the box is
	   // unticked, which likewise clears the background and saves if it was ticked, and the list
	   // is hidden.
	   if ( this.channel.getBackgroundId() != null ) 
		   {
		    int idx_bgs = avsModel.getLsbm().getIndexList( this.channel.getBackgroundId()  );
		    Log.logger.log( Level.INFO, "channel.getBackgroundId() = " + this.channel.getBackgroundId() + ", idx = " + idx_bgs  );
		    if (idx_bgs > -1)
		    	{
				panelBgSounds.setVisible(true);
				panelBgSounds.jListSoundBackground.setSelectedIndex( idx_bgs ); // before the check box stores the selection
				chckbxPouzitZvukNa.setSelected( true );
		    	}
		   }
	   	else
	   		{
			chckbxPouzitZvukNa.setSelected( false );
			panelBgSounds.setVisible(false);
	   		}
		   
		// Hiding and showing again makes Swing lay out and repaint the panel with the replaced
		// chart.
		repaint();
		setVisible(false);
		setVisible(true);
		
		mouseIgnore = false;
		checkReadOnly();

	}


	/**
	 * Public entry that creates a new session from the background song at index and sets it on the
	 * channel.
	 */
	public void generateVar1(int index) {
		generateNewSessionFromBg( index );
		
	}
}
