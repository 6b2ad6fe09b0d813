/*
 * Shows one song as a row of slot label, duration and description, with a spinner that can
 * reassign the song's slot. When the spinner value changes, the new number is written into the
 * song's sound file and checked with pageModelSS.validateChannel. The spinner's text is then shown
 * white if the check passes, or red if it fails. Changes have no effect until both a song
 * (setPanel) and a session model (setIfc) have been supplied. In read-only mode the spinner is
 * hidden.
 */
package com.zalvadex.avswizard.uploader;

import com.zalvadex.common.tools.Log;
import com.zalvadex.model.song.ModelSong;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.util.logging.Level;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Panel podoby channel
 *
 */
public class PanelConfigChannel extends JPanel {	
	private static final long serialVersionUID = 5488202435252271779L;
	/**
	 * Placeholder texts shown in the labels until setPanel supplies real values.
	 */
	private String slotName = "xxxx";
	private String time = "ddddd";
	private String description = "dddddd";
	private ModelSong song;
	private JLabel lblName;
	private JLabel lblTime;
	private JLabel lblDescription;
	private PageModelSelectSessions pageModelSS;
	private JSpinner spinner;
	private JSpinner.DefaultEditor spinnerEditor;
	private boolean readOnly = false;

	
	public PanelConfigChannel(ModelSong song, boolean readOnly){
		// Must be set before init(), which reads it to decide whether to hide the spinner.
		this.readOnly = readOnly;
		init();
		if(song != null){
			setPanel(song);
		}
	}
	
	public void setPanel(ModelSong song){
		this.song = song;
		// For slot 53 and song name "Intro" the label reads "Slot 53 - Intro".
		this.slotName = "Slot " + this.song.getSoundFile().getRecommendedChannel() + " - " + this.song.getName();
		this.time = this.song.getSoundFile().getFile().getTime() + " sec.";
		this.description = ""; 		
		// Setting the spinner value fires its change listener. Before setIfc is called, the
		// listener's guard skips the write-back and the check.
		spinner.setValue(song.getSoundFile().getRecommendedChannel());
		lblName.setText(slotName);
		lblTime.setText(time);
		lblDescription.setText(description);		
	}
	
	void init(){
		setName("PanelChannel1");
		setLayout(new FlowLayout(FlowLayout.LEFT, 6, 1));

		spinner = new JSpinner();
		spinner.setEnabled(false);		
		spinner.addChangeListener(new ChangeListener() {						
			@Override
			public void stateChanged(ChangeEvent e) {				
				if(PanelConfigChannel.this.song != null && PanelConfigChannel.this.pageModelSS != null){
					// The cast works because a JSpinner made with no arguments uses a number model
					// that holds Integer values.
					PanelConfigChannel.this.song.getSoundFile().setRecommendedChannel((Integer)(spinner.getValue()));					
					boolean validate = PanelConfigChannel.this.pageModelSS.validateChannel(PanelConfigChannel.this.song);
					Log.logger.log(Level.INFO,"validate = " + validate);
					if(validate)
						spinnerEditor.getTextField().setBackground(Color.white);
					else
						spinnerEditor.getTextField().setBackground(Color.red);						
				}
			}
		});
		spinner.setPreferredSize(new Dimension(40, 20));
		spinner.setMinimumSize(new Dimension(40,20));
		// The default number model's editor is a DefaultEditor, so its text field can be coloured
		// to show whether the slot is valid.
		spinnerEditor = (JSpinner.DefaultEditor)spinner.getEditor();
		spinnerEditor.getTextField().setBackground(Color.white);		
		
		lblName = new JLabel(slotName);
		add(lblName);
		lblTime = new JLabel(time);
		lblTime.setFont(new Font("Dialog", Font.PLAIN, 12));
		add(lblTime);
		lblDescription = new JLabel(description);
		lblDescription.setFont(new Font("Dialog", Font.ITALIC, 12));
		add(lblDescription);		
		if(readOnly){
			spinner.setVisible(false);
		}		
	}


	/**
	 * Supplies the model used to validate slot changes; until it is called, spinner changes are
	 * ignored.
	 */
	public void setIfc(PageModelSelectSessions pageModelSS) {
		this.pageModelSS = pageModelSS;		
	}
}
