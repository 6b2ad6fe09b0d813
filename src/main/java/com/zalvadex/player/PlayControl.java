/*
 * Drives a playback dialog for an AVS session. It reads the dialog's checkboxes and sliders,
 * builds a wave stream through DataXY, hands that stream to PlaySound, and mirrors player status
 * callbacks back into the buttons. A background MyTimer thread polls about every half second,
 * writes diagnostics to the connected flex device, and updates the time label and progress bar on
 * the Swing event thread. Light intensity and glasses type become PWM values and settings for the
 * device returned by FlexManager. Control settings are restored from Config.config in startDialog
 * and saved back in exit, so those two calls bracket each session.
 */
package com.zalvadex.player;

import com.zalvadex.avsstudio.app.Config;
import com.zalvadex.avsstudio.app.Config.GlassesType;
import com.zalvadex.avsstudio.model.AVSModel;
import com.zalvadex.avsstudio.model.DataXY;
import com.zalvadex.avsstudio.view.swing.ListFilesModel;
import com.zalvadex.common.Tools;
import com.zalvadex.common.tools.Log;
import com.zalvadex.flex.FlashTab;
import com.zalvadex.flex.FlexManager;
import com.zalvadex.flex.IFlex;
import com.zalvadex.flex.IFlexControl;
import com.zalvadex.gsrview.control.SimulatorGSR;
import com.zalvadex.gsrview.view.GsrDialog;
import com.zalvadex.model.channel.ChannelModel;
import com.zalvadex.sound.stream.GenerateBuffer4Pcmm;
import com.zalvadex.sound.stream.WaveStream;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.logging.Level;

import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;

public class PlayControl implements InterfacePlay, IFlexControl,	IListenerOfPlayer {

	public static boolean	isLight	= true;

	private DialogPlay		playDialog;

	private PlaySound			play;

	private DataXY				dataxy;

	private WaveStream			ws		= null;

	/**
	 * Created lazily in startDialog; the thread sets it back to null when its loop ends, so a
	 * later startDialog builds a new one.
	 */
	private MyTimer			timer	= null;

	/**
	 * Last PWM value sent to the device, so setPwm is only called on a change; it starts at 0, so
	 * a first computed value of 0 is not sent.
	 */
	private int							lastPwm = 0;
	
	/**
	 * While true, play() builds a new wave stream instead of restarting a stopped player;
	 * setEnableAll sets it and play() clears it.
	 */
	private boolean    isChanged = true;   //po zaladowaniu nowego wav
	/**
	 * Makes exit act once per startDialog call, so settings are saved and playback stopped only
	 * once.
	 */
	private boolean		 isStarted= false;
	
	// data
	private AVSModel avsModel;

	/**
	 * changePolarity does nothing until the constructor has filled the dialog, because the
	 * constructor's early changePCMMState(false) call reaches changePolarity before the radio
	 * buttons are set.
	 */
	private boolean isInitDone = false;
	
	

	/**
	 * Each slider is enabled only while its checkbox is ticked, and any checkbox change marks the
	 * settings as changed so the next play rebuilds the stream.
	 */
	public void setEnableAll() {
		isChanged = true;

		playDialog.jSliderLight.setEnabled(playDialog.jCheckBoxLight
				.isSelected());

		playDialog.jSliderMusicVolume.setEnabled(playDialog.jCheckBoxMusic
				.isSelected());

		playDialog.jSliderVolume.setEnabled(playDialog.jCheckBoxSound
				.isSelected());
	}

	/*
	 * playDialog.jCheckBoxLight,jCheckBoxMusic,jCheckBoxSound
	 */
	public void changeLightState(ChangeEvent evt) {
		setEnableAll();

	}

	public void changeMusicState(ChangeEvent evt) {
		setEnableAll();

	}

	public void changeSoundState(ChangeEvent evt) {
		setEnableAll();
	}

	/*
	 * playDialog.jSliderVolume,jSliderLight,jSliderMusicVolume
	 */
	public void changeVolumeState(ChangeEvent evt) {
		if (null != ws) {
			// Channel 0 is the tone sound; the level is value / (max - min), e.g. 50 on a 0..100
			// slider gives 0.5.
			ws.setVolume(0, playDialog.jSliderVolume.getValue()
					/ (double) (playDialog.jSliderVolume.getMaximum() 
							- playDialog.jSliderVolume.getMinimum()));
		}

	}

