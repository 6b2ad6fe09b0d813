/*
 * Runs a timed real-time session in a dialog. startBF starts the upload buffer, starts stimulus
 * playback through playSound(false), then launches a Waker thread. Every gsrMsInterval ms the
 * Waker stores the IFlex AD reading and mode, the stimulus frequency and the elapsed time in
 * bfLines. It uploads these to the server in batches of N4SEND through sendGsr and refreshes the
 * info text. When a time limit, the stop flag or certain player states end the loop, the server
 * result is fetched and passed to sendFeedback, which exits the process.
 */
package com.zalvadex.bfonline.view.controler;

import com.zalvadex.avsstudio.app.Config;
import com.zalvadex.avsstudio.controler.QSound;
import com.zalvadex.avsstudio.view.panel.PanelImage;
import com.zalvadex.bfonline.view.swing.BfOnlinePanelMeter;
import com.zalvadex.common.Tools;
import com.zalvadex.common.tools.Log;
import com.zalvadex.flex.FlexManager;
import com.zalvadex.flex.IFlex;
import com.zalvadex.flex.IFlexControl;
import com.zalvadex.player.IListenerOfPlayer;
import com.zalvadex.player.PlaySound;
import com.zalvadex.sound.stream.GenerateBuffer4Pcmm;
import com.zalvadex.sound.stream.GenerateMix;
import com.zalvadex.sound.stream.GenerateMusic;
import com.zalvadex.sound.stream.GenerateSilent;
import com.zalvadex.sound.stream.GenerateSound3;
import com.zalvadex.sound.stream.GenerateSoundRealTime;
import com.zalvadex.sound.stream.IRealTimeControl;
import com.zalvadex.sound.stream.IVolume;
import com.zalvadex.urltools.URLTools;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.logging.Level;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JPanel;

import javolution.io.Struct;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;

