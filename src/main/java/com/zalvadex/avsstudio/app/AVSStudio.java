/*
 * Main Swing window of the studio, created once through getInstance: main sets static Config
 * flags, then the private constructor runs start and initialize, which redirect output, load file
 * lists and paths from Config.config, build the menus, toolbar and content pane, and restore the
 * saved window bounds. The content pane comes from a StudioControler that gets this frame as
 * IAppControl and calls back into fileOpen, playData, generate4Victory2, v2upload, library and
 * setMenu. The frame and the chart code share avsModel, cxy and chart, and the chart panel exists
 * only after fileOpen(String, JPanel) has run. Closing goes through closing, which saves, writes
 * Config.config to config.properties and ends the JVM.
 */
package com.zalvadex.avsstudio.app;

import com.zalvadex.avsstudio.controler.IProgressView;
import com.zalvadex.avsstudio.controler.ThreadUpload2V2;
import com.zalvadex.avsstudio.controler.Versionchecker;
import com.zalvadex.avsstudio.controler.XYChartManager;
import com.zalvadex.avsstudio.model.AVSModel;
import com.zalvadex.avsstudio.model.DataXY;
import com.zalvadex.avsstudio.model.SoftResourceBundle;
import com.zalvadex.avsstudio.view.controler.StudioControler;
import com.zalvadex.avsstudio.view.dialog.DialogConfig;
import com.zalvadex.avsstudio.view.dialog.DialogProgress;
import com.zalvadex.avsstudio.view.dialog.DialogSelectListSounds;
import com.zalvadex.avsstudio.view.dialog.DialogSetNewSize;
import com.zalvadex.avsstudio.view.interf.IAppControl;
import com.zalvadex.avsstudio.view.interf.IChangeTitle;
import com.zalvadex.avsstudio.view.panel.PanelStudio;
import com.zalvadex.avsstudio.view.swing.JPopupAVS;
import com.zalvadex.avswizard.DialogStartWizard;
import com.zalvadex.avswizard.IStartWizardModel;
import com.zalvadex.avswizard.Page;
import com.zalvadex.avswizard.PageModelSelectV2Version;
import com.zalvadex.avswizard.PageViewWizardSelectV2Version;
import com.zalvadex.avswizard.WizardAVSSetup;
import com.zalvadex.avswizard.WizardAVSSetupParams;
import com.zalvadex.common.Tools;
import com.zalvadex.common.tools.Log;
import com.zalvadex.flex.FlexManager;
import com.zalvadex.flex.IFlex;
import com.zalvadex.market2.MarketControler;
import com.zalvadex.market2.NodeListElement;
import com.zalvadex.model.channel.ChannelModel;
import com.zalvadex.model.schema.LocalizedName;
import com.zalvadex.model.schema.MarketFile;
import com.zalvadex.model.schema.ObjectFactory;
import com.zalvadex.model.schema.Price;
import com.zalvadex.model.schema.SoundFile;
import com.zalvadex.model.session.ListSessionModel;
import com.zalvadex.model.session.ModelSession;
import com.zalvadex.player.PlayControl;
import com.zalvadex.victoryv2.VictoryV2;

import hetools.URLLabel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JToolBar;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;

/**
 * Holds its single instance in avsStudio and implements IChangeTitle and IAppControl, so Config
 * and the studio panels can reach it to retitle the frame and to run file, play, generate and
 * upload actions.
 */
public class AVSStudio extends JFrame implements IChangeTitle, IAppControl {

    private static final long serialVersionUID = -4883908707733983788L;
    /**
     * Together with MAXIMUM_WIDTH this caps the frame's maximum size, and plus 100 it sets the
     * largest size at which the chart panel draws directly.
     */
    private static final int MAXIMUM_HEIGHT = 1200;
    private static final int MAXIMUM_WIDTH = 1600;
    /**
     * recentlyList must hold at most this many names, because getJMenuItemOpen stores each entry
     * in jMenuItemOpenA by its position.
     */
    private static final int MAX_FNAMES = 5;
    /**
     * Upper bound on the numbered bFName and ssFName keys that start reads back; reading also
     * stops at the first missing index.
     */
    private static final int MAX_FBNAMES = 20;
    /**
     * Path of the mp3 last produced by generate4Victory2, built from the generated path, a prefix
     * and the channel index.
     */
    private static String fname = null;
    private JPanel jContentPane = null;
    private JMenuBar jJMenuBar = null;
    private JMenu jMenuFile = null;
    private JMenu jMenuEffects = null;
    private JMenu jMenuTools = null;
    private JMenu jMenuHelp = null;
    private JMenuItem jMenuItemPortList = null;
    private JMenuItem jMenuItemSaveTxt = null;
    private JMenuItem jMenuItemExit = null;
    private JPanel jPanel = null;
    private JLabel jLabelPosition = null;
    private JToolBar jToolBar = null;
    public XYChartManager cxy;
    private JMenuItem jMenuItemStimSound = null;
    /**
     * Source of the displayed texts; menu and dialog labels are looked up here by key.
     */
    public SoftResourceBundle srb = Config.getSrb();
    private JFreeChart chart;
    private javax.swing.JMenuItem jMenuItemAbout;
    /**
     * Names shown as numbered open entries in the File menu and written back as rFName0, rFName1
     * and so on by setConfig.
     */
    private List<String> recentlyList = new ArrayList<String>(MAX_FNAMES);
    private JMenuItem[] jMenuItemOpenA = new JMenuItem[MAX_FNAMES];
    private JPanel jPanelNew;
    private JMenuItem jMenuItemChangeLength;
    private static AVSStudio avsStudio = null;
    private DialogSelectListSounds slsd = null;
    private DialogSetNewSize sntd = null;
    private JButton jButtonPlay;
    /**
     * When false, start sends System.out and System.err to avs.log; when true, output stays on the
     * console.
     */
    private boolean isDebug = true;
    private StudioControler studioApp;
    private JMenuItem mntmConfig;
    /**
     * Created by the first playData call and reused afterwards; closing closes it before exit.
     */
    public PlayControl pc = null;