	public void changeLightIntensityState(ChangeEvent evt) {
		int maxPwm = 255;
		
		IFlex flex = FlexManager.getFlex();
		
		if (flex!=null)
		{
			
			// Integer curve over the slider: 0 gives 10000/101-100 = -1, which is clamped to 0; 40
			// gives 163-100 = 63; 50 gives 196-100 = 96; 100 gives 9900, which is clamped to 254.
			int pwm = 10000/(101 - playDialog.jSliderLight.getValue())-100;
			
			Log.logger.log(Level.INFO,"PWM2:::" + pwm);
			
			// Keeps the value in 0..254 before any inversion.
			if (pwm>=maxPwm) pwm = maxPwm-1;
			if (pwm<0) pwm = 0;
			
			// CA glasses take the inverted value, so 63 becomes 192 and 0 becomes 255.
			if (Config.getTypeOfGlasses()==Config.GlassesType.CA) 
			{
				pwm = maxPwm - pwm;
			}

			
			if (lastPwm!=pwm)
			{
				Log.logger.log(Level.INFO,"PWM1:"+pwm);
			
				// value should be in 0-255
				flex.setPwm(pwm);
				lastPwm = pwm;
			}
		}

	}

	public void changeMusicVolumeState(ChangeEvent evt) {
		if (null != ws) {
			// Channel 1 is the background music, scaled the same way as the tone volume.
			ws.setVolume(1, playDialog.jSliderMusicVolume.getValue()
					/ (double) (playDialog.jSliderMusicVolume.getMaximum() 
							-playDialog.jSliderMusicVolume.getMinimum()));
		}

	}

	public void exit(ActionEvent evt) {
		if (!isStarted) return;
		
		isStarted = false;
				
		playDialog.setVisible(false);
		// Playback stops before the timer is paused; softStop only pauses the thread, and
		// startDialog unpauses it for the next session.
		stopPlay(null);
		if (null!=timer)
		{
			timer.softStop();
		}
		
		
		//save config
		Config.config.put("glassesType", Config.getTypeOfGlasses().name()	+ "");		
		// Each control is saved under its own key, and startDialog reads these keys back.
		Config.config.put("PlayControl_jCheckBoxLight",playDialog.jCheckBoxLight.isSelected()+"");
		Config.config.put("PlayControl_jCheckBoxLight",playDialog.jCheckBoxLight.isSelected()+"");	

		Config.config.put("PlayControl_jCheckBoxMusic",playDialog.jCheckBoxMusic.isSelected()+"");

		Config.config.put("PlayControl_jCheckBoxSound",playDialog.jCheckBoxSound.isSelected()+"");

		Config.config.put("PlayControl_jSliderLight",playDialog.jSliderLight.getValue()+"");

		Config.config.put("PlayControl_jSliderMusicVolume",playDialog.jSliderMusicVolume.getValue()+"");

		Config.config.put("PlayControl_jSliderVolume",playDialog.jSliderVolume.getValue()+"");
	
		
		
		Log.logger.log(Level.INFO,"PlayControl - exit");

	}

	public void help(ActionEvent evt) {

	}

	public void pause(ActionEvent evt) {
		
		playDialog.jButtonPause
				.setEnabled(false);
		playDialog.getjButtonStop()
				.setEnabled(true);
		playDialog.jButtonPlay
				.setEnabled(true);

		// The buttons switch to the paused layout even when no player exists yet.
		if (play.pst != null)
			play.pst.pPause();

	}