public class RealTimeControl extends javax.swing.JDialog implements
		IListenerOfPlayer {

	private static final long serialVersionUID = 3776546393972755357L;

	private static final int GRAPH_HEIGHT = 340;

	/**
	 * Upload buffer for recorded lines; startBF starts it before any batch is sent.
	 */
	Send2ServerBuffer ssb = new Send2ServerBuffer(URLTools.createSession());

	public double maximalIntenzity = 100;

	public double maximalVolume = 0.98;

	/**
	 * Upper bound on session length, in ms. It is divided by 1000 for startStim and checked again
	 * at the end of each Waker pass, separately from maxLenMS.
	 */
	public double maximalLengthMs = 99999999;

	public boolean isOK = false;

	private InputStream grtIs = null;

	public BfOnlinePanelMeter onlineGraph;

	private JFreeChart chart;

	private Frame parent2;

	/**
	 * Batch size for uploads, in lines. The graph dataset is also created with twice this size
	 * (20).
	 */
	private static final int N4SEND = 10;

	private static final int TEXT_WIDTH = 270;

	private static final int COLOR_MAX = 100;

	/**
	 * Fixed capacity: at the default 500 ms interval, 20000 lines cover 10000 s. Once it is full,
	 * the Waker stops recording but keeps looping.
	 */
	BfLine bfLines[] = new BfLine[20000];

	/**
	 * Number of filled entries in bfLines; only the Waker thread advances it.
	 */
	int iBfLine = 0;

	/**
	 * Index of the first line not yet confirmed as uploaded; it always stays at or below iBfLine.
	 */
	int iSentLine = 0;

	/**
	 * Waker sampling period in ms; in simulation the thread sleeps a tenth of this.
	 */
	public long gsrMsInterval = 500;

	
	private String newText;

	private boolean isNewText = false;

	protected boolean isStressMeterRefresh = true;

	private ChartPanel panel;

	private boolean isStressMeter = false;

	private Timer timer;

	private QSound qs = null;

	private PlaySound pc = null;

	/**
	 * Time limit from startBF, in ms, checked before each sample is recorded.
	 */
	private long maxLenMS;

	private GenerateSoundRealTime gsrt = null;

	/**
	 * Set by the Exit button and passed to the server when the result is requested.
	 */
	private boolean isManualExit = false;

	/**
	 * Colour channels sent to the IFlex right after playback starts.
	 */
	public int red = COLOR_MAX;

	public int green = COLOR_MAX;

	public int blue = COLOR_MAX;

	private Waker waker;

	private GenerateSound3 stimStream = null;

	private javax.swing.JButton jButtonPause;

	private javax.swing.JButton jButtonStorno;

	private javax.swing.JTextPane jLabelInfo;

	private javax.swing.JPanel jPanelInfo;

	private javax.swing.JPanel jPanel1;

	private javax.swing.JPanel jPanelButtons;

	private javax.swing.JPanel jPanelBottom;

	private int lastPwm = 0;

	/**
	 * Music files mixed under the stimulus; when the list is empty, silence is mixed instead.
	 */
	List<File> backgroundSounds = new ArrayList<File>();

	private double maximalVolumeBackground;

	private GenerateBuffer4Pcmm gb4p;

	public double getMaximalLengthMs() {
		return maximalLengthMs;
	}

	public void setMaximalLengthMs(double maximalLengthMs) {
		this.maximalLengthMs = maximalLengthMs;
	}

	public RealTimeControl() {
		initComponents();
		Tools.centerDialog(this, null);
	}

	/** Creates new form RealTimeControl 
	 * @param backgroundSounds 
	 * @param modal 
	 * @param control */
	public RealTimeControl(java.awt.Frame parent, boolean modal, List<File> backgroundSounds, IFlexControl control) {
		super(parent, modal);
		
		parent2 = parent;
		this.backgroundSounds = backgroundSounds;

		// Looks up the IFlex before the UI is built, so FlexManager.getFlex can return it later.
		FlexManager.getInstance().findFlexInThread(control, Config.flexVersion);
		
		initComponents();
		Tools.centerDialog(this, parent);
	}

	public void showInfo(String text) {
		jLabelInfo.setText(text);
	}

	/** This method is called from within the constructor to initialize the
	 * form. */
	private void initComponents() {

		PanelImage image = new PanelImage(new ImageIcon("bg4.jpg").getImage());
		
		// Layout: a background image holds the info text, and a bottom bar holds the Exit and
		// SendInfo buttons.
		jPanel1 = new javax.swing.JPanel(new BorderLayout());
		jLabelInfo = new javax.swing.JTextPane();
		jPanelButtons = new javax.swing.JPanel();
		jPanelBottom = new javax.swing.JPanel();
		jButtonStorno = new javax.swing.JButton();
		jButtonPause = new javax.swing.JButton();
		jPanelInfo = new JPanel();

		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		// ////////////// PANEL 1 /////////////////////
		onlineGraph = new BfOnlinePanelMeter();
		chart = onlineGraph.createStressMeter();
		// Sized to 2 * N4SEND so the graph holds two upload batches.
		onlineGraph.dataxy.createDataset(2 * RealTimeControl.N4SEND,
				2 * RealTimeControl.N4SEND);
		panel = new org.jfree.chart.ChartPanel(chart, true, true, true, false,
				true);
		panel.setPreferredSize(new java.awt.Dimension(300, GRAPH_HEIGHT));
		panel.setMinimumSize(new java.awt.Dimension(300, GRAPH_HEIGHT));
		onlineGraph.chartPanel = panel;
		onlineGraph.chart = chart;

		jPanel1.add(jPanelInfo, BorderLayout.WEST);
		jPanel1.add(panel, BorderLayout.CENTER);

		jLabelInfo.setOpaque(false);
		image.add(jLabelInfo);
		jPanel1.setBackground(null);
		jPanelInfo.setBackground(null);

		jLabelInfo.setMaximumSize(new java.awt.Dimension(TEXT_WIDTH, 350));
		jLabelInfo.setPreferredSize(new java.awt.Dimension(TEXT_WIDTH, 350));
		jLabelInfo.setMinimumSize(new java.awt.Dimension(TEXT_WIDTH, 350));
		// Placeholder text until the Waker's first showInfo call replaces it.
		jLabelInfo.setText("<html>\nInicializace mereni\n</html>");

		jPanelButtons.setBorder(javax.swing.BorderFactory.createEtchedBorder());
		jPanelButtons.setLayout(new java.awt.GridLayout());

		jButtonStorno.setText(Config.getSrb().getString("Exit"));
		jButtonStorno.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jButtonStornoActionPerformed(evt);
			}
		});

		jPanelButtons.add(jButtonStorno);

		jButtonPause.setText(Config.getSrb().getString("SendInfo"));
		jButtonPause.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jButtonPauseActionPerformed(evt);
			}
		});
		jButtonPause.setEnabled(false);

		jPanelButtons.add(jButtonPause);

		GroupLayout layout = new GroupLayout(
				getContentPane());
		layout.setHorizontalGroup(layout.createParallelGroup(
				GroupLayout.Alignment.LEADING).addComponent(image,
				GroupLayout.DEFAULT_SIZE,
				612, Short.MAX_VALUE)
				.addGroup(GroupLayout.Alignment.TRAILING, layout
						.createSequentialGroup().addComponent(jPanelBottom,
								GroupLayout.DEFAULT_SIZE,
								600, Short.MAX_VALUE)));
		layout
				.setVerticalGroup(layout
						.createParallelGroup(
								GroupLayout.Alignment.LEADING)
						.addGroup(layout
								.createSequentialGroup()
								.addComponent(
										image,
										GroupLayout.DEFAULT_SIZE,
										300, Short.MAX_VALUE)
								.addComponent(
										jPanelBottom,
										GroupLayout.DEFAULT_SIZE,
										29, Short.MAX_VALUE)));

		GroupLayout jPanelBottomLayout = new GroupLayout(
				jPanelBottom);
		jPanelBottomLayout.setHorizontalGroup(jPanelBottomLayout
				.createParallelGroup(
						GroupLayout.Alignment.LEADING).addGroup(
						jPanelBottomLayout.createSequentialGroup().addComponent(
								jPanelButtons,
								GroupLayout.DEFAULT_SIZE,
								600, Short.MAX_VALUE)));
		jPanelBottomLayout.setVerticalGroup(jPanelBottomLayout
				.createParallelGroup(
						GroupLayout.Alignment.LEADING).addComponent(
						jPanelButtons,
						GroupLayout.DEFAULT_SIZE, -1,
						Short.MAX_VALUE));
		jPanelBottom.setLayout(jPanelBottomLayout);

		getContentPane().setLayout(layout);

		pack();

		// Overrides the packed size with a fixed 600 x 360 window.
		setSize(600, 600 - 240);
		setResizable(false);

		panel.setRangeZoomable(false);
		panel.setMaximumDrawWidth(300);

		// The chart panel stays hidden unless isStressMeter is set before initComponents runs.
		if (isStressMeter == false) {
			panel.setVisible(false);
		}

	}

	public void repaint(long tm, int x, int y, int width, int height) {
		super.repaint(tm, x, y, width, height);

		// Applies deferred text on repaint; the flag is cleared first, so each text is applied
		// once.
		if (isNewText) {
			isNewText = false;
			jLabelInfo.setText(newText);
		}
	}

	public void sendFeedback(String result) {

		// Shows the result dialog, closes the player and ends the JVM with status 0.
		BfInfoCtrl bic = new BfInfoCtrl(parent2);
		bic.start(result);

		Log.logger.log(Level.INFO, "reset pcmm");
		pc.pst.pClose();
		System.exit(0);

	}

	public boolean sendGsr() {
		boolean ret = false;
		// Sends lines [iSentLine, iSentLine + N4SEND). The last flag is true when fewer than two
		// full batches remain; e.g. iSentLine 10 and iBfLine 25 give 30 >= 25. iSentLine advances
		// only when the buffer reports success, so a failed batch is sent again on the next call.
		if (ssb.sendGsr(onlineGraph.dataxy, bfLines, iSentLine, iSentLine
				+ RealTimeControl.N4SEND, iSentLine + 2 * RealTimeControl.N4SEND >= iBfLine)) {
			iSentLine += RealTimeControl.N4SEND;
		}

		return ret;
	}

	/**
	 * Builds the audio chain and starts playback. A sample (true) uses GenerateSoundRealTime; a
	 * session (false) uses GenerateSound3 driven by the graph data. Either source goes into the
	 * GenerateBuffer4Pcmm singleton and is mixed with background music or silence into grtIs.
	 */
	public void playSound(boolean isSampleSound) {
		Log.logger.log(Level.INFO, "RTC- playSound");
		if (qs == null) {
			qs = new QSound(3, 3, 1, 0, 4, 0, 0);
		}

		if (pc == null) {
			pc = new PlaySound();
		}

		if (isSampleSound) {
			/* GenerateSoundRealTime */
			gsrt = new GenerateSoundRealTime(pc, 0.99, qs);
			gb4p = GenerateBuffer4Pcmm.getInstance();
			gb4p.setIs(gsrt);

			if (backgroundSounds.size() > 0) {
				grtIs = new GenerateMix(gb4p, new GenerateMusic(
						backgroundSounds, true));
			} else {
				grtIs = new GenerateMix(gb4p, new GenerateSilent());
			}

			Log.logger.log(Level.INFO, "QSOUND:" + qs.getCode());
			Log.logger.log(Level.INFO, "GenerateSoundRealTime");
		} else {
			
			GenerateBuffer4Pcmm gb4p =  GenerateBuffer4Pcmm.getInstance();
			
			stimStream = new GenerateSound3(onlineGraph.dataxy,pc,getMaximalVolume());
			gb4p.setIs(stimStream);
			Log.logger.log(Level.INFO, "new buffer");
			
			if (backgroundSounds.size() > 0) {
				grtIs = new GenerateMix(gb4p, new GenerateMusic(
						backgroundSounds, true));
			} else {
				grtIs = new GenerateMix(gb4p, new GenerateSilent());
			}			
			
			Log.logger.log(Level.INFO, "GenerateSound2 - start");
			
			// Index 1 of the mix gets the background volume and index 0 gets the stimulus volume.
			setVolume(1, getMaximalVolumeBackground());
			setVolume(0, getMaximalVolume());
			
			Log.logger.log(Level.INFO, "GenerateSound2 - set volume = "
					+ getMaximalVolume());
		}

		IFlex flex = FlexManager.getFlex();
		// Light output is enabled only when an IFlex was found.
		pc.isLight =  (flex != null);

		Log.logger.log(Level.INFO, "isLight = " + pc.isLight);
		pc.startStim(grtIs, pc.isLight, maximalLengthMs / 1000.0, this);
		// Intensity is applied after startStim, truncated from the double maximum to int.
		setIntensity((int) getMaximalIntenzity());

		if (flex != null) {
			flex.setRgb(red, green, blue);
		}

		// In simulation, playback is stopped at once while the Waker still runs on replayed data.
		if (Config.isSim)
			pc.stopStim();
	}

	public void stopSound() {
		pc.stopStim();
	}

	public boolean isPlaing() {
		// Reports playing only when a player exists and its sound state is 2.
		if (pc != null && pc.pst.getSoundState() == 2) {
			return true;
		}
		return false;
	}

	public void playSoundSample() {
		// Ignores the request while the player reports sound state 2, so a running playback is not
		// restarted.
		if (pc != null && pc.pst.getSoundState() == 2) {
			return;
		}

		playSound(true);
		// Sets the sample's modulation to 10 when the mix supports real-time control.
		if (grtIs instanceof IRealTimeControl) {
			((IRealTimeControl) grtIs).setFm(10);
		}

	}

	public void stopSoundSample() {
		stopSound();
	}

	public void closing() {
		// Stops playback, then resets the IFlex and waits 100 ms after the reset.
		if (pc != null && pc.pst != null) {
			pc.pst.pStop();
		}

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

	private void jButtonStornoActionPerformed(java.awt.event.ActionEvent evt) {
		Log.logger.log(Level.INFO, "Storno");
		// Disabling the button prevents a second exit request; the Waker still decides when the
		// session ends.
		jButtonStorno.setEnabled(false);

		isManualExit = true;
		closing();

	}

	public void updateListFiles() {
	}

	private void jButtonPauseActionPerformed(java.awt.event.ActionEvent evt) {
		if (pc != null) {
		}
	}

	/**
	 * @param args
	 *            the command line arguments
	 */
	public static void main(String args[]) {

		java.awt.EventQueue.invokeLater(new Runnable() {
			public void run() {
				RealTimeControl dialog = new RealTimeControl(new JFrame(), true,
						Config.listMP3Files, null);
				dialog.addWindowListener(new java.awt.event.WindowAdapter() {
					public void windowClosing(java.awt.event.WindowEvent e) {
						System.exit(0);
					}
				});
				// Seeds the graph with five semicolon-separated points, then runs a 60000 ms test
				// session.
				dialog.onlineGraph.dataxy
						.setDataFromString("0.0;8.0;0.0\n10.0;8.0;0.0\n"
								+ "410.0;14.0;0.0\n520.0;8.0;0.0\n920.0;16.0;0.0");
				dialog.startBF("test", 60000);
				dialog.setVisible(true);
			}
		});
	}

	/**
	 * Order matters: playSound(false) creates stimStream, which the Waker reads on every pass, so
	 * it must run before waker.start().
	 */
	public void startBF(String sessionName, long maxLenMS) {

		onlineGraph.dataxy.setSessionName(sessionName);
		this.maxLenMS = maxLenMS;
		ssb.start();

		playSound(false);

		waker = new Waker();
		waker.start();
	}

	public class Waker extends Thread {

		private long currentMSTime;

		private boolean isBreak2;

		private long lastTime = 0;

		private long last10time = 0;

		/**
		 * All access to the stop flag is synchronized because the loop reads it while it is set
		 * elsewhere.
		 */
		public synchronized void softStop() {
			isBreak2 = true;
		}

		public synchronized void setBreak(boolean b) {
			this.isBreak2 = b;
		}

		public synchronized boolean isStop() {
			return isBreak2;
		}

		public void run() {
			long startTime = System.currentTimeMillis();

			BufferedReader br = null;
			try {
				// In simulation, lines are replayed from a recording; if the file is missing, br
				// stays null and no values are replayed.
				if (Config.isSim) {
					// recorded GSR data replayed in simulation mode
					br = new BufferedReader(
							new FileReader(
									"/home/tester/workspace/sim/users/demo/demo200908140036"));
				}
			} catch (FileNotFoundException ex) {
				br = null;
			}

			while (true) {

				try {
					if (Config.isSim) {
						// Simulated time runs ten times faster: after sleeping 50 ms at the
						// default interval, currentMSTime advances by about 500 ms.
						sleep(gsrMsInterval / 10); // simulated time runs ten
						// times faster
						currentMSTime = 10 * (System.currentTimeMillis() - startTime);

						long lastTimeMs = currentMSTime - lastTime;
						long vzorkuNaCas = 176400L * lastTimeMs / 1000L;

						for (int i = 0; i < vzorkuNaCas; i++) {
						}

						if (currentMSTime - last10time > 10 * 1000) {
							last10time = currentMSTime;
						}
						lastTime = currentMSTime;
					} else {
						currentMSTime = System.currentTimeMillis() - startTime;
						
						sleep(gsrMsInterval);

					}
				} catch (InterruptedException ex) {
					ex.printStackTrace();
				}

				// Ends the loop before recording once the startBF limit is passed.
				if (currentMSTime > maxLenMS) {
					Log.logger.log(Level.INFO, "dosel cas:" + maxLenMS);
					break;
				}

				String line = null;
				if (br != null) {
					try {
						// skip comment lines
						while ((line = br.readLine()) != null
								&& line.contains("#"))
							;
						if (line == null) {
							softStop();
						} else {
							String[] split = line.split(";");
							IFlex flex = FlexManager.getFlex();

							if (flex != null) {
								// Fields 2 and 3 of the replayed line become the AD value and
								// mode.
								flex.setAd(Integer.parseInt(split[2]));
								flex.setAdMode(Short.parseShort(split[3]));
							}
						}
					} catch (IOException ex) {
						ex.printStackTrace();
					}
				}

				// Records one line per pass; when no IFlex is present, gsr fields are left unset
				// but time and frequency are still stored.
				if (iBfLine < bfLines.length) {

					bfLines[iBfLine] = new BfLine();
					IFlex flex = FlexManager.getFlex();

					if (flex != null) {
						bfLines[iBfLine].gsr.set(flex.getAd());
						
						bfLines[iBfLine].gsr_mode.set(flex.getAdMode());
					} else {
						Log.logger.log(Level.WARNING, "flex == null");
					}
					bfLines[iBfLine].time.set(currentMSTime);
					// grtIs is cast to IVolume to read the stimulus frequency.
					bfLines[iBfLine].freq.set((float) ((IVolume) grtIs)
							.getStimFrequency(0));
					iBfLine++;

					// do serveru
					int maxIter = 10; // maximalne
					while (iBfLine - iSentLine > RealTimeControl.N4SEND
							&& --maxIter > 0) {
						this.setBreak(sendGsr());
					}

					// Reached only if the backlog was still above N4SEND after 9 sends.
					if (maxIter <= 0) {
						Log.logger
								.log(Level.INFO, "maxIter == 0 :: network error");
					}

				}

				// Feeds the current stimulus frequency to the graph before the info text is built.
				onlineGraph.dataxy.actualFr = stimStream.getStimFrequency(0);

				IFlex flex = FlexManager.getFlex();
				String infoStr = onlineGraph.dataxy.showData(
						Long.toString(currentMSTime),
						stimStream.getState(),
						flex == null ? 0 : flex.getAd(),
						flex == null ? 0 : flex.getAdMode());

				showInfo(infoStr);

				// Ends on the stop flag or when the player reports state 4 or 5.
				if (isStop() == true
						|| pc.pst.getPlayerState() == 5
						|| pc.pst.getPlayerState() == 4) {

					Log.logger.log(Level.INFO, "statusrt = "
							+ pc.pst.getPlayerState());
					break;
				}

				if (currentMSTime > maximalLengthMs) {
					Log.logger.log(Level.INFO, "currentMSTime > maximalLengthMs:" + currentMSTime + " > " + maximalLengthMs);
					break;
				}
			}

			pc.pst.pStop();
			// Fetches the server result, passing whether the user pressed Exit.
			String result = URLTools.createSession().sendAsk4Result(isManualExit);
			Log.logger.log(Level.INFO, "Result = " + result);
			Log.logger.log(Level.INFO, "Exit sendFeddback");
			sendFeedback(result);
			Log.logger.log(Level.INFO, "reset pcmm");
			pc.pst.pClose();
		}

	}

	public void setVolume(int index, double value) {
		// Does nothing before playSound has built grtIs.
		if (grtIs != null) {
			((IVolume) grtIs).setVolume(index, value);
		}
	}

	/**
	 * Maps value through 10000 / (101 - value) - 100. With value in 0..100, the divisor stays
	 * 1..101 and the curve is steep near 100. A device write happens only when the result differs
	 * from lastPwm.
	 */
	public void setIntensity(int value) {

		IFlex flex = FlexManager.getFlex();

		if (flex != null) {
			int version = flex.getVersion();
			Log.logger.log(Level.INFO, "flex version = " + version);

			if (version == 2) {
				// Version 2 clamps the result to 0..254: value 50 gives 10000 / 51 - 100 = 96,
				// value 100 gives 9900, clamped to 254, and value 0 gives 99 - 100 = -1, clamped
				// to 0.
				int pwm = 10000 / (101 - value) - 100;

				Log.logger.log(Level.INFO, "PWM2:" + pwm);
				if (pwm >= 0xff)
					pwm = 0xfe;
				if (pwm < 0)
					pwm = 0;

				if (lastPwm != pwm) {
					Log.logger.log(Level.INFO, "PWM1:" + pwm + ", value = "
							+ value);
					flex.setPwm(pwm);
					lastPwm = pwm;
				}
			} else {
				int PWM_MAX = 1023;

				// Other versions cap PWM at 1022 and invert it: value 50 gives 96 and output 927,
				// and value 100 gives 1022 and output 1.
				int PWM = (10000 / (101 - value)) - 100;
				if (PWM > PWM_MAX - 1) {
					PWM = PWM_MAX - 1;
				}

				int output = PWM_MAX - PWM;

				// CA glasses undo the inversion, so value 50 sends 96.
				if (Config.getTypeOfGlasses() == Config.GlassesType.CA) {
					output = PWM_MAX - output;
				}

				if (lastPwm != output) {
					Log.logger.log(Level.INFO, "setIntensity:" + output);
					flex.setPwm(output);
					lastPwm = output;
				}
			}
		}

	}

	public double getMaximalIntenzity() {
		return maximalIntenzity;
	}

	public void setMaximalIntenzity(double maximalIntenzity) {
		this.maximalIntenzity = maximalIntenzity;
	}

	public double getMaximalVolume() {
		Log.logger.log(Level.INFO, "getMaximalVolume = " + maximalVolume);
		return maximalVolume;
	}

	public double getMaximalVolumeBackground() {
		Log.logger.log(Level.INFO, "getMaximalVolumeBackground = " + maximalVolumeBackground);
		return maximalVolumeBackground;
	}

	public void setMaximalVolume(double maximalVolume) {
		Log.logger.log(Level.INFO, "setMaximalVolume = "+maximalVolume);
		this.maximalVolume = maximalVolume;
	}

	public void setMaximalVolumeBackground(double maximalVolumeBackground) {
		Log.logger.log(Level.INFO, "setMaximalVolume = "+maximalVolumeBackground);
		this.maximalVolumeBackground = maximalVolumeBackground;
		
	}

	/**
	 * Converts a reading col through a divider with source 0.5 and Vgsr 5. col 0 gives 5000 / 0.5
	 * = 10000, col 1 gives 7000 / 0.3 ≈ 23333, and col 2 gives 9000 / 0.1 = 90000. The denominator
	 * stays positive only for col 0..2, and col2 does not affect the result.
	 */
	public static double computeGSR(int col, int col2 ) {

		double Vgsr, GSR;

		double source = 10000.0 / (10000 + 10000);

		Vgsr = 5.0d;
		GSR = (10000.0 * col / Vgsr + (10000 * source))
				/ (1d - col / Vgsr - source);

		return GSR;
	}


	public void setBackgroundList(List<File> backgroundSounds2) {
		this.backgroundSounds = backgroundSounds2;
	}


	@Override
	public void changeState(int code) {
		Log.logger.log(Level.INFO,"state = "+code);
	}



	public int getVersion() {
		
		IFlex flex = FlexManager.getFlex();
		if(flex == null ){
			return 0;
		}else{
			return flex.getVersion();	
		}
	}

	/**
	 * One recorded sample as a Javolution Struct: elapsed ms, stimulus frequency, AD value and AD
	 * mode, laid out in declaration order.
	 */
	class BfLine extends Struct {
		Unsigned32 time = new Unsigned32();

		Float32 freq = new Float32();

		Unsigned16 gsr = new Unsigned16();

		Unsigned8 gsr_mode = new Unsigned8();
	}

}
