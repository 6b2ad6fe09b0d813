/*
 * Dialog that plots incoming GSR values against the seconds since the dialog was created. start
 * stores the SimulatorGSR, shows the dialog and runs the simulator on a new thread, which pushes
 * values through getGsrHandler. Each value is added to the chart and label on the Swing event
 * thread. Closing disposes the dialog, and the windowClosed handler then stops the runner.
 */
package com.zalvadex.gsrview.view;

import com.zalvadex.gsrview.control.IGsrHandler;
import com.zalvadex.gsrview.control.SimulatorGSR;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

/**
 * Okno s prubehem GSR, jak hodnoty prichazeji.
 */
public class GsrDialog extends JDialog {

	private static final long serialVersionUID = 1L;
	private static final int MAX_POINTS = 600;

	private final XYSeries series = new XYSeries("GSR");
	private final JLabel jLabelValue = new JLabel(" ");
	/**
	 * The time origin is construction, not start(), so the first point lies above zero when start
	 * is called later.
	 */
	private final long startMillis = System.currentTimeMillis();
	private SimulatorGSR runner;

	private final IGsrHandler gsrHandler = new IGsrHandler() {
		public void gsrValue(final int value) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					series.add((System.currentTimeMillis() - startMillis) / 1000.0, value);
					// At most 600 points are kept, oldest dropped first; at SimulatorGSR's 200 ms
					// period that is about 120 s of history.
					if (series.getItemCount() > MAX_POINTS) {
						series.remove(0);
					}
					jLabelValue.setText("GSR: " + value);
				}
			});
		}
	};

	public GsrDialog() {
		setTitle("GSR");
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		ChartPanel chart = new ChartPanel(ChartFactory.createXYLineChart(null, "s", "GSR",
				new XYSeriesCollection(series), PlotOrientation.VERTICAL, false, false, false));
		getContentPane().add(chart, BorderLayout.CENTER);
		getContentPane().add(jLabelValue, BorderLayout.SOUTH);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosed(WindowEvent e) {
				if (runner != null) {
					runner.stop();
				}
			}
		});
		setSize(500, 300);
	}

	public IGsrHandler getGsrHandler() {
		return gsrHandler;
	}

	public void start(SimulatorGSR runner, int flexVersion) {
		this.runner = runner;
		setTitle("GSR (Flex v" + flexVersion + ")");
		setVisible(true);
		new Thread(runner, "gsr").start();
	}
}
