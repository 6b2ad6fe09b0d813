/*
 * Shows one song's transfer as a row with slot label, duration, description and two bars, one for
 * download and one for upload. PageViewUploadingStatus.initListSession builds one panel per song
 * and passes them to TransferThread. Through IDownloaderControl, setProgress turns a byte count
 * into a percentage of the song size for the download bar. Through IProgressView, setPercent
 * writes a percentage straight into the upload bar. Every other callback of both interfaces leaves
 * the panel unchanged.
 */
package com.zalvadex.avswizard.uploader;

import com.zalvadex.avsstudio.controler.IProgressControl;
import com.zalvadex.avsstudio.controler.IProgressView;
import com.zalvadex.market2.IDownloaderControl;
import com.zalvadex.model.song.ModelSong;

import java.awt.Font;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.LayoutStyle.ComponentPlacement;

/**
 * Panel podoby channel
 *
 */
public class PanelUploadChannel extends JPanel implements IDownloaderControl, IProgressView {	
	private static final long serialVersionUID = 5488202435252271779L;
	private String slotName = "xxxx";
	private String time = "ddddd";
	private String description = "dddddd";
	private ModelSong song;
	private JLabel lblName;
	private JLabel lblTime;
	private JLabel lblDescription;
	private JProgressBar progressBarDownload;
	private JProgressBar progressBarUpload;
	
	public PanelUploadChannel(ModelSong song){
		init();
		if(song != null){
			setPanel(song);
		}
	}
	
	public void setPanel(ModelSong song){
		this.song = song;
		// The slot number is read once, when this method is called; a later change to the song's
		// slot does not update the label.
		this.slotName = "Slot " + this.song.getSoundFile().getRecommendedChannel() + " - " + this.song.getName();
		this.time = this.song.getSoundFile().getFile().getTime() + " sec.";
		this.description = ""; 		
		
		lblName.setText(slotName);
		lblTime.setText(time);
		lblDescription.setText(description);		
	}
	
	/**
	 * Creates the labels that setPanel writes into, so the constructor runs it first.
	 */
	void init(){
		setName("PanelChannel1");

		lblName = new JLabel(slotName);
		lblTime = new JLabel(time);
		lblTime.setFont(new Font("Dialog", Font.PLAIN, 12));
		lblDescription = new JLabel(description);
		lblDescription.setFont(new Font("Dialog", Font.ITALIC, 12));

		progressBarDownload = new JProgressBar();
		// Both bars work in percent (0..100); setProgress and setPercent deliver values on that
		// scale.
		progressBarDownload.setMaximum(100);
		progressBarDownload.setMinimum(0);
		
		progressBarUpload = new JProgressBar();
		progressBarUpload.setMaximum(100);
		progressBarUpload.setMinimum(0);
		
		JLabel labelDownload = new JLabel("Download");
		
		JLabel labelUpload = new JLabel("Upload");
		GroupLayout groupLayout = new GroupLayout(this);
		// The name, time and description labels sit on one line. Below them, the Download and
		// Upload labels sit beside their bars. The trailing container gaps (213 across, 242 down)
		// take up the remaining space.
		groupLayout.setHorizontalGroup(
			groupLayout.createParallelGroup(Alignment.LEADING)
				.addGroup(groupLayout.createSequentialGroup()
					.addGap(6)
					.addGroup(groupLayout.createParallelGroup(Alignment.LEADING)
						.addGroup(groupLayout.createSequentialGroup()
							.addComponent(lblName)
							.addGap(6)
							.addComponent(lblTime)
							.addGap(6)
							.addComponent(lblDescription))
						.addGroup(groupLayout.createSequentialGroup()
							.addGroup(groupLayout.createParallelGroup(Alignment.LEADING)
								.addComponent(labelDownload)
								.addComponent(labelUpload))
							.addPreferredGap(ComponentPlacement.RELATED)
							.addGroup(groupLayout.createParallelGroup(Alignment.LEADING)
								.addComponent(progressBarUpload, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
								.addComponent(progressBarDownload, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))))
					.addContainerGap(213, Short.MAX_VALUE))
		);
		groupLayout.setVerticalGroup(
			groupLayout.createParallelGroup(Alignment.LEADING)
				.addGroup(groupLayout.createSequentialGroup()
					.addGap(1)
					.addGroup(groupLayout.createParallelGroup(Alignment.LEADING)
						.addComponent(lblName)
						.addComponent(lblTime)
						.addComponent(lblDescription))
					.addPreferredGap(ComponentPlacement.RELATED)
					.addGroup(groupLayout.createParallelGroup(Alignment.TRAILING)
						.addComponent(labelDownload)
						.addComponent(progressBarDownload, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
					.addPreferredGap(ComponentPlacement.RELATED)
					.addGroup(groupLayout.createParallelGroup(Alignment.LEADING)
						.addComponent(labelUpload)
						.addComponent(progressBarUpload, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
					.addContainerGap(242, Short.MAX_VALUE))
		);
		setLayout(groupLayout);		

	}

	public ModelSong getSong() {
		return song;
	}

	/**
	 * Replaces the song without refreshing the labels; setProgress then divides by this song's
	 * size.
	 */
	public void setSong(ModelSong song) {
		this.song = song;
	}

	@Override
	public void setProgress(long progress) {
		// Needs a song with a non-zero size. Multiplying before dividing keeps partial values:
		// 2,500,000 bytes of 10,000,000 gives 100 * 2,500,000 / 10,000,000 = 25.
		progressBarDownload.setValue((int)(100 * progress / song.getSize()));
	}

	@Override
	public void downloadIsCanceled() {
		
	}

	@Override
	public void downloadIsCompleted() {
		
	}

	@Override
	public void setText(String text) {
		
		
	}

	@Override
	public void setLbl(String lbl) {
		
		
	}

	@Override
	public void close() {
		
		
	}

	@Override
	public void setBtn(String btn) {
		
		
	}

	@Override
	public void setPercent(int percent) {
		// The percentage is used as given, and the bar's model clamps it to 0..100.
		progressBarUpload.setValue(percent);
		
	}

	@Override
	public void setiProgressControl(IProgressControl iProgressControl) {
		
		
	}
}
