/*
 * Renders a chart for each of 52 numbered data files to a PNG image, then leaves the last chart on
 * screen. Startup runs on the Swing event thread. The constructor builds the frame and calls
 * generatePng before main makes the frame visible, so every file is processed before the window
 * appears. For each file, fileOpen loads it into the model's DataXY. The shared XYChartManager is
 * then pointed at that data and builds the chart, and getJPanelChart wraps it in an interactive
 * ChartPanel that replaces the previous one. The IAppControl methods this flow does not use return
 * null, return false or do nothing.
 */
package com.zalvadex.common.tools;

import com.zalvadex.avsstudio.controler.XYChartManager;
import com.zalvadex.avsstudio.model.AVSModel;
import com.zalvadex.avsstudio.view.interf.IAppControl;
import com.zalvadex.avsstudio.view.swing.JPopupAVS;
import com.zalvadex.model.channel.ChannelModel;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.io.File;
import java.io.IOException;
import java.util.logging.Level;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.ChartUtilities;
import org.jfree.chart.JFreeChart;

public class GenerateChartPng implements IAppControl {

	private JFrame frame;
	/**
	 * Chart manager created once in generatePng and reused for every file; getJPanelChart stores
	 * the ChartPanel it builds in this manager.
	 */
	private XYChartManager cxy;
	/**
	 * Holds the DataXY that fileOpen loads into; the same instance is handed to the chart manager
	 * for each file.
	 */
	private AVSModel avsModel = new AVSModel();
	private JFreeChart chart;
	/**
	 * Inner panel for the current chart, kept so the next iteration can remove it from the outer
	 * panel before adding a new one.
	 */
	private JPanel panelChartInside;
	private JPanel jContentPane;
	private JLabel label = new JLabel();
	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				try {
					GenerateChartPng window = new GenerateChartPng();
					window.frame.setVisible(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Create the application.
	 */
	public GenerateChartPng() {
		initialize();
	}


	
	@Override
	public void fileOpen(String path) {
		// A missing path is only logged, so the model keeps whatever it loaded last and the caller
		// charts that data again.
		File file = null;
		file = new File(path);
		if (!file.exists()) {
			file = null;
			Log.logger.log(Level.WARNING, "file not found!");
			return;
		}
		avsModel.getDataxy().open(file);
		
	}

	private JPanel getJPanelChart() {
		// A ChartPanel is built only when the manager has none, so a caller must null
		// cxy.chartPanel to get a panel for a new chart; with no chart yet, null is returned.
		if (cxy != null && cxy.chartPanel == null) {
			if (chart == null) {
				Log.logger.log(Level.INFO, "chart is null");
				return null;
			}
			ChartPanel chartPanel = new ChartPanel(chart, true, true, true, true, true);
			cxy.chartPanel = chartPanel;
			// The manager gets this object as its IAppControl back-reference, and also serves as
			// the panel's popup source and mouse listener.
			cxy.avsEdit = this;
			chartPanel.setMouseZoomable(false);
			chartPanel.setName("ChartPanel");
			chartPanel.setPopupMenu(new JPopupAVS(cxy));
			chartPanel.addMouseListener(cxy);
			chartPanel.addMouseMotionListener(cxy);
			// Beyond 1200 pixels JFreeChart draws at this size and scales the result instead of
			// drawing larger.
			chartPanel.setMaximumDrawHeight(1200);
			chartPanel.setMaximumDrawWidth(1200);
		}
		return cxy.chartPanel;
	}

	public void generatePng(final JPanel panel) {
		cxy = new XYChartManager(panel, avsModel.getDataxy());
		String name;
		// i runs from 1 to 52 and is zero-padded to two digits, so i = 7 reads program07.avs and
		// writes program07.png.
		for (int i = 1; i <= 52; i++) {
			name = "h:/workspace/JAVSEdit1.0/avsdata/avs/program"+String.format("%02d", i)+".avs";
			Log.logger.log(Level.INFO, "name = " + name);
			fileOpen(name); 
			
			// The manager is re-pointed at the model's data, just replaced by fileOpen, before the
			// chart is built.
			cxy.setDataxy(avsModel.getDataxy());
			chart = cxy.createSimpleChart();
			File chartFile = new File("h:/Dropbox/Photos/generated/program"+String.format("%02d", i) + ".png");
			try {
				// Writes a 1280 x 800 image; a write failure is printed and the loop continues
				// with the next file.
				ChartUtilities.saveChartAsPNG(chartFile ,
						chart ,
						1280 , 800 );
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Clearing chartPanel forces getJPanelChart to wrap the new chart instead of returning
			// the previous panel.
			if (panelChartInside != null) {
				panel.remove(panelChartInside);
				cxy.chartPanel = null;
			}

			panelChartInside = new JPanel();
			panelChartInside.setLayout(new BorderLayout(0, 0));
			panelChartInside.add(getJPanelChart(), BorderLayout.CENTER);
			panel.add(panelChartInside, BorderLayout.CENTER);

			cxy.refresh();
		}	
	}
	
	/**
	 * Initialize the contents of the frame.
	 */
	private void initialize() {
		frame = new JFrame();
		frame.setBounds(100, 100, 950, 600);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

		final JPanel panel = new JPanel();
		frame.getContentPane().add(panel, BorderLayout.CENTER);

		generatePng(panel);

	}

	
	/**
	 * These interface methods have no behaviour here: getFrame returns null, the boolean methods
	 * return false and the void ones do nothing.
	 */
	@Override
	public JFrame getFrame() {
		return null;
	}

	@Override
	public boolean library(ChannelModel libCM) {
		return false;
	}

	@Override
	public void repaint() {

	}

	@Override
	public JLabel getJLabelPosition() {
		return label;
	}

	@Override
	public void fileOpen(String id, JPanel panel) {

	}

	@Override
	public void playData(ChannelModel session) {

	}

	@Override
	public void generateData() {

	}

	@Override
	public boolean v2upload(ChannelModel chm, UploadTo uploadTo, boolean auth) {
		return false;
		
	}

	@Override
	public void fileOpen(ChannelModel chm) {
		
	}

	@Override
	public boolean generate4Victory2(ChannelModel chm) {
		return false;
	}

	@Override
	public void setMenu(int panel) {
		
	}



}
