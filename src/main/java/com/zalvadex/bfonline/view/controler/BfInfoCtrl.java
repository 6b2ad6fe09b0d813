/*
 * Shows a dialog that links to a result page for a given file and lets the user send free-text
 * feedback, optionally with an error report. start builds the result URL from the server, the
 * file, Config.login and Config.locale, fills the dialog's localized texts and wires its close
 * event, send button and jButton2 to handlers. Every one of these paths ends in closing, which
 * writes Config.config to config.properties under the home path and hides the dialog.
 */
package com.zalvadex.bfonline.view.controler;

import com.zalvadex.avsstudio.app.Config;
import com.zalvadex.bfonline.app.BFQuestionareDialog;
import com.zalvadex.common.tools.Log;
import com.zalvadex.urltools.URLTools;

import hetools.URLLabel;

import java.awt.Color;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.logging.Level;

/**
 * Controler for the questionnaire (feedback) window.
 *
 */

public class BfInfoCtrl {

  public boolean isSuccess = false;

  private BFQuestionareDialog questionare;
  private Color originColor;
  private RealTimeControl rtc;
  private MyComboBoxModel aModel;

  /**
   * Initial state of the send-log checkbox; stays false when the one-argument constructor is used.
   */
  private boolean checkErrorReport = false;

  private Frame parent;

  public BfInfoCtrl(boolean isSendLog, Frame frame) {
    this.checkErrorReport = isSendLog;
    this.parent = frame;
  }

  public BfInfoCtrl(Frame frame) {
    this.parent = frame;
  }

  public void start() {
    // Passes null, and string concatenation turns it into the text "null", so the URL carries
    // "file=null".
    start(null);
  }

  public void start(String file) {

    String server = "http://bf.vendor.example";
    // Debug mode always targets localhost port 8080, with no configurable override.
    if (Config.isDebug) {
      server = "http://localhost:8080";
    }
    // Values are inserted as they are; for example file "a.txt", login "bob", locale "en" give
    // server + "/AVS_BF2/result.jsp?file=a.txt&login=bob&lang=en".
    String url = server + "/AVS_BF2/result.jsp?file=" + file + "&login=" + Config.login + "&lang=" + Config.locale;
    questionare = new BFQuestionareDialog(getParent(), true,
        "-> " + Config.getSrb().getString("forResultClickHere") + " <-", url);
    questionare.jLabelResult = new URLLabel(Config.getSrb().getString("forResultClickHere") + ":", "http://www.vendor.example");
    questionare.jCheckBoxSendLog.setText(Config.getSrb().getString("ErrorReport"));
    questionare.jLabelInfo.setText(Config.getSrb().getString("TextQuestionare"));
    questionare.addWindowListener(new WindowAdapter() {
      @Override
      public void windowClosing(WindowEvent e) {
        closing(e);
      }
    });
    // Send first hands the feedback to URLTools, then runs closing, so config is saved and the
    // dialog hidden after every send.
    questionare.jButtonSend.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonSendAction(e);
        closing(null);
      }
    });
    questionare.jButton2.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        closing(null);
      }
    });

    // The checkbox is preset before the dialog is shown, so the constructor flag decides the
    // default.
    questionare.jCheckBoxSendLog.setSelected(checkErrorReport);
    questionare.setVisible(true);

  }

  /**
   * FeedBack
   * @param e
   */
  protected void jButtonSendAction(ActionEvent e) {
    // A fresh session is created for each send; it receives the text area content and whether the
    // log checkbox is ticked.
    URLTools urlTools = URLTools.createSession();
    urlTools.sendFeedback(questionare.jTextArea1.getText(), questionare.jCheckBoxSendLog.isSelected());

  }

  protected void closing(WindowEvent e) {
    try {
      // updateConfig has an empty body, so the store writes Config.config as other code left it.
      updateConfig();
      Config.config.store(new FileOutputStream(Config.getHomePath() + "config.properties"), "comments");
    } catch (FileNotFoundException e1) {
      // Store failures are only printed; the dialog is still hidden below.
      e1.printStackTrace();
    } catch (IOException e1) {
      e1.printStackTrace();
    }
    Log.logger.log(Level.INFO, "close");
    questionare.setVisible(false);
  }

  private void updateConfig() {
  }

  public static void main(String[] args) {
    // Runs the dialog standalone with no parent frame and a null file.
    new BfInfoCtrl(null).start();
  }

  public Frame getParent() {
    return parent;
  }

  public void setParent(Frame parent) {
    this.parent = parent;
  }

}
