/*
 * Runs the main window of a session editor, swapping its centre between a button that starts a new
 * session and a JFreeChart panel driven by an XYChartManager. Session state is split between the
 * manager in cxy, the data held by avsModel and static values in Config such as the saved flag,
 * the current file, folders and sound lists. New, open, close and exit all first ask to save
 * unsaved work, and choosing Cancel stops them. Window bounds, recent files, sound lists and
 * folders are read from the configuration in start and written back by setConfig, then stored when
 * the window closes.
 */
package com.zalvadex.avsstudio.app;

import com.zalvadex.avsstudio.controler.Versionchecker;
import com.zalvadex.avsstudio.controler.XYChartManager;
import com.zalvadex.avsstudio.model.AVSFileFilter;
import com.zalvadex.avsstudio.model.AVSModel;
import com.zalvadex.avsstudio.model.SoftResourceBundle;
import com.zalvadex.avsstudio.view.dialog.DialogSelectListMusic;
import com.zalvadex.avsstudio.view.dialog.DialogSelectListSounds;
import com.zalvadex.avsstudio.view.dialog.DialogSetNewSize;
import com.zalvadex.avsstudio.view.dialog.DialogTime;
import com.zalvadex.avsstudio.view.interf.IAppControl;
import com.zalvadex.avsstudio.view.interf.IChangeTitle;
import com.zalvadex.avsstudio.view.swing.JPopupAVS;
import com.zalvadex.common.Tools;
import com.zalvadex.common.tools.Log;
import com.zalvadex.flex.FlexManager;
import com.zalvadex.model.channel.ChannelModel;
import com.zalvadex.player.PlayControl;
import com.zalvadex.sirius.app.Zobraz;

import hetools.URLLabel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JToolBar;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;

/**
 * Also serves as the IAppControl callback target, and most of those callbacks at the end of the
 * class are empty or return fixed answers.
 */
public class JChartAVSEdit extends JFrame implements IChangeTitle, IAppControl {

	private static final long serialVersionUID = -4883908707733983788L;
	/**
	 * Chart panel draw limits are set to these sizes plus 100 pixels, so a chart up to 1700 by
	 * 1300 pixels is drawn without being scaled.
	 */
	private static final int MAXIMUM_HEIGHT = 1200;
	private static final int MAXIMUM_WIDTH = 1600;
	/**
	 * Index of the Cancel button in the three-option dialog of dialogWantSave: Yes is 0, No is 1,
	 * Cancel is 2.
	 */
	private static final int WSAVE_CANCEL = 2;
	/**
	 * Caps how many recent files start reads back from the configuration and sizes the array of
	 * recent-file menu items.
	 */
	private static final int MAX_FNAMES = 5;
	/**
	 * Caps how many background music and stimulation sound entries start reads back from the
	 * configuration.
	 */
	private static final int MAX_FBNAMES = 20;

	private JPanel		 jContentPane			 = null;
	private JMenuBar		jJMenuBar				 = null;

	private JMenu			jMenuFile				 = null;
	private JMenu			jMenuEffects			= null;
	private JMenu			jMenuExamples			= null;
	private JMenu			jMenuTools				= null;
	private JMenu			jMenuHelp				 = null;
	private JMenuItem		jMenuItemOpen			= null;
	private JMenuItem		jMenuItemExample1		= null;
	private JMenuItem		jMenuItemPortList		= null;
	private JMenuItem		jMenuItemSave			= null;
	private JMenuItem		jMenuItemSaveTxt			= null;
	private JMenuItem		jMenuItemSaveAs			= null;
	private JMenuItem		jMenuItemExit			 = null;
	private JPanel		 jPanelChart			   = null;
	private JPanel		 jPanel					   = null;
	private JLabel		 jLabelPosition			 = null;

	private JToolBar		  jToolBar	;

	/**
	 * Manages the current chart session; it stays null until a session is created or opened, and
	 * many actions do nothing while it is null.
	 */
	private XYChartManager	cxy;
	private JMenuItem		jMenuItemGenerate		= null;
	private JMenuItem		jMenuItemPlay			= null;
	private JMenuItem		jMenuItemNew			= null;
	private JMenuItem		jMenuItemBackground	  = null;
	private JMenuItem		jMenuItemStimSound		   = null;

	/**
	 * The same Properties object as Config.config, so any put here changes the shared
	 * configuration that closing later stores.
	 */
	Properties config = Config.config;
	public SoftResourceBundle				 srb							= Config.getSrb();
	private JFreeChart		chart;
	private JMenuItem		jMenuItemAbout;
	/**
	 * Recent file paths, newest first, kept by insert2RList and saved as rFName0, rFName1 and so
	 * on.
	 */
	private List<String>	  recentlyList			 = new ArrayList<String>(MAX_FNAMES);
	/**
	 * One cached menu item per recent-file slot, filled lazily by getJMenuItemOpen.
	 */
	private JMenuItem		 jMenuItemOpenA []		 = new JMenuItem [MAX_FNAMES];
	private JPanel			  jPanelNew;
	private JButton			  jButtonNew;
	private JMenuItem		   jMenuItemClose;
	private JMenuItem		   jMenuItemChangeLength;
	private DialogSelectListMusic slmd					 = null;
	private DialogSelectListSounds slsd	 = null;
	private DialogSetNewSize		 sntd					 = null;
	private JButton jButtonPlay;
	/**
	 * While true, start leaves standard output and error on the console; generate4Victory2 also
	 * returns this value.
	 */
	private boolean isDebug = true;
	/**
	 * Holds the data that every chart session works on; a new session and an opened file both use
	 * the same model object.
	 */
	private AVSModel avsModel = new AVSModel();
	/**
	 * Player built lazily on the first play request and closed by close and closing.
	 */
	private PlayControl pc;

