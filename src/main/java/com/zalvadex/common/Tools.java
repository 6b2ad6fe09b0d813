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
    * Core screen in the middle of the screen or in the middle of the
    * javax.swing.JFrame. Used when one dialog window to another.
    * 
    * @param dialog the preferred dimensions of the dialog window
    * @param mainFrame the parent frame - can be null, the screen is then
    *           centered
    */
   public static void centerDialog(Dialog dialog, Frame mainFrame) {
      Dimension diPlace;
      Point location;

      if (mainFrame == null) {
         // The center screen if mainFrame not set
         diPlace = Toolkit.getDefaultToolkit().getScreenSize();
         location = new Point(0, 0);
      } else {
         diPlace = mainFrame.getSize();
         location = mainFrame.getLocation();
      }
      int dialogWidth = dialog.getWidth();
      int dialogHeight = dialog.getHeight();
      dialog.setLocation(location.x + (diPlace.width - dialogWidth) / 2, location.y + (diPlace.height - dialogHeight)
            / 2);
   }

   /**
    * Core screen in the middle of the screen or in the middle of it JFrame.
    * 
    * @param frame the preferred dimensions of the JFrame
    */
   public static void centerFrame(Frame frame) {
      Dimension diPlace = Toolkit.getDefaultToolkit().getScreenSize();
      Point location = new Point(0, 0);
      int frameWidth = frame.getWidth();
      int frameHeight = frame.getHeight();

      frame.setLocation(location.x + (diPlace.width - frameWidth) / 2, location.y + (diPlace.height - frameHeight) / 2);
   }

   /**
    * Runs the given external program and logs its error output until the
    * error stream ends.
    * 
    * @param ride operation parameters
    * @param parameters String arrays for running an external program
    *           (executable program)
    */
   public static void command(Runtime ride, String[] parameters) {
      try {
         Log.logger.log(Level.INFO, String.join(" ", parameters));
         // its standard output is not read, so it goes nowhere rather than filling the pipe
         Process p = new ProcessBuilder(parameters).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
         // Read the error stream of the program
         InputStream is = p.getErrorStream();
         int ch;
         StringBuffer r = new StringBuffer("");
         while ((ch = is.read()) != -1) {
            r.append((char) ch);
         }
         Log.logger.log(Level.INFO, "" + r);
      } catch (IOException e) {
         e.printStackTrace();
      }
   }

   /**
    * Core screen in the middle of the screen or in the middle of the
    * parent component.
    * 
    * @param dialog the preferred size of which the floor
    * @param mainFrame the parent doilog - can be null, the screen is then
    *           centered
    */
   public static void centerDialog(JComponent dialog, JComponent mainFrame) {
      Dimension diPlace;
      Point location;
      if (mainFrame == null) {
         diPlace = Toolkit.getDefaultToolkit().getScreenSize();
         location = new Point(0, 0);
      } else {
         diPlace = mainFrame.getSize();
         location = mainFrame.getLocation();
      }
      int dialogWidth = dialog.getWidth();
      int dialogHeight = dialog.getHeight();
      dialog.setLocation(location.x + (diPlace.width - dialogWidth) / 2, location.y + (diPlace.height - dialogHeight)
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
      if (time % 60 > 9) {
         secStr = "" + (time % 60);
      } else {
         secStr = "0" + (time % 60);
      }
      return (time / 60) + ":" + secStr;
   }
}
