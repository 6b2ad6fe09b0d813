/*
 * Drives the session start dialog. start builds a BFStartDialog and a RealTimeControl, fills the
 * labels from Config's resource bundle, restores the slider values from Config.config and loads
 * the session list into a MyComboBoxModel. The dialog callbacks then send slider changes, the
 * background sound choice and RGB bar clicks to the shared RealTimeControl, and to the device from
 * FlexManager.getFlex when one is present. startStop loads the chosen session, hides the dialog
 * and shows the RealTimeControl window. closing saves the sliders to config.properties, resets the
 * device and ends the JVM, so start must run before most callbacks, which dereference bfstart or
 * rtc.
 */
package com.zalvadex.bfonline.view.controler;

import com.zalvadex.avsstudio.app.Config;
import com.zalvadex.avsstudio.view.interf.IBgList;
import com.zalvadex.bfonline.app.BFStartDialog;
import com.zalvadex.bfonline.app.BfMainFrame;
import com.zalvadex.bfonline.app.InterfaceBFStart;
import com.zalvadex.common.Tools;
import com.zalvadex.common.tools.Log;
import com.zalvadex.flex.FlexManager;
import com.zalvadex.flex.IFlex;
import com.zalvadex.flex.IFlexControl;
import com.zalvadex.market2.MarketControler;
import com.zalvadex.market2.NodeListElement;
import com.zalvadex.model.song.ListSongModel;
import com.zalvadex.urltools.URLTools;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.event.ChangeEvent;

public class BfStartCtrl implements  InterfaceBFStart,IBgList,IFlexControl {

	/**
	 * Created in start; null until then.
	 */
	private BFStartDialog bfstart;

	/**
	 * Set only by cancel, just before the process exits.
	 */
	public boolean isSuccess=false;

	/**
	 * Shared by session playback, the sound sample and the RGB bars; created in start with an
	 * empty background list.
	 */
	private RealTimeControl rtc;

	private MyComboBoxModel aModel;

	/**
	 * Background sounds shown in the list; list index 0 adds no file, and index n maps to
	 * getFile(n-1).
	 */
	private ListSongModel lsbm;
	/**
	 * Toggled by testInt to switch the sample button between start and stop.
	 */
	private boolean isPlaying=false;
	private Frame parentFrame;

	public void start(){
	    bfstart= new BFStartDialog(parentFrame,true,this,this);

		// From here on, Config.parentFrame points at this dialog rather than the main frame.
		Config.parentFrame=bfstart;


		lsbm=new ListSongModel("bg.xml",true);

	    bfstart.panelBgSound.jListSoundBackground.setModel(lsbm);
	    bfstart.panelBgSound.jListSoundBackground.setSelectedIndex(0);

	    bfstart.jLabelChoiceSession.setText(Config.getSrb().getString("ChoiceSession"));
	    bfstart.jLabelPCMMInfo.setText("");
	    bfstart.jLabelIntensity.setText(Config.getSrb().getString("SetMaximIntensity"));
	    bfstart.jLabelMaxLength.setText(Config.getSrb().getString("SetMaximLength"));
	    bfstart.jLabelVolume.setText(Config.getSrb().getString("SetMaximVolume"));
	    bfstart.jLabelVolumeBackground.setText(Config.getSrb().getString("BackgroundVolume"));
	    bfstart.jLabelSoundBackground.setText(Config.getSrb().getString("SoundBackground"));
	    
	    
	    bfstart.jRadioButtonCA.setText(Config.getSrb().getString("CAGlasses"));
	    bfstart.jRadioButtonCC.setText(Config.getSrb().getString("CCGlasses"));
	    bfstart.jRadioButtonRGB.setText(Config.getSrb().getString("RGBGlasses"));
	    bfstart.jRadioButtonCA.setSelected(Config.isTypeOfGlasses(Config.GlassesType.CA));
	    bfstart.jRadioButtonCC.setSelected(Config.isTypeOfGlasses(Config.GlassesType.CC));
	    bfstart.jRadioButtonRGB.setSelected(Config.isTypeOfGlasses(Config.GlassesType.RGB));
	    
	    bfstart.jLabelRGB.setText(Config.getSrb().getString("RGBSettings"));
	    bfstart.jTextArea1.setText(Config.getSrb().getString("BFStartHelp"));



	    // Background files are set later, in startStop or testInt, just before playback.
	    rtc=new RealTimeControl(parentFrame,true,new ArrayList(),this);

	    // Closing the window goes through closing, which ends the process.
	    bfstart.addWindowListener(new WindowAdapter(){
			@Override
			public void windowClosing(WindowEvent e) {
				closing(e);

			}
	    });
	    try{
	    // Values are stored as strings; a non-numeric one skips the remaining setters, and the
	    // catch sets intensity and volume to 50.
	    bfstart.jSliderIntensity.setValue(Integer.parseInt(Config.config.getProperty("intensity","50")));
	    bfstart.jSliderVolume.setValue(Integer.parseInt(Config.config.getProperty("volume","50")));
	    bfstart.jSliderVolume1.setValue(Integer.parseInt(Config.config.getProperty("volumeBackground","50")));
	    }catch(NumberFormatException e){
	    	Log.logger.log(Level.INFO,"parseInt exception - volume, intensity");
	    	bfstart.jSliderIntensity.setValue(50);
		    bfstart.jSliderVolume.setValue(50);
	    }
	    // The combo model copies names in the order of ls.sesList, so a combo index later picks
	    // both the "file" and the "name" of the same session.
	    String[] list = URLTools.createSession().readList();
		ListSessions ls=new ListSessions(list);
    	aModel=new MyComboBoxModel(ls);

        bfstart.jComboBoxSessions.setModel(aModel);

        // Default session length in minutes.
        bfstart.jTextFieldLength.setText("30");
        bfstart.jTextFieldLength.setMinimumSize(new java.awt.Dimension(60, 20));
        bfstart.jTextFieldLength.setMaximumSize(new java.awt.Dimension(60, 20));
        bfstart.jTextFieldLength.setPreferredSize(new java.awt.Dimension(60, 20));
        bfstart.jButtonTestIntesity.setText(Config.getSrb().getString("StartSample"));
    	bfstart.setVisible(true);


    	Tools.centerDialog(bfstart, bfstart.getParentFrame());

	}
	/**
	 * Only the parent is kept here; the dialog and RealTimeControl are built in start.
	 */
	public BfStartCtrl(BfMainFrame bfmf){

		parentFrame=bfmf;
	}