	/**
	 * This method initializes jJMenuBar
	 *
	 * @return javax.swing.JMenuBar
	 */
	private JMenuBar getJJMenuBar () {
		// Each menu getter builds its menu once and returns the cached instance after that, so
		// calling this again gives back the same bar with the same items.
		if (jJMenuBar == null) {
			jJMenuBar = new JMenuBar();
			jJMenuBar.add(getJMenuFile());
			jJMenuBar.add(getJMenuEffects());
			jJMenuBar.add(getJMenuExamples());
			jJMenuBar.add(getJMenuTools());
			jJMenuBar.add(getJMenuHelp());
		}
		return jJMenuBar;
	}

	/**
	 * This method initializes jMenuFile
	 *
	 * @return javax.swing.JMenu
	 */
	private JMenu getJMenuFile () {
		if (jMenuFile == null) {
			jMenuFile = new JMenu();
			jMenuFile.setName("File");
			jMenuFile.setText(srb.getString("File"));
			jMenuFile.add(getJMenuItemNew());
			jMenuFile.add(getJMenuItemOpen());
			jMenuFile.add(getJMenuItemSave());
			jMenuFile.add(getJMenuItemSaveAs());
			// Properties inherits Hashtable.contains, which tests values, so the text export item
			// is added only when some configuration value equals superuser.
			if(Config.config.contains("superuser")){
				Log.logger.log(Level.INFO,"SUPERUSER");
				jMenuFile.add(getJMenuItemSaveTxt());
			}			
			jMenuFile.add(getJMenuItemClose());
			jMenuFile.add(getJMenuItemGenerate());
			jMenuFile.add(new JSeparator());	  
			// Recent-file items are added only while the menu is first built, so files added to
			// the list later are not shown as items by this code.
			int i=0;
			for (String s : recentlyList) {
				jMenuFile.add(getJMenuItemOpen(i++, s));
			}
			jMenuFile.add(new JSeparator());												   
			jMenuFile.add(getJMenuItemExit());
		}
		return jMenuFile;
	}

	/**
	 * This method initializes jMenu
	 *
	 * @return javax.swing.JMenu
	 */
	private JMenu getJMenuEffects () {
		if (jMenuEffects == null) {
			jMenuEffects = new JMenu();
			jMenuEffects.setName("Effects");
			jMenuEffects.setText(srb.getString("Effects"));
			jMenuEffects.add(getJMenuItemBackground());
			jMenuEffects.add(getJMenuItemStimSound());
			jMenuEffects.add(new JSeparator());
			jMenuEffects.add(getJMenuItemChangeLength());
			jMenuEffects.add(getJMenuItemPlay());
		}
		return jMenuEffects;
	}

	/**
	 * This method initializes jMenuExamples
	 *
	 * @return javax.swing.JMenu
	 */
	private JMenu getJMenuExamples () {
		if (jMenuExamples == null) {
			jMenuExamples = new JMenu();
			jMenuExamples.setName("Examples");
			jMenuExamples.setText(srb.getString("Examples"));
			jMenuExamples.add(getJMenuItemExample1());
		}
		return jMenuExamples;
	}

	/**
	 * This method initializes jMenu
	 *
	 * @return javax.swing.JMenu
	 */
	private JMenu getJMenuTools () {
		if (jMenuTools == null) {
			jMenuTools = new JMenu();
			jMenuTools.setName("Tools");
			jMenuTools.setText(srb.getString("Tools"));
			jMenuTools.add(getJMenuItemPortList());
		}
		return jMenuTools;
	}