    /**
     * This method initializes jJMenuBar
     *
     * @return javax.swing.JMenuBar
     */
    private javax.swing.JMenuBar getJJMenuBar() {
        // The bar is built on the first call only, with File, Effects, Tools and Help in that
        // order; later calls return the same bar.
        if (jJMenuBar == null) {
            jJMenuBar = new javax.swing.JMenuBar();
            jJMenuBar.add(getJMenuFile());
            jJMenuBar.add(getJMenuEffects());
            jJMenuBar.add(getJMenuTools());
            jJMenuBar.add(getJMenuHelp());
        }
        return jJMenuBar;
    }
//Singleton pattern

    public static AVSStudio getInstance() {
        // The first call constructs the frame, which runs all of start and initialize; later calls
        // return that same frame.
        if (avsStudio == null) {
            avsStudio = new AVSStudio();
        }
        return avsStudio;
    }

    /**
     * This method initializes jMenuFile
     *
     * @return javax.swing.JMenu
     */
    private JMenu getJMenuFile() {
        if (jMenuFile == null) {
            jMenuFile = new JMenu();
            jMenuFile.setName("File"); // NON-NLS
            jMenuFile.setText(srb.getString("File"));
            // Hashtable.contains tests values, not keys, so the Save TXT item appears only when
            // some config entry has the value superuser.
            if (Config.config.contains("superuser")) {
                Log.logger.log(Level.INFO, "SUPERUSER");
                jMenuFile.add(getJMenuItemSaveTxt());
            }

            //add open recently file
            int i = 0;
            for (String fn : recentlyList) {
                jMenuFile.add(getJMenuItemOpen(i++, fn));
            }
            jMenuFile.add(getJMenuItemExit());
        }
        return jMenuFile;
    }

    /**
     * This method initializes jMenuEffects
     *
     * @return javax.swing.JMenu
     */
    private JMenu getJMenuEffects() {
        if (jMenuEffects == null) {
            jMenuEffects = new JMenu();
            jMenuEffects.setName("Effects"); // NON-NLS
            jMenuEffects.setText(srb.getString("Effects"));
            // Both Effects items are enabled or disabled by setMenu depending on which studio
            // panel is showing.
            jMenuEffects.add(getJMenuItemStimSound());
            jMenuEffects.add(new JSeparator());
            jMenuEffects.add(getJMenuItemChangeLength());
        }
        return jMenuEffects;
    }

    private JMenu getJMenuTools() {
        if (jMenuTools == null) {
            jMenuTools = new JMenu();
            jMenuTools.setName("Tools"); // NON-NLS
            jMenuTools.setText(srb.getString("Tools"));
            jMenuTools.add(getJMenuItemPortList());
            jMenuTools.add(getMntmConfig());
        }

        return jMenuTools;
    }

    /**
     * This method initializes jMenuHelp
     *
     * @return javax.swing.JMenu
     */
    private JMenu getJMenuHelp() {
        if (jMenuHelp == null) {
            jMenuHelp = new JMenu();
            jMenuHelp.setText(srb.getString("Help")); //NON-NLS
            jMenuHelp.add(getJMenuItemAbout());
        }
        return jMenuHelp;
    }

    /**
     * This method initializes jMenuItemAbout
     *
     * @return javax.swing.JMenuItem
     */
    private JMenuItem getJMenuItemAbout() {
        if (jMenuItemAbout == null) {
            jMenuItemAbout = new JMenuItem();
            jMenuItemAbout.setText(srb.getString("About")); //NON-NLS
            jMenuItemAbout.addActionListener(new java.awt.event.ActionListener() {

                public void actionPerformed(java.awt.event.ActionEvent e) {
                    about();
                }
            });
        }
        return jMenuItemAbout;
    }

    /**
     * Shows Config.appName together with a clickable URLLabel in a plain message dialog.
     */
    public void about() {
        JOptionPane.showMessageDialog(this,
                new URLLabel(Config.appName + "<br><br>(c) 2007 Sample Author<br>Check new version: ", "http://www.sample-vendor.example"));
    }

