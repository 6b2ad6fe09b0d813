/*
 * Runs an interactive three-pane JFreeChart editor over a DataXY model: a frequency pane with
 * shaded bands, and a light pane and a sound pane, all sharing one time axis. As the mouse moves,
 * the code finds the nearest data point in the pane under the cursor, circles it and stores its
 * index in iPoint. Drags and left clicks then pass chart coordinates and that index to DataXY, and
 * the interval markers of that pane are rebuilt. The popup entries and setPopup actions depend on
 * the pane and proximity recorded by the last mouse move. One of the create methods must run
 * before any handler, because they fill subplot and jfc; chartPanel and avsEdit are assigned from
 * outside.
 */
package com.zalvadex.avsstudio.controler;

import com.zalvadex.avsstudio.app.Config;
import com.zalvadex.avsstudio.model.DataXY;
import com.zalvadex.avsstudio.view.dialog.DialogGenerate;
import com.zalvadex.avsstudio.view.dialog.DialogProgress;
import com.zalvadex.avsstudio.view.dialog.DialogSound;
import com.zalvadex.avsstudio.view.interf.IAppControl;
import com.zalvadex.avsstudio.view.interf.IPopup;
import com.zalvadex.avsstudio.view.swing.CircleDrawer;
import com.zalvadex.bfonline.model.BfDataXY;
import com.zalvadex.common.Tools;
import com.zalvadex.common.tools.Log;
import com.zalvadex.sirius.app.Zobraz;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;

import org.jfree.chart.ChartMouseEvent;
import org.jfree.chart.ChartMouseListener;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.annotations.XYDrawableAnnotation;
import org.jfree.chart.axis.AxisLocation;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.NumberTickUnit;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.CombinedDomainXYPlot;
import org.jfree.chart.plot.IntervalMarker;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.xy.XYDataItem;
import org.jfree.data.xy.XYDataset;
import org.jfree.ui.Layer;
import org.jfree.ui.RectangleAnchor;
import org.jfree.ui.RectangleEdge;
import org.jfree.ui.TextAnchor;

