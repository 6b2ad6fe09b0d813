package com.zalvadex.bfonline.view.swing;

import com.zalvadex.avsstudio.app.Config;
import com.zalvadex.avsstudio.app.JChartAVSEdit;
import com.zalvadex.bfonline.model.BfDataXY;
import com.zalvadex.common.tools.Log;
import com.zalvadex.sirius.app.Zobraz;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.TexturePaint;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.logging.Level;

import javax.imageio.ImageIO;
import javax.swing.JPanel;

import org.jfree.chart.ChartMouseEvent;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.CombinedDomainXYPlot;
import org.jfree.chart.plot.DialShape;
import org.jfree.chart.plot.IntervalMarker;
import org.jfree.chart.plot.MeterPlot;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.Range;
import org.jfree.data.general.DefaultValueDataset;
import org.jfree.ui.Layer;
import org.jfree.ui.RectangleAnchor;
import org.jfree.ui.RectangleEdge;
import org.jfree.ui.TextAnchor;

/**
 * <b>BfOnline</b> Panel for charts. For the stress meter.
 * 
 */
public class BfOnlinePanelMeter extends JPanel {

   /**
    * Identification.
    */
   private static final long serialVersionUID = -1680900415028754563L;

   /**
    * The font size of the marker text.
    */
   private static final int MARKER_FONT_SIZE = 11;

   /**
    * Whether the markers are drawn.
    */
   private static final boolean IS_MARKER = true;

   /**
    * State of chart "GSR+ACC".
    */
   private static final int SP1_WEIGHT = 1;

   /**
    * State of chart "ACC".
    */
   private static final int SP2_WEIGHT = 1;

   /**
    * Marker - binaural
    */
   public static final int S_MARKER_BINAURAL = 2;
   /**
    * Line marker codes read from dataxy.marker. Only subplot 1 maps them to a label and colour.
    */
   public static final int L_MARKER_SYNCHRO = 0;
   public static final int L_MARKER_ASYNCHRO = 1;

   /**
    * The default marker texts.
    */
   public final String[] MARKER_TEXTS = {"Synchro", "Asynchro", "Binaural"};

   /**
    * The default marker color - synchronisation.
    */
   private static final Color COLOR_SYNCHRO = new Color(217, 43, 156, 128);

   /**
    * The default marker color - asynchronous.
    */
   private static final Color COLOR_ASYNCHRO = new Color(217, 243, 52, 198);

   /**
    * The default marker color.
    */
   private static final Color COLOR_DEFAULT = Color.WHITE;

   /**
    * Data area.
    */
   public BfDataXY dataxy = new BfDataXY();

   /**
    * The control panel for the chart.
    */
   public JChartAVSEdit avsEdit;

   /**
    * Subplot
    */
   public XYPlot[] subplot = new XYPlot[3];

   IntervalMarker target5 = new IntervalMarker(100, 200);

   /**
    * The panel to the chart.
    */
   private JFreeChart jfc;
   private MeterPlot meterplot;

   /**
    * <code>ChartPanel</code> for the chart created.
    */
   public ChartPanel chartPanel;

   /**
    * Focus chart.
    */
   public JFreeChart chart;

   /**
    * Previous mouse position X.
    */
   private double oldMouseX = 0.0;

   /**
    * Previous mouse position Y.
    */
   private double oldMouseY = 0.0;

   /**
    * <code>true</code> The mouse buttons do not.
    */
   boolean isRunningMouseClicked = true;

   /**
    * Data range X.
    */
   private double chartX = 0.0;

   /**
    * Data range Y.
    */
   private double chartY = 0.0;

   /**
    * Constructor.
    */
   public BfOnlinePanelMeter() {
   }

   /**
    * Redraw borders.
    * 
    * @param spNumber number of area data
    */
   public void redrawMarker(int spNumber) {
      // Subplot 0 never gets domain markers.
      if (spNumber == 0) {
         return;
      }
      // Delete the old ones and draw new
      subplot[spNumber].clearDomainMarkers();
      // nGr points give nGr - 1 intervals between consecutive times. For example, nGr 4 draws
      // [t0,t1], [t1,t2] and [t2,t3]. nGr of 0 or 1 draws nothing.
      for (int i = 0; i < dataxy.nGr[spNumber] - 1; i++) {
         IntervalMarker marker = new IntervalMarker(dataxy.time[spNumber][i], dataxy.time[spNumber][i + 1]);
         setMarker(spNumber, dataxy.marker[spNumber][i], marker);
         subplot[spNumber].addDomainMarker(marker, Layer.BACKGROUND);
      }
   }

   private void setMarker(int spNumber, int l_marker, IntervalMarker marker) {
      Color color = COLOR_DEFAULT;
      String name = "Default";

      marker.setLabelFont(new Font("SansSerif", Font.ITALIC, MARKER_FONT_SIZE));
      marker.setLabelAnchor(RectangleAnchor.TOP);
      marker.setLabelTextAnchor(TextAnchor.TOP_CENTER);

      // Subplots other than 1, and unknown codes on subplot 1, get a white marker labelled
      // "Default".
      switch (spNumber) {
         case 1:
            switch (l_marker) {
               case L_MARKER_SYNCHRO:
                  name = MARKER_TEXTS[0];
                  color = COLOR_SYNCHRO;
                  break;
               case L_MARKER_ASYNCHRO:
                  name = MARKER_TEXTS[1];
                  color = COLOR_ASYNCHRO;
                  break;
               default:
                  // Unknown marker - keep the default
                  break;
            }
         // Case 1 falls through to here, which only leaves the switch.
         default:
            break;
      }
      
      marker.setPaint(color);
      marker.setLabel(name);
   }

