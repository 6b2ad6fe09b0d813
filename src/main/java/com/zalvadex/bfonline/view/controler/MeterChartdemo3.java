/*
 * Renders a dial chart showing the value 75 and saves it as the PNG file meterchart100.png in the
 * working directory.
 */
package com.zalvadex.bfonline.view.controler;

import com.zalvadex.common.tools.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.logging.Level;

import org.jfree.chart.ChartUtilities;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.MeterPlot;
import org.jfree.data.general.DefaultValueDataset;

public class MeterChartdemo3 {

	public static void main(String[] args) {
		final DefaultValueDataset dataset = new DefaultValueDataset(75d);
		final MeterPlot plot = new MeterPlot(dataset);
	    final JFreeChart chart = new JFreeChart("Scaled Image Test", plot);

	    try 
	    {
	      final File file = new File("meterchart100.png");
	      final BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(file));
	      // The chart is drawn on a 400 by 400 area and scaled down into a 200 by 200 image, so
	      // text and the dial come out at half size.
	      ChartUtilities.writeBufferedImageAsPNG(bufferedOutputStream, chart.createBufferedImage(200, 200, 400.0, 400.0, null));
	      bufferedOutputStream.close();

	    } 
	    catch (IOException ex) 
	    {
	    	// A failed write is only logged at INFO level and not rethrown.
	    	Log.logger.log(Level.INFO,ex.toString());
	    }
	 
	}

}