	/*
	 * Occurs when jButtonPlay is clicked.
	 */
	public void play(ActionEvent evt) {

		// The current light level is sent to the device before any check, so it applies even if
		// nothing is then played.
		changeLightIntensityState(null);
		// Music cannot play with an empty MP3 list, so its checkbox is cleared first.
		if (playDialog.jCheckBoxMusic.isSelected() && Config.listMP3Files.size() < 1) {
			playDialog.jCheckBoxMusic.setSelected(false);
		}
		if (!playDialog.jCheckBoxLight.isSelected()
				&& !playDialog.jCheckBoxMusic.isSelected()
				&& !playDialog.jCheckBoxSound.isSelected()) {
			Log.logger.log(Level.INFO,"Nothing selected!");
			return;
		}

		playDialog.jButtonPause
				.setEnabled(true);
		playDialog.getjButtonStop()
				.setEnabled(true);
		playDialog.jButtonPlay
				.setEnabled(false);

		// Status 4 (paused) resumes the existing player without rebuilding the stream.
		if (play.pst != null && play.pst.getStatus() == 4 )// pause
		{
			playDialog.jButtonPause
					.setEnabled(true);
			if (play.pst != null)
				play.pst.pStart();
			return;
		}
		
		// Status 5 (stopped) restarts the existing player only if no checkbox changed since the
		// last stream was built.
		if (!isChanged && play.pst != null && play.pst.getStatus() == 5 )// stop			
		{
			playDialog.jButtonPause
					.setEnabled(true);
			playDialog.getjButtonStop()
					.setEnabled(true);

			if (play.pst != null)
				play.pst.pStart();
			return;
		}
		// From here on a fresh stream is built from the current checkbox states.
		isChanged = false;

		playDialog.jButtonPause
				.setEnabled(true);
		Log.logger.log(Level.INFO,"START");

		int startByte = 0;
		int stopByte = 0;
		String tag = "nic";
		Frame parent = null;

		boolean sound = playDialog.jCheckBoxSound.isSelected();
		boolean light = playDialog.jCheckBoxLight.isSelected();
		playDialog.jCheckBoxSound.setEnabled(false);
		boolean music = playDialog.jCheckBoxMusic.isSelected();
		playDialog.jCheckBoxMusic.setEnabled(false);
		playDialog.jCheckBoxLight.setEnabled(false);
		Log.logger.log(Level.INFO,"START2");

		// With sound unticked, the tone volume is forced to 0 and its slider disabled.
		if (!playDialog.jCheckBoxSound.isSelected()) {
			playDialog.jSliderVolume.setValue(0);			
		}
		
		playDialog.jSliderVolume.setEnabled(playDialog.jCheckBoxSound.isSelected());
		
		boolean testmode = true;
		String title = null;
		Log.logger.log(Level.INFO,"START3");
		
	
		// Zero start and stop bytes and testmode true are passed with the three channel flags; the
		// result replaces ws for the timer and the volume handlers.
		ws= dataxy.prepareWaveStream(play,
				null, startByte, stopByte, tag, parent,
				sound, music, testmode, title, light);
		
		
		playDialog.jProgressBar.setMinimum(0);
		// divide by factor 0.5x44100x2x2
		playDialog.jProgressBar.setMaximum((int) (ws.getLength() / (88200)));
		
		Log.logger.log(Level.INFO,"START4");
		
		// Reapplies slider values, because the volume handlers only reach a stream once ws exists.
		changeLightIntensityState(null);
		changeMusicVolumeState(null);
		changeVolumeState(null);

		Log.logger.log(Level.INFO,"START5");
		
		// Stimulation starts only when there is no player or its sound state is 0, 4, 5 or 7;
		// otherwise the running player is left alone and the state is logged.
		if (play.pst== null ||  play.pst.getSoundState()==5 ||  play.pst.getSoundState()==4 ||
				  play.pst.getSoundState()==0 ||  play.pst.getSoundState()==7)
		{
			Log.logger.log(Level.INFO,"PlayControl startStim");
			
			play.startStim(ws,playDialog.jCheckBoxLight.isSelected(),ws.getLength()/(88200),this);
		}else
		{
			Log.logger.log(Level.INFO,"NOPLAY state = " + play.pst.getSoundState());
			
		}

	}

	public void stopPlay(ActionEvent evt) {
		// Sound and music checkboxes are re-enabled here, but the light checkbox only through
		// changePCMMState when a device is connected.
		if (play.pst != null)
			play.pst.pStop();
		playDialog.jButtonPlay.setEnabled(true);
		playDialog.jButtonPause
				.setEnabled(false);
		playDialog.getjButtonStop()
				.setEnabled(false);
		playDialog.jCheckBoxSound.setEnabled(true);
		
		playDialog.jCheckBoxMusic.setEnabled(true);

		changePCMMState(FlexManager.getFlex()!=null);
		
		Log.logger.log(Level.INFO,"STOP - interrupt - "
				+ Tools.getFormatTime(0,dataxy.getTime()));

	}