	/**
	 * This method initializes jMenuItem
	 *
	 * @return javax.swing.JMenuItem
	 */
	private JMenuItem getJMenuItemClose () {
		if (jMenuItemClose == null) {
			jMenuItemClose = new JMenuItem();
			jMenuItemClose.setText(srb.getString("Close"));
			jMenuItemClose.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed (java.awt.event.ActionEvent e) {
					close();
				}
			});
		}
		return jMenuItemClose;
	}
	/**
	 * Removes the chart from view and shows the new-session button again, without clearing cxy or
	 * the loaded data.
	 */
	protected void close () {
		// Unsaved work triggers the save prompt; Cancel, or a save whose file chooser was
		// cancelled, leaves the session open.
		if(cxy!=null && !Config.isSaved()) {
			if(dialogWantSave()==WSAVE_CANCEL) {
				return;
			}
		}
		if(pc!=null) {
			pc.close();
		}
		if(jPanelChart!=null) {
			jContentPane.remove(jPanelChart);
			jPanelChart=null;
			this.getJLabelPosition().setText("");
		}
		// The cached new-session panel is added back to the centre area that the chart panel has
		// just left.
		jContentPane.add(getJPanelNew(), BorderLayout.CENTER);			
		repaint();					
	}

	/**
	 * About and Help menu
	 *
	 * @return javax.swing.JMenu
	 */
	private JMenu getJMenuHelp () {
		if (jMenuHelp == null) {
			jMenuHelp = new JMenu();
			jMenuHelp.setText(srb.getString("Help"));
			jMenuHelp.add(getJMenuItemAbout());
		}
		return jMenuHelp;
	}

	/**
	 * This method initializes jMenuItemAbout
	 *
	 * @return javax.swing.JMenuItem
	 */
	private JMenuItem getJMenuItemAbout () {
		if (jMenuItemAbout == null) {
			jMenuItemAbout = new JMenuItem();
			jMenuItemAbout.setText(srb.getString("About"));
			jMenuItemAbout.addActionListener(new java.awt.event.ActionListener() {

				public void actionPerformed (java.awt.event.ActionEvent e) {
					about();
				}
			});
		}
		return jMenuItemAbout;
	}
	/**
	 * Shows the application name and version check text in a URLLabel inside a message box.
	 */
	public void about () {
		JOptionPane.showMessageDialog(this, new URLLabel("" + Config.getAppName()
				+ "<br><br>" + "(c) 2007 Example Author" + "<br>Check new version: ",
				"http://www.vendor.example"));
	}

	/**
	 * This method initializes jMenuItem
	 *
	 * @return javax.swing.JMenuItem
	 */
	private JMenuItem getJMenuItemOpen () {
		if (jMenuItemOpen == null) {
			jMenuItemOpen = new JMenuItem();
			jMenuItemOpen.setText(srb.getString("Open"));
			jMenuItemOpen.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed (java.awt.event.ActionEvent e) {
					fileOpen();
				}
			});
		}
		return jMenuItemOpen;
	}

	/**
	 * This method initializes jMenuItem
	 *
	 * @return javax.swing.JMenuItem
	 */
	private JMenuItem getJMenuItemExample1 () {
		if (jMenuItemExample1 == null) {
			jMenuItemExample1 = new JMenuItem();
			jMenuItemExample1.setText(srb.getString("Example1"));
			jMenuItemExample1.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed (java.awt.event.ActionEvent e) {
					example1();
				}
			});
		}
		return jMenuItemExample1;
	}

	/**
	 * This method initializes jMenuItem
	 *
	 * @return javax.swing.JMenuItem
	 */
	private JMenuItem getJMenuItemPortList () {
		if (jMenuItemPortList == null) {
			jMenuItemPortList = new JMenuItem();
			jMenuItemPortList.setText(srb.getString("PortList"));
			jMenuItemPortList.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed (java.awt.event.ActionEvent e) {
					portList();
				}
			});
		}
		return jMenuItemPortList;
	}	
	
	/**
	 * Shows whatever text FlexManager.portList returns, under a ports heading.
	 */
	protected void portList () {
		String ports = FlexManager.portList();
		JOptionPane.showMessageDialog(this, "ports: \n" + ports);		
	}

	/**
	 * This method initializes jMenuItem
	 *
	 * @return javax.swing.JMenuItem
	 * @param i
	 * @param fname
	 */

	private JMenuItem getJMenuItemOpen (final int i, final String  fname) {
		// Items are cached by slot index, so a later call with the same index returns the first
		// item and its original file name.
		if (jMenuItemOpenA [i] == null) {
			jMenuItemOpenA [i] = new JMenuItem();
			// The label is the slot number counted from one, then the path, for example index 0
			// gives "1 " followed by the path.
			jMenuItemOpenA [i].setText("" + (i + 1) + " " + fname);
			jMenuItemOpenA [i].addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed (java.awt.event.ActionEvent e) {
					fileOpen(fname);
				}
			});
		}
		return jMenuItemOpenA [i];
	}

	/**
	 * This method initializes jMenuItem
	 *
	 * @return javax.swing.JMenuItem
	 */
	private JMenuItem getJMenuItemNew () {
		if (jMenuItemNew == null) {
			jMenuItemNew = new JMenuItem();
			jMenuItemNew.setText(srb.getString("New"));
			jMenuItemNew.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed (java.awt.event.ActionEvent e) {
					newChart();
				}
			});
		}
		return jMenuItemNew;
	}

	/**
	 * This method initializes jMenuItem
	 *
	 * @return javax.swing.JMenuItem
	 */
	private JMenuItem getJMenuItemChangeLength () {
		if (jMenuItemChangeLength == null) {
			jMenuItemChangeLength = new JMenuItem();
			jMenuItemChangeLength.setText(srb.getString("Changelength"));
			jMenuItemChangeLength.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed (java.awt.event.ActionEvent e) {
					changeLength();
				}
			});
		}
		return jMenuItemChangeLength;
	}

	/**
	 * This method initializes jMenuItem
	 *
	 * @return javax.swing.JMenuItem
	 */
	private JMenuItem getJMenuItemBackground () {
		if (jMenuItemBackground == null) {
			jMenuItemBackground = new JMenuItem();
			jMenuItemBackground.setText(srb.getString("Background"));
			jMenuItemBackground.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed (java.awt.event.ActionEvent e) {
					setBackgroundMusic();
				}
			});
		}
		return jMenuItemBackground;
	}

	/**
	 * This method initializes jMenuItem
	 *
	 * @return javax.swing.JMenuItem
	 */
	private JMenuItem getJMenuItemStimSound () {
		if (jMenuItemStimSound == null) {
			jMenuItemStimSound = new JMenuItem();
			jMenuItemStimSound.setText(srb.getString("StimSound"));
			jMenuItemStimSound.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed (java.awt.event.ActionEvent e) {
					setStimSound();
				}
			});
		}
		return jMenuItemStimSound;
	}




	/**
	 * The dialog is created once, bound to the shared Config.listMP3Files list, and reused, so its
	 * state carries over between openings.
	 */
	protected void setBackgroundMusic () {
		if(slmd==null){
			slmd = new DialogSelectListMusic(this, true, Config.listMP3Files);
		}						
		Tools.centerDialog(slmd, this);
		slmd.setModal(true);
		slmd.setVisible(true);
		// The session is resized only when the user confirmed, a session exists and the
		// suit-session box is ticked; the new length comes from the dialog's selected music in
		// seconds.
		if(slmd.isOK && cxy!=null) {
			if(slmd.jCheckBoxSuitSession.isSelected()){
				cxy.setNewSize(slmd.lfm.getSizeInSec());
			}
		}
	}

	/**
	 * Lazily creates one dialog bound to the shared Config.listStimSoundsFiles list and shows it
	 * modally; the shared list is what setConfig later writes out.
	 */
	protected void setStimSound () {
		if(slsd==null){
			slsd = new DialogSelectListSounds(this, true, Config.listStimSoundsFiles);
		}						
		Tools.centerDialog(slsd, this);
		slsd.setModal(true);
		slsd.setVisible(true);
		if(slsd.isOK) {}
	}



	/**
	 * Asks for a new session length and passes it to the chart manager in seconds.
	 */
	protected void changeLength () {
		if(sntd==null){
			sntd = new DialogSetNewSize(this);
		}						
		Tools.centerDialog(sntd, this);
		sntd.setModal(true);
		sntd.setVisible(true);
		if(sntd.isOK && cxy!=null) {
			int time; 
			// Minutes from the dialog are turned into seconds, so 25 gives 1500; without a time
			// choice the length is 900 seconds.
			if(sntd.isTime()){
				time = 60*sntd.getTime();
			} else {
				time = 900;
			}
			cxy.setNewSize(time);
		}
	}

	/**
	 * Starts a new session: the length dialog comes first, then the save prompt for the old
	 * session, and only then is the manager replaced.
	 */
	public void newChart () {
		Log.logger.log(Level.INFO, "newchart chart = " + chart);
		DialogTime dt = new DialogTime(this);
		Tools.centerDialog(dt, this);
		dt.setModal(true);
		dt.setVisible(true);
		// Declining the length dialog leaves the current session untouched, before any save prompt
		// is shown.
		if(!dt.isOK)return;
		int time;
		if(dt.isTime()){
			time = 60*dt.getTime();
		} else {
			time = 900;
		}
		// The save prompt runs after the length has been chosen, so cancelling here throws the
		// chosen length away.
		if(cxy!=null && !Config.isSaved()) {
			if(dialogWantSave()==WSAVE_CANCEL) {
				return;
			}
		}
		// A fresh manager is built on the same data model, and the session is marked unsaved so
		// that closing or opening will prompt.
		cxy=new XYChartManager(this, avsModel.getDataxy());
		Config.setFile(null); // a new session is not the file that was open
		Config.setFileName("AVSFile");
		Config.setSaved(false);
		// The chart is built from the length in seconds and the dialog's getFr value.
		chart = cxy.createCombinedChart(time, dt.getFr());
		
		// The old chart panel has to be dropped so that getJPanelChart, which only builds when its
		// field is null, makes a panel for the new chart.
		if(jPanelChart!=null) {
			jContentPane.remove(jPanelChart);
			jPanelChart=null;
			this.getJLabelPosition().setText("");
		}
		this.getJPanelChart();
		this.changeTitle();
	}


	/**
	 * This method initializes jMenuItem
	 *
	 * @return javax.swing.JMenuItem
	 */
	private JMenuItem getJMenuItemGenerate() {
		if (jMenuItemGenerate == null) {
			jMenuItemGenerate = new JMenuItem();
			jMenuItemGenerate.setText(srb.getString("Generate"));
			jMenuItemGenerate.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					generateData();
				}
			});
		}
		return jMenuItemGenerate;
	}

	private JMenuItem getJMenuItemPlay() {
		if (jMenuItemPlay == null) {
			jMenuItemPlay = new JMenuItem();
			jMenuItemPlay.setText(srb.getString("Play"));
			jMenuItemPlay.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					playData(null);
				}
			});
		}
		return jMenuItemPlay;
	}

	/**
	 * Copies window size and position, recent files, both sound lists and the last folders into
	 * the configuration, with keys such as fw, fh, lx, ly, rFName0, bFName0, ssFName0, currentPath
	 * and currentPathMP3.
	 */
	void setConfig() {
		config.put("locale", Config.locale);
		int w = this.getSize().width;
		int h = this.getSize().height;
		config.put("fw", Integer.valueOf(w).toString());
		config.put("fh", Integer.valueOf(h).toString());
		int x = this.getLocation().x;
		int y = this.getLocation().y;
		config.put("lx", Integer.valueOf(x).toString());
		config.put("ly", Integer.valueOf(y).toString());
		// Entries are numbered from zero in list order, so the newest recent file is rFName0,
		// which start reads first.
		Iterator<String> it = recentlyList.iterator();
		int i=0;
		while(it.hasNext()) {  // rFName0, rFName1, ...
			String s = it.next();
			config.put("rFName"+i++, s);
		}
		//Zapis background file
		Iterator<File> itF = Config.listMP3Files.iterator();
		Log.logger.log(Level.INFO, Config.listMP3Files.toString());
		i=0;
		while(itF.hasNext()) {  // bFName0, bFName1, ...
			String s = itF.next().getAbsolutePath();
			config.put("bFName"+i++, s);
		}
		//Zapis stim sound file
		itF = Config.listStimSoundsFiles.iterator();
		Log.logger.log(Level.INFO, Config.listStimSoundsFiles.toString());
		i=0;
		while(itF.hasNext()) {  // ssFName0, ssFName1, ...
			String s = itF.next().getAbsolutePath();
			config.put("ssFName" + i++, s);
		}
		config.put("currentPath", Config.currentPathAVS);
		config.put("currentPathMP3", Config.currentPathMP3);
	}

	/**
	 * Applies the size and position saved in the configuration, or a centred default when those
	 * values are missing or unreadable.
	 */
	void centerFrame(JFrame f) {
		Toolkit toolkit;
		int w = 0, h = 0, x = 0, y = 0;
		toolkit = Toolkit.getDefaultToolkit();
		try {
			w = Integer.parseInt((String) config.get("fw"));
			h = Integer.parseInt((String) config.get("fh"));
			x = Integer.parseInt((String) config.get("lx"));
			y = Integer.parseInt((String) config.get("ly"));
		} catch (Exception e) {
			Log.logger.log(Level.INFO, "Spatny data");
			Dimension screenSize = toolkit.getScreenSize();
			// The window takes three quarters of the screen and is centred: a 1920 by 1080 screen
			// gives 1440 by 810 at 240, 135.
			w = (int) ((screenSize.getWidth() * 3) / 4);
			h = (int) ((screenSize.getHeight() * 3) / 4);
			x = (int) (screenSize.getWidth() - w) / 2;
			y = (int) (screenSize.getHeight() - h) / 2;
			// The computed default is written back into the configuration at once, so the next
			// start finds valid values.
			setConfig();
		}
		f.setSize(w, h);
		f.setLocation(x, y);
	}

	/**
	 * Delegates to the chart manager and does nothing when no session exists.
	 */
	public void generateData() {
		if (cxy != null)
			cxy.generateData();
	}
	/**
	 * With no session open, the bundled example file is opened first; if that fails, cxy stays
	 * null and nothing plays.
	 */
	public void playData(ChannelModel channelModel) {
		if (cxy == null) {
			fileOpen("./examples/relax25.avs");
		}
		if (cxy != null) {
			// One PlayControl is kept for the window's lifetime; each start passes in the current
			// data so a newly opened file is played.
			if (pc == null) {
				pc = new PlayControl(avsModel.getDataxy());
			}

			Tools.centerDialog(pc.getPlayDialog(), this);
			pc.startDialog(avsModel.getDataxy());
		}
	}

	private void fileOpen() {
		fileOpen((String)null);
	}
	/**
	 * Opens a file given by path, or one picked in a chooser when the path is null, after first
	 * asking to save unsaved work.
	 */
	public void fileOpen(String fname) {
		if (cxy != null && !Config.isSaved()) {
			if(dialogWantSave()==WSAVE_CANCEL) {
				return;
			}
		}
		File file=null;
		// The chooser starts in the last AVS folder and records the parent folder of the chosen
		// file for next time.
		if(fname==null) {
			JFileChooser jfc = new JFileChooser(Config.currentPathAVS);
			jfc.addChoosableFileFilter(new AVSFileFilter());
			int returnVal = jfc.showOpenDialog(this);
			if (returnVal == JFileChooser.APPROVE_OPTION) {
				file = jfc.getSelectedFile();
				if(!Config.currentPathAVS.equals(file.getParent()))
					Config.currentPathAVS = file.getParent();
			}
		} else {
			// A given path that does not exist is treated the same as a cancelled chooser.
			file = new File(fname);
			if(!file.exists()){
				file = null;
			}
		}
		// With no file, only an information box is shown and the current session and panel are
		// left as they were.
		if(file==null) {
			Object[] options = { srb.getString("OK")
			};
			final	int n = JOptionPane.showOptionDialog(this, Config.getSrb().getString(
					"FileNotFound")+" "+fname, srb.getString("FileNotFound"), JOptionPane.YES_NO_OPTION,
					JOptionPane.INFORMATION_MESSAGE, null, options, options [0]);			
		} else {
			// The old panel is removed before loading so that getJPanelChart below builds a new
			// panel for the new chart.
			if(jPanelChart!=null) {
				jContentPane.remove(jPanelChart);
				jPanelChart=null;
				this.getJLabelPosition().setText("");
			}
			// The file is read into the shared data model, and the manager is created or pointed
			// at that model before the chart is rebuilt.
			avsModel.getDataxy().open(file);
			if(cxy==null) {
				cxy=new XYChartManager(this, avsModel.getDataxy());						
			} else {
				cxy.setDataxy(avsModel.getDataxy());
			}
			chart = cxy.createCombinedChart();
			Log.logger.log(Level.INFO, "chart = " + chart);

			// The opened path moves to the front of the recent list and the file name becomes the
			// chart frame title.
			insert2RList(file.getAbsolutePath());
			cxy.getJfc().setTitle(file.getName());	
			this.getJPanelChart();

			cxy.refresh();
			this.repaint();
			this.changeTitle();			
		}
	}
	protected void example1 () {
		fileOpen("./examples/relax25.avs");
	}

	/**
	 * Moves absPath to the front of the recent list, removing an existing equal entry first so
	 * that the same path never appears twice.
	 */
	private void insert2RList (String absPath) {
		Iterator<String> it = recentlyList.iterator();
		while (it.hasNext()) {
			String id = it.next();
			if (id.equals(absPath)) {
				recentlyList.remove(id);
				break;
			}
		}
		// The list is not trimmed here; only MAX_FNAMES entries are read back at the next start.
		recentlyList.add(0, absPath);
	}

	/**
	 * Shows a Yes, No, Cancel save prompt with No preselected and returns the index of the chosen
	 * button.
	 */
	private int dialogWantSave () {
		Object[] options = { srb.getString("Yes"), srb.getString("No"),
				srb.getString("Cancel") };
		final int n = JOptionPane.showOptionDialog(this, srb.getString("Qwanttosave"),
				srb.getString("QSave"), JOptionPane.YES_NO_CANCEL_OPTION,
				JOptionPane.QUESTION_MESSAGE, null, options, options [1]);
		// For Yes the session is saved, and if it is still unsaved afterwards because the chooser
		// was cancelled, Cancel is returned so the caller stops.
		if(n==0){
			fileSave(false);
			if (!Config.isSaved()) return WSAVE_CANCEL; // the file chooser was cancelled
		}
		return n;
	}

	/**
	 * Saves the session; newdialog true, or a session with no file yet, always opens a save
	 * chooser first.
	 */
	private void fileSave(boolean newdialog){
		if(cxy==null) {
			return;
		}
		// A new session has a null file, so a plain Save behaves like Save As the first time.
		if(newdialog ||  Config.getFile()==null) {
			JFileChooser jfc = new JFileChooser(Config.currentPathAVS);
			jfc.setFileFilter(new AVSFileFilter());
			int returnVal = jfc.showSaveDialog(this);
			if (returnVal == JFileChooser.APPROVE_OPTION) {
				// The manager's save returns the written path, which goes to the front of the
				// recent list, and the chosen folder becomes the default.
				insert2RList(cxy.save(jfc.getSelectedFile()));
				Config.currentPathAVS=jfc.getSelectedFile().getParent();								
			} else {
				return;
			}
			// getJJMenuBar returns the cached bar, so this puts the same menus back on the frame.
			this.setJMenuBar(this.getJJMenuBar());
		} else {
			cxy.save(Config.getFile());
		}
		// Reached only after a real save, so a cancelled chooser leaves the session unsaved, and
		// dialogWantSave depends on that.
		Config.setSaved(true);
		this.changeTitle();		
	}
	
	/**
	 * Exports the session as text to the current file through the manager; nothing happens without
	 * a session.
	 */
	private void fileSaveTxt(){
		if(cxy==null) {
			return;
		}
		cxy.saveTxt(Config.getFile());								
	}

	
	/**
	 * This method initializes jMenuItem
	 *
	 * @return javax.swing.JMenuItem
	 */
	private JMenuItem getJMenuItemSave () {
		if (jMenuItemSave == null) {
			jMenuItemSave = new JMenuItem();
			jMenuItemSave.setText(srb.getString("Save"));
			jMenuItemSave.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed (java.awt.event.ActionEvent e) {
					fileSave(false);
				}
			});
		}
		return jMenuItemSave;
	}
	private JMenuItem getJMenuItemSaveTxt () {
		if (jMenuItemSaveTxt == null) {
			jMenuItemSaveTxt = new JMenuItem();
			jMenuItemSaveTxt.setText(srb.getString("Save TXT"));
			jMenuItemSaveTxt.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed (java.awt.event.ActionEvent e) {
					fileSaveTxt();
				}
			});
		}
		return jMenuItemSaveTxt;
	}

	/**
	 * This method initializes jMenuItem
	 *
	 * @return javax.swing.JMenuItem
	 */
	private JMenuItem getJMenuItemSaveAs () {
		if (jMenuItemSaveAs == null) {
			jMenuItemSaveAs = new JMenuItem();
			jMenuItemSaveAs.setText(srb.getString("SaveAs"));
			jMenuItemSaveAs.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed (java.awt.event.ActionEvent e) {
					fileSave(true);
				}
			});
		}
		return jMenuItemSaveAs;
	}
	

	/**
	 * This method initializes jMenuItem
	 *
	 * @return javax.swing.JMenuItem
	 */
	private JMenuItem getJMenuItemExit () {
		if (jMenuItemExit == null) {
			jMenuItemExit = new JMenuItem();
			jMenuItemExit.setText(srb.getString("Exit"));
			jMenuItemExit.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed (java.awt.event.ActionEvent e) {
					closing(null);
				}
			});
		}
		return jMenuItemExit;
	}

	/**
	 * Asks whether the user really wants to quit.
	 *
	 * @return Boolean
	 */
	public boolean isExit () {
		Object[] options = { srb.getString("Yes"), srb.getString("No")
		};
		int n = JOptionPane.showOptionDialog(this,
				srb.getString("QReallyQuit"), srb.getString("Quit"),
				JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE,
				null, options, options [1]);
		if (n == 0) {
			return true;
		}
		return false;
	}

	/**
	 * This method initializes jPanelChart
	 *
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanelChart () {
		// Returns null while no chart exists; otherwise builds the chart panel once and links it
		// both ways with the chart manager.
		if (jPanelChart == null) {
			if (chart == null) return null;
			ChartPanel chartPanel = new ChartPanel(chart, true, true, true, false, true);
			cxy.chartPanel = chartPanel;
			cxy.avsEdit = this;
			
			// Mouse zoom is turned off and the manager receives mouse and motion events, so clicks
			// and drags on the chart go to cxy and its popup menu.
			chartPanel.setMouseZoomable(false);
			chartPanel.setPopupMenu(new JPopupAVS(cxy));
			chartPanel.addMouseListener(cxy);
			chartPanel.addMouseMotionListener(cxy);
			chartPanel.setMaximumDrawHeight(MAXIMUM_HEIGHT+100);
			chartPanel.setMaximumDrawWidth(MAXIMUM_WIDTH+100);
			this.setMaximumSize(new Dimension(MAXIMUM_HEIGHT, MAXIMUM_WIDTH));	
			jPanelChart = chartPanel;
			// The new-session button panel leaves the centre area before the chart is added there.
			if(jPanelNew!=null){
				jContentPane.remove(jPanelNew);
			}
			jContentPane.add(jPanelChart, BorderLayout.CENTER);
			this.setContentPane(jContentPane);
			this.setVisible(true);
		}
		return jPanelChart;
	}

	/**
	 * This method initializes jPanelNew
	 *
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanelNew () {
		// On first creation the panel also puts itself into the content pane, so jContentPane must
		// already exist when this runs.
		if (jPanelNew == null) {		
			jPanelNew = new JPanel();
			jButtonNew = new JButton(srb.getString("CreateNewSession"));
			jButtonNew.setPreferredSize(new Dimension(180, 180));
			jButtonNew.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed (java.awt.event.ActionEvent e) {
					newChart();
				}
			});
			jPanelNew.add(jButtonNew, BorderLayout.CENTER);
			jContentPane.add(jPanelNew, BorderLayout.CENTER);
		}
		return jPanelNew;
	}	
	

	/**
	 * This method initializes jPanel
	 *
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanel () {
		// Creates the status label as a side effect, and jLabelPosition is null until this has
		// run.
		if (jPanel == null) {
			jLabelPosition = new JLabel();
			jLabelPosition.setText(srb.getString(""));
			jPanel = new JPanel();
			jPanel.add(jLabelPosition, null);
		}
		return jPanel;
	}

	/**
	 * This method initializes jJToolBar
	 *
	 * @return javax.swing.JToolBar
	 */
	private JToolBar getJToolBar () {
		if (jToolBar == null) {
			jToolBar = new JToolBar();
			jToolBar.setRollover(false);
			jToolBar.setFloatable(false);
			jToolBar.setName("jToolBar");
			ImageIcon play1 = new ImageIcon("./icons/playico.png");
			jButtonPlay = new JButton();
			jButtonPlay.setIcon(play1);
			jButtonPlay.setText("");
			jButtonPlay.setName("jButtonPlay");
			jButtonPlay.addActionListener(new java.awt.event.ActionListener() { 
				public void actionPerformed(java.awt.event.ActionEvent e) {    
					playData(null);
				}
			});
			jToolBar.add(jButtonPlay);
		}
		return jToolBar;
	}

	/**
	 * @param args
	 *            the command line arguments
	 */
	public static void main (String [] args) {
		new JChartAVSEdit().setVisible(true);
	}

	/**
	 * This is the default constructor
	 */
	public JChartAVSEdit () {
		super();
		start();
	}

	/**
	 * Redirects output when not debugging, loads settings into Config and this frame, builds the
	 * window, and then starts the version check.
	 */
	public void start () {
		File f = new File(Config.getHomePath() + "avs.log");
		FileOutputStream fos;
		// The log file is opened in every case, but standard output and error go to it only when
		// isDebug is false.
		try {
			fos = new FileOutputStream(f);
			PrintStream ps = new PrintStream(fos);
			if (!isDebug) {
				System.setOut(ps);
				System.setErr(ps);				
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		String property = System.getProperty("java.library.path");
		Log.logger.log(Level.INFO, property);
		Config.setConfig(config);
		// A fresh start counts as saved, so closing before any edit skips the save prompt.
		Config.setSaved(true);
		Config.setChangeTitle(this);
		Config.setActualFrame(this);
		Log.logger.log(Level.INFO, "config:" + Config.config.toString());
		String s;
		// Each list is read from index 0 upward and stops at the first missing key, so a gap hides
		// every later entry.
		for (int i = 0; i < MAX_FNAMES; i++) {
			s = config.getProperty("rFName"+i);
			if (s == null) {
				break;
			}
			recentlyList.add(s);
		}
		for (int i = 0; i < MAX_FBNAMES; i++) {
			s = config.getProperty("bFName"+i);
			if (s == null) {
				break;
			}
			Config.listMP3Files.add(new File(s));
		}
		for (int i = 0; i < MAX_FBNAMES; i++) {
			s = config.getProperty("ssFName"+i);
			if (s == null) {
				break;
			}
			Config.listStimSoundsFiles.add(new File(s));
		}
		// Missing folder settings become empty strings, which JFileChooser treats as its default
		// folder.
		Config.currentPathAVS = config.getProperty("currentPath");
		if(Config.currentPathAVS==null)Config.currentPathAVS="";
		Config.currentPathMP3 = config.getProperty("currentPathMP3");
		if(Config.currentPathMP3==null)Config.currentPathMP3="";

		// Closing is routed through the window listener in initialize, so the save prompt and
		// exit() run instead of a plain dispose.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		initialize();
		// Runs after initialize because it is handed jLabelPosition, which getJPanel creates.
		new Versionchecker(this, jLabelPosition,"version.php", "update.exe").start();
	}
	/**
	 * Opens a session imported from Zobraz.
	 */
	public JChartAVSEdit (Zobraz zobraz) {
		// Builds a window around data imported from a Zobraz session; start is not called, so
		// recent files, sound lists and folders are not loaded and no version check runs.
		super();
		Config.setConfig(config);
		initialize();
		cxy = new XYChartManager(this, avsModel.getDataxy());
		// The chart must exist before getJPanelChart, which returns null without it, and the
		// import then fills the manager's data.
		chart = cxy.createCombinedChart(10, 20);
		this.getJPanelChart();
		cxy.importZZ(zobraz);
	}
	/**
	 * This is the init open file
	 * @param fname file to open, or "debug" to start in debug mode
	 */
	public JChartAVSEdit (String fname) {
		
		// fname must not be null; the word debug switches debugging on and skips opening a file.
		if(fname.equals("debug")){
			isDebug = true;
		}			
		start();
		if(!fname.equals("debug"))
		fileOpen(fname);
	}


	/**
	 * Starts the editor with the given debug flag.
	 *
	 */
	public JChartAVSEdit (boolean authorization) {
		// The flag is stored before start runs, because start reads it to decide whether to
		// redirect output.
		this.isDebug = authorization;
		start();
	}	
	/**
	 * This method initializes this
	 *
	 * @return void
	 */
	private void initialize () {
		// The window's close button is sent to closing, which prompts and then calls exit().
		this.addWindowListener(new WindowAdapter() {
			public void windowClosing (WindowEvent e) {
				closing(e);
			}
		});
		this.setPreferredSize(new Dimension(600, 600));
		this.setMaximumSize(new Dimension(MAXIMUM_WIDTH, MAXIMUM_HEIGHT));
		// These fixed bounds are overridden at the end by centerFrame with the saved or default
		// size.
		this.setBounds(30, 59, 600, 600);
		this.setJMenuBar(getJJMenuBar());
		this.setJToolBar(getJToolBar());
		getJPanel();
		this.setIconImage(new ImageIcon("avseditor.png").getImage());
		this.setContentPane(getJContentPane());
		this.changeTitle();
		this.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		// Runs last so the stored size and position replace the bounds set above.
		centerFrame(this);
	}

	/**
	 * Sets the frame title from the application name and the current title.
	 */
	public void changeTitle () {
		// The combined application name and session title is itself looked up in the resource
		// bundle before it becomes the frame title.
		this.setTitle(srb.getString(Config.getAppName() + " - " + Config.getTitle()));
	}

	public void windowActivated (WindowEvent e) {
	}

	public void windowClosed (WindowEvent e) {
	}

	public void windowDeactivated (WindowEvent e) {
	}

	public void windowDeiconified (WindowEvent e) {
	}

	public void windowIconified (WindowEvent e) {
	}

	public void windowOpened (WindowEvent e) {
	}

	/**
	 * Ends the application: it prompts only if there is unsaved work and a chart panel is shown,
	 * then stores settings, may launch the updater, closes the player and exits.
	 */
	public void closing(WindowEvent e) {
		if (!Config.isSaved()) {
			if (jPanelChart!=null && dialogWantSave() == WSAVE_CANCEL) {
				return;
			}
		}
		Log.logger.log(Level.INFO, "closing");
		// Settings are gathered into the configuration before it is written to config.properties
		// in the home folder.
		setConfig();
		try {
			config.store(new FileOutputStream(Config.getHomePath()
					+ "config.properties"), "comments");
		} catch (Exception ex) {
			ex.printStackTrace();
			System.out.println("config = " + Config.config);
		}

		// When the version check has flagged an update, update.exe in the working folder is
		// started before the application exits.
		if (Config.isUpdate) {
			try {
				Runtime.getRuntime().exec(new String[] {
						System.getProperty("user.dir") + "\\" + "update.exe" });
			} catch (IOException ex1) {
				ex1.printStackTrace();
			}
		}
		if(pc!=null)
			pc.close();
		// Ends the JVM, so nothing after the stored settings and player shutdown runs.
		System.exit(0);

	}

	/**
	 * This method initializes jContentPane
	 *
	 * @return javax.swing.JPanel
	 */
	private JPanel getJContentPane () {
		// The panel is assigned before getJPanelNew runs, because that method adds itself into
		// this panel.
		if (jContentPane == null) {
			jContentPane = new JPanel();
			jContentPane.setLayout(new BorderLayout());
			getJPanelNew();
			jContentPane.add(getJPanel(), BorderLayout.SOUTH);
			jContentPane.add(getJToolBar(), BorderLayout.NORTH);
		}
		return jContentPane;
	}

	public JLabel getJLabelPosition () {
		return jLabelPosition;
	}

	public void setJLabelPosition (JLabel labelPosition) {
		jLabelPosition = labelPosition;
	}


	/**
	 * @param toolBar
	 *            The jToolBar to set.
	 */
	public void setJToolBar (JToolBar toolBar) {
		jToolBar = toolBar;
	}

	/**
	 * IAppControl callback that does nothing in this window.
	 */
	public void fileOpen (String fname, JPanel jp) {
	}

	public JFrame getFrame () {
		return this;
	}

	/**
	 * Returns the debug flag without using the model.
	 */
	public boolean generate4Victory2 (ChannelModel model) {
		return isDebug;
	}

	/**
	 * Returns true without uploading anything or using its arguments.
	 */
	public boolean v2upload (ChannelModel model, IAppControl.UploadTo target, boolean saveevents) {
		return true;
	}

	public void fileOpen (ChannelModel model) {
	}

	public void setMenu (int panel) {
	}

	public boolean library (ChannelModel model) {
		return false;
	}

}
