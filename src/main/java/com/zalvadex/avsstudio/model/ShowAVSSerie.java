/*
 * Draws a line chart of frequency over time of day from a Zobraz object, shows it in a JFreeChart
 * frame and also writes it as a PNG file. showAVS drives the work: createDataset turns the start
 * and end points at each index into time and frequency pairs, using second to turn x counts into a
 * time of day and computeFr to turn y levels into hertz, and createChart then styles the plot. The
 * same JFreeChart instance is both saved and displayed, so it must be fully built before either
 * step.
 */
package com.zalvadex.avsstudio.model;

import com.zalvadex.sirius.app.Zobraz;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.ChartUtilities;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.chart.title.TextTitle;
import org.jfree.data.time.Second;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;
import org.jfree.ui.ApplicationFrame;
import org.jfree.ui.RefineryUtilities;

public class ShowAVSSerie extends ApplicationFrame {

	private static final int MARKER_FONT_SIZE = 11;
	private static final boolean IS_MARKER = false;

	public ShowAVSSerie(String title) {
		super(title);
	}

	/**
	 * The PNG is written at 800x600 to fileName plus ".png", while the on-screen panel prefers
	 * 480x400; a failed write is only printed, so the frame still gets its chart.
	 */
	public void showAVS(Zobraz z, String fileName, String title, String subTitle) {
		JFreeChart chart = createChart(createDataset(z), title + " ", subTitle);
		ChartPanel chartPanel = new ChartPanel(chart);
		try {
			ChartUtilities.saveChartAsPNG(new File(fileName + ".png"), chart,
					800, 600);
		} catch (IOException e) {
			e.printStackTrace();
		}
		chartPanel.setPreferredSize(new Dimension(480, 400));
		setContentPane(chartPanel);
	}

	/**
	 * Piecewise-linear mapping with slopes 0.1, 0.2, 0.5 and 1 whose pieces meet at 40→5, 65→10
	 * and 105→30, so the curve has no jumps; for example 50 gives 5 + 0.2·10 = 7.0 and 80 gives 10
	 * + 0.5·15 = 17.5.
	 */
	public static double computeFr(int i) {
		int x=i;
		double fr;
		if (x <= 40) {
			fr = 1d + (0.1 * x);
		} else if (x <= 65) {
			fr = 5d + (0.2 * (x - 40));
		} else if (x <= 105) {
			fr = 10d + (0.5 * (x - 65));
		} else {
			fr = 30d + (1 * (x - 105));
		}
		return fr;
	}

	private TimeSeriesCollection createDataset(Zobraz z) {

		final TimeSeries series = new TimeSeries("Per Minute Data",
				Second.class);
		// Index 0 is read unconditionally, so the arrays need at least one entry.
		series.addOrUpdate(second(z.x0[0]), computeFr(z.y0[0]));
		series.addOrUpdate(second(z.x1[0]), computeFr(z.y1[0]));
		for (int i = 1; i < z.max; i++) {
			// A start point that falls on the same time as the previous end point is skipped,
			// because addOrUpdate would otherwise overwrite that end value at the same second.
			if (z.x0[i] != z.x1[i - 1]) {
				series.addOrUpdate(second(z.x0[i]), computeFr(z.y0[i]));
			}
			series.addOrUpdate(second(z.x1[i]), computeFr(z.y1[i]));
		}
		return new TimeSeriesCollection(series);
	}

	/** The time of a Zobraz point (x in 5 s steps) from midnight. */
	private static Second second(int x) {
		// Each x unit is five seconds, so 750 gives 3750 s, read as 1:02:30.
		int sec = x * 5;
		// Hours are not wrapped at 24, so the time-of-day reading holds only for x below 17280;
		// the fixed calendar day leaves only the time of day varying.
		return new Second(sec % 60, sec / 60 % 60, sec / 3600, 1, 1, 2000);
	}

	private JFreeChart createChart(TimeSeriesCollection collection, String nazev,
			String title) {

		final JFreeChart chart = ChartFactory.createTimeSeriesChart(nazev,
				"\u010f\u017c\u02ddas [hod:min]", "frekvence [Hz]", collection, true, true, false);

		XYPlot plot = (XYPlot) chart.getPlot();
		
		Font axisLabelFont = new Font("SansSerif", Font.PLAIN, 30);
		Font titleFont = new Font("SansSerif", Font.PLAIN, 40);
		Font rbFont = new Font("SansSerif", Font.PLAIN, 28);

		plot.getDomainAxis().setLabelFont(axisLabelFont);
		plot.getDomainAxis().setTickLabelFont(rbFont);
		plot.getRangeAxis().setLabelFont(axisLabelFont);
		plot.getRangeAxis().setTickLabelFont(rbFont);
		chart.getTitle().setFont(titleFont);
		chart.addSubtitle(new TextTitle(title));
		
		plot.setBackgroundPaint(Color.WHITE);
		plot.setRangeGridlinePaint(Color.black);
		plot.setDomainGridlinePaint(Color.black);

		// IS_MARKER is false, so the legend created by the factory call is always removed.
		if (!IS_MARKER) {
			chart.removeLegend();
		}

		XYItemRenderer renderer = plot.getRenderer();
		
		renderer.setPaint(Color.BLACK);
		renderer.setStroke(new BasicStroke(3, BasicStroke.CAP_ROUND,
				BasicStroke.JOIN_BEVEL));

		DateAxis dataAxis = (DateAxis) plot.getDomainAxis();
		// Pattern K gives the hour in the 0–11 range, so 13:05 is labelled 1:05.
		dataAxis.setDateFormatOverride(new SimpleDateFormat("K:mm"));

		NumberAxis rangeAxis = (NumberAxis) plot.getRangeAxis();
		// Integer tick units together with including zero make the hertz axis start at 0 and step
		// in whole numbers.
		rangeAxis.setStandardTickUnits(NumberAxis.createIntegerTickUnits());
		rangeAxis.setAutoRangeIncludesZero(true);

		return chart;

	}

	public static void main(String[] args) {
		ShowAVSSerie demo = new ShowAVSSerie("Line Chart Demo");
		demo.pack();
		RefineryUtilities.centerFrameOnScreen(demo);
		demo.setVisible(true);

	}
}