	public void testLight(ActionEvent evt) {
		// The search runs in its own thread and is given this control so it can report back.
		FlexManager.getInstance().findFlexInThread(this, Config.flexVersion);

	}

	/**
	 * Order matters: the dialog is built and set to the disconnected state while isInitDone is
	 * false, then the radio buttons are set from Config, and only then is the device search
	 * started.
	 */
	public PlayControl(DataXY dataxy) {
		super();
		this.dataxy = dataxy;
		Log.logger.log(Level.INFO,"PlayControl - polarity:"
						+ Config.config.getProperty("glassesType"));

		play = new PlaySound();
		playDialog = new DialogPlay(null, true, this);
		
		this.changePCMMState(false);

		Config.parentFrame = playDialog;
		playDialog.getjButtonStop().setEnabled(false);
		playDialog.jButtonPause
				.setEnabled(false);

		playDialog.jRadioButtonPolarityCA
				.setSelected(Config.isTypeOfGlasses(GlassesType.CA));
		playDialog.jRadioButtonPolarityCC
				.setSelected(Config.isTypeOfGlasses(GlassesType.CC));
		
		playDialog.jRadioButtonRGB
		.setSelected(Config.isTypeOfGlasses(GlassesType.RGB));

		playDialog.jLabelAVSName.setText(dataxy.getName());
		playDialog.jLabelInfoGlasses.setText(Config.getSrb().getString("GlassesNotConnected"));
		playDialog.jLabelRGB.setText(Config.getSrb().getString("RGBSettings"));
		playDialog.jLabelDescribeGlasses.setText("");
		playDialog.jLabelLight.setText(Config.getSrb().getString("Light"));
		playDialog.jLabelVolume.setText(Config.getSrb().getString("Volume"));
		playDialog.jCheckBoxLight.setText(Config.getSrb().getString("Light"));
		// Light stays disabled and unticked until a device search reports a connection.
		playDialog.jCheckBoxLight.setEnabled(false);
		playDialog.jCheckBoxLight.setSelected(false);
		playDialog.jCheckBoxSound.setText(Config.getSrb().getString("Sound"));
		playDialog.jCheckBoxMusic.setText(Config.getSrb().getString("Background"));
		playDialog.jLabelMusic.setText(Config.getSrb().getString("Music"));
		playDialog.getjButtonStop().setToolTipText("Stop");
		playDialog.jRadioButtonRGB.setText(Config.getSrb().getString("RGBGlasses"));
		
		
		isInitDone = true;

		Log.logger.log(Level.INFO,"before test");
		// test all
		FlexManager.getInstance().findFlexInThread(this, Config.flexVersion);
		Log.logger.log(Level.INFO,"after test");

	}
	
	/**
	 * startDialog replaces the constructor's empty DataXY with the one held by the model, so the
	 * opened dataset is the one shown.
	 */
	public static void main(String [] args){
		File filePlay = new File("C:\\Documents and Settings\\user\\Dokumenty\\test.avs");
		DataXY dt = new DataXY();
		dt.createDataset(10, 10);
		dt.open(filePlay);
		
		PlayControl pc = new PlayControl(new DataXY());
		AVSModel avsModel = new AVSModel();
		avsModel.setDataXY(dt);
		pc.startDialog(avsModel,null);
		
		
	}



