/*
 * Holds three piecewise-linear curves as parallel arrays of point times, point values and
 * per-segment integer markers, each with a live point count: index 0 is frequency (also the
 * SYNCHRO timing track), 1 is light and 2 is sound. The arrays are mirrored into JFreeChart series
 * for display. Editing methods change the arrays and finish with redraw, which rebuilds every
 * series, so createDataset, createLearnDataset or open must run first to create the series and
 * collections. save and open share a binary layout, and saveTxt writes a readable dump.
 * generateData, generateDataSync and prepareWaveStream round frequencies to one decimal and chain
 * input streams into a WaveStream that is encoded to MP3 or played.
 */
package com.zalvadex.avsstudio.model;

import com.zalvadex.avsstudio.app.Config;
import com.zalvadex.avsstudio.controler.GenerateMp3Stream;
import com.zalvadex.avsstudio.view.dialog.DialogProgress;
import com.zalvadex.common.tools.Log;
import com.zalvadex.model.schema.Channel;
import com.zalvadex.model.session.ModelSession;
import com.zalvadex.player.DialogPlay;
import com.zalvadex.player.PlaySound;
import com.zalvadex.sirius.app.Zobraz;
import com.zalvadex.sound.stream.GenerateBuffer4Pcmm;
import com.zalvadex.sound.stream.GenerateDataSession;
import com.zalvadex.sound.stream.GenerateMix;
import com.zalvadex.sound.stream.GenerateMusic;
import com.zalvadex.sound.stream.GenerateSilent;
import com.zalvadex.sound.stream.GenerateSound3;
import com.zalvadex.sound.stream.GenerateSoundFromV2Emulator;
import com.zalvadex.sound.stream.GenerateSyncSession;
import com.zalvadex.sound.stream.GenerateVoiceStream;
import com.zalvadex.sound.stream.GenerateWavSession;
import com.zalvadex.sound.stream.GenerateWavV3Session;
import com.zalvadex.sound.stream.WaveStream;

import java.awt.Frame;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import javax.swing.JProgressBar;

import org.jfree.data.xy.XYDataset;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

public class DataXY {

	/**
	 * Row index into gr, time, marker and nGr; the same value is passed as n or nn to most
	 * methods.
	 */
	public final static int I_FREQUENCY = 0;

	public final static int I_LIGHT = 1;

	public final static int I_SOUND = 2;

	/**
	 * Point capacity per curve: updateDataset inserts only while the count is below it, and open
	 * rejects stored counts above it.
	 */
	public final static int MAX_STEP = 50;

	/**
	 * Point values per curve; only the first nGr[n] entries are live.
	 */
	public double gr[][] = { new double[MAX_STEP], new double[MAX_STEP], new double[MAX_STEP] };

	public double time[][] = { new double[MAX_STEP + 1], new double[MAX_STEP + 1], new double[MAX_STEP + 1] };

	/**
	 * marker[n][i] belongs to the segment from point i to point i+1, as setLightMarker and
	 * getNextIndex show; save stores nGr-1 of them, and only for curves 1 and 2.
	 */
	public int marker[][] = { new int[MAX_STEP], new int[MAX_STEP], new int[MAX_STEP] };

	/**
	 * Live point counts; the defaults match the layout createDataset builds.
	 */
	public int nGr[] = { 3, 2, 2 };

	/**
	 * Same index as I_FREQUENCY, so checkTime only ever changes the frequency curve.
	 */
	protected static final int SYNCHRO = 0;

	public static final int N_CHARTS = 3;

	/**
	 * Smallest gap kept between neighbouring points when inserting in updateDataset and when
	 * trimming in changeLength.
	 */
	private static final double MIN_SPACE = 5;

	/**
	 * Bound on the slope-derived factors in checkTime and correctIPoint.
	 */
	private static final int KTIME_MAX = 0xfffa;

	/**
	 * Margin a dragged interior point must keep from both neighbours before its time is accepted.
	 */
	private static final double MIN_TIME_SPACE = 5;

	/**
	 * Upper caps applied by correctY and deleteFromDataset.
	 */
	private static final double MAX_LIGHT = 100.;

	private static final double MAX_SOUND = 100.;

	private static final double MAX_FREQUENCY = 45.;

	public static void main(String[] args) {
	}

