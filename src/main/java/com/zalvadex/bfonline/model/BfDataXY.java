/*
 * Keeps a program as three time series in the inherited gr, time and marker arrays (index 0
 * frequency, 1 light, 2 sound) and also as a row table, bfLines, where each row holds time,
 * frequency, marker, sound, light and synchro. Text lines go through read or the setDataFromString
 * overloads into addLine. A row line is stored and copied into all three series at the same index,
 * a lone number moves the row counter iBL, and a two-field line drives a meter gauge through
 * defaultvaluedataset and setIntervals. setBfLines goes the other way, merging series taken from
 * another DataXY or loaded by open into rows, and save2String and saveTxt write rows in the format
 * addLine reads. The meter fields must be assigned before any two-field line arrives.
 */
package com.zalvadex.bfonline.model;

import com.zalvadex.avsstudio.app.Config;
import com.zalvadex.avsstudio.controler.GenerateMp3Stream;
import com.zalvadex.avsstudio.controler.XYChartManager;
import com.zalvadex.avsstudio.model.DataXY;
import com.zalvadex.avsstudio.model.ShowAVSSerie;
import com.zalvadex.avsstudio.view.dialog.DialogProgress;
import com.zalvadex.bfonline.view.controler.BFLine;
import com.zalvadex.common.tools.Log;
import com.zalvadex.player.DialogPlay;
import com.zalvadex.player.PlaySound;
import com.zalvadex.sirius.app.Zobraz;
import com.zalvadex.sound.stream.GenerateVoiceStream;
import com.zalvadex.sound.stream.WaveStream;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Frame;
import java.awt.GradientPaint;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.logging.Level;

import javax.swing.JProgressBar;

import org.jfree.chart.plot.MeterInterval;
import org.jfree.chart.plot.MeterPlot;
import org.jfree.data.Range;
import org.jfree.data.general.DefaultValueDataset;
import org.jfree.data.xy.XYDataset;
import org.jfree.data.xy.XYSeriesCollection;

public class BfDataXY extends DataXY {
	/**
	 * Capacity of bfLines and of the series arrays built by changeLength; addLine refuses a row
	 * once iBL reaches it.
	 */
	public static final int MAX_STEP = 20000;

	public int period = 0;

	/**
	 * Only the first iBL entries are valid; entries beyond may still hold rows from earlier data
	 * because nothing clears them.
	 */
	public BFLine[] bfLines = new BFLine[BfDataXY.MAX_STEP];

	/**
	 * Smallest gap changeLength keeps between the new end and the last kept point; lengths at or
	 * below it are ignored.
	 */
	private static final double MIN_SPACE = 5;

	
	/**
	 * One collection per series, indexed like gr; the copying constructor replaces it with the
	 * source's.
	 */
	public XYSeriesCollection[] collection = new XYSeriesCollection[3];

	private boolean isMp3NoShutDown;

	/**
	 * Number of valid rows in bfLines and the index where addLine writes the next one.
	 */
	private int iBL;

	public int actualGSR;
	/**
	 * Current meter value: addLine sets it from two-field lines and showData prints it as the
	 * stress level.
	 */
	public DefaultValueDataset defaultvaluedataset;

	Range range2;

	/**
	 * Gauge whose bands setIntervals rebuilds; must be assigned before a two-field line brings a
	 * new extreme.
	 */
	public MeterPlot meterplot;

	public double actualFr = 0;

	/**
	 * Seeds are inverted so the first meter value replaces both; bands appear only once a second,
	 * different value makes max exceed min.
	 */
	private double minGSRfs = 100;
	private double maxGSRfs = -100;

	private String sessionName;

	public BfDataXY(XYChartManager xyChartManager) {
	
	}

	/**
         * prazdny konstruktor
         *
	 */
	public BfDataXY() {
	
	}

	/**
	 * Konstrukt classy z dataXY - prebera sa ukazatele na matice, data sa nekopiruju
         *
	 * @param dataXY zdrojove data
	 */
	public BfDataXY(DataXY dataXY){
		// Later series edits made through either object show in both, until changeLength replaces
		// this object's arrays.
		this.gr = dataXY.gr;
		this.time = dataXY.time;
		this.marker = dataXY.marker;
		this.nGr = dataXY.nGr;
		this.series = dataXY.series;
		this.collection = dataXY.collection;
		// Builds the rows from the shared series and resets iBL to their count.
		setBfLines();
		}
	
