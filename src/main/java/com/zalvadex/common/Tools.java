package com.zalvadex.common;

import com.zalvadex.common.tools.Log;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Toolkit;
import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Level;

import javax.swing.JComponent;

/**
 * The helper class <b>Tools</b>.
 * 
 */
public class Tools {

   /**
    * Centers a dialog on the screen or on its parent frame. Used when one
    * dialog window opens another.
    * 
    * @param dialog the dialog window to center
    * @param mainFrame the parent frame - can be null, the screen is then
    *           centered
    */
   public static void centerDialog(Dialog dialog, Frame mainFrame) {
      Dimension area;
      Point location;

      if (mainFrame == null) {
         // The center screen if mainFrame not set
         area = Toolkit.getDefaultToolkit().getScreenSize();
         location = new Point(0, 0);
      } else {
         area = mainFrame.getSize();
         location = mainFrame.getLocation();
      }
      int dialogWidth = dialog.getWidth();
      int dialogHeight = dialog.getHeight();
      // (area - size) / 2 centres the window. For example, an 800-wide area and a 300-wide dialog
      // give x = location.x + 250. A dialog larger than the area gets a negative offset and starts
      // left of or above the area.
      dialog.setLocation(location.x + (area.width - dialogWidth) / 2, location.y + (area.height - dialogHeight)
            / 2);
   }

   /**
    * Centers a frame on the screen.
    * 
    * @param frame the frame to center
    */
   public static void centerFrame(Frame frame) {
      Dimension area = Toolkit.getDefaultToolkit().getScreenSize();
      Point location = new Point(0, 0);
      int frameWidth = frame.getWidth();
      int frameHeight = frame.getHeight();

      frame.setLocation(location.x + (area.width - frameWidth) / 2, location.y + (area.height - frameHeight) / 2);
   }

   /**
    * Runs the given external program and logs its error output until the
    * error stream ends.
    * 
    * @param parameters String arrays for running an external program
    *           (executable program)
    */
   public static void command(String[] parameters) {
      try {
         Log.logger.log(Level.INFO, String.join(" ", parameters));
         // its standard output is not read, so it goes nowhere rather than filling the pipe
         Process p = new ProcessBuilder(parameters).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
         // Read the error stream of the program
         InputStream is = p.getErrorStream();
         int ch;
         StringBuffer r = new StringBuffer("");
         // Blocks until the program closes its error stream, normally when it exits. Each byte
         // becomes one char, so only single-byte characters come through unchanged.
         while ((ch = is.read()) != -1) {
            r.append((char) ch);
         }
         Log.logger.log(Level.INFO, "" + r);
      } catch (IOException e) {
         e.printStackTrace();
      }
   }

   /**
    * Centers a component on the screen or on its parent component.
    * 
    * @param dialog the component to center
    * @param mainFrame the parent component - can be null, the screen is then
    *           centered
    */
   public static void centerDialog(JComponent dialog, JComponent mainFrame) {
      Dimension area;
      Point location;
      if (mainFrame == null) {
         area = Toolkit.getDefaultToolkit().getScreenSize();
         location = new Point(0, 0);
      } else {
         area = mainFrame.getSize();
         // getLocation is relative to mainFrame's own parent, so the result is placed in that
         // parent's coordinates.
         location = mainFrame.getLocation();
      }
      int dialogWidth = dialog.getWidth();
      int dialogHeight = dialog.getHeight();
      dialog.setLocation(location.x + (area.width - dialogWidth) / 2, location.y + (area.height - dialogHeight)
            / 2);
   }

   /**
    * Displays the time in the "0:00" format.
    * 
    * @param position
    * @param duration
    * @return Displays the time in the format information string xx: yy min /
    *         xx: yy min
    */
   public static String getFormatTime(int position, int duration) {
      // Minutes are padded to width 2 and seconds to two digits. For example, 125 and 600 give "
      // 2:05 min. / 10:00 min.".
      return String.format("%2d:%02d min. / %2d:%02d min.", position / 60, position % 60, duration / 60, duration % 60);
   }

   /**
    * Displays the time in the "0:00" format.
    * 
    * @param time recording time
    * @return Time format
    */
   public static String getFormatTime(long time) {
      String secStr;
      // Seconds below 10 get a leading zero. For example, 125 gives "2:05" and 3600 gives "60:00",
      // because minutes never roll over into hours.
      if (time % 60 > 9) {
         secStr = "" + (time % 60);
      } else {
         secStr = "0" + (time % 60);
      }
      return (time / 60) + ":" + secStr;
   }
}