	/**
	 * Acts only when i is SYNCHRO and n is not negative. It rounds the time of point n, then steps
	 * it one unit at a time until it is above the previous time and below the next. It then checks
	 * both neighbouring segments, which are in error when they are flat or too steep. A point in
	 * error takes the value of one neighbour.
	 */
	public void checkTime(int n, int i) {
		double F = 0;
		double F2 = 0;
		int t1, t2;
		t1 = t2 = 0;
		boolean err1, err2;

		boolean d1 = false;
		boolean d2 = false;

		err1 = err2 = false;

		if (n > -1) {
			if (i == SYNCHRO) {
				if (n > 0) {
					// Example: neighbours at 10 and 12, time 10.4 rounds to 10 and is raised to
					// 11, which is already below 12.
					time[SYNCHRO][n] = Math.round(time[SYNCHRO][n]);
					while (time[SYNCHRO][n] <= time[SYNCHRO][n - 1])
						time[SYNCHRO][n]++;
				}

				if (n + 1 < nGr[SYNCHRO]) {
					while (time[SYNCHRO][n] >= time[SYNCHRO][n + 1])
						time[SYNCHRO][n]--;
				}

				if (n > 0) {
					t1 = 1;
					if (gr[SYNCHRO][n] != gr[SYNCHRO][n - 1]) {
						// Time per value step times 10; dt 10 over dv 2 gives 50, well under
						// KTIME_MAX.
						F = 10
								* (time[SYNCHRO][n] - time[SYNCHRO][n - 1])
								/ (gr[SYNCHRO][n] - gr[SYNCHRO][n - 1]);
						F = Math.round(F);
						if (Math.abs(F) >= KTIME_MAX) {
							err1 = true;
						}
					} else
						err1 = true;

					if (F == 0) {
						d1 = true;
						F = 1;
					}
				}

				if (n + 1 < nGr[SYNCHRO]) {
					t2 = 1;
					if (gr[SYNCHRO][n + 1] != gr[SYNCHRO][n]) {
						F2 = 10 * (time[SYNCHRO][n + 1] - time[SYNCHRO][n])
								/ (gr[SYNCHRO][n + 1] - gr[SYNCHRO][n]);
						F2 = Math.round(F2);
						if (Math.abs(F2) >= KTIME_MAX)
							err2 = true;
					} else
						err2 = true;

					if (F2 == 0) {
						d2 = true;
						F2 = 1;
					}
				}

				if (Math.abs(F) < 1) {
					F = (F > 0) ? 1 : -1;
				}
				F = Math.round(F);

				if (Math.abs(F2) < 1) {
					F2 = (F2 > 0) ? 1 : -1;
				}
				F2 = Math.round(F2);

				// Right-side error wins when a left neighbour exists. With values 5, 6, 6 at point
				// 1, the right segment is flat, so point 1 takes 6.
				if (err2 && t2 == 1 && n > 0)
					gr[SYNCHRO][n] = gr[SYNCHRO][n + 1];
				else if (err1 && t1 == 1 && n + 1 < nGr[SYNCHRO])
					gr[SYNCHRO][n] = gr[SYNCHRO][n - 1];
			}
		}
	}

	/**
	 * Refills each series from the live points and reattaches it. Until a create or open method
	 * has filled series and collection, their elements are still null.
	 */
	public void redraw() {
		int i;
		for (int j = 0; j < gr.length; j++) {
			series[j].clear();

			for (i = 0; i < nGr[j]; i++)
				series[j].add(time[j][i], gr[j][i]);

			collection[j].removeAllSeries();
			collection[j].addSeries(series[j]);
		}
	}

	/**
	 * Removes point l only when the curve has more than two points and l is interior, so endpoints
	 * and two-point curves stay.
	 */
	public void deleteFromDataset(double x, double y, int n, int l) {

		int i;

		double oldx0, oldy0;

		oldx0 = oldy0 = -1;

		Config.setSaved(false);

		series[n].clear();

		double y2 = 0;

		switch (n) {
		case I_FREQUENCY:

			break;
		case I_LIGHT:
			y2 = y;
			if (y2 > MAX_LIGHT)
				y2 = MAX_LIGHT;
			if (y2 < 0)
				y2 = 0;
			break;
		case I_SOUND:
			y2 = y;
			if (y2 > MAX_SOUND)
				y2 = MAX_SOUND;
			if (y2 < 0)
				y2 = 0;
			break;
		}

		if (nGr[n] > 2) { // more than two points

			if (l > 0 && l + 1 < nGr[n]) { // if the point is not a start- or end-point
				// Each later point, with its marker, moves one slot left. Example: times 0, 10,
				// 20, 30 with l=2 become 0, 10, 30 and the count drops to 3.
				i = l + 1;

				while (i < nGr[n]) {
					gr[n][i - 1] = gr[n][i];
					time[n][i - 1] = time[n][i];
					marker[n][i - 1] = marker[n][i];
					i++;
				}

				nGr[n]--;
			}

		} // if Count > 2
		redraw();
	}