	/**
	 * Builds the status text for a playback moment: time is milliseconds held as a decimal string
	 * and only its minute and second fields are printed, so "125000" shows 02:05. The debug line
	 * is added only when Config.isDebug is set.
	 */
	public String showData(String time, String sendDataLogo, int actualGSR, short sendDataRGB) {
		
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis((long) Double.parseDouble(time));
		String intx;
		if((intx = String.format("%3.1f",defaultvaluedataset.getValue())) == null) intx = " - ";
		return 
		"Program " + sessionName + "\n" +
		Config.getSrb().getString("StressLevel")+intx+ "\n" +
		Config.getSrb().getString("Time") +": " + String.format("%02d:%02d", cal.get(Calendar.MINUTE), cal.get(Calendar.SECOND))+ "\n" +
		Config.getSrb().getString("Sound")+": " + sendDataLogo + "\n" + 
		(Config.isDebug?"GSR idx: " + sendDataRGB + ":" + actualGSR  + "\n":"");
		
		
	
	}

	/**
	 * Command-line converter: loads a stored file with the inherited open and writes rows with
	 * saveTxt.
	 */
	public static void main(String[] args){
		BfDataXY b = new BfDataXY();
		b.open(new File("/home/user/Hudba/relaxace.avs"));
		b.saveTxt("/home/user/Hudba/relaxace.txt");
	}
	/**
	 * Produces the same text as saveTxt in memory: the row count on the first line, then one
	 * "time;frequency;sMarker;sound;light;synchro" line per row, the field order addLine parses
	 * back.
	 */
	public String save2String(){
		int i;
		StringBuffer ret = new StringBuffer(5000);
		ret.append(iBL+"");
		ret.append("\n");
		for (i=0; i<iBL;i++){
			ret.append(bfLines[i].time + ";" + bfLines[i].frequency + ";" + bfLines[i].sMarker + ";" + bfLines[i].sound + ";" + bfLines[i].light + ";" + bfLines[i].synchro);
			ret.append("\n");
		}
		return ret.toString();
		
		
	}
	/**
	 * Metoda ulozi datovu maticu do txt suboru
	 */
	public String saveTxt(String name) {
		// Writes the save2String format to the named file and returns the name whether or not
		// writing succeeded; errors are only printed.
		BufferedWriter file;
		try {
			file = new BufferedWriter(new FileWriter(name));
			/**
			 * Zapise do suboru pocet riadkov a potom riadky
			 */
			try {
				int i;
				file.write(iBL+"");
				file.newLine();
				for (i=0; i<iBL;i++){
					file.write(bfLines[i].time + ";" + bfLines[i].frequency + ";" + bfLines[i].sMarker + ";" + bfLines[i].sound + ";" + bfLines[i].light + ";" + bfLines[i].synchro);
					file.newLine();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			// Reached even when a row write fails, because the inner catch swallows that error.
			file.close();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return name;
	}


	/**
	 * 
	 * @param line
	 * @return ak je zmena v poli tak vrati true
	 */
	public boolean addLine(String line) {
		// Three kinds of line: three or more fields make a row, one field moves the row counter,
		// and two fields carry a meter reading; a null line changes nothing.
		if (line == null) return false; 
		String[] firstValue = null;
		
		boolean isChange = false;
		firstValue = line.split(";");
		if (firstValue.length > 2) {
			//nie je prazdna
			if (!hasRoom(iBL)) {
				Log.logger.log(Level.INFO,"BL out of range:"+iBL);
				return false;
			}
			isChange = true;
			bfLines[iBL] = new BFLine();
			bfLines[iBL].time = Double.valueOf(firstValue[0]);
			bfLines[iBL].frequency = Double.valueOf(firstValue[1]);
			// A zero marker is replaced by the fixed code 133171, and other values are truncated
			// to int. Missing sound and light default to 100 and synchro to 0, so "1000;7.5;0"
			// gives time 1000, frequency 7.5, marker 133171, sound 100, light 100, synchro 0.
			bfLines[iBL].sMarker = (int) (Double.valueOf(firstValue[2]) == 0.0 ? 133171.0 : Double.valueOf(firstValue[2]));
			bfLines[iBL].sound = (firstValue.length > 3 ? Double.valueOf(firstValue[3]) : 100.0 );
			bfLines[iBL].light = (firstValue.length > 4 ? Double.valueOf(firstValue[4]) : 100.0 );
			bfLines[iBL].synchro = (firstValue.length > 5 ? Integer.valueOf(firstValue[5]) : 0 );
			
			// The row is mirrored into all three series at the same index and time, with sMarker
			// as the sound marker and synchro as the light marker, so series and rows stay
			// aligned.
			gr[0][iBL] = bfLines[iBL].frequency;
			gr[1][iBL] = bfLines[iBL].light;
			gr[2][iBL] = bfLines[iBL].sound;
			time[0][iBL] = bfLines[iBL].time;
			time[1][iBL] = bfLines[iBL].time;
			time[2][iBL] = bfLines[iBL].time;
			
			marker[2][iBL] = bfLines[iBL].sMarker;
			marker[1][iBL] = bfLines[iBL].synchro;
			
			iBL++;
			// All three counts follow iBL, so a row written at a moved index cuts the series at
			// that row.
			nGr[0] = nGr[1] = nGr[2] = iBL;

		}
		else{
			if (firstValue.length == 1){
				//Tak ma to jedno cislo = pocet
				if (firstValue[0].length() >0){
					try{
						// The next row lands at this index, so "5" followed by a row writes
						// bfLines[5] and leaves iBL at 6; counts outside 0..bfLines.length and
						// unparseable text are logged and ignored.
						int count = Integer.valueOf( firstValue[0]);
						if (count >= 0 && count <= bfLines.length) {
							iBL = count;
							Log.logger.log(Level.INFO,"SET BL:"+iBL);
						} else {
							Log.logger.log(Level.INFO,"BL out of range, parts[0]:"+firstValue[0]);
						}
					}
					catch (Exception e){
						Log.logger.log(Level.INFO,"error parse BL, parts[0]:"+firstValue[0]);
					}
				}	
			}
			else if (firstValue.length == 2){
				//Tak ma to hodnotu
				double currentValue = -100 * Double.valueOf(firstValue[1]);
				// The reading is the second field times -100, so "x;0.25" gives -25. A first
				// reading of -25 only seeds min and max. A later -30 lowers min, and because max
				// (-25) is above it, the bands are redrawn for -30..-25.
				if (minGSRfs > currentValue){
					minGSRfs = currentValue;
					if (maxGSRfs > minGSRfs) setIntervals(minGSRfs, maxGSRfs);
				}
				if (maxGSRfs < currentValue){
					maxGSRfs = currentValue;
					if (maxGSRfs > minGSRfs) setIntervals(minGSRfs, maxGSRfs);
				}
					

				defaultvaluedataset.setValue(currentValue);
			}
		}
		return isChange;
	}

	/**
	 * True only when index lies inside bfLines and inside gr, time and marker of every series.
	 */
	private boolean hasRoom(int index) {
		if (index < 0 || index >= bfLines.length) return false;
		for (int k = 0; k < 3; k++) {
			if (index >= gr[k].length || index >= time[k].length || index >= marker[k].length) return false;
		}
		return true;
	}

	/**
	 * Metoda nacita vsetky riadky z readeru
         *
	 * @param bIn
	 */
	public void read(BufferedReader bIn) {
		String line;
		try {
			// Lines are applied in order, so a count line positions the rows after it; a read
			// error ends the loop and is printed, and lines already added stay.
			while ((line = bIn.readLine()) != null) {
				addLine(line);
			}

		} catch (IOException e1) {
			e1.printStackTrace();
		}

	}

	public void setDataFromString(String line) {
		// Splits the text into lines through read, appending from the current iBL.
		BufferedReader bIn = new BufferedReader(new StringReader(line));
		this.read(bIn);
	}

	public void setDataFromString(String[] mline) {
		/*
		 * Pozor pokial je setDataFromString nulovy
		 * tak sa zmaze existujucu BL !!!!!
		 */
		int temIBL = iBL;
		// The overload restarts writing at row 0. The previous count is restored when no row was
		// added or when the count ends at 0, and it is replaced only when rows were added and the
		// count is positive.
		if (setDataFromString(mline, 0) == false){
			iBL = temIBL;
		}
		else{
			if (iBL == 0) iBL = temIBL;
		}
		
		
	}

	public boolean setDataFromString(String[] mline, int temp_iBL) {
		// Rows are written from temp_iBL onward over whatever is there, and the array is processed
		// only up to its first null entry.
		iBL = temp_iBL;
		boolean isChange = false;
		StringBuffer logG = new StringBuffer();
		logG.append("iBL = "+iBL + "\n");
		logG.append("lines:");
		for (int i=0; i<mline.length; i++)
		{
			if (mline[i]== null) break;
			logG.append(i + ":"+ mline[i] +",");
		}
		logG.append("\n");
		logG.append("fr pred:");
		// The frequency series is logged as time:value pairs before and after, so the effect of
		// the lines appears in one log entry.
		for (int i=0; i<nGr[0]; i++)
		{
			logG.append((int)time[0][i] + ":"+gr[0][i] + ",");
		}
		logG.append("\n");
		for (int i=0; i<mline.length; i++)
		{
			if (mline[i]== null) break;
			// True if any line added a row; count lines and meter lines do not set it.
			if (addLine(mline[i])) isChange = true;
		}

		logG.append("fr po:");
		for (int i=0; i<nGr[0]; i++)
		{
			logG.append((int)time[0][i] + ":"+gr[0][i] + ",");
		}
		Log.logger.log(Level.INFO,logG.toString());
		return isChange;
	}
	
	/**
	 * Metoda otvori zadany subor
         *
	 * @param fa je file handler 
    
	 */
	public void openBf(File fa) {
		// open fills the series, and setBfLines then rebuilds the rows from them.
		open(fa);
		setBfLines();
	}
	
	/**
	 * private function kt spoji tri datove rady do pola bfLines
	 * 0:fr, 1:svetlo, 2:zvuk 
	 */
	private void setBfLines (){
		// Each step takes the earliest unconsumed point, with ties going to frequency, then light,
		// then sound. It updates the running values and writes them into the current row. A point
		// later than the current row starts a new row, while equal times update the same row, so
		// frequency, light and sound points all at time 0 give a single row 0 after three steps.
		int j,k,l;
		
		j = k = l = iBL = 0;
		double light = gr[1][j];
		double fr = gr[0][j];
		// Sound starts at 100, the default addLine uses; frequency and light start from their
		// first points.
		double sound = 100;
		int sMarker = 0, synchro = 0;
		double fs = 0;
		
		while ((j+1 < (nGr[0])) || (k+1 < (nGr[1]))){
			// a series that has ended no longer takes part in the merge
			double t0 = j < nGr[0] ? time[0][j] : Double.MAX_VALUE, t1 = k < nGr[1] ? time[1][k] : Double.MAX_VALUE, t2 = l < nGr[2] ? time[2][l] : Double.MAX_VALUE;
			if ((t0 <= t1 && t0 <= t2 ) && j < nGr[0]){
				fr = gr[0][j];
				fs = time[0][j];
				j++;
			}
			else if ((t0 >= t1 && t2 >= t1 ) && k < nGr[1]){
				synchro = marker[1][k];
				
				light = gr[1][k];
				fs = time[1][k];
				k++;
			}
			else if ((t0 >= t2 && t1 >= t2) && l < nGr[2]){
				sound = gr[2][l];
				sMarker = marker[2][l];
				fs = time[2][l];
				l++;
			} else {
				// No series could supply a point, so the merge stops.
				break;
			}

			if ((bfLines[0] != null) && bfLines[iBL].time < fs) iBL++;
			if (bfLines[iBL]==null) bfLines[iBL] = new BFLine();
			bfLines[iBL].time = fs;
			bfLines[iBL].frequency = fr;
			bfLines[iBL].sound = sound;
			bfLines[iBL].sMarker = sMarker;
			bfLines[iBL].light = light;
			bfLines[iBL].synchro = synchro;
		if ((j >= nGr[0]) && (k >= nGr[1]) && (l >= nGr[2]))	
			break;
		}
		if (bfLines[0] != null) iBL++; // iBL counts the lines, as addLine leaves it
		
	}
	/**
	 * @param  length
	 * Metoda nastavi novu dlzku casoveho intervalu 
         *
	 */
	@Override
	public void changeLength(double length) 
	{
		// Points with time up to length are kept at their original index. If the last kept point
		// lies more than MIN_SPACE before length, a copy of its value is appended at length;
		// otherwise that point is moved to length. With length 100, times 0,50,120 become
		// 0,50,100, and times 0,97 become 0,100.
		if(length <=MIN_SPACE) return;

		int j,k=0, newNGr[] = {0,0,0};

		// Time arrays get one slot more than MAX_STEP; value and marker arrays do not.
		double newTime[][] = {new double[MAX_STEP + 1],new double[MAX_STEP + 1],new double[MAX_STEP + 1]};
		double newGr[][] = {new double[MAX_STEP],new double[MAX_STEP],new double[MAX_STEP]};
		int    newMarker[][] = {new int[MAX_STEP],new int[MAX_STEP],new int[MAX_STEP]};
		
		
		for (k=0; k<gr.length;k++){
			newNGr[k] = 0;
			for(j=0;j<nGr[k];j++)
				if(time[k][j] <= length) 
				{
					newNGr[k]++;
					newTime[k][j] = time[k][j];
					newGr[k][j] = gr[k][j];
				}
				if (((length - newTime[k][newNGr[k]-1] > MIN_SPACE))  && (newNGr[k] < MAX_STEP)) {
					newTime[k][newNGr[k]] = length;
					newGr[k][newNGr[k]] = newGr[k][newNGr[k]-1];
					newNGr[k]++;
				} else {
					newTime[k][newNGr[k]-1] = length;
				}
				
			// Markers are carried only for light and sound, copied by index for the first nGr[k]-1
			// old points; the other slots stay 0.
			if (k > 0) for (j=0; j< nGr[k]-1;j++){	
				newMarker[k][j] = marker[k][j];
			}
		}
		
		// Fresh arrays are assigned instead of editing the old ones, so a DataXY that shared the
		// old arrays keeps the old data.
		this.gr = newGr;
		this.time = newTime;
		this.marker = newMarker;
		this.nGr = newNGr;

		super.redraw();
	}





	/**
	 * @see DataXY#importZZ
         *
	 * @param rr
	 */
	@Override
	public void importZZ(Zobraz rr) 
	{
		// Only the frequency series is imported: rr.max points, each x scaled by 5 into time and
		// each y converted with ShowAVSSerie.computeFr. The light series is cut to two points from
		// 0 to the last frequency time, so a last x of 20 gives 0 and 100, and its values are left
		// as they were.
		int i=0,j=0;
		for(i=0; i<1;i++)
		{
			nGr[i] = rr.max  ;
			for(j=0; j<nGr[i];j++)
			{
				time[i][j] = rr.x0[j] * 5;
				gr  [i][j] = ShowAVSSerie.computeFr(rr.y0[j]);
			}
			time[1][0] = 0;
			time[1][1] = rr.x0[nGr[i]-1] * 5;
			nGr[1] = 2;
}
        super.redraw();

	}
	
	/**
	 * Metoda nastavi ciarkovy marker do prislusneho dataModelu 
	 * 
	 * @param lightTime
	 * @param marker
	 */
	@Override
	public void setLightMarker (double lightTime, int marker)
	{
		// The first light point later than lightTime is found, and the marker goes on the point
		// before it: with light times 0,10,20 and lightTime 15, index 1 is marked. A lightTime at
		// or after the last point finds no match, so nothing changes and there is no redraw.
		for (int j=0; j<nGr[1]; j++)
		{
			if (time[1][j] > lightTime && j > 0)
			{
				this.marker[1][j-1] = marker;
				super.redraw();
				break;
			}
		}
		
	}
	
	/**
	 * Metoda vrati marker prvku pred zadanym casom
         *
	 * @param i poradi dataModelu od 0 do 2
	 * @param time v ktorom je prvok
	 * @return  cislo markeru
	 */
	@Override
	public int getNextIndex(int i, double time)
	{	
		// Same search for series i, returning the marker of the last point at or before time: with
		// times 0,10,20, time 5 gives index 0's marker, and time 25 runs off the end and gives the
		// last point's marker.
		int j=-1;
		for(j=0; j<nGr[i];j++)
		{
			if(this.time[i][j] > time && j > 0)
			{
				break;
			}
		}
		if (j != -1) return marker[i][j-1];
		return -1;
	}

	
	@Override
	public XYDataset getCollection(int i){
	   return collection[i];
	}
	
	
	/**
	 * Generovanie mp3 suboru
         *
	 * @param engine dialog priebehu
	 * @param bar progress bar
	 * @param divide div
	 * @param numChannels num
	 * @param fileName subor
	 * @return false ak sa nepodarilo otvorit zvuk
	 */
	public boolean generateData(DialogProgress engine,JProgressBar bar,	int divide, int numChannels, String fileName, Frame mainFrame, boolean playSound, boolean i, boolean isMp3NoShutDown,String useFile)
	{
		List ais = new ArrayList<>(10);

		int j;
		for (j=0;j<(nGr[0]);j++){
			// Rounds frequencies down to one decimal in gr itself, so 7.56 stays 7.5 after the
			// call.
			gr[0][j] = 0.1d * Math.floor(gr[0][j] * 10);
		}
		setMp3NoShutDown(isMp3NoShutDown);
		if (playSound){
			GenerateVoiceStream genVoiceStream;
			// Without useFile the voice comes from fileName plus ".wav"; a stream whose ais is
			// null is closed and false is returned before any encoding starts.
			if (useFile!=null) {
				genVoiceStream = new GenerateVoiceStream(useFile);
				}
			else {
				genVoiceStream = new GenerateVoiceStream(fileName + ".wav");
				}	
			if(genVoiceStream.ais==null)
			{
				try {
					genVoiceStream.close();
				} catch (IOException e3) {
					e3.printStackTrace();
				}
				return false;
			}
			else
			{
				ais.add(genVoiceStream);
			}
		}
		// The collected streams and the progress bar go to GenerateMp3Stream together with
		// fileName and engine.
		GenerateMp3Stream.generateMp3Stream(new WaveStream(ais, bar), fileName, engine);

		return true;
	}

	public WaveStream prepareWaveStream(PlaySound engine, DialogPlay dp, int divide, int numChannels, String fileName, Frame mainFrame, boolean playSound, boolean i, boolean isMp3NoShutDown,String useFile)
	{
		List ais = new ArrayList<>(10);

		int j;
		for (j=0;j<(nGr[0]);j++){
			// Same in-place rounding as generateData, then a WaveStream over a new source list,
			// wired to the dialog's progress bar and time label.
			gr[0][j] = 0.1d * Math.floor(gr[0][j] * 10);
		}
		return new WaveStream(ais, dp.jProgressBar, dp.jLabelTime);
	}

	@Override
	public boolean isMp3ShutDown()
	{
		return isMp3NoShutDown;
	}

	@Override
	public void setMp3NoShutDown(boolean isMp3NoShutDown)
	{
		this.isMp3NoShutDown = isMp3NoShutDown;
	}

	@Override
	public int getTime() {
		// Time of the last frequency point, truncated to int; needs at least one frequency point.
		return (int) time[0][nGr[0]-1];
	}
	
    public void setIntervals(double graphMin, double graphMax){
        // Rebuilds three bands: a fixed relax mark at -50, the observed range, and a fixed stress
        // mark at 50. Bounds are floored only when bands already exist, so the first call keeps
        // exact values and a later -30.7..-25.2 becomes -31..-26.
        if (meterplot.getIntervals().size() > 0){
            meterplot.clearIntervals();
            graphMin = Math.floor(graphMin);
            graphMax = Math.floor(graphMax);
        }
        Range range1 = new Range(-50.0D, -50D);
        Range range2 = new Range(graphMin, graphMax);
        Range range3 = new Range(50.0D, 50.0D);
        MeterInterval meterinterval1 = new MeterInterval("relax", range1, Color.cyan,
                new BasicStroke(0F),
                new GradientPaint(0.0F, 0.0F, Color.blue, 0.0F, 400F, Color.green));
        MeterInterval meterinterval2 = new MeterInterval("actual range", range2, Color.magenta,
                new BasicStroke(2.0F), null);
        MeterInterval meterinterval3 = new MeterInterval("stress", range3, Color.cyan,
                new BasicStroke(0F),
                new GradientPaint(0.0F, 0.0F, Color.yellow, 0.0F, 400F, Color.red));
        meterplot.addInterval(meterinterval1);
        meterplot.addInterval(meterinterval2);
        meterplot.addInterval(meterinterval3);
    }

	public void setSessionName(String sessionName) {
		// Printed on the first line of showData.
		this.sessionName  = sessionName;
	}
}