	/**
	 * Replaces dataxy with the model's, makes sure the timer thread exists, is running and is not
	 * paused, then restores the controls and shows the dialog.
	 */
	public void startDialog(AVSModel avsModel,ChannelModel channelToPlay) {
		isStarted = true;
		this.avsModel = avsModel;
		dataxy =  avsModel.getDataxy();
		playDialog.jLabelTime.setText(Tools.getFormatTime(0,dataxy.getTime()));
		if (null==timer) 
		{
			timer = new MyTimer();
		}
		// A Thread can be started only once, so start is called only while the running flag is
		// still false.
		if (!timer.isRunning())
		{
			timer.start();			
		}
		// Undoes the softStop from a previous exit.
		if (timer.isPause()==true)
		{
			timer.setPause(false);
		}
		
		
		Log.logger.log(Level.INFO,"START PLAY DIALOG");
		playDialog.jTextAreaInfo.setText("");
		playDialog.jTextAreaInfo.setAutoscrolls(false);
		
		// Light defaults to off at 40; a saved tick is applied only while a device is connected.
		playDialog.jCheckBoxLight.setSelected(false);
		playDialog.jSliderLight.setValue(40);
		
		if (Config.config.containsKey("PlayControl_jCheckBoxLight"))
		{
			boolean state  = Boolean.valueOf((String)Config.config.get("PlayControl_jCheckBoxLight"));
			Log.logger.log(Level.INFO,"PlayControl_jCheckBoxLight:"+state);
			
			if (FlexManager.getFlex()!=null)
			playDialog.jCheckBoxLight.setSelected(state);

		}

		if (Config.config.containsKey("PlayControl_jCheckBoxMusic"))
		{
			boolean state  = Boolean.valueOf((String)Config.config.get("PlayControl_jCheckBoxMusic"));
			playDialog.jCheckBoxMusic.setSelected(state);

		}
		
		if (Config.config.containsKey("PlayControl_jCheckBoxSound"))
		{
			boolean state  = Boolean.valueOf((String)Config.config.get("PlayControl_jCheckBoxSound"));
			playDialog.jCheckBoxSound.setSelected(state);

		}		
		if (Config.config.containsKey("PlayControl_jSliderLight"))
		{
			// Stored values are parsed with Integer.valueOf, so a non-numeric entry throws
			// NumberFormatException.
			int state  = Integer.valueOf((String)Config.config.get("PlayControl_jSliderLight"));
			playDialog.jSliderLight.setValue(state);

		}
		if (Config.config.containsKey("PlayControl_jSliderMusicVolume"))
		{
			int state  = Integer.valueOf((String)Config.config.get("PlayControl_jSliderMusicVolume"));
			playDialog.jSliderMusicVolume.setValue(state);
		}
		if (Config.config.containsKey("PlayControl_jSliderVolume"))
		{
			int state  = Integer.valueOf((String)Config.config.get("PlayControl_jSliderVolume"));
			playDialog.jSliderVolume.setValue(state);
		}
		
		// A channel with a background overrides the saved tone and music volumes.
		if (channelToPlay!=null &&channelToPlay.getBackgroundId()!=null)
		{
			//wartosci od kanalu
			playDialog.jSliderVolume.setValue(channelToPlay.getVolumeTone());
			playDialog.jSliderMusicVolume.setValue(channelToPlay.getVolumeBackground());
		}
		
		playDialog.jLabelAVSName.setText(dataxy.getName());
		
		
		// Pushes the restored values to the device and the stream; ws may still be the stream from
		// an earlier play.
		changeLightIntensityState(null);
		changeMusicVolumeState(null);
		changeVolumeState(null);
		changePolarity(null);


		// With a channel, the shared MP3 list is emptied and holds at most that channel's
		// background file; without one, the list is left as it was.
		if (channelToPlay!=null)
		{
			Config.listMP3Files.clear();
		
			if (channelToPlay.getBackgroundId()!=null)
			{
				File f = avsModel.getLsbm().getFile(channelToPlay.getBackgroundId());
				Log.logger.log(Level.INFO,"background id = "+channelToPlay.getBackgroundId());
				
				Config.listMP3Files.add(f);
				playDialog.jCheckBoxMusic.setSelected(true);
			}
		}
		ListFilesModel t = new ListFilesModel(Config.listMP3Files,true);
		
		playDialog.jListFiles.setModel(t);	
		
		Log.logger.log(Level.INFO,"Show player dialog name = "+dataxy.getName());
		playDialog.setVisible(true);
	}

	public Dialog getPlayDialog() {
		return playDialog;
	}