	/**
	 * Fixed demo profile of length s: frequency 14 at 0, 7 at 32, 10 at s/2 and 8 at s; light is
	 * flat at 100 and sound flat at 30 from 0 to s.
	 */
	public void createLearnDataset(int s) {

		int n, i;
		double y = 0;

		n = SYNCHRO;

		i = 4;

		nGr[n] = i;

		y = 14;
		time[n][0] = 0;
		gr[n][0] = y;

		y = 7;
		time[n][1] = 32;
		gr[n][1] = y;

		y = 10;
		// Integer division: s=301 puts this point at 150.
		time[n][2] = s / 2;
		gr[n][2] = y;

		y = 8;
		time[n][3] = s;
		gr[n][3] = y;

		n = I_LIGHT;
		i = 2;

		nGr[n] = i;

		y = 100;
		time[n][0] = 0;
		gr[n][0] = y;

		time[n][1] = s;
		gr[n][1] = y;
		marker[n][0] = 0;

		n = I_SOUND;
		y = 30;
		i = 2;

		nGr[n] = i;

		time[n][0] = 0;
		gr[n][0] = y;

		time[n][1] = s;
		gr[n][1] = y;
		marker[n][0] = 0x28033;

		// New series and collections are built here, so later edits and redraw have something to
		// refill.
		for (int j = 0; j < gr.length; j++) {
			series[j] = new XYSeries("Series 1a");
			for (i = 0; i < nGr[j]; i++)
				series[j].add(time[j][i], gr[j][i]);
			collection[j] = new XYSeriesCollection();
			collection[j].addSeries(series[j]);
		}
	}

	/**
	 * Frequency is flat at s over three points at 0, delka/2 (integer division) and delka. Light
	 * and sound are two-point lines at 100 spanning the same length; both caps equal 100.
	 */
	public void createDataset(int delka, int s) {

		int i;

		nGr[I_FREQUENCY] = 3;
		nGr[I_LIGHT] = 2;
		nGr[I_SOUND] = 2;
		gr[I_FREQUENCY][0] = s;
		gr[I_FREQUENCY][1] = s;
		gr[I_FREQUENCY][2] = s;

		gr[I_LIGHT][0] = MAX_SOUND;
		gr[I_LIGHT][1] = MAX_SOUND;

		gr[I_SOUND][0] = MAX_LIGHT;
		gr[I_SOUND][1] = MAX_LIGHT;

		time[0][0] = 0;
		time[0][1] = delka / 2;
		time[0][2] = delka;
		time[1][0] = 0;
		time[1][1] = delka;
		time[2][0] = 0;
		time[2][1] = delka;

		for (int j = 0; j < gr.length; j++) {
			series[j] = new XYSeries("Series 1a");
			for (i = 0; i < nGr[j]; i++)
				series[j].add(time[j][i], gr[j][i]);
			collection[j] = new XYSeriesCollection();
			collection[j].addSeries(series[j]);
		}
	}

	/**
	 * One series per curve, cleared and refilled by redraw.
	 */
	public XYSeries[] series = new XYSeries[N_CHARTS];

	/**
	 * Collections handed to charts by getCollection; redraw refills them in place.
	 */
	public XYSeriesCollection[] collection = new XYSeriesCollection[N_CHARTS];

