/*
 * A dialog that asks for a session time and a maximum "fr" value. OK checks both fields and Cancel
 * clears the result, and either one that closes the dialog only hides it. Callers then read
 * isTime(), getTime() and getFr(). All captions come from Config.getSrb(), so a Config must be
 * installed before the constructor runs.
 */
package com.zalvadex.avsstudio.view.dialog;

import com.zalvadex.avsstudio.app.Config;
import com.zalvadex.common.tools.Log;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Properties;
import java.util.logging.Level;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;

public class DialogTime extends JDialog {

  private JPanel jPanel1;
  private JPanel jPanelBottom;
  private JButton jButtonCancel;
  private JLabel jLabelLength;
  private JTextField jTextFieldTime;
  private JLabel jLabelWarning;
  private JPanel jPanelLabelLength;
  private JTextField jTextFieldMaxFr;
  private JLabel jLabelMaxFr;
  private JButton jButtonOK;
  /**
   * Holds the last value decoded from the time field, even one that OK rejected as out of range;
   * it stays 10 until OK is pressed.
   */
  public int time = 10;
  public int fr = 20;
  int idx;
  /**
   * Starts false, becomes true only when OK accepts the time, and is reset to false by Cancel.
   */
  public boolean isOK;
  /**
   * The limits are inclusive: times from 1 to 1000 and fr values from 1 to 40 are accepted.
   */
  private final static int MIN_TIME = 1;
  private final static int MAX_TIME =  1000;
  private final static int MIN_FR = 1;
  private final static int MAX_FR =  40;

  /**
   * @return whether the dialog was confirmed
   */
  public boolean isTime() {
    return isOK;
  }

  /**
   * Runs the dialog standalone after installing a Config built from empty Properties, because
   * initGUI reads every label through Config.getSrb().
   */
  public static void main(String[] args) {
    JFrame frame = new JFrame();
    try {
      Config.setConfig(new Properties());
    } catch (Exception e) {
      Log.logger.log(Level.INFO, "new Config");
      Config.setConfig(new Properties());
    }
    DialogTime inst = new DialogTime(frame);
    inst.setVisible(true);
  }

  public DialogTime(JFrame frame) {
    super(frame);
    initGUI();
  }

  /**
   * The 2x2 grid fills row by row: the time caption, the time field, the fr caption and the fr
   * field. The warning label goes above the grid and the buttons go below it. Any exception is
   * only printed, which can leave the dialog partly built.
   */
  private void initGUI() {
    try {
      {
        jPanel1 = new JPanel();
        GridLayout jPanel1Layout = new GridLayout(2, 2);
        jPanel1Layout.setHgap(5);
        jPanel1Layout.setVgap(5);
        jPanel1Layout.setColumns(2);
        jPanel1Layout.setRows(2);
        jPanel1.setLayout(jPanel1Layout);
       getContentPane().add(jPanel1, BorderLayout.CENTER);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1.setBorder(BorderFactory.createEtchedBorder(BevelBorder.LOWERED));
        jPanel1.setPreferredSize(new Dimension(392, 123));
        {
          jPanelLabelLength = new JPanel();
          jPanel1.add(jPanelLabelLength);
          BorderLayout jPanelLabelLengthLayout = new BorderLayout();
          jPanelLabelLength.setLayout(jPanelLabelLengthLayout);
          {
            jLabelLength = new JLabel();
            jPanelLabelLength.add(jLabelLength, BorderLayout.CENTER);
            jLabelLength.setText(Config.getSrb().getString("insertTimeOfSession") + ":");
            jLabelLength.setPreferredSize(new Dimension(126, 23));
            jLabelLength.setHorizontalAlignment(SwingConstants.RIGHT);
          }

        }
        {
          // Stays empty until OK rejects the time; red text makes the message stand out.
          jLabelWarning = new JLabel();
          jLabelWarning.setPreferredSize(new Dimension(100, 23));
          jLabelWarning.setForeground(new Color(255, 0, 0));
          getContentPane().add(jLabelWarning, BorderLayout.NORTH);
        }
        {
          jTextFieldTime = new JTextField();
          jPanel1.add(jTextFieldTime);
          jTextFieldTime.setText("10");
          jTextFieldTime.setSize(100, 30);
          jTextFieldTime.setPreferredSize(new Dimension(106, 30));
        }
        {
          jLabelMaxFr = new JLabel();
          jPanel1.add(jLabelMaxFr);
          jLabelMaxFr.setText(Config.getSrb().getString("maxFrOfSession") + ":");
          jLabelMaxFr.setHorizontalAlignment(SwingConstants.RIGHT);
        }
        {
          jTextFieldMaxFr = new JTextField();
          jPanel1.add(jTextFieldMaxFr);
          jTextFieldMaxFr.setText("12");
        }
        {
          jPanelBottom = new JPanel();
          getContentPane().add(jPanelBottom, BorderLayout.SOUTH);
          jPanelBottom.setEnabled(false);
          {
            jButtonOK = new JButton();
            jPanelBottom.add(jButtonOK);
            jButtonOK.setText(Config.getSrb().getString("OK"));
            jButtonOK.addActionListener(new ActionListener() {
              public void actionPerformed(ActionEvent arg0) {
                 jButtonOKActionPerformed(arg0);
               }
            } );
          }
          {
            jButtonCancel = new JButton();
            jPanelBottom.add(jButtonCancel);
            jButtonCancel.setText(Config.getSrb().getString("Cancel"));
            jButtonCancel.addActionListener(new ActionListener() {
              public void actionPerformed(ActionEvent arg0) {
                 jButtonCancelActionPerformed(arg0);
                }
            });
          }
        }
      }
      this.setSize(665, 152);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Integer.decode also accepts hex and octal, so "0x10" gives 16 and "010" gives 8. A bad or
   * out-of-range fr never blocks closing; it silently becomes 12 (for example "50" becomes 12).
   * Because fr is handled first, it is updated even when the time is then rejected.
   */
  private void jButtonOKActionPerformed(ActionEvent arg0) {
    try {
      fr = Integer.decode(jTextFieldMaxFr.getText());
      if (fr < MIN_FR) {
        fr = 12;
      } else if (fr > MAX_FR) {
        fr = 12;
      }
    } catch (NumberFormatException e2) {
      fr = 12;
    }
    // Only a time within range sets isOK and hides the dialog. For example, "0" shows the
    // lesser-than warning with 1, "1500" shows the greater-than warning with 1000, and "abc" shows
    // the format warning, with the dialog staying open each time.
    try {
      time = Integer.decode(jTextFieldTime.getText());
      if (time < MIN_TIME) {
        jLabelWarning.setText(Config.getSrb().getString("TimeIsLesserThanWarning") + " " + MIN_TIME + "!");
      } else if (time > MAX_TIME) {
        jLabelWarning.setText(Config.getSrb().getString("TimeIsGreaterThanWarning") + " " + MAX_TIME + "!");
      } else {
         isOK = true;
         this.setVisible(false);
      }

    } catch (NumberFormatException e) {
      jLabelWarning.setText(Config.getSrb().getString("badTimeFormatWarning"));
    }
  }

  private void jButtonCancelActionPerformed(ActionEvent arg0) {
    isOK = false;
    this.setVisible(false);
  }

  /**
   * @return the time
   */
  public int getTime() {
    return time;
  }

  /**
   * @param time the time to set
   */
  public void setTime(int time) {
    this.time = time;
  }

  /**
   * @return the fr
   */
  public int getFr() {
    return fr;
  }

  /**
   * @param fr the fr to set
   */
  public void setFr(int fr) {
    this.fr = fr;
  }

}