	// resets the connected flex device
	public void close() {
		Log.logger.log(Level.INFO,"close");
		IFlex flex = FlexManager.getFlex();
		if (flex != null) {
			flex.reset();

			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The RGB panel is shown only for RGB glasses whose radio button is visible; if no radio
	 * button is selected, Config is left unchanged.
	 */
	public void changePolarity(ChangeEvent evt) {
		

		if (isInitDone)
		{

			if (playDialog.jRadioButtonPolarityCA.isSelected()) {
				Config.setTypeOfGlasses( GlassesType.CA );
				
				playDialog.jPanelRGB.setVisible(false);

			} 

			else if (playDialog.jRadioButtonPolarityCC.isSelected()) {
				Config.setTypeOfGlasses(GlassesType.CC);
			
				playDialog.jPanelRGB.setVisible(false);

			}
			
			else if (playDialog.jRadioButtonRGB.isSelected()) {
				Config.setTypeOfGlasses(GlassesType.RGB);
						
				if (playDialog.jRadioButtonRGB.isVisible())
				{
					//show panel with RGB
					
					playDialog.jPanelRGB.setVisible(true);

				}else{
					
					playDialog.jPanelRGB.setVisible(false);

				}

			}
		
		}
		
	}

	public void searchGlasses(ActionEvent evt) {
		FlexManager.getInstance().findFlexInThread(this, Config.flexVersion);
	}



	/**
	 * Converts a click height to a percent measured from the bottom, e.g. height 200 and y 50 give
	 * 100-25 = 75; values above 93 snap to 100 and below 8 snap to 0. All three bar values are
	 * then sent to the device.
	 */
	void setPosition(int positionY, JProgressBar bar)
	{
		int percent = 100 - (100*positionY/bar.getHeight());
		if (percent>93) percent=100;
		if (percent<8) percent=0;
		bar.setValue(percent);
		
		int r = playDialog.jProgressBarRed.getValue();
		int g = playDialog.jProgressBarGreen.getValue();
		int b = playDialog.jProgressBarBlue2.getValue();
		

		IFlex flex = FlexManager.getFlex();
		if (flex!=null)
		{

			flex.setRgb(r, g, b);
		}

	}	
	
	public void redBarProgressClick(MouseEvent evt) {
		
		Log.logger.log(Level.INFO,"mouse position:"+evt.getX());
		Log.logger.log(Level.INFO,"bar size:"+(playDialog.jProgressBarRed.getWidth()));

		setPosition(evt.getY(),playDialog.jProgressBarRed);
		
	}

	public void blueBarProgressClick(MouseEvent evt) {
		setPosition(evt.getY(),playDialog.jProgressBarBlue2);
	}

	public void greenBarProgressClick(MouseEvent evt) {
		setPosition(evt.getY(),playDialog.jProgressBarGreen);
	}

	public void startDialog(DataXY dataxy)
	{
		avsModel = new AVSModel();
		avsModel.setDataXY(dataxy);
	
		startDialog(avsModel,null);
		
	}
	
	
	/**
	 * Polling thread that feeds the dialog and the device diagnostics; its pause flag, rather than
	 * stopping, is how exit halts it.
	 */
	class MyTimer extends Thread {
		public synchronized boolean isRunning() {
			return running2;
		}

		public synchronized void setRunning(boolean running2) {
			this.running2 = running2;
		}

		private boolean	running2		= false;
		private boolean	isPause2		= false;

		public synchronized boolean isPause() {
			return isPause2;
		}

		public synchronized void setPause(boolean isPause2) {
			this.isPause2 = isPause2;
		}

		private int ss=0;
		
		// ustawia w tr dispatching
		final Runnable	updateDialog	= new Runnable() {
																				public void run() {
																					playDialog.jTextAreaInfo.setText(out);
																					playDialog.jLabelTime
																							.setText(Tools
																									.getFormatTime(
																											(int) (play.pst.getCurrentTimeSec()),
																											(int) play.pst.getLengthSec()));

																					playDialog.jProgressBar
																							.setValue((int) (play.pst.getCurrentTimeSec()));

																					playDialog.jProgressBar
																							.repaint();
																				}
																			};

		private String				out;

		public void run() {
			setRunning(true);

			

			// While paused the loop only sleeps in 500 ms steps, so unpausing takes effect within
			// half a second.
			while (isRunning()) {
				while (isPause() == true) {
					try {
						sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

				try {
					sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				if (playDialog != null && ws != null) {
					// The info text starts as the stream state, and the device's GSR reading is
					// appended when a device is present.
					out = ws.getState();

					IFlex flex = FlexManager.getFlex();
					Player pst= play.pst;
					// The dialog is not updated until a player exists.
					if (pst==null) continue;

					if (flex != null) {	
						

						flex.showValue("player", ""+Status.stateName(pst.getStatus()));
						
						flex.showValue("flex", ""+Status.stateName(pst.getPCMMState()));
						flex.showValue("sound", ""+Status.stateName(pst.getSoundState()));
						flex.showValue("buffer", ""+Status.stateName(pst.getBufferStatus()));

						GenerateBuffer4Pcmm buff = GenerateBuffer4Pcmm
								.getInstance();
						
						// available() may throw IOException, which is printed and skipped.
						try {
							flex.showValue("buffer.available",""+buff.available());
						} catch (IOException e) {
							e.printStackTrace();
						}
						
						
						
						if (buff != null) {
							flex.showValue("buffer.buffavailable",
									""+buff.getBufferAvailable());
							
							FlashTab flashTab = FlexManager.getFlex().getFlashTab();
							
							flex.showValue("flashTab.ndata", ""+flashTab.getPcmmNData());
							flex.showValue("flashTab.currtime", ""+flashTab.getCurrentFlexTime());

						}

						if (flex!=null) out += flex.getGSR();
					}

					try {
						// invokeAndWait blocks this thread until the dialog is updated, so out is
						// not overwritten while the event thread reads it.
						SwingUtilities.invokeAndWait(
								updateDialog);
					} catch (InterruptedException e) {
						e.printStackTrace();
					} catch (InvocationTargetException e) {
						e.printStackTrace();
					}

				}

			}
			// Clears the outer reference so the next startDialog creates a new thread.
			timer=null;

		}

		/**
		 * Sets only the pause flag; the thread keeps looping and checking it.
		 */
		public synchronized void softStop() {
			isPause2 = true;
			
		}

	}

	
	/**
	 * Switches the dialog between the device-connected and disconnected layouts, then reruns
	 * changePolarity so the RGB panel matches the glasses type.
	 */
	public void changePCMMState(boolean state)
	{
	
		
		if (state)
		{
				playDialog.jCheckBoxLight
						.setEnabled(true);		
			
			playDialog.jPanelPolarity.setVisible(true);			//enable jPanelPolarity

			playDialog.jLabelInfoGlasses.setText(Config.getSrb().getString("GlassesConnected"));
			
			playDialog.jButtonSearch.setEnabled(false);

		}else{

			playDialog.jPanelRGB.setVisible(false);
			playDialog.jCheckBoxLight.setEnabled(false);
			playDialog.jPanelPolarity.setVisible(false);
			
			playDialog.jLabelInfoGlasses.setText(Config.getSrb().getString("GlassesNotConnected"));
			playDialog.jButtonSearch.setEnabled(true);

		}

		changePolarity(null);

	}

	public void setText(String name) {
		playDialog.jLabelInfoGlasses.setText(name);
		
	}

	/**
	 * Opens a GSR dialog driven by a simulator; the code argument is not used.
	 */
	public void showGsr(int code) 
	{
		GsrDialog gsrDialog = new GsrDialog();
		SimulatorGSR gsrRunner = new SimulatorGSR(gsrDialog.getGsrHandler());
		gsrDialog.start(gsrRunner,Config.flexVersion);

	}

	/**
	 * Player status callback: 2 gives the playing layout, 4 the paused one and 5 the stopped one,
	 * matching the codes play() checks; any other status leaves the buttons as they are.
	 */
	@Override
	public void changeState(int status) 
	{

		switch (status) {
		case 2:
			
			//Jezeli playjest
			playDialog.jButtonPlay.setEnabled(false);
			playDialog.jButtonPause.setEnabled(true);
			playDialog.getjButtonStop().setEnabled(true);
			
			playDialog.jCheckBoxSound.setEnabled(false);
			
			playDialog.jCheckBoxMusic.setEnabled(false);

			break;
		case 4:
						
			playDialog.jButtonPlay.setEnabled(true);
			playDialog.jButtonPause.setEnabled(false);
			playDialog.getjButtonStop().setEnabled(true);
			
			playDialog.jCheckBoxSound.setEnabled(false);
			
			playDialog.jCheckBoxMusic.setEnabled(false);

			
			break;
			
		
		case 5:

			playDialog.jButtonPlay.setEnabled(true);
			playDialog.jButtonPause.setEnabled(false);
			playDialog.getjButtonStop().setEnabled(false);
		
			playDialog.jCheckBoxSound.setEnabled(true);
			
			playDialog.jCheckBoxMusic.setEnabled(true);

			break;
		}
	}

}