   /**
    * Creates the stress meter chart.
    * 
    * @return Stress meter chart
    */
   public JFreeChart createStressMeter() {
      // The dataset is emptied right after creation, so the meter starts with no value.
      dataxy.defaultvaluedataset = new DefaultValueDataset(27);
      dataxy.defaultvaluedataset.setValue(null);
      meterplot = new MeterPlot(dataxy.defaultvaluedataset);
      meterplot.setDialShape(DialShape.CIRCLE);
      // dataxy holds the same plot and dataset that this chart draws.
      dataxy.meterplot = meterplot;
      meterplot.setBackgroundAlpha((float) 1.00);
      dataxy.setIntervals(0.0, 0.0);
      meterplot.setForegroundAlpha((float) 1.00);
      // The dial runs from -100 to 100 and is labelled in percent.
      meterplot.setRange(new Range(-100.0d, 100.0d));

      meterplot.setTickLabelPaint(Color.black);
      meterplot.setDialOutlinePaint(Color.gray);
      meterplot.setNeedlePaint(Color.black);
      meterplot.setOutlineVisible(true);
      meterplot.setOutlinePaint(Color.cyan);
      meterplot.setOutlineStroke(new BasicStroke((float) 2.0));
      meterplot.setTickLabelsVisible(true);
      meterplot.setUnits("%");
      meterplot.setValuePaint(Color.black);
      meterplot.setTickPaint(Color.gray);

      // The path is resolved against the working directory. If reading fails, the exception is
      // printed and the dial keeps its default background.
      File img = new File("stressb.png");
      try {
         BufferedImage bfIm = ImageIO.read(img);
         // The image is stretched into one 305 x 350 tile anchored at the origin and repeated from
         // there.
         Rectangle rect = new Rectangle(305, 350);
         meterplot.setDialBackgroundPaint(new TexturePaint(bfIm, rect.getBounds2D()));
      } catch (IOException ex) {
         ex.printStackTrace();
      }
      meterplot.setBackgroundPaint(Color.cyan);

      jfc = new JFreeChart("Stress meter", meterplot);
      return jfc;
   }

   /**
    * Main method.
    * 
    * @param args parameters
    */
   public static void main(String[] args) {
   }

   /**
    * Mouse click on the chart.
    * 
    * @param event event
    */
   public void chartMouseClicked(ChartMouseEvent event) {
      // These are panel pixel coordinates. They are translated to Java2D space so that panel
      // scaling is taken into account.
      int x = event.getTrigger().getX();
      int y = event.getTrigger().getY();
      Point2D p = chartPanel.translateScreenToJava2D(new Point(x, y));
      // Requires chart to be set and to hold a CombinedDomainXYPlot. Otherwise the cast throws.
      CombinedDomainXYPlot plot1 = (CombinedDomainXYPlot) chart.getPlot();
      int weight = plot1.getWeight();
      // Null when the click falls outside every subplot. Such clicks are ignored.
      XYPlot sp2 = plot1.findSubplot(chartPanel.getChartRenderingInfo().getPlotInfo(), p);
      if (sp2 == null) {
         return;
      }
      int index = sp2.getWeight();

      Rectangle2D rect = chartPanel.getScreenDataArea(x, y);
      ValueAxis domainAxis = sp2.getDomainAxis();
      RectangleEdge domainAxisEdge = sp2.getDomainAxisEdge();
      ValueAxis rangeAxis = sp2.getRangeAxis();
      RectangleEdge rangeAxisEdge = sp2.getRangeAxisEdge();
      Log.logger.log(Level.INFO, "lower bound: x = " + weight + ", " + index);

      // Converts the click into data coordinates of the clicked subplot's axes.
      chartX = domainAxis.java2DToValue(p.getX(), rect, domainAxisEdge);
      chartY = rangeAxis.java2DToValue(p.getY(), rect, rangeAxisEdge);
      Log.logger.log(Level.INFO, "Chart: x = " + chartX + ", y = " + chartY);
   }

   /**
    * Moves the mouse over the chart.
    * 
    * @param event event
    */
   public void chartMouseMoved(ChartMouseEvent event) {
   }

   /**
    * Mouse pressed.
    * 
    * @param arg0 {@link MouseEvent}
    */
   public void mousePressed(MouseEvent arg0) {
   }

   /**
    * Mouse released.
    * 
    * @param arg0 {@link MouseEvent}
    */
   public void mouseReleased(MouseEvent arg0) {
   }

   /**
    * Mouse entered.
    * 
    * @param arg0 {@link MouseEvent}
    */
   public void mouseEntered(MouseEvent arg0) {
   }

   /**
    * Mouse exited.
    * 
    * @param arg0 {@link MouseEvent}
    */
   public void mouseExited(MouseEvent arg0) {
   }

   /**
    * Sets a new data length.
    * 
    * @param newLength New length
    */
   public void setNewSize(long newLength) {
      dataxy.changeLength(newLength);
   }

   /**
    * Save data.
    * 
    * @param file file
    * @return result of saving the data
    */
   public String save(File file) {
      String fileName = dataxy.save(file);
      // jfc exists only after createStressMeter has run. The same holds for open and importZZ.
      jfc.setTitle(file.getName());
      return fileName;
   }

   /**
    * Open data.
    * 
    * @param file file
    */
   public void open(File file) {
      dataxy.open(file);
      // Display the marker
      redrawMarker(SP1_WEIGHT);
      jfc.setTitle(file.getName());
   }

   /**
    * Importing the data.
    * 
    * @param zobraz data
    */
   public void importZZ(Zobraz zobraz) {
      dataxy.importZZ(zobraz);
      jfc.setTitle(Config.getSrb().getString("Show"));
   }
}