    private JMenuItem getJMenuItemPortList() {
        if (jMenuItemPortList == null) {
            jMenuItemPortList = new JMenuItem();

            jMenuItemPortList.setText(srb.getString("PortList"));
            jMenuItemPortList.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    portList();
                }
            });
        }
        return jMenuItemPortList;
    }

    /**
     * Shows the port list text that FlexManager reports, in one message dialog.
     */
    protected void portList() {
        String portlist = FlexManager.portList();
        JOptionPane.showMessageDialog(this, "ports: \n" + portlist);

    }

    /**
     * Items are cached per position, so once a slot exists it keeps the file name it was first
     * built with. The label is the position plus one, so position 0 with name a.avs reads 1 a.avs.
     */
    private JMenuItem getJMenuItemOpen(int pos, final String fname) {
        if (jMenuItemOpenA[pos] == null) {
            jMenuItemOpenA[pos] = new JMenuItem();

            jMenuItemOpenA[pos].setText("" + (pos + 1) + " " + fname);
            jMenuItemOpenA[pos].addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    fileOpen(fname);
                }
            });
        }
        return jMenuItemOpenA[pos];
    }

    /**
     * This method initializes jMenuItemChangeLength	
     * 	
     * @return javax.swing.JMenuItem	
     */
    private javax.swing.JMenuItem getJMenuItemChangeLength() {
        if (jMenuItemChangeLength == null) {
            jMenuItemChangeLength = new javax.swing.JMenuItem();
            jMenuItemChangeLength.setText(srb.getString("Changelength"));
            jMenuItemChangeLength.addActionListener(new java.awt.event.ActionListener() {

                public void actionPerformed(java.awt.event.ActionEvent e) {
                    changeLength();
                }
            });
        }
        return jMenuItemChangeLength;
    }

    /**
     * This method initializes jMenuItemStimSound
     *
     * @return javax.swing.JMenuItem
     */
    private JMenuItem getJMenuItemStimSound() {
        if (jMenuItemStimSound == null) {
            jMenuItemStimSound = new JMenuItem();
            jMenuItemStimSound.setText(srb.getString("StimSound"));
            jMenuItemStimSound.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    setStimSound();
                }
            });
        }
        return jMenuItemStimSound;
    }

    /**
     * The dialog is created on first use with Config.listStimSoundsFiles and reused later;
     * setConfig stores that list as ssFName keys on exit.
     */
    protected void setStimSound() {
        if (slsd == null) {
            slsd = new DialogSelectListSounds(this, true, Config.listStimSoundsFiles);
        }
        Tools.centerDialog(slsd, this);
        slsd.setModal(true);
        slsd.setVisible(true);
        if (slsd.isOK) {
        }
    }

    /**
     * Acts only when the user confirms and a chart manager exists. With a time entered the length
     * is that value times 60, so 20 gives 1200; otherwise the length is 15 * 60 = 900. The dialog
     * is reused between calls.
     */
    protected void changeLength() {
        if (sntd == null) {
            sntd = new DialogSetNewSize(this);
        }
        Tools.centerDialog(sntd, this);
        sntd.setModal(true);
        sntd.setVisible(true);
        if (sntd.isOK && cxy != null) {
            int newLength;
            if (sntd.isTime()) {
                //length in minutes
                newLength = 60 * sntd.getTime();
            } else {
                //default length
                newLength = 15 * 60;
            }
            cxy.setNewSize(newLength);
        }
    }

    /**
     * Copies the frame state into Config.config but does not write it to disk; closing stores the
     * properties file afterwards.
     */
    void setConfig() {
        Config.config.put("locale", Config.locale);
        //size
        int fw = getSize().width;
        int fh = getSize().height;
        Config.config.put("fw", Integer.valueOf(fw).toString());
        Config.config.put("fh", Integer.valueOf(fh).toString());
        //location
        int lx = getLocation().x;
        int ly = getLocation().y;
        Config.config.put("lx", Integer.valueOf(lx).toString());
        Config.config.put("ly", Integer.valueOf(ly).toString());

        // Recent files and stim sound files are written under numbered keys from 0 upward, in list
        // order, which is the order start reads the stim sound keys back.
        int i = 0;
        //aktualizace recentli soubors
        for (String fn : recentlyList) {
            Config.config.put("rFName" + i++, fn);
        }

        //aktualizace stim sound soubors
        i = 0;
        Log.logger.log(Level.INFO, "" + Config.listStimSoundsFiles.toString());
        // Absolute paths are stored so the list loads the same files whatever the working
        // directory is on the next start.
        for (File f : Config.listStimSoundsFiles) {
            Config.config.put("ssFName" + i++, f.getAbsolutePath());
        }
        Config.config.put("currentPath", Config.currentPathAVS);
        Config.config.put("currentPathMP3", Config.currentPathMP3);
    }

    /**
     * Uses the stored fw, fh, lx and ly. If any is missing or not a number, parseInt throws and
     * the frame gets three quarters of the screen, centred: a 1920 by 1080 screen gives 1440 by
     * 810 at 240, 135.
     */
    void centerFrame(JFrame frame) {
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        int fw, fh, lx, ly;

        try {
            fw = Integer.parseInt((String) Config.config.get("fw"));
            fh = Integer.parseInt((String) Config.config.get("fh"));
            lx = Integer.parseInt((String) Config.config.get("lx"));
            ly = Integer.parseInt((String) Config.config.get("ly"));
        } catch (Exception e) {
            Log.logger.log(Level.INFO, "Spatny data");
            Dimension screenSize = toolkit.getScreenSize();
            fw = (int) (screenSize.getWidth() * 3.0 / 4);
            fh = (int) (screenSize.getHeight() * 3.0 / 4);
            lx = (int) (screenSize.getWidth() - fw) / 2;
            ly = (int) (screenSize.getHeight() - fh) / 2;
            // setConfig reads the frame's size and location as they are now, which is before the
            // setSize and setLocation below take effect.
            setConfig();
        }

        frame.setSize(fw, fh);
        frame.setLocation(lx, ly);
    }

    /**
     * Model shared with StudioControler and PlayControl; it holds the current session, its DataXY,
     * the channel model and the background sound list.
     */
    private AVSModel avsModel = new AVSModel();

    /**
     * Puts the channel's session into the model, then opens the play dialog. The PlayControl is
     * bound to the model's DataXY on the first call and reused on later calls.
     */
    public void playData(ChannelModel cm) {
        avsModel.setSession(cm.getSession());
        if (pc == null) {
            pc = new PlayControl(avsModel.getDataxy());
        }
        Tools.centerDialog(pc.getPlayDialog(), this);
        pc.startDialog(avsModel, cm);
    }

    /**
     * A missing file only logs a warning and returns with nothing loaded; otherwise the data goes
     * into the model's DataXY, and the chart is built by the overload that takes a panel.
     */
    public void fileOpen(String s) {
        JScrollPane jsp = null;
        File f2 = new File(s);
        if (!f2.exists()) {
            JLabel label = null;
            Log.logger.log(Level.WARNING, "file not found!");
            return;
        }
        avsModel.getDataxy().open(f2);
    }

    protected void example1() {
        fileOpen("./examples/relax25.avs");
    }

    /**
     * Does nothing without a chart manager; otherwise writes to Config.getFile, marks the work
     * saved and refreshes the title.
     */
    private void fileSave() {

        if (cxy == null) {
            return;
        }
        cxy.save(Config.getFile());
        Config.setSaved(true);
        changeTitle();
    }

    /**
     * Writes a text export to the same Config.getFile path used by fileSave, and leaves the saved
     * flag unchanged.
     */
    private void fileSaveTxt() {

        if (cxy == null) {
            return;
        }
        cxy.saveTxt(Config.getFile());
    }

    /**
     * This method initializes jMenuItemSaveTxt
     *
     * @return javax.swing.JMenuItem
     */
    private JMenuItem getJMenuItemSaveTxt() {
        if (jMenuItemSaveTxt == null) {
            jMenuItemSaveTxt = new JMenuItem();
            jMenuItemSaveTxt.setText(srb.getString("Save TXT"));
            jMenuItemSaveTxt.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    fileSaveTxt();
                }
            });
        }
        return jMenuItemSaveTxt;
    }

    /**
     * This method initializes jMenuItemExit
     *
     * @return javax.swing.JMenuItem
     */
    private JMenuItem getJMenuItemExit() {
        if (jMenuItemExit == null) {
            jMenuItemExit = new JMenuItem();
            jMenuItemExit.setText(srb.getString("Exit"));
            jMenuItemExit.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    // closing receives no window event here; it ignores the argument in any case.
                    closing(null);
                }
            });
        }
        return jMenuItemExit;
    }

    /**
     * Yes and No come from srb and No is the default. Only the first button returns true; closing
     * the dialog yields CLOSED_OPTION and counts as No.
     */
    public boolean isExit() {
        String[] buttonText = {srb.getString("Yes"), srb.getString("No")};
        if (JOptionPane.showOptionDialog(this,
                srb.getString("QReallyQuit"),
                srb.getString("Quit"),
                JOptionPane.YES_NO_OPTION,
                JOptionPane.QUESTION_MESSAGE, null,
                buttonText, buttonText[1]) == JOptionPane.YES_OPTION) {
            return true;
        }
        return false;
    }

    /**
     * This method initializes jPanelChart
     *
     * @return javax.swing.JPanel
     */
    private JPanel getJPanelChart() {

        // A new ChartPanel is built only when a chart manager exists without a panel and
        // createCombinedChart has already set chart. The panel is handed to cxy, with cxy as popup
        // target and mouse listener, and zoom by mouse is off so drags go to cxy.
        if (cxy != null && cxy.chartPanel == null) {
            if (chart == null) {
                Log.logger.log(Level.INFO, "chart is null");
                return null;
            }
            ChartPanel cp = new ChartPanel(chart, true, true, true, false, true);
            cxy.chartPanel = cp;
            cxy.avsEdit = this;

            cp.setMouseZoomable(false);
            cp.setName("ChartPanel");
            cp.setPopupMenu(new JPopupAVS(cxy));
            cp.addMouseListener(cxy);
            cp.addMouseMotionListener(cxy);
            // JFreeChart draws directly up to these sizes, 1700 by 1300; for a larger panel it
            // draws at the limit and scales the image.
            cp.setMaximumDrawHeight(MAXIMUM_HEIGHT + 100);
            cp.setMaximumDrawWidth(MAXIMUM_WIDTH + 100);
            setMaximumSize(new Dimension(MAXIMUM_WIDTH, MAXIMUM_HEIGHT));

            // Removes the placeholder if one is set, then reinstalls the content pane and shows
            // the frame so the new chart appears.
            if (jPanelNew != null) {
                jContentPane.remove(jPanelNew);
            }
            setContentPane(jContentPane);
            this.setVisible(true);
        }
        return cxy.chartPanel;
    }

    /**
     * This method initializes jPanelNew
     *
     * @return javax.swing.JPanel
     */
    private JPanel getJPanelNew() {
        // The StudioControler is built on the shared avsModel, and the panel returned by its
        // start(this) fills the centre of the content pane.
        if (jPanelNew == null) {
            studioApp = new StudioControler(avsModel);
            JPanel mainPanel = studioApp.start(this);
            jContentPane.add(mainPanel, BorderLayout.CENTER);
        }
        return jPanelNew;
    }

    /**
     * This method initializes jPanel
     *
     * @return javax.swing.JPanel
     */
    private JPanel getJPanel() {
        // Status panel holding the position label; fileOpen with a panel places it at the bottom
        // of the chart area.
        if (jPanel == null) {
            jLabelPosition = new JLabel();
            jLabelPosition.setText(srb.getString(""));
            jPanel = new JPanel();
            jPanel.add(jLabelPosition, null);
        }
        return jPanel;
    }

    /**
     * This method initializes jToolBar
     *
     * @return javax.swing.JToolBar
     */
    private JToolBar getJToolBar() {
        // The toolbar starts hidden and cannot be dragged off. The play icon is loaded from a path
        // relative to the working directory.
        if (jToolBar == null) {
            jToolBar = new JToolBar();
            jToolBar.setVisible(false);
            jToolBar.setRollover(false);
            jToolBar.setFloatable(false);
            jToolBar.setName("jToolBar"); // NON-NLS
            String icoPath = "./icons/playico.png";
            ImageIcon ico = new ImageIcon(icoPath);
            jButtonPlay = new JButton();
            jButtonPlay.setIcon(ico);
            jButtonPlay.setText("");
            jButtonPlay.setName("jButtonPlay"); // NON-NLS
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
     * Any argument that merely contains issim or debug sets the flag, so --debug counts. The frame
     * is then built and shown.
     */
    public static void main(String[] args) {
        //get home path
        Config.setHomePath("avsstudio");
        Config.appName = "AVS studio " + Config.version;

        for (int i = 0; i < args.length; i++) {
            if (args[i].contains("issim")) {
                Config.isSim = true;
            }
            if (args[i].contains("debug")) {
                Config.isDebug = true;
            }
        }
        AVSStudio avs = getInstance();
        avs.setVisible(true);
    }

    /**
     * This is the default constructor
     *
     */
    private AVSStudio() {
        // Minimum size is 815 by 610; all other setup happens in start.
        super();
        setMinimumSize(new Dimension(815, 610));
        start();
    }

    /**
     * avs.log in the home path is opened for writing and truncated on each start. Within the
     * constructor isDebug still holds its initial true, so the streams switch to the log only when
     * start runs again after setDebug(false).
     */
    public void start() {
        avsStudio = null;
        File f = new File(Config.getHomePath() + "avs.log");
        try {
            FileOutputStream fos = new FileOutputStream(f);
            PrintStream ps = new PrintStream(fos);
            if (!isDebug()) {
                System.setOut(ps);
                System.setErr(ps);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        String libPath = System.getProperty("java.library.path");
        Log.logger.log(Level.INFO, libPath);
        // Registers this frame in Config as the title changer and current frame so other code can
        // retitle and parent dialogs on it.
        Config.setSaved(true);
        Config.setChangeTitle(this);
        Config.setActualFrame(this);
        Log.logger.log(Level.INFO, "config:" + Config.config.toString());
        // Keys are read in order from index 0 and reading stops at the first gap: with bFName0,
        // bFName1 and bFName3 set, two files are loaded.
        for (int i = 0; i < MAX_FBNAMES; i++) {
            String fn = Config.config.getProperty("bFName" + i);
            if (fn == null) {
                break;
            }
            Config.listMP3Files.add(new File(fn));
        }

        for (int i = 0; i < MAX_FBNAMES; i++) {
            String fn = Config.config.getProperty("ssFName" + i);
            if (fn == null) {
                break;
            }
            Config.listStimSoundsFiles.add(new File(fn));
        }

        // Missing path keys become empty strings, so later code gets no null paths.
        Config.currentPathAVS = Config.config.getProperty("currentPath");
        if (Config.currentPathAVS == null) {
            Config.currentPathAVS = "";
        }

        Config.currentPathMP3 = Config.config.getProperty("currentPathMP3");
        if (Config.currentPathMP3 == null) {
            Config.currentPathMP3 = "";
        }

        // The close button does nothing by itself; the listener added in initialize sends it
        // through closing.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        initialize();

        if (true) { // check new version
            // The version check gets the position label and the names version.php and update.exe.
            // If setup is not marked complete, a modal wizard with one V2 version page runs. A
            // cancel calls closing, which ends the JVM, so setSetupCompleted is reached only after
            // the wizard is finished.
            Versionchecker vc = new Versionchecker(this, jLabelPosition, "version.php", "update.exe");
            vc.start();
            if (!Config.isSetupCompleted()) {

                List<Page> listPages = new ArrayList<Page>();

                PageModelSelectV2Version psv = new PageModelSelectV2Version();
                listPages.add(new Page(new PageViewWizardSelectV2Version(psv), psv));

                IStartWizardModel wpm = new WizardAVSSetupParams(listPages, null);
                DialogStartWizard dlgWizard = new DialogStartWizard();
                WizardAVSSetup wizard = new WizardAVSSetup(wpm, dlgWizard);
                Tools.centerDialog(wizard.getDialog(), this);
                wizard.getDialog().setModal(true);
                wizard.init();
                Log.logger.log(Level.INFO, "Start wizard dialog");
                wizard.setVisible(true);
                Log.logger.log(Level.INFO, "Finnished wizard dialog");
                if (wpm.getWasCanceled()) {
                    closing(null);
                }
                Config.setSetupCompleted(true);
            }
        }

    }

    /**
     * This method initializes this
     *
     */
    private void initialize() {

        // Every window close request goes through closing, which saves and exits.
        this.addWindowListener(new java.awt.event.WindowAdapter() {

            public void windowClosing(java.awt.event.WindowEvent e) {
                closing(e);
            }
        });
        this.setPreferredSize(new java.awt.Dimension(600, 600));
        this.setMaximumSize(new java.awt.Dimension(MAXIMUM_WIDTH, MAXIMUM_HEIGHT));
        // These bounds are provisional; centerFrame at the end applies the stored or computed size
        // and place.
        this.setBounds(30, 59, 600, 600);
        this.setJMenuBar(getJJMenuBar());
        setJToolBar(getJToolBar());

        String icoPath = "avseditor.png";
        ImageIcon ico = new ImageIcon(icoPath);

        setIconImage(ico.getImage());
        // Building the content pane creates the StudioControler and its main panel.
        setContentPane(getJContentPane());
        changeTitle();
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        centerFrame(this);
    }

    /**
     * set title after change properties
     *
     */
    public void changeTitle() {
        // The app name is itself the lookup key, so a localized title is used when srb has one.
        setTitle(srb.getString(Config.getAppName()));
    }

    public void windowActivated(java.awt.event.WindowEvent e) {
    }

    public void windowClosed(java.awt.event.WindowEvent e) {
    }

    public void windowDeactivated(java.awt.event.WindowEvent e) {
    }

    public void windowDeiconified(java.awt.event.WindowEvent e) {
    }

    public void windowIconified(java.awt.event.WindowEvent e) {
    }

    public void windowOpened(java.awt.event.WindowEvent e) {
    }

    /**
     * Runs in a fixed order: save unsaved chart work, write the channel XML, collect and store
     * config.properties, launch update.exe from the working directory if an update is flagged,
     * reset the IFlex, then close the player. It always ends with System.exit(0) and never
     * returns.
     */
    public void closing(java.awt.event.WindowEvent e) {
        if (!Config.isSaved()) {
            fileSave();
        }
        if (avsModel.getChm() != null) {
            avsModel.getChm().writeXML();
        }
        Log.logger.log(Level.INFO, "closing");
        setConfig();
        try {
            // On a write failure the stack trace and the whole config are printed, and shutdown
            // goes on.
            Config.config.store(new FileOutputStream(Config.getHomePath() + "config.properties"), "comments");
        } catch (Exception e1) {
            e1.printStackTrace();
            System.out.println("config = " + Config.config);
        }
        if (Config.isUpdate) {
            try {
                Runtime.getRuntime().exec(System.getProperty("user.dir") + "\\" + "update.exe");
            } catch (IOException e2) {
                e2.printStackTrace();
            }
        }
        // After the reset the thread waits 100 ms before the player is closed and the JVM exits.
        IFlex flex = FlexManager.getFlex();
        if (flex != null) {
            flex.reset();
            try {
                Thread.sleep(100);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
        }
        if (pc != null) {
            pc.close();
        }
        System.exit(0);
    }

    /**
     * This method initializes jContentPane
     *
     * @return javax.swing.JPanel
     */
    private JPanel getJContentPane() {
        // BorderLayout with the studio panel in the centre and the toolbar in the north slot.
        if (jContentPane == null) {
            jContentPane = new JPanel();
            jContentPane.setLayout(new BorderLayout());
            getJPanelNew();
            jContentPane.add(getJToolBar(), java.awt.BorderLayout.NORTH);

        }
        return jContentPane;
    }

    public JLabel getJLabelPosition() {
        return jLabelPosition;
    }

    public void setJLabelPosition(JLabel labelPosition) {
        jLabelPosition = labelPosition;
    }

    public void setJToolBar(JToolBar toolBar) {
        jToolBar = toolBar;
    }

    /**
     * Loads the file, then creates the chart manager or rebinds it to the model's DataXY, and
     * rebuilds chart. The earlier inner panel is removed and cxy.chartPanel cleared, so
     * getJPanelChart builds a fresh ChartPanel for the new chart instead of returning the old one.
     */
    public void fileOpen(String s, JPanel panel) {

        fileOpen(s);
        if (cxy == null) {
            cxy = new XYChartManager(this, avsModel.getDataxy());
        } else {
            cxy.setDataxy(avsModel.getDataxy());
        }
        chart = cxy.createCombinedChart();
        if (panelChartInside != null) {
            panel.remove(panelChartInside);
            cxy.chartPanel = null;
        }
        panelChartInside = new JPanel();
        panelChartInside.setLayout(new BorderLayout(0, 0));
        panelChartInside.add(getJPanelChart(), BorderLayout.CENTER);
        panel.add(panelChartInside, BorderLayout.CENTER);
        panel.add(getJPanel(), BorderLayout.SOUTH);
        cxy.refresh();
    }

    /**
     * Wrapper around the current ChartPanel; fileOpen replaces it on each call.
     */
    private JPanel panelChartInside = null;

    public JFrame getFrame() {
        return this;
    }

    /**
     * Returns false when the Victory2 path check fails. The output name is session in V3 mode and
     * program otherwise, plus a two-digit index: index 3 gives program03.mp3, 12 gives
     * program12.mp3, 100 gives program100.mp3. Any old file of that name is deleted first.
     */
    public boolean generate4Victory2(ChannelModel cm) {
        if (!VictoryV2.isVictory2Path(this)) {
            return false;
        }

        avsModel.setSession(cm.getSession());

        List<String> blist = new ArrayList<String>();

        DialogProgress dp = new DialogProgress(this, true);
        JProgressBar jpb = dp.getJProgressBar();
        dp.setLblText(Config.getSrb().getString("Generating") + " " + (Config.isV3 ? "session" : "program") + (cm.getIdx() < 10 ? "0" : "") + cm.getIdx() + ".mp3");
        dp.pack();
        fname = Config.getGeneratedPath()
                + (Config.isV3 ? "session" : "program") + (cm.getIdx() < 10 ? "0" : "") + cm.getIdx() + ".mp3";
        File fname2 = new File(fname);
        if (fname2.exists()) {
            fname2.delete();
        }
        Log.logger.log(Level.INFO, "prog:" + fname);

        DataXY dxy = new DataXY();
        dxy = new DataXY();
        dxy.createDataset(10, 10);
        // A missing session file is only logged; open is still called on it.
        File f1 = new File(cm.getSession().getFileName());
        if (!f1.exists()) {
            Log.logger.log(Level.WARNING, "avs not found:" + f1.getAbsolutePath());
        }
        dxy.open(f1);
        Tools.centerDialog(dp, this);
        // The modal progress dialog is shown only when generateData returns true. When it closes
        // done, the channel is marked generated and the XML written; otherwise the partial mp3 is
        // deleted and false returned.
        if (dxy.generateData(dp, jpb, 3, 0, fname, false, cm.getBackgroundId() != null, false, blist, 1, cm.getIdx(), cm.getChannel())) {
            dp.setModal(true);
            dp.setVisible(true);
            repaint();
            if (dp.isDone()) {
                Log.logger.log(Level.INFO, "generated isDone");
                cm.setGeneratedComplete(true);
                avsModel.getChm().writeXML();
                return true;
            } else {
                File file = new File(fname);
                if (file.exists()) {
                    file.delete();
                }
                Log.logger.log(Level.INFO, "generated canceled");
                return false;
            }
        }
        return false;

    }

    /**
     * Returns false when the Victory2 path check fails. The dialog gets the upload as its progress
     * control before the thread starts; setVisible then blocks while the thread runs. The channel
     * XML is written after the dialog closes, whether or not the upload finished, and the result
     * is upload.isDone.
     */
    public boolean v2upload(ChannelModel cm, UploadTo to, boolean all) {
        if (!VictoryV2.isVictory2Path(this)) {
            return false;
        }

        DialogProgress dp = new DialogProgress(this, false);
        IProgressView ipv = dp;
        ThreadUpload2V2 upload = new ThreadUpload2V2(cm, VictoryV2.getVictory2Path(), ipv, to, all);
        ipv.setiProgressControl(upload);
        upload.start();
        dp.pack();
        Tools.centerDialog(dp, this);
        dp.setModal(true);
        dp.setVisible(true);
        avsModel.getChm().writeXML();

        Log.logger.log(Level.INFO, "upload.isDone = " + upload.isDone());
        if (upload.isDone()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The Config label is fixed text, not looked up in srb.
     */
    private JMenuItem getMntmConfig() {
        if (mntmConfig == null) {
            mntmConfig = new JMenuItem("Config");
            mntmConfig.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    showDialogConfig();
                }
            });
        }
        return mntmConfig;
    }

    /**
     * Opens a new DialogConfig centred on the frame on each call.
     */
    protected void showDialogConfig() {
        DialogConfig dc = new DialogConfig(this);
        Tools.centerDialog(dc, this);
        dc.setVisible(true);
    }

    /**
     * Loads the channel's session into the model and its DataXY without building a chart.
     */
    public void fileOpen(ChannelModel cm) {
        avsModel.setSession(cm.getSession());
        avsModel.getDataxy().open(cm.getSession());
    }

    public void generateData() {
    }

    /**
     * Leaving the chart panel with unsaved work first saves the chart file and the session; moving
     * onto the chart panel saves nothing. Both Effects items are then disabled and re-enabled only
     * for PANEL_CHART.
     */
    public void setMenu(int panel) {
        if (lastPanelChart == PanelStudio.PANEL_CHART && panel != lastPanelChart && !Config.isSaved()) {
            fileSave();
            avsModel.saveSession();
        }
        lastPanelChart = panel;
        getJMenuItemStimSound().setEnabled(false);
        getJMenuItemChangeLength().setEnabled(false);
        switch (panel) {
            case PanelStudio.PANEL_CHART:
                getJMenuItemStimSound().setEnabled(true);
                getJMenuItemChangeLength().setEnabled(true);
                break;
            default:
                break;
        }
    }
    /**
     * Panel id from the previous setMenu call, used to detect leaving the chart panel.
     */
    private int lastPanelChart = 0;

    public void setDebug(boolean isDebug) {
        this.isDebug = isDebug;
    }

    public boolean isDebug() {
        return isDebug;
    }

    /**
     * The selection is read right after show returns. A session becomes a SoundFile copy with the
     * market file's file, id, type and first name and a zero price, inserted into the session
     * list; other types go into the background list. Each non-null dependency id is resolved
     * through the purchased model and added the same way. The market file must have at least one
     * name, since get(0) is taken.
     */
    public boolean library(ChannelModel cm) {

        MarketControler mc = MarketControler.getInstance();
        mc.show();
        Log.logger.log(Level.INFO, "mc closed");
        NodeListElement nle = mc.getSelectedNode();
        ListSessionModel lsm = avsModel.getChm().getLam();
        if (nle != null) {
            Log.logger.log(Level.INFO, "selected: " + nle.getFileName());
            if (nle.getElementType().equals("session")) {
                MarketFile mf = nle.getElement();
                ObjectFactory f = new ObjectFactory();
                SoundFile sf = f.createSoundFile();
                sf.setFile(mf.getFile());
                sf.setId(mf.getId());
                Price p = f.createPrice();
                p.setCurrency("CZK");
                p.setValue(0.0);
                sf.setPrice(p);
                List<LocalizedName> nameS = sf.getName();
                nameS.add(mf.getName().get(0));
                sf.setType(mf.getType());
                lsm.insert(new ModelSession(sf));
            } else {
                avsModel.getLsbm().addFile(new File(nle.getFileName()), nle.title2, nle.getId());
            }
            List<String> listDependS = nle.getDependSongId();
            for (int i = 0; listDependS != null && i < listDependS.size(); i++) {
                String idDepend = listDependS.get(i);
                if (idDepend != null) {
                    MarketFile mf = mc.getLocalModelPurchased().getElement(idDepend);
                    NodeListElement nle0 = new NodeListElement(mf);
                    if (nle0.getElementType().equals("session")) {
                        ObjectFactory f = new ObjectFactory();
                        SoundFile sf = f.createSoundFile();
                        sf.setFile(mf.getFile());
                        sf.setId(mf.getId());
                        Price p = f.createPrice();
                        p.setCurrency("CZK");
                        p.setValue(0.0);
                        sf.setPrice(p);
                        List<LocalizedName> nameS = sf.getName();
                        nameS.add(mf.getName().get(0));
                        sf.setType(mf.getType());
                        lsm.insert(new ModelSession(sf));
                    } else {
                        avsModel.getLsbm().addFile(new File(nle0.getFileName()), nle0.title2, nle0.getId());
                    }
                }
            }
            // saved once the session and the sessions it depends on are in the list
            lsm.saveFile();
            ListSessionModel lsm1 = new ListSessionModel("sessions.xml");
            avsModel.getChm().setLam(lsm1);
        }
        nle = mc.getSelectedNode();
        if (nle != null) {
            Log.logger.log(Level.INFO, "nodeListElement.getElementType() = " + nle.getElementType());
            // The channel takes its session from the list saved above; the first dependency, if
            // any, becomes its background. A non-session selection becomes the background itself.
            // The method returns true whether or not anything was selected.
            if (nle.getElementType().equals("session")) {
                cm.setSession(lsm.getSession(nle.getId()));
                cm.setSessionId(nle.getId());
                cm.setName(nle.getName());
                Log.logger.log(Level.INFO, "set channel sid = " + nle.getId());
                if (nle.getDependSongId() != null && !nle.getDependSongId().isEmpty()) {
                    Log.logger.log(Level.INFO, "set bg sid = " + nle.getDependSongId());
                    cm.setBackground(nle.getDependSongId().get(0));
                }
            } else {
                cm.setBackground(nle.getId());
            }
        }
        return true;
    }

    protected void exportPlaylist() {
    }

    protected void importPlaylist() {
    }
}