	/**
	 * With nn other than -1, point nn is moved: y is capped, and x changes only for an interior
	 * point that stays more than MIN_TIME_SPACE clear of both neighbours. With nn equal to -1, a
	 * new point is inserted before the first point whose time exceeds x0.
	 */
	public void updateDataset(double x0, double y0, int n, int nn) {
		int l = -1;

		double oldx0, oldy0;

		oldx0 = oldy0 = -1;

		Config.setSaved(false);

		series[n].clear();

		boolean uzjeti = false;

		y0 = correctY(y0, n);

		if (nn != -1) { // existuje bod pro zkontrolovani
			uzjeti = true;
			l = nn;
			if (l > 0 && l < nGr[n] - 1) {
				boolean posun = true;

				// Neighbours at 10 and 30: x0=12 fails 10+5<12 and keeps the old time, while x0=20
				// is accepted.
				if (!(time[n][l - 1] + MIN_TIME_SPACE < x0))
					posun = false;

				if (nGr[n] > l + 1) {
					if (!(time[n][l + 1] - MIN_TIME_SPACE > x0))
						posun = false;
				}

				if (l + 1 == nGr[n])
					posun = false;

				if (posun == true) { // pred aktualizaci X zkontrolujeme zda
										// je
					time[n][l] = x0; // vlozeni x mozne, pokud ne,
										// hysterezni zastaveni
				}
			}
			gr[n][l] = y0;

			// Re-runs the timing check and the light-curve geometry for the moved point, then caps
			// its value.
			correctIPoint(l, n);

			redraw();
		}

		int i = -1;

		if (uzjeti != true) {
			if (nGr[n] < MAX_STEP) {
				// Points at or after the last time are never appended; the chart is only redrawn.
				if (x0 >= time[n][nGr[n] - 1]) {
					redraw();
					return;
				}

				i = 0;
				while (i < nGr[n]) {
					if (x0 < time[n][i])
						break;
					i++;
				}

				// jinak se neda vlozit do mezisoucasnosti
				if (!((i + 1) < nGr[n]
						&& time[n][i + 1] - time[n][i] < MIN_SPACE)) {
					// Shifts points i onward up one slot. Example: times 0, 50, 100 and x0=30 stop
					// at i=1 and become 0, 30, 50, 100.
					int j = nGr[n];

					while (j > i) {
						gr[n][j] = gr[n][j - 1];
						time[n][j] = time[n][j - 1];
						marker[n][j] = marker[n][j - 1];
						j--;
					}

					oldx0 = time[n][i];
					time[n][i] = x0;
					oldy0 = gr[n][i];
					gr[n][i] = y0;

					nGr[n]++;

					// The new point takes the marker of the segment it split.
					if (i > 0 && i + 1 < marker[n].length) {
						marker[n][i] = marker[n][i - 1]; // frequencies dependencies
															// -> the light of the
															// same frequency has
															// same location in time
															// as the frequency
					}
					checkTime(i, n); // zkontrolujeme
				}

				correctIPoint(l, n);

				// oldx0 and oldy0 stay -1 when nothing was inserted, so the comparison is made
				// against -1 in that case.
				if (oldy0 != gr[n][i] || oldx0 != time[n][i]) {
					redraw();
				}
			}
		}
	}

	/**
	 * Set only by open(ModelSession); getName prefers its name.
	 */
	private ModelSession session = null;