	/**
	 * Order: stop the RealTimeControl, save the sliders, reset the device, then exit. The event is
	 * unused, and cancel passes null.
	 */
	protected void closing(WindowEvent event) {
		rtc.closing();
		try {
			updateConfig();

			// Write or open failures are only printed, and shutdown continues.
			Config.config.store(new FileOutputStream(Config.getHomePath()+"config.properties"), "comments");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		IFlex flex=FlexManager.getFlex();
		if(flex!=null){
			flex.reset();
		    try {
				// Gives the device a moment after reset before System.exit ends the process.
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}	
		}
		Log.logger.log(Level.INFO,"close");
		bfstart.setVisible(false);
		System.exit(0);
	}
	/**
	 * Stores the sliders as decimal strings, which start parses back.
	 */
	private void updateConfig() {
		Config.config.setProperty("intensity", String.valueOf(bfstart.jSliderIntensity.getValue()));
		Config.config.setProperty("volume", String.valueOf(bfstart.jSliderVolume.getValue()));
		Config.config.setProperty("volumeBackground", String.valueOf(bfstart.jSliderVolume1.getValue()));
	}
	/**
	 * Prints "Serach" with every dot removed, the same replaceAll that setText uses.
	 */
	public static void main(String[] args) {
		String s="Serach...";

		System.out.println(s.replaceAll("\\.", ""));
	}
	public void cancel(ActionEvent e) {
		isSuccess=true;
		closing(null);
	}

	/**
	 * One slider value sets both the current and the maximal intensity.
	 */
	@Override
	public void changeIntensity(ChangeEvent e) {
		rtc.setIntensity(bfstart.jSliderIntensity.getValue());
		rtc.setMaximalIntenzity(bfstart.jSliderIntensity.getValue());
	}
	@Override
	public void changePolarity(ChangeEvent e) {

	}
	@Override
	public void changeVolume(ChangeEvent e) {
		// Scales the slider to a fraction of its range on channel 0: a value of 50 on 0..100 gives
		// 0.5.
		rtc.setVolume(0,(double)bfstart.jSliderVolume.getValue()/(bfstart.jSliderVolume.getMaximum()-bfstart.jSliderVolume.getMinimum()));   
		rtc.setMaximalVolume((double)bfstart.jSliderVolume.getValue()/(bfstart.jSliderVolume.getMaximum()-bfstart.jSliderVolume.getMinimum()));
	}

	/**
	 * Same scaling as changeVolume, but for channel 1 and the background maximum.
	 */
	public void VolumeBackground(ChangeEvent e) {

		rtc.setVolume(1,(double)bfstart.jSliderVolume1.getValue()/(bfstart.jSliderVolume1.getMaximum()-bfstart.jSliderVolume1.getMinimum()));   
		rtc.setMaximalVolumeBackground((double)bfstart.jSliderVolume1.getValue()/(bfstart.jSliderVolume1.getMaximum()-bfstart.jSliderVolume1.getMinimum()));
	}

	public void startStop(ActionEvent arg0) {
		List<File> bgf=new ArrayList<File>();
		int bgSelect=bfstart.panelBgSound.jListSoundBackground.getSelectedIndex();
		// Index 0 means no background, so bgf stays empty.
		if(bgSelect>0){
			bgf.add(lsbm.getFile(bfstart.panelBgSound.jListSoundBackground.getSelectedIndex()-1));
		}
		Log.logger.log(Level.INFO,"selected background index:"+bgSelect);
		rtc.setBackgroundList(bgf);
		// The background list has already been replaced before this check.
		if(rtc.isPlaing()){
			JOptionPane.showMessageDialog(bfstart, Config.getSrb().getString("testStillRunning"));
			return;
		}
		// Outside simulation mode, a missing device stops the start and shows the current status
		// label text.
		if(!Config.isSim && FlexManager.getFlex()==null){
			JOptionPane.showMessageDialog(bfstart, bfstart.jLabelPCMMInfo.getText());
			return;
		}
		// Disabled here and not re-enabled in this method, because the dialog is hidden below.
		bfstart.jButtonStart.setEnabled(false);
		bfstart.jButtonCancel.setEnabled(false);
		bfstart.setEnabled(false);
		if(!Config.isSim){
		    
		}
		String filename=(String) aModel.ls.sesList.get(bfstart.jComboBoxSessions.getSelectedIndex()).get("file");
		Log.logger.log(Level.INFO,"filename:"+filename);
		// The session request carries the id of the background entry at bgSelect.
		String sessionId = "" + lsbm.getSongId(bgSelect);
		String build = Config.getConfig().getProperty("build");
		// The session text from the server is parsed into the graph data before playback.
		rtc.onlineGraph.dataxy.setDataFromString(URLTools.createSession().readSession(filename, Config.version,build, sessionId, null));

		updateConfig();
		bfstart.setVisible(false);

		// 1200000 ms is 20 minutes, used when the length field is not a number.
		long maxLength = 1200000;

		try{
		       // Minutes to milliseconds: "30" gives 1800000.
		       maxLength = Integer.parseInt(bfstart.jTextFieldLength.getText())*60000;
		}catch(Exception e){
		    // keep the default length of 20 minutes
		}

		rtc.setIntensity(bfstart.jSliderIntensity.getValue());
		rtc.setMaximalIntenzity(bfstart.jSliderIntensity.getValue());
		rtc.setMaximalVolumeBackground((double)bfstart.jSliderVolume1.getValue()/(bfstart.jSliderVolume1.getMaximum()-bfstart.jSliderVolume1.getMinimum()));   
		rtc.setMaximalVolume((double)bfstart.jSliderVolume.getValue()/(bfstart.jSliderVolume.getMaximum()-bfstart.jSliderVolume.getMinimum()));
		try{
		    int i=Integer.parseInt(bfstart.jTextFieldLength.getText());
		    // The same minutes-to-ms conversion, also passed to the RealTimeControl as its maximal
		    // length.
		    rtc.setMaximalLengthMs(i*1000*60);
		}catch(NumberFormatException e){
		    
		}
		// Starts with the session's display name, then shows the RealTimeControl window.
		rtc.startBF((String) aModel.ls.sesList.get(bfstart.jComboBoxSessions.getSelectedIndex()).get("name"), maxLength);
		rtc.setVisible(true);

	}

	@Override
	public void testInt(ActionEvent e) {
		if(!isPlaying){
			isPlaying=true;
			bfstart.jButtonTestIntesity.setText(Config.getSrb().getString("StopSample"));
			bfstart.jButtonStart.setEnabled(false);
			List<File> bgf=new ArrayList<File>();
			if(bfstart.panelBgSound.jListSoundBackground.getSelectedIndex()>0)
			 bgf.add(lsbm.getFile(bfstart.panelBgSound.jListSoundBackground.getSelectedIndex()-1));
			Log.logger.log(Level.INFO,"selected background index:"+bfstart.panelBgSound.jListSoundBackground.getSelectedIndex());
			rtc.setBackgroundList(bgf);
			// Both are called with null because they ignore the event and read the sliders
			// directly.
			changeIntensity(null);
			changeVolume(null);

			rtc.playSoundSample();
			changeIntensity(null);
			changeVolume(null);
		}else{
			isPlaying=false;
			bfstart.jButtonTestIntesity.setText(Config.getSrb().getString("StartSample"));
			bfstart.jButtonStart.setEnabled(true);
			// Stopping re-enables Start, which the first press disabled.
			rtc.stopSoundSample();
		}
	}

	@Override
	public void errorReport(ActionEvent event) {
		new BfInfoCtrl(true, parentFrame).start();
	}
	@Override
	public void buttonSearch(ActionEvent e) {
		// The search runs in a thread with this as its callback target; status text arrives
		// through setText and changePCMMState.
		FlexManager.getInstance().findFlexInThread(this,Config.flexVersion);

	}
	public void buttonDownload(ActionEvent e){
		MarketControler mc=MarketControler.getInstance();
		// The log right after show marks the market window as closed before the selection is read.
		mc.show();
		Log.logger.log(Level.INFO,"mc closed");
		NodeListElement node=mc.getSelectedNode();
		if(node!=null){
			Log.logger.log(Level.INFO,"selected: "+node.getFileName());
			// A selected session changes nothing; any other node rebuilds the background list from
			// bg.xml plus the new file.
			if(!node.getElementType().equals("session")){
				lsbm=new ListSongModel("bg.xml",true);
				lsbm.addFile(new File(node.getFileName()), node.title2,node.getId());
			    
			    bfstart.panelBgSound.jListSoundBackground.setModel(lsbm);
			    // Refreshes the list after its model is replaced.
			    bfstart.panelBgSound.jListSoundBackground.updateUI();
				
			   Log.logger.log(Level.INFO,"end download");
			}
		}
		
	}
	/**
	 * Converts a click's y offset from the top of a bar into a value from 0 to 100 (height 200, y
	 * 50 gives 75). Values above 93 snap to 100 and below 8 snap to 0. All three bars are then
	 * copied to the RealTimeControl and sent to the device if one is connected.
	 */
	void setPosition(int y,JProgressBar bar){
		int v=100-(100*y)/bar.getHeight();
		if(v>93){
			v=100;
		}
		if(v<8){
			v=0;
		}
		bar.setValue(v);
		rtc.red=bfstart.jProgressBarRed.getValue();
		rtc.green=bfstart.jProgressBarGreen.getValue();
		rtc.blue=bfstart.jProgressBarBlue.getValue();
		
		IFlex flex=FlexManager.getFlex();
		if(flex!=null){
			flex.setRgb(rtc.red,rtc.green,rtc.blue);
		}
	}
	@Override
	public void redBarProgressClick(MouseEvent event) {
		Log.logger.log(Level.INFO,"mouse position:"+event.getX());
		Log.logger.log(Level.INFO,"bar size:"+bfstart.jProgressBarRed.getWidth());
		setPosition(event.getY(), bfstart.jProgressBarRed);
	}
	@Override
	public void blueBarProgressClick(MouseEvent event) {
		setPosition(event.getY(), bfstart.jProgressBarBlue);
	}
	@Override
	public void greenBarProgressClick(MouseEvent event) {
		setPosition(event.getY(), bfstart.jProgressBarGreen);
	}
	@Override
	public void setTypeCA(ActionEvent e) {
		// The glasses type is kept in Config; the radio buttons only choose it.
		Config.setTypeOfGlasses(Config.GlassesType.CA);
		
	}
	@Override
	public void setTypeCC(ActionEvent e) {
		Config.setTypeOfGlasses(Config.GlassesType.CC);
		
	}
	@Override
	public void setTypeRGB(ActionEvent e) {
		Config.setTypeOfGlasses(Config.GlassesType.RGB);
		
	}
	/**
	 * When connected, search is disabled, and the glasses choice is shown only if the
	 * RealTimeControl reports version 1. When disconnected, the choice is hidden and search is
	 * enabled again.
	 */
	public void changePCMMState(boolean isConnected) {
		if(isConnected){
			bfstart.jLabelPCMMInfo.setText(Config.getSrb().getString("GlassesConnected"));
			bfstart.jButtonSearch.setEnabled(false);
			if(rtc.getVersion()==1){
				bfstart.jRadioButtonCA.setVisible(true);
				bfstart.jRadioButtonCC.setVisible(true);
				bfstart.jRadioButtonRGB.setVisible(true);
			   }
		
		}else{
			bfstart.jRadioButtonCA.setVisible(false);
			bfstart.jRadioButtonCC.setVisible(false);
			bfstart.jRadioButtonRGB.setVisible(false);
			bfstart.jLabelPCMMInfo.setText(Config.getSrb().getString("GlassesNotConnected"));
			bfstart.jButtonSearch.setEnabled(true);
		}
		
	}
	public void setText(String string) {
		Log.logger.log(Level.INFO,"searchInfo.substring(0, searchInfo.indexOf('.')))"+string);
		// Dots are removed before the bundle lookup: "Serach..." is looked up as "Serach".
		bfstart.jLabelPCMMInfo.setText(Config.getSrb().getString(string.replaceAll("\\.", "")));
		
	}


}