public class XYChartManager implements ChartMouseListener, MouseListener,
		MouseMotionListener, IPopup {

	private static final int MARKER_FONT_SIZE = 11;
	private static final int MARKER_FONT_SIZE2 = 18;
	private static final boolean IS_MARKER = true;
	
	
	private static final int SP1_WEIGHT = 5;
	private static final int SP2_WEIGHT = 1;

	private Component parent = null;

	/**
	 * Index 0 is the frequency pane, 1 the light pane and 2 the sound pane; the same index selects
	 * the rows of the dataxy arrays and is the iSeries passed around this class.
	 */
	public XYPlot subplot[] = new XYPlot[3];

	IntervalMarker target5 = new IntervalMarker(100, 200);

	private JFreeChart jfc;
	public ChartPanel chartPanel;

	/**
	 * Last pixel position seen by mouseMoved and mouseDragged, shared by both, so a repeated event
	 * at the same pixel returns before any work.
	 */
	private double oldMouseX = 0;

	private double oldMouseY = 0;

	/**
	 * Cleared while mouseClicked runs and set again on both of its exits; if an exception escapes
	 * in between, it stays false and later clicks return at once.
	 */
	boolean isRunningMouseClicked = true;
	
	/**
	 * Index of the point circled by computeNearest, or -1 when none lay within 10 pixels; clicks
	 * and drags pass it to updateDataset.
	 */
	private int iPoint = -1;
	private boolean isNear = false;
	// nearest
	private int nearISeries;
	/**
	 * These hold the mouse position in Java2D pixels, not data values; getPopupVector copies them
	 * into the popup fields below.
	 */
	private int nearIPoint;
	private double nearY;
	private double nearX;

	// popup
	private double nearXPopup;
	/**
	 * A snapshot taken when the popup is built, so mouse moves made while the menu is open do not
	 * change what Delete removes.
	 */
	private double nearYPopup;
	private int nearISeriesPopup;
	private int nearIPointPopup;

	/**
	 * Pane last found under the cursor by mouseMoved; it selects the popup entries and the
	 * setPopup action, and local variables of the same name in other handlers shadow it.
	 */
	private int iSeries = 0;

	/**
	 * Last cursor position in data units (seconds on the time axis); setPopup uses chartX as the
	 * time at which a marker is set.
	 */
	private double chartX = 0.0;
	private double chartY = 0.0;

	/**
	 * Marker codes: the two light codes index MARKER_TEXTS directly, and the binaural code is the
	 * third entry.
	 */
	public static final int S_MARKER_BINAURAL = 2;
	public static final int L_MARKER_SYNCHRO = 0;
	public static final int L_MARKER_ASYNCHRO = 1;

	/**
	 * These strings are both the raw popup choices that setPopup matches and the keys used for the
	 * translated labels.
	 */
	public final String[] MARKER_TEXTS = { "Synchro", "Asynchro", "Binaural" };

	private static final Color COLOR_BINAURAL = new Color(217, 43, 252, 128);
	private static final Color COLOR_SYNCHRO = new Color(217, 43, 156, 128);
	private static final Color COLOR_ASYNCHRO = new Color(217, 243, 52, 198);
	private static final Color COLOR_DEFAULT = Color.WHITE;

	// choices of the voice dialog
	private static final int CHOICE_RECORD = 0;
	private static final int CHOICE_FROM_FILE = 1;
	private static final int CHOICE_FROM_TEXT = 2;
	private static final int CHOICE_CANCEL = 3;

	/**
	 * Replaced through setDataxy; it is read on the Swing event thread by every handler.
	 */
	private volatile DataXY dataxy;

	public IAppControl avsEdit;

	private static final boolean IS_MARKER_SIMPLE = false;

	/**
	 * With srb true, returns translated labels for display; with srb false, returns raw keys for
	 * setPopup and snapshots the near point. Delete comes first when a point is near, then the
	 * pane entries: light adds Synchro and Asynchro, sound adds set, and frequency adds nothing.
	 * For example, with the cursor near a point on the light pane, the result is [Delete, Synchro,
	 * Asynchro].
	 */
	public Vector getPopupVector(boolean srb) {
		Vector vPopup = new Vector();
		if (isNear) {
			if (srb) {
				vPopup.add(Config.getSrb().getString("Delete"));
			} else {
				nearXPopup = nearX;
				nearYPopup = nearY;
				nearISeriesPopup = nearISeries;
				nearIPointPopup = nearIPoint;
				vPopup.add("Delete");
			}
		}
		switch (iSeries) {
		case 1:
			if (srb) {
				vPopup.add(Config.getSrb().getString(MARKER_TEXTS[L_MARKER_SYNCHRO]));
				vPopup.add(Config.getSrb().getString(MARKER_TEXTS[L_MARKER_ASYNCHRO]));
			} else {
				vPopup.add(MARKER_TEXTS[L_MARKER_SYNCHRO]);
				vPopup.add(MARKER_TEXTS[L_MARKER_ASYNCHRO]);
			}

			break;
		case 2:
			if (srb) {
				vPopup.add(Config.getSrb().getString("set"));
			} else {
				vPopup.add("set");
			}
			break;

		default:
			break;
		}
		return vPopup;
	}

	public void redrawMarker(int iSeries) {
	
		// The frequency pane carries no domain markers; its bands are range markers added once in
		// createCombinedChart.
		if(iSeries==0)
			return;
		// Cleared first so repeated redraws do not stack markers on top of each other.
		subplot[iSeries].clearDomainMarkers();
		IntervalMarker target;
		// For nGr points this builds nGr-1 intervals between consecutive times, each coloured by
		// the code of its left point: times 0, 60 and 120 give the intervals [0,60] and [60,120].
		for (int i = 0; i < (dataxy.nGr[iSeries] - 1); i++) {
			target = new IntervalMarker(dataxy.time[iSeries][i],
					dataxy.time[iSeries][i + 1]);

			setMarker(iSeries, dataxy.marker[iSeries][i], target);
			subplot[iSeries].addDomainMarker(target, Layer.BACKGROUND);
		}
	}

	/**
	 * Finds the data point nearest to the mouse and marks it with a circle
	 * when it lies within 10 pixels.
	 */
	private void computeNearest(Point2D mousePoint, Rectangle2D dataArea,
			int iSeries) {

		ValueAxis domainAxis = subplot[iSeries].getDomainAxis();
		RectangleEdge domainAxisEdge = subplot[iSeries].getDomainAxisEdge();
		ValueAxis rangeAxis = subplot[iSeries].getRangeAxis();
		RectangleEdge rangeAxisEdge = subplot[iSeries].getRangeAxisEdge();

		double dInic = -1;
		double xn = 0, yn = 0;
		double xt, yt;
		double dd = 0;
		int iPointLoc = -1;

		// Each point is converted to pixels with the same axes and edges used for drawing, so the
		// distance is measured on screen; dInic == -1 means no candidate yet.
		for (int i = 0; i < getDataxy().series[iSeries].getItems().size(); i++) {
			XYDataItem xy = (XYDataItem) getDataxy().series[iSeries].getItems().get(i);
			yt = rangeAxis.valueToJava2D(xy.getY().doubleValue(), dataArea,
					rangeAxisEdge);
			xt = domainAxis.valueToJava2D(xy.getX().doubleValue(), dataArea,
					domainAxisEdge);
			dd = mousePoint.distance(xt, yt);
			if (dd < dInic || dInic == -1) {
				iPointLoc = i;
				dInic = mousePoint.distance(xt, yt);
				xn = xy.getX().doubleValue();
				yn = xy.getY().doubleValue();
			}
		}

		// The threshold is 10 Java2D pixels; beyond it, the circle is removed and the index is
		// reset to -1.
		if (dInic < 10) {
			isNear = true;
			nearX = mousePoint.getX();
			nearY = mousePoint.getY();
			nearISeries = iSeries;
			nearIPoint = iPoint;
			subplot[iSeries].clearAnnotations();
			CircleDrawer poly;
			
			poly = new CircleDrawer(Color.red, new BasicStroke(1.0f), null);

			XYDrawableAnnotation xyd;
			// The circle is anchored at the point's data coordinates, while its 10 by 10 size is
			// in Java2D units, so it keeps the same size at any zoom.
			xyd = new XYDrawableAnnotation(xn, yn, 10, 10, poly);
			subplot[iSeries].addAnnotation(xyd);

			avsEdit.repaint();

		} else {
			isNear = false;
			subplot[iSeries].clearAnnotations();
			avsEdit.repaint();
			iPointLoc = -1;
		}
		// Circles on the other panes are cleared, so at most one point is highlighted across the
		// chart.
		for (int is = 0; is < subplot.length; is++) {
			if (is != iSeries) {
				subplot[is].clearAnnotations();
			}
		}

		// Published only at the end, so a drag or click always sees the result of a whole scan.
		iPoint = iPointLoc;
	}

	public String save(File name) {
		String fName = dataxy.save(name);
		// The title shows only the bare file name; fName is whatever DataXY.save returns.
		getJfc().setTitle(name.getName());
		return fName;
	}

	public void saveTxt(File file) {
		BfDataXY bfdx = new BfDataXY(dataxy);
		// The extension is appended to the full path, so the file "a/prog" is written as
		// "a/prog.ses".
		bfdx.saveTxt(file.getPath() + ".ses");
	}

	public void refresh() {
		// Redrawing pane 0 returns at once; only the light and sound markers are rebuilt before
		// the model redraw and repaint.
		redrawMarker(0);
		redrawMarker(1);
		redrawMarker(2);
		dataxy.redraw();
		parent.repaint();
	}

	public void importZZ(Zobraz zz) {
		dataxy.importZZ(zz);
		getJfc().setTitle(Config.getSrb().getString("Show"));
	}

	@Override
	public void setPopup(String choice) {
		// Compared with raw strings, so setPopup expects the values from getPopupVector(false),
		// not the translated labels.
		if (choice.equals("Delete")) {
			dataxy.deleteFromDataset(nearXPopup, nearYPopup, nearISeriesPopup,
					nearIPointPopup);
			return;
		}
		int k = 0;
		DialogSound dialogSound;
		switch (iSeries) {
		case 1:
			// The index j of the matching text becomes the light marker code at the clicked time,
			// so "Asynchro" stores code 1.
			for (int j = 0; j < MARKER_TEXTS.length; j++) {
				if (MARKER_TEXTS[j].equals(choice)) {
					dataxy.setLightMarker(chartX, j);
				}
			}
			redrawMarker(iSeries);
			break;

		case 2:

			// k is the index DataXY returns for the clicked time; when it is -1, code 0 is stored
			// without opening the dialog.
			k = dataxy.getNextIndex(iSeries, chartX);
			if (k > -1) {

				// The modal dialog blocks until closed; the marker changes only when it is
				// confirmed.
				dialogSound = new DialogSound(avsEdit.getFrame(), k);
				Tools.centerDialog(dialogSound, avsEdit.getFrame());
				dialogSound.setModal(true);
				dialogSound.setVisible(true);

				if (dialogSound.isOK) {
					dataxy.setSoundMarker(chartX, dialogSound.qsound.getCode());
				}
			} else {
				Log.logger.log(Level.INFO, "I_SOUND k<=0");
				dataxy.setSoundMarker(chartX, 0);
			}
			

			Log.logger.log(Level.INFO, "dialog");

			redrawMarker(iSeries);
			break;

		default:
			break;
		}
	}

	/**
	 * index is the pane and set is the stored code. Light codes 0 and 1 get their own colour and
	 * text; any other light code, and pane 0, get white with "Default". The sound case takes its
	 * text from QSound and has no break, so it falls through to default, which applies that colour
	 * and text.
	 */
	private void setMarker(int index, int set, IntervalMarker marker) {

		String sText = "Default";

		marker.setLabelFont(new Font("SansSerif", Font.ITALIC,
				MARKER_FONT_SIZE));
		marker.setLabelAnchor(RectangleAnchor.TOP);
		marker.setLabelTextAnchor(TextAnchor.TOP_CENTER);
		Color color = COLOR_DEFAULT;
		switch (index) {
		case 1:
			// light
			switch (set) {
			case L_MARKER_ASYNCHRO:
				sText = MARKER_TEXTS[L_MARKER_ASYNCHRO];
				color = COLOR_ASYNCHRO;
				marker.setPaint(color);
				marker.setLabel(sText);
				break;
			case L_MARKER_SYNCHRO:
				sText = MARKER_TEXTS[L_MARKER_SYNCHRO];
				color = COLOR_SYNCHRO;
				marker.setPaint(color);
				marker.setLabel(sText);
				break;

			default:
				marker.setPaint(color);
				marker.setLabel(sText);
				break;

			}

			break;
		case 2:
			// sound
			QSound qSound = new QSound(set);
			sText = qSound.getText();
			color = COLOR_SYNCHRO;

		default:
			marker.setPaint(color);
			marker.setLabel(sText);
			break;

		}
	}

	/**
	 * Only the parent and the model are stored; charts, chartPanel and avsEdit must be supplied
	 * before use.
	 */
	public XYChartManager(Component parent,
			DataXY dataxy) {

		this.parent = parent;
		this.dataxy = dataxy;

	}

	/**
	 * Vytváří seriály podle zvolených voleb
	 */
	public void generateData() {

		DialogProgress diag = null;

		DialogGenerate dialogGenerate = new DialogGenerate(
				avsEdit.getFrame());
		Tools.centerDialog(dialogGenerate, avsEdit.getFrame());

		dialogGenerate.setModal(true);
		dialogGenerate.setVisible(true);

		// Closing or cancelling the options dialog stops here, before any file is touched.
		if (!dialogGenerate.isGenerate) {
			return;
		}

		String sName = dialogGenerate.getFName();

		if (sName == null) {
			return;
		}

		// "out" becomes "out.mp3", while "out.mp3" is kept as it is.
		if (!sName.endsWith(".mp3")) {
			sName += ".mp3";
		}

		File file = new File(sName);

		if (file.exists()) {

			// options[1] (No) is the default button, and any answer but the first button,
			// including closing the dialog, aborts.
			Object[] options = { Config.getSrb().getString("Yes"), Config.getSrb().getString("No") };

			int confirm = JOptionPane.showOptionDialog(parent,
					Config.getSrb().getString("Qwanttooverwrite"), Config.getSrb().getString("QSave"),
					JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE,
					null, options, options[1]);

			if ((confirm != JOptionPane.YES_OPTION)) {
				return;
			}

			// delete the file
			if (file.canWrite()) {
				// An existing file that cannot be deleted or written stops generation with an
				// IllegalArgumentException.
				if (!file.delete()) {
					throw new IllegalArgumentException("Delete: deletion failed");
				}
			} else {
				throw new IllegalArgumentException(
						"Delete: write protected: " + sName);
			}
		}

		// ex: cs:Zvol program|cs:Zvol program
		int typeText = 1;
		// The progress dialog is built here but shown only after DataXY.generateData returns true.
		diag = new DialogProgress(avsEdit.getFrame(), true);
		diag.getContentPane().setLayout(new FlowLayout());

		JProgressBar jProgressBar = diag.getJProgressBar();
		diag.getJButtonCancel();

		diag.pack();
		Tools.centerDialog(diag, avsEdit.getFrame());
		// temp audio files
		List<String> listWaterMarkFileNames = new ArrayList<String>();
		if (dialogGenerate.isVoice()) {
			switch (dialogLoadVoiceOrRecord()) {
			case CHOICE_RECORD:
				listWaterMarkFileNames = null;
				break;
			case CHOICE_FROM_FILE:
				listWaterMarkFileNames = null;
				JFileChooser fc = new JFileChooser(Config.currentPathAVS);
				int returnVal = fc.showSaveDialog(parent);
				if (returnVal == javax.swing.JFileChooser.APPROVE_OPTION) {
					listWaterMarkFileNames = new ArrayList<String>();
					listWaterMarkFileNames.add(fc.getSelectedFile()
							.getAbsolutePath());
				}
				break;
			case CHOICE_FROM_TEXT:
				// Input is split on "|" and each part on ":", with the first piece taken as the
				// voice and the second as the text. "cs:One|en:Two" with sName "out.mp3" creates
				// "out.mp30.wav" and "out.mp31.wav". Parts without a colon are skipped, and text
				// after a second colon is dropped.
				String sNazev = JOptionPane.showInputDialog(
						"Vloz nazev programu: "
								+ "\nformat: cs:TEXT|en:TEXT|cs:TEXT...", "cs:");
				if (sNazev == null) { // cancelled: no title, as with Cancel above
					dialogGenerate.setVoice(false);
					break;
				}
				typeText = 2;
				String[] nameList = sNazev.split("\\|");
				String voice;
				String text;
				String tempFile;
				for (int i = 0; i < nameList.length; i++) {
					if (nameList[i].split(":").length > 1) {
						Log.logger.log(Level.INFO, "nameList[" + i + "] = " + nameList[i]);
						voice = nameList[i].split(":")[0];
						text = nameList[i].split(":")[1];
						tempFile = sName + i + ".wav";
						// arguments are passed directly, without a shell
						Tools.command(
								new String[] {
										"espeak",
										"-s120",
										"-v" + voice,
										"-w" + tempFile,
										text });
						listWaterMarkFileNames.add(tempFile);
						Log.logger.log(Level.INFO, "Voice file name:" + tempFile);
					}
				}
				break;
			case CHOICE_CANCEL:
				dialogGenerate.setVoice(false);
				break;
			default:
				break;
			}

		}

		if (dataxy.generateData(diag, jProgressBar, dialogGenerate.getMode(),
				dialogGenerate.getN_ses(), sName,
				dialogGenerate.isVoice(),
				dialogGenerate.isMix(),
				dialogGenerate.isNoMp3ShutDown(), listWaterMarkFileNames,
				typeText, -1, null)) {

			// Shown modal only on success, so the call blocks until the user closes the progress
			// dialog.
			diag.setModal(true);
			diag.setAlwaysOnTop(true);
			diag.setVisible(true);
		}

	}

	private int dialogLoadVoiceOrRecord() {
		// option dialog
		Object[] options = {
				Config.getSrb().getString("Record"),
				Config.getSrb().getString("FromFile"), Config.getSrb().getString("FromText"),
				Config.getSrb().getString("Cancel") };
		// Returns the index of the chosen button (0 to 3, matching the CHOICE constants) or -1
		// when the dialog is closed; From file is highlighted by default.
		return JOptionPane.showOptionDialog(parent, Config.getSrb()
				.getString("Qwanttosave"), Config.getSrb().getString("QSave"),
				JOptionPane.YES_NO_CANCEL_OPTION,
				JOptionPane.QUESTION_MESSAGE, null, options, options[1]);

	}

	public JFreeChart createCombinedChart(int iFrom, int iLength) {

		Log.logger.log(Level.INFO, "create createCombinedChart(int time, int frInit) - "
				+ dataxy.getName());
		// The dataset is rebuilt for the window starting at iFrom before the panes read their
		// collections.
		dataxy.createDataset(iFrom, iLength);
		return createCombinedChart();
	}

	public JFreeChart createCombinedChart() {
		Log.logger.log(Level.INFO, "create createCombinedChart - "
				+ dataxy.getName());

		XYDataset data = dataxy.getCollection(0);

		XYLineAndShapeRenderer renderer0 = new XYLineAndShapeRenderer();
		// create a control block for drawing a dotted line
		renderer0.setSeriesStroke(0, new BasicStroke(2.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 1.0f, new float[]{10.0f, 6.0f} , 0.0f));
		renderer0.setShapesVisible(true);
		renderer0.setShapesFilled(false);
		renderer0.setPaint(Color.BLACK);
		renderer0.setStroke(new BasicStroke(3.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_BEVEL));
		

		NumberAxis rangeAxis0 = new NumberAxis(Config.getSrb()
				.getString("Frequence") + " [Hz]");

		subplot[0] = new XYPlot(data, null, rangeAxis0, renderer0);

		subplot[0].setRangeAxisLocation(AxisLocation.BOTTOM_OR_LEFT);
		rangeAxis0.setAutoRange(true);

		// Four background range markers shade 0.1–4, 4–8, 8–14 and 14–50 Hz behind the frequency
		// data, labelled through resource keys.
		IntervalMarker zoneBeta = new IntervalMarker(14, 50);
		zoneBeta.setLabel(Config.getSrb().getString("beta"));
		zoneBeta.setLabelFont(new Font("SansSerif", Font.ITALIC, MARKER_FONT_SIZE));
		zoneBeta.setLabelAnchor(RectangleAnchor.LEFT);
		zoneBeta.setLabelTextAnchor(TextAnchor.CENTER_LEFT);
		zoneBeta.setPaint(new Color(217, 43, 52, 128));
		subplot[0].addRangeMarker(zoneBeta, Layer.BACKGROUND);

		IntervalMarker zoneAlpha = new IntervalMarker(8, 14);
		zoneAlpha.setLabel(Config.getSrb().getString("alpha"));
		zoneAlpha.setLabelFont(new Font("SansSerif", Font.ITALIC, MARKER_FONT_SIZE));
		zoneAlpha.setLabelAnchor(RectangleAnchor.LEFT);
		zoneAlpha.setLabelTextAnchor(TextAnchor.CENTER_LEFT);
		zoneAlpha.setPaint(new Color(219, 111, 84, 128));
		subplot[0].addRangeMarker(zoneAlpha, Layer.BACKGROUND);

		IntervalMarker zoneTheta = new IntervalMarker(4, 8);
		zoneTheta.setLabel(Config.getSrb().getString("theta"));
		zoneTheta.setLabelFont(new Font("SansSerif", Font.ITALIC, MARKER_FONT_SIZE));
		zoneTheta.setLabelAnchor(RectangleAnchor.LEFT);
		zoneTheta.setLabelTextAnchor(TextAnchor.CENTER_LEFT);
		zoneTheta.setPaint(new Color(238, 193, 102, 128));
		subplot[0].addRangeMarker(zoneTheta, Layer.BACKGROUND);

		IntervalMarker zoneDelta = new IntervalMarker(0.1, 4);
		zoneDelta.setLabel(Config.getSrb().getString("delta"));
		zoneDelta.setLabelFont(new Font("SansSerif", Font.ITALIC, MARKER_FONT_SIZE));
		zoneDelta.setLabelAnchor(RectangleAnchor.LEFT);
		zoneDelta.setLabelTextAnchor(TextAnchor.CENTER_LEFT);
		zoneDelta.setPaint(new Color(124, 163, 116, 128));
		subplot[0].addRangeMarker(zoneDelta, Layer.BACKGROUND);

		data = dataxy.getCollection(1);

		XYLineAndShapeRenderer renderer1 = new XYLineAndShapeRenderer();
		renderer1.setShapesVisible(true);

		rangeAxis0 = new NumberAxis(Config.getSrb().getString("Light") + " [%]");
		// The light and sound axes are later fixed to 0–149 with auto range off, after the chart
		// exists.
		rangeAxis0.setAutoRangeIncludesZero(false);

		subplot[1] = new XYPlot(data, null, rangeAxis0, renderer1);
		subplot[1].setRangeAxisLocation(AxisLocation.TOP_OR_LEFT);

		data = dataxy.getCollection(2);

		XYLineAndShapeRenderer renderer2 = new XYLineAndShapeRenderer();

		rangeAxis0 = new NumberAxis(Config.getSrb().getString("Sound") + " [%]");
		rangeAxis0.setAutoRangeIncludesZero(false);
		renderer2.setShapesVisible(true);

		subplot[2] = new XYPlot(data, null, rangeAxis0, renderer2);
		subplot[2].setRangeAxisLocation(AxisLocation.TOP_OR_LEFT);

		NumberAxis domainAxis = new NumberAxis(Config.getSrb().getString("Time")
				+ " [min:sec]");

		// Tick values are seconds formatted by TimeFormat, matching the min:sec axis label.
		TimeFormat tf = new TimeFormat();
		domainAxis.setNumberFormatOverride(tf);

		domainAxis.setAutoTickUnitSelection(true);

		CombinedDomainXYPlot plot = new CombinedDomainXYPlot(domainAxis);

		// add the subplots...
		plot.setGap(10.0);
		// Weights 5, 1 and 1 give the frequency pane 5/7 of the height; the mouse handlers find
		// the pane by searching subplot, not by weight.
		plot.add(subplot[0], SP1_WEIGHT);
		plot.add(subplot[1], SP2_WEIGHT);
		plot.add(subplot[2], SP2_WEIGHT);
		plot.setOrientation(PlotOrientation.VERTICAL);

		// return a new chart containing the overlaid plot...
		jfc = new JFreeChart(Config.getFileName(), JFreeChart.DEFAULT_TITLE_FONT,
				plot, false);

		ValueAxis domainAxis1 = subplot[1].getRangeAxis();
		domainAxis1.setTickMarkPaint(Color.black);
		domainAxis1.setRange(0, 149);
		domainAxis1.setAutoRange(false);

		ValueAxis domainAxis2 = subplot[2].getRangeAxis();
		domainAxis2.setRange(0, 149);
		domainAxis2.setAutoRange(false);

		Log.logger.log(Level.INFO, "1 - " + dataxy.getName());
		// Markers are rebuilt only after all three panes exist, because redrawMarker reads subplot
		// by index.
		redrawMarker(1);
		redrawMarker(2);
		redrawMarker(0);
		dataxy.redraw();
		Log.logger.log(Level.INFO, "2 - " + dataxy.getName());
		return jfc;
	}

	public JFreeChart createSimpleChart() {
		Log.logger.log(Level.INFO, "create createCombinedChart - "
				+ dataxy.getName());

		XYDataset data = dataxy.getCollection(0);
		Font font = new Font("Dialog", Font.PLAIN, 32);

		XYLineAndShapeRenderer renderer0 = new XYLineAndShapeRenderer();
		renderer0.setSeriesStroke(0, new BasicStroke(2.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 1.0f, new float[]{10.0f, 6.0f} , 0.0f));
		renderer0.setShapesVisible(true);
		renderer0.setShapesFilled(false);
		renderer0.setPaint(Color.BLACK);
		renderer0.setStroke(new BasicStroke(3.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_BEVEL));
		
		NumberAxis rangeAxis0 = new NumberAxis(Config.getSrb()
				.getString("Frequence") + " [Hz]");
		
		rangeAxis0.setLabelFont(font);
		rangeAxis0.setTickLabelFont(font);

		// Only this pane is added to the plot, using a 32-point font on its axes.
		subplot[0] = new XYPlot(data, null, rangeAxis0, renderer0);

		subplot[0].setRangeAxisLocation(AxisLocation.BOTTOM_OR_LEFT);

		data = dataxy.getCollection(1);

		XYLineAndShapeRenderer renderer1 = new XYLineAndShapeRenderer();
		renderer1.setShapesVisible(true);

		NumberAxis lightAxis = new NumberAxis(Config.getSrb().getString("Light") + " [%]");

		subplot[1] = new XYPlot(data, null, lightAxis, renderer1);
		// Both entries share the light collection, axis and renderer and are never added to the
		// plot; they are still filled because refresh and the mouse handlers index all three
		// entries.
		subplot[2] = new XYPlot(data, null, lightAxis, renderer1);
		rangeAxis0.setAutoRange(true);

		NumberAxis domainAxis = new NumberAxis(Config.getSrb().getString("Time")
				+ " [min]");
		domainAxis.setLabelFont(font);

		TimeFormatMin tf = new TimeFormatMin();
		domainAxis.setNumberFormatOverride(tf);
		domainAxis.setAutoTickUnitSelection(false);

		// Automatic tick selection is off, so ticks fall every 200 units of time, formatted by
		// TimeFormatMin.
		NumberTickUnit ntu = new NumberTickUnit((double) 200, tf, 1);
		domainAxis.setTickUnit(ntu);

		domainAxis.setTickLabelFont(font);

		CombinedDomainXYPlot plot = new CombinedDomainXYPlot(domainAxis);

		plot.setGap(10.0);
		plot.add(subplot[0]);
		plot.setOrientation(PlotOrientation.VERTICAL);

		// return a new chart containing the overlaid plot...
		jfc = new JFreeChart(Config.getFileName(), JFreeChart.DEFAULT_TITLE_FONT,
				plot, false);
		Log.logger.log(Level.INFO, "1 - " + dataxy.getName());
		dataxy.redraw();
		ValueAxis rangeAxis1 = subplot[0].getRangeAxis();
		// Set after redraw, so the range runs from 0 to one above the largest value in collection
		// 0.
		rangeAxis1.setRange(0, dataxy.getMaxInCollection(0) + 1);

		rangeAxis1.setTickLabelFont(font);
		redrawMarker(0);
		Log.logger.log(Level.INFO, "2 - " + dataxy.getName());
		// refresh repeats the model redraw and also rebuilds the light and sound markers on the
		// unattached plots.
		refresh();
		jfc.setTitle("");
		jfc.setBackgroundPaint(Color.WHITE);
		return jfc;
	}

	public static void main(String[] args) {
		// A standalone check of the title splitting used by generateData; it only logs each part.
		String sNazev = JOptionPane.showInputDialog("Vloz nazev programu: "
				+ "\nformat: cs:TEXT|en:TEXT|cs:TEXT...", "cs:");
		Log.logger.log(Level.INFO, "zadany text:" + sNazev);
		String[] nameList = sNazev.split("\\|");
		for (int i = 0; i < nameList.length; i++) {
			Log.logger.log(Level.INFO, "i" + i + ":" + nameList[i]);
		}
	}

	/**
	 * Handles a 'mouse clicked' event.
	 * 
	 * @param event
	 *            information about the event.
	 */
	public void chartMouseClicked(ChartMouseEvent event) {
		int xScreen = event.getTrigger().getX();
		int yScreen = event.getTrigger().getY();
		// The screen point is mapped into chart space before the subplot that contains it is
		// looked up.
		Point2D pPlot2D = chartPanel.translateScreenToJava2D(new Point(xScreen,
				yScreen));
		CombinedDomainXYPlot plot0 = (CombinedDomainXYPlot) jfc.getPlot();
		int weightSum = plot0.getWeight();
		XYPlot xyplot = plot0.findSubplot(chartPanel.getChartRenderingInfo()
				.getPlotInfo(), pPlot2D);

		if (xyplot == null) {
			return;
		}
		// This is the pane weight (5 or 1), not the pane index, and it is only logged here.
		int iSeries = xyplot.getWeight();

		Rectangle2D screenDataArea = chartPanel.getScreenDataArea(xScreen,
				yScreen);

		ValueAxis domainAxis = xyplot.getDomainAxis();
		RectangleEdge domainAxisEdge = xyplot.getDomainAxisEdge();
		ValueAxis rangeAxis = xyplot.getRangeAxis();
		RectangleEdge rangeAxisEdge = xyplot.getRangeAxisEdge();

		Log.logger.log(Level.INFO, "lower bound: x = " + weightSum + ", "
				+ iSeries);

		// Only chartX and chartY are stored; the model is not changed by this handler.
		chartX = domainAxis.java2DToValue(pPlot2D.getX(), screenDataArea,
				domainAxisEdge);

		chartY = rangeAxis.java2DToValue(pPlot2D.getY(), screenDataArea,
				rangeAxisEdge);
		Log.logger.log(Level.INFO, "Chart: x = " + chartX + ", y = " + chartY);
	}

	/**
	 * Handles a 'chart mouse moved' event.
	 * 
	 * @param event
	 *            information about the event.
	 */
	public void chartMouseMoved(ChartMouseEvent event) {
	}

	public void mouseClicked(MouseEvent event) {

		if (!isRunningMouseClicked) {
			return;
		}
		// Only left clicks edit the data; other buttons leave the popup to the caller.
		if (event.getButton() != MouseEvent.BUTTON1) {
			return;
		}
		isRunningMouseClicked = false;
		int xScreen = event.getX();

		int yScreen = event.getY();

		Point2D pPlot2D = chartPanel.translateScreenToJava2D(new Point(xScreen,
				yScreen));
		String output = "";
		CombinedDomainXYPlot plot0 = (CombinedDomainXYPlot) jfc.getPlot();
		int weightSum = plot0.getWeight();
		XYPlot xyplot = plot0.findSubplot(chartPanel.getChartRenderingInfo()
				.getPlotInfo(), pPlot2D);

		if (xyplot == null) {
			isRunningMouseClicked = true;
			return;
		}

		int iSeries = xyplot.getWeight();

		Rectangle2D screenDataArea = chartPanel.getScreenDataArea(xScreen,
				yScreen);

		ValueAxis domainAxis = xyplot.getDomainAxis();
		RectangleEdge domainAxisEdge = xyplot.getDomainAxisEdge();
		ValueAxis rangeAxis = xyplot.getRangeAxis();
		RectangleEdge rangeAxisEdge = xyplot.getRangeAxisEdge();

		chartX = domainAxis.java2DToValue(pPlot2D.getX(), screenDataArea,
				domainAxisEdge);

		chartY = rangeAxis.java2DToValue(pPlot2D.getY(), screenDataArea,
				rangeAxisEdge);

		// The pane index is the first subplot equal to the hit plot; 0 is kept if none matches.
		iSeries = 0;
		for (int i = 0; i < subplot.length; i++) {
			if (subplot[i].equals(xyplot)) {
				iSeries = i;
				break;
			}
		}
		Log.logger.log(Level.INFO, "click - iSeries: " + iSeries);
		// iPoint comes from the last mouse move; it is -1 when no point was within 10 pixels.
		dataxy.updateDataset(chartX, chartY, iSeries, iPoint);
		redrawMarker(iSeries);
		avsEdit.repaint();
		isRunningMouseClicked = true;
	}

	public void mousePressed(MouseEvent event) {
	}

	public void mouseReleased(MouseEvent event) {
	}

	public void mouseEntered(MouseEvent event) {
	}

	public void mouseExited(MouseEvent event) {
	}

	/**
	 * Handles a 'mouse dragged' event.
	 * 
	 * @param e
	 *            the mouse event.
	 */
	public void mouseDragged(MouseEvent e) {

		int xScreen = e.getX();
		int yScreen = e.getY();
		// Pixel ints are compared with the stored doubles, which hold exact ints, so equality
		// skips events at the same pixel.
		if (xScreen == oldMouseX && yScreen == oldMouseY) {
			return;
		} else {
			oldMouseX = xScreen;
			oldMouseY = yScreen;
		}
		Point2D pPlot2D = chartPanel.translateScreenToJava2D(new Point(xScreen,
				yScreen));
		String output = "";
		CombinedDomainXYPlot plot0 = (CombinedDomainXYPlot) jfc.getPlot();
		int weightSum = plot0.getWeight();
		XYPlot xyplot = plot0.findSubplot(chartPanel.getChartRenderingInfo()
				.getPlotInfo(), pPlot2D);

		if (xyplot == null) {
			return;
		}

		int iSeries = xyplot.getWeight();

		Rectangle2D screenDataArea = chartPanel.getScreenDataArea(xScreen,
				yScreen);

		ValueAxis domainAxis = xyplot.getDomainAxis();
		RectangleEdge domainAxisEdge = xyplot.getDomainAxisEdge();
		ValueAxis rangeAxis = xyplot.getRangeAxis();
		RectangleEdge rangeAxisEdge = xyplot.getRangeAxisEdge();

		chartX = domainAxis.java2DToValue(pPlot2D.getX(), screenDataArea,
				domainAxisEdge);

		chartY = rangeAxis.java2DToValue(pPlot2D.getY(), screenDataArea,
				rangeAxisEdge);

		// Stays -1 if no subplot matches; the loop does not break, so the last equal entry wins.
		iSeries = -1;
		for (int i = 0; i < subplot.length; i++) {
			if (subplot[i].equals(xyplot)) {
				iSeries = i;
			}
		}
		// Swing sends drag events instead of move events while a button is held, so computeNearest
		// does not run and the point circled before the press keeps moving for the whole drag.
		if (iPoint > -1) {
			dataxy.updateDataset(chartX, chartY, iSeries, iPoint);
			redrawMarker(iSeries);
		}
	}

	public void mouseMoved(MouseEvent e) {

		int xScreen = e.getX();

		int yScreen = e.getY();

		if (xScreen == oldMouseX && yScreen == oldMouseY) {
			return;
		} else {
			oldMouseX = xScreen;
			oldMouseY = yScreen;
		}

		Point2D pPlot2D = chartPanel.translateScreenToJava2D(new Point(xScreen,
				yScreen));

		String output = "";
		CombinedDomainXYPlot plot0 = (CombinedDomainXYPlot) jfc.getPlot();
		int weightSum = plot0.getWeight();
		XYPlot xyplot = plot0.findSubplot(chartPanel.getChartRenderingInfo()
				.getPlotInfo(), pPlot2D);

		if (xyplot == null) {
			return;
		}

		// Writes the field, not a local, so the popup and setPopup later act on the pane last
		// hovered.
		iSeries = 0;
		for (int i = 0; i < subplot.length; i++) {
			if (subplot[i].equals(xyplot)) {
				iSeries = i;
				break;
			}
		}

		xyplot.getWeight();

		Rectangle2D screenDataArea = chartPanel.getScreenDataArea(xScreen,
				yScreen);

		ValueAxis domainAxis = xyplot.getDomainAxis();
		RectangleEdge domainAxisEdge = xyplot.getDomainAxisEdge();
		ValueAxis rangeAxis = xyplot.getRangeAxis();
		RectangleEdge rangeAxisEdge = xyplot.getRangeAxisEdge();

		// Run before chartX and chartY are updated; it refreshes iPoint, the circle and the near
		// fields.
		computeNearest(pPlot2D, screenDataArea, iSeries);

		chartX = domainAxis.java2DToValue(pPlot2D.getX(), screenDataArea,
				domainAxisEdge);

		chartY = rangeAxis.java2DToValue(pPlot2D.getY(), screenDataArea,
				rangeAxisEdge);

		DecimalFormat df = new DecimalFormat("0.0");

		String sChannel = "";
		String sDim = "";
		switch (iSeries) {
		case 0:
			sChannel = Config.getSrb().getString("frequency");
			sDim = "Hz";
			break;
		case 1:
			sChannel = Config.getSrb().getString("intensity");
			sDim = "%";
			break;
		case 2:
			sChannel = Config.getSrb().getString("sound");
			sDim = "%";
			break;

		default:
			break;
		}

		// The cast binds before the remainder, so chartX = 125.7 gives 2 min. 5 sec.; chartY =
		// 42.37 is shown as 42.4.
		output = Config.getSrb().getString("CursorLocation") + ":" + " "
				+ Config.getSrb().getString("time") + " = " + (int) (chartX / 60)
				+ " min. " + (int) chartX % 60 + " sec., " + sChannel + ": "
				+ df.format(chartY) + " [" + sDim + "]";

		avsEdit.getJLabelPosition().setText(output);
	}

	/**
	 * Nastaví novou délku
	 * 
	 * @param l
	 */
	public void setNewSize(long l) {
		// Only the model length changes; markers and the chart are not redrawn here.
		dataxy.changeLength(l);

	}

	public void setDataxy(DataXY dataxy) {
		// Existing panes keep the collections read at creation until a create method runs again.
		this.dataxy = dataxy;
	}

	public DataXY getDataxy() {
		return dataxy;
	}

	public void setJfc(JFreeChart jfc) {
		// Handlers cast the plot of jfc to CombinedDomainXYPlot, so a replacement chart must use
		// one.
		this.jfc = jfc;
	}

	public JFreeChart getJfc() {
		return jfc;
	}

}