	/**
	 * AVS_EXT is appended unless the path already contains it anywhere. Config receives f's own
	 * name and file, not fn. Failures are only printed, and the built path is still returned.
	 */
	public String save(File f) {
		Log.logger.log(Level.INFO, "save file = " + f.getAbsolutePath());

		String fn = "";

		try {
			fn = f.getPath();
			if(!(f.getPath().contains(AVSFileFilter.AVS_EXT)))	{
				fn = fn +  AVSFileFilter.AVS_EXT;
			}
			Config.setFileName(f.getName());
			Config.setFile(f);

			DataOutputStream d = new DataOutputStream(new FileOutputStream(fn));

			try {
				// Per curve: an int count, then (time, value) doubles for each point, then count-1
				// int markers for curves 1 and 2 only. open reads this same order.
				for (int n = 0; n < gr.length; n++) {
					d.writeInt(nGr[n]);

					for (int i = 0; i < nGr[n]; i++) {
						d.writeDouble(time[n][i]);
						d.writeDouble(gr[n][i]);
					}

					if (n > 0)
						for (int i = 0; i < nGr[n] - 1; i++)
							d.writeInt(marker[n][i]);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

			d.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return fn;
	}

	public String saveTxt(File f) {
		Log.logger.log(Level.INFO, "save file = " + f.getAbsolutePath());

		String fn = "";

		try {
			fn = f.getPath();
			if(!(f.getPath().contains(AVSFileFilter.AVS_EXT)))	{
				fn = fn +  AVSFileFilter.AVS_EXT;
			}
			// The text dump goes beside the binary file, as the same name with ".txt" added.
			fn = fn +  ".txt";
			Config.setFileName(f.getName());
			Config.setFile(f);

			BufferedWriter d = new BufferedWriter(new FileWriter(fn));

			try {
				for (int n = 0; n < gr.length; n++) {
					// Lines look like "nGr[1] = 2;", one per count, time, value and marker.
					String s = "nGr[" + n + "] = " + nGr[n] + ";\n";
					d.write(s);

					for (int i = 0; i < nGr[n]; i++) {						
						s = "time[" + n + "][" + i + "] = " + time[n][i] + ";\n";
						d.write(s);
						s = "gr[" + n + "][" + i + "] = " + gr[n][i] + ";\n";
						d.write(s);
					}

					if (n > 0){
						for (int i = 0; i < nGr[n] - 1; i++){
							s = "marker[" + n + "][" + i + "] = " + marker[n][i] + ";\n";
							d.write(s);
						}
					}

				}
			} catch (IOException e) {
				e.printStackTrace();
			}

			d.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return fn;
	}

	/**
	 * Series are rebuilt from the current arrays before reading, and redraw afterwards replaces
	 * them with what was read. A count outside 0..MAX_STEP stops reading and clears Config's file,
	 * but the points already read stay in the arrays and are shown.
	 */
	public void open(File f) {

		try {

			DataInputStream d = new DataInputStream(new FileInputStream(f));
			Config.setFileName(f.getName());

			Config.setFile(f);

			for (int j = 0; j < gr.length; j++) {
				series[j] = new XYSeries("Series 1a");
				for (int i = 0; i < nGr[j]; i++) {
					series[j].add(time[j][i], gr[j][i]);
				}
				collection[j] = new XYSeriesCollection();
				collection[j].addSeries(series[j]);
			}

			try {
				for (int n = 0; n < gr.length; n++) {
					int count = d.readInt();
					if (count < 0 || count > MAX_STEP) {
						throw new IOException("invalid point count: " + count);
					}
					nGr[n] = count;

					for (int i = 0; i < nGr[n]; i++) {
						time[n][i] = d.readDouble();
						gr[n][i] = d.readDouble();
					}

					if (n > 0)
						for (int i = 0; i < nGr[n] - 1; i++)
							marker[n][i] = d.readInt();
				}
			} catch (IOException e) {
				Config.setFile(null);
				e.printStackTrace();
			}
			redraw(); // the series show the points just read

			d.close();
		}

		catch (FileNotFoundException e) {

			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Keeps the session for getName, then loads the file it names.
	 */
	public void open(ModelSession session) {
		this.session = session;
		open(new File(session.getFileName()));
	}

	/**
	 * These local arrays shadow the fields, and this. refers to the old data. Points at or before
	 * length keep their indexes. The end gets a new point at length when the gap exceeds
	 * MIN_SPACE; otherwise the last kept point is moved to length.
	 */
	public void changeLength(double length) {
		if (length <= MIN_SPACE)
			return;

		double gr[][] = { new double[MAX_STEP], new double[MAX_STEP], new double[MAX_STEP] };

		double time[][] = { new double[MAX_STEP + 1], new double[MAX_STEP + 1], new double[MAX_STEP + 1] };

		int marker[][] = { new int[MAX_STEP], new int[MAX_STEP], new int[MAX_STEP] };

		int nGr[] = { 0, 0, 0 };

		for (int l = 0; l < gr.length; l++) {
			nGr[l] = 0;

			for (int i = 0; i < this.nGr[l]; i++) {
				if (this.time[l][i] <= length) {
					nGr[l]++;

					time[l][i] = this.time[l][i];
					gr[l][i] = this.gr[l][i];
				}
			}

			// Times 0, 50, 100 with length 70 keep 0 and 50 and add 70 carrying the value at 50;
			// length 52 instead moves the point at 50 to 52.
			if (((length - time[l][nGr[l] - 1]) > MIN_SPACE)
					&& (nGr[l] < MAX_STEP)) { // can add one dimension...
				time[l][nGr[l]] = length;
				gr[l][nGr[l]] = gr[l][nGr[l] - 1];
				nGr[l]++;
			} else
				time[l][nGr[l] - 1] = length;

			if (l > 0) {
				for (int i = 0; i < this.nGr[l] - 1; i++) {
					marker[l][i] = this.marker[l][i];
				}
			}
		}

		// The new arrays replace the fields only here, after every curve is built.
		this.gr = gr;
		this.time = time;
		this.marker = marker;
		this.nGr = nGr;

		redraw();
	}

	/**
	 * Runs once, for the frequency curve. Times are scaled by 5 and values pass through computeFr.
	 * Light and sound are cut to two points from 0 to the same end time, and their values are left
	 * as they were.
	 */
	public void importZZ(Zobraz z) {
		for (int i = 0; i < 1; i++) {
			nGr[i] = z.max;
			for (int j = 0; j < nGr[i]; j++) {
				time[i][j] = z.x0[j] * 5;
				gr[i][j] = ShowAVSSerie.computeFr(z.y0[j]);
			}

			// set light points - 2
			time[1][0] = 0;
			// Example: a last x0 of 60 makes the end time 300.
			time[1][1] = z.x0[nGr[i] - 1] * 5;
			nGr[1] = 2;

			// set sound point - 2
			time[2][0] = 0;
			time[2][1] = z.x0[nGr[i] - 1] * 5;
			nGr[2] = 2;
		}

		redraw();
	}

	/**
	 * Sets the marker of the segment containing x. Times 0, 100, 200 with x=150 stop at i=2 and
	 * set marker[1][1]. An x past the last point changes nothing and skips redraw.
	 */
	public void setLightMarker(double x, int index) {
		for (int i = 0; i < nGr[1]; i++) {
			if (time[1][i] > x && i > 0) {
				marker[1][i - 1] = index;
				redraw();
				break;
			}
		}
	}

	/**
	 * Returns the marker of the segment whose end is the first point after index 0 with time above
	 * x0. Times 0, 100, 200 and x0=50 give marker[nn][0].
	 */
	public int getNextIndex(int nn, double x0) {
		int index = -1;
		int i = 0;
		while (i < nGr[nn]) {
			if (time[nn][i] > x0 && i > 0)
				break;
			i++;
		}

		if (i != -1) {
			index = marker[nn][i - 1];
		}

		return index;
	}

	public void correctIPoint(int l, int n) { // nastavi bod tak, aby tu nebyl
												// zaporny skluz
		double F, F2;
		int t1, t2; // Flag = prvni bod, Flag2 = posledni bod
		t1 = t2 = 0; // jestlize nebyly prvni nebo posledni bod, vysetrit, zda
						// zmena nepovede k zapornemu skluzu
		boolean err1, err2, d1, d2;
		double k1, k2; // krok (1 nebo -1)
		F = F2 = 0;
		err1 = err2 = d1 = d2 = false;
		k1 = k2 = 0; // prvni a posledni krok

		// checkTime changes only curve 0, and the geometry below only curve 1. Here err1 and err2
		// mean that a factor is below KTIME_MAX, the opposite of their sense in checkTime.
		if (l > -1)
			checkTime(l, n);

		if (l > -1 && n > -1) {
			if (n == 1) { // krizove vyhledavani pruseciku 2 primek

				if (l > 0) {
					t1 = 1;
					if (gr[1][l] != gr[1][l - 1]) {
						// Factor is 1000·dt over 40·dv. k1 and k2 below are these factors rounded,
						// with a magnitude of at least 1.
						F = 1000 * (time[n][l] - time[n][l - 1])
								/ (40 * (gr[n][l] - gr[n][l - 1]));

						if ((Math.abs(F) < KTIME_MAX)) {
							err1 = true;
						} else {
							d1 = true;
						}
					} else
						d1 = true;

				}

				if (l + 1 < nGr[1]) {
					t2 = 1;
					if (gr[1][l + 1] != gr[1][l]) {
						F2 = 1000 * (time[n][l + 1] - time[n][l])
								/ (40 * (gr[n][l + 1] - gr[n][l]));

						if ((Math.abs(F2) < KTIME_MAX)) {
							err2 = true;
						} else {
							d2 = true;
						}
					} else
						d2 = true;
				}

				if (Math.abs(F) < 1)
					F = (F > 0) ? 1 : -1;

				k1 = Math.round(F);
				if (Math.abs(F2) < 1)
					F2 = (F2 > 0) ? 1 : -1;

				k2 = Math.round(F2);

				// Both sides: the point moves to where the line through the left neighbour with
				// time slope 40·k1/1000 meets the line through the right neighbour with slope
				// 40·k2/1000, found by solving the two equations.
				if (err1 && err2) {

					gr[1][l] = (k2 * gr[1][l + 1] * 40 + 1000 * time[n][l - 1]
							- 40 * k1 * gr[1][l - 1] - 1000 * time[n][l + 1])
							/ (40 * (k2 - k1));
					time[1][l] = -(-k1 * 40 * gr[1][l + 1] * k2 + k1 * k2 * 40
							* gr[1][l - 1] - 1000 * k2 * time[n][l - 1] + 1000
							* time[n][l + 1] * k1)
							/ (1000 * (k2 - k1));

				} else if (err2) // prava primka
				{
					// Right only: the value is the right neighbour's line evaluated at time zero,
					// and the time is set to 0.
					gr[1][l] = gr[1][l + 1] - (1000 * time[n][l + 1])
							/ (k2 * 40);
					time[1][l] = 0;
				} else if (err1) // jestli bantey nemluvi o tom, ze je to posledni,
									// dodelat funkci, kdzy by tam byly moc moc
									// nahusto
				{
					// Left only: the value comes from the left neighbour's line (its value when d1
					// is set), and the time is recomputed from that value on the same line.
					if (d1) {
						gr[1][l] = gr[1][l - 1];
					} else {
						gr[1][l] = gr[1][l - 1]
								+ (1000 * (time[n][l] - time[n][l - 1]) / (k1 * 40));
					}
					time[1][l] = time[n][l - 1] + (40 * k1)
							* (gr[1][l] - gr[1][l - 1]) / 1000;
				}

				if (l > 0) {
					F = 1000 * (time[n][l] - time[n][l - 1])
							/ (40 * (gr[n][l] - gr[n][l - 1]));

					if (F < KTIME_MAX) {
						err1 = true;
					} else {
						err1 = false;
					}
				}

				if (l + 1 < nGr[0]) {
					F = 1000 * (time[n][l + 1] - time[n][l])
							/ (40 * (gr[n][l + 1] - gr[n][l]));

					if (F < KTIME_MAX) {
						err2 = true;
					} else {
						err2 = false;
					}
				}
			}
		}

		// Every curve gets its final cap here.
		if (l > -1) {
			gr[n][l] = correctY(gr[n][l], n);
		}
	}

	/**
	 * Caps from above only: frequency 60 becomes 45. Negative values and unknown n pass through
	 * unchanged.
	 */
	public double correctY(double y, int n) {
		switch (n) {
		case 0:
			if (y > MAX_FREQUENCY) {
				y = MAX_FREQUENCY;
			}
			break;
		case 1:
			if (y > MAX_LIGHT) {
				y = MAX_LIGHT;
			}
			break;
		case 2:
			if (y > MAX_SOUND) {
				y = MAX_SOUND;
			}
			break;
		}

		return y;
	}

	/**
	 * Same lookup as setLightMarker, applied to the sound curve.
	 */
	public void setSoundMarker(double x, int index) {
		for (int i = 0; i < nGr[2]; i++) {
			if (time[2][i] > x && i > 0) {
				marker[2][i - 1] = index;
				redraw();
				break;
			}
		}
	}

	public XYDataset getCollection(int n) {
		return collection[n];
	}

	/**
	 * Starts from 0, so the result is never negative and an empty curve gives 0.
	 */
	public double getMaxInCollection(int n) {
		double y = 0;

		for (int i = 0; i < nGr[n]; i++)
			if (gr[n][i] > y)
				y = gr[n][i];

		return y;
	}

	/**
	 * Returns false only when the selected voice file gives no audio stream; nothing is encoded
	 * then. Otherwise the streams are listed and encoded by generateMp3Stream.
	 */
	public boolean generateData(DialogProgress dialogProgres,
			JProgressBar jProgres, int generateParts, int lightDelay,
			String fileName, boolean use_selected_sound,
			boolean generateMusic, boolean isNoShutDown, List<String> listFiles,
			int dataOffset, int mp3Profile, Channel channel) {

		List<InputStream> list = new ArrayList<InputStream>(10);

		// Rounds down to one decimal in place, so 12.37 becomes 12.3 and the edited data keeps the
		// rounding.
		for (int i = 0; i < nGr[I_FREQUENCY]; i++) {
			gr[I_FREQUENCY][i] = Math.floor(gr[I_FREQUENCY][i] * 10) * 0.1;
		}

		setMp3NoShutDown(isNoShutDown);

		// A voice stream comes from listFiles with dataOffset when the list is given, otherwise
		// from fileName plus ".wav".
		if (use_selected_sound == true) {
			GenerateVoiceStream generateMusic2;
			if (listFiles != null) {
				// se seznamem
				generateMusic2 = new GenerateVoiceStream(listFiles, dataOffset);
			} else {
				generateMusic2 = new GenerateVoiceStream(fileName + ".wav"
				);
			}
			if (generateMusic2.ais == null)
				return false;
			list.add(generateMusic2);
		}

		// Session data is added unless generateParts is 2; Config.isV3 picks which session
		// generator is used.
		if (generateParts != 2) {
			if (Config.isV3) {
				list.add(new GenerateWavV3Session(new GenerateDataSession(this), generateParts, lightDelay, mp3Profile));
			} else {
				list.add(new GenerateWavSession(new GenerateDataSession(this), generateParts, lightDelay, mp3Profile));
			}
		}

		GenerateSoundFromV2Emulator generateSoundFromV2 = new GenerateSoundFromV2Emulator(this);

		if (generateMusic) {
			GenerateMusic generateMusic2 = new GenerateMusic(Config.listMP3Files, Config.isRepeatMP3Files);
			if (channel != null){
				Log.logger.log(Level.INFO, "music volume = " + channel.getVolumeBackground() 
						+ ", tone volume = " + channel.getVolumeTone());
				// Channel volumes are percentages: 80 becomes 0.8.
				generateMusic2.setVolume((double)channel.getVolumeBackground() / 100);
				generateSoundFromV2.setVolume((double)channel.getVolumeTone() / 100);
			}
			GenerateMix generateMix = new GenerateMix(generateSoundFromV2,
					generateMusic2);
			if (channel != null) {
				generateMix.setVolume(1, (double)channel.getVolumeBackground() / 100);
				generateMix.setVolume(0, (double)channel.getVolumeTone() / 100);
			}
			list.add(generateMix);
		} else {
			list.add(generateSoundFromV2);
		}

		// Every listed stream is passed together in one WaveStream, with jProgres given for
		// progress.
		GenerateMp3Stream.generateMp3Stream(new WaveStream(list, jProgres),
				fileName, dialogProgres);

		return true;
	}

	/**
	 * Uses the same rounding as generateData. Only the sync session stream is listed, and none
	 * when generateParts is 2.
	 */
	public boolean generateDataSync(DialogProgress dialogProgres,
			JProgressBar jProgres, int generateParts, int lightDelay,
			String fileName, int dataOffset, int mp3Profile) {

		List<InputStream> list = new ArrayList<InputStream>(10);

		for (int i = 0; i < nGr[I_FREQUENCY]; i++) {
			gr[I_FREQUENCY][i] = Math.floor(gr[I_FREQUENCY][i] * 10) * 0.1;
		}

		if (generateParts != 2) {
			list.add(new GenerateSyncSession(new GenerateDataSession(this), generateParts, lightDelay, mp3Profile, 39690000L));
		}

		GenerateMp3Stream.generateMp3Stream(new WaveStream(list, jProgres),
				fileName, dialogProgres);

		return true;
	}

	public WaveStream prepareWaveStream(PlaySound playSound, DialogPlay d_p, int mode,
			int lightStart, String dialogTitle,
			Frame frame, boolean useSound, boolean useMusic, boolean isTicket,
			String sound, boolean reuseSound) {

		List<InputStream> list = new ArrayList<InputStream>(10);
				
		double vol = 0.8;

		for (int i = 0; i < nGr[I_FREQUENCY]; i++) {
			gr[I_FREQUENCY][i] = Math.floor(gr[I_FREQUENCY][i] * 10) * 0.1;
		}
		
		InputStream b = null;
		
		// A running shared buffer is softly stopped first. With reuseSound, the new tone generator
		// is placed in that buffer instead of being used directly.
		GenerateBuffer4Pcmm buffer = GenerateBuffer4Pcmm.getInstance();
		if (GenerateBuffer4Pcmm.getInstance() != null) {
			buffer.softStop();
		}
		
		if (!reuseSound) {
			b = new GenerateSound3(this, playSound, vol);
		} else {
			buffer.setIs(new GenerateSound3(this, playSound, vol));
			Log.logger.log(Level.INFO, "new buffer");
			b = buffer;
		}
				
		// The tone is always wrapped in a GenerateMix, paired with music or with silence.
		if (useMusic) {
			Log.logger.log(Level.INFO, "mix with music");
			list.add(new GenerateMix(b, new GenerateMusic(Config.listMP3Files, Config.isRepeatMP3Files)));
		} else {
			Log.logger.log(Level.INFO, "mix with silent");
			list.add(new GenerateMix(b, new GenerateSilent()));
		}
				
		// Progress bar and time label are attached only when a play dialog is given.
		WaveStream waveStream = new WaveStream(list, d_p != null ? d_p.jProgressBar : null, d_p != null ? d_p.jLabelTime : null);
		
		Log.logger.log(Level.INFO, "p6");

		return waveStream;
	}

	/**
	 * Set by generateData from isNoShutDown; isMp3ShutDown returns it unchanged.
	 */
	private boolean isMp3NoShutDown;

	public boolean isMp3ShutDown() {
		return isMp3NoShutDown;
	}

	public void setMp3NoShutDown(boolean isMp3NoShutDown) {
		this.isMp3NoShutDown = isMp3NoShutDown;
	}

	/**
	 * End time of the frequency curve, truncated: 300.7 gives 300.
	 */
	public int getTime() {
		return (int) time[SYNCHRO][nGr[SYNCHRO] - 1];
	}
	
	/**
	 * Uses the session name after open(ModelSession), otherwise Config's title.
	 */
	public String getName(){
		return session != null ? session.getName() : Config.getTitle(); 
	}
}
