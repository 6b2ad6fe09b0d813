/*
 * Drives the login dialog and the credentials kept in Config.config. start points URLTools at a
 * server (the "server" property, else a default chosen by sim/debug mode), applies a proxy when
 * both proxy settings are long enough, fills the dialog with localized texts and stored
 * credentials, and shows it. The dialog receives this controller as InterfaceBFLogin, whose login,
 * cancel, proxy and test methods act on it. login checks credentials through URLTools, keeps the
 * outcome in isOK and on success remembers or forgets them via updateConfig. automaticLogin
 * repeats the server and proxy setup without a dialog, using only stored credentials, and closing
 * writes Config.config to config.properties.
 */
package com.zalvadex.bfonline.view.controler;

import com.zalvadex.avsstudio.app.Config;
import com.zalvadex.bfonline.app.BFLogin;
import com.zalvadex.bfonline.app.InterfaceBFLogin;
import com.zalvadex.common.Tools;
import com.zalvadex.common.tools.Log;
import com.zalvadex.urltools.URLTools;

import java.awt.Color;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.logging.Level;

/**
 * Controler for login window.
 *
 */

public class BfLoginCtrl implements InterfaceBFLogin {

  /**
   * Host used outside sim and debug mode when no "server" property is set.
   */
  public final static String DEFAULT_SERVER = "bf.vendor.example";
  public boolean isSuccess = false;

  private BFLogin bflogin;
  private Color originColor;
  private URLTools urlTools;
  /**
   * Result of the last login attempt; false until login or automaticLogin sets it.
   */
  private boolean isOK;

  /**
   * Set by login, isKnowUserAndPassword and automaticLogin; getUserName returns null before any of
   * them runs.
   */
  private String username = null;

  private Frame parent;
  private boolean showRegister;

  public BfLoginCtrl(URLTools urlTools, Frame frame, boolean showRegister) {
    this.urlTools = urlTools;
    this.parent = frame;
    this.showRegister = showRegister;
  }

  public void start() {
    // The dialog gets no owner; parent is used only to center it below.
    bflogin = new BFLogin(null, true, this, showRegister);
    try {
      Log.logger.log(Level.INFO, "ddir . = " + new File(".").getCanonicalPath());
    } catch (IOException e) {
      e.printStackTrace();
    }

    // Simulation and debug runs use a local server by default
    if ((!Config.isSim) && (!Config.isDebug)) {
      // In both branches a stored "server" property wins over the default.
      urlTools.setServer(Config.config.getProperty("server", DEFAULT_SERVER));
    } else {
      urlTools.setServer(Config.config.getProperty("server", "localhost:8080"));
    }
    bflogin.jLabelLogin.setText(Config.getSrb().getString("username"));
    bflogin.jLabelPassword.setText(Config.getSrb().getString("password"));
    bflogin.jLabelConnectionInfo.setText("");
    bflogin.jTextFieldLogin.setText(Config.config.getProperty("username", ""));
    bflogin.jPasswordField.setText(Config.config.getProperty("password", ""));
    bflogin.jLabelConnecting.setText(".");
    this.originColor = bflogin.jLabelConnecting.getBackground();
    bflogin.jLabelSettingsName.setText(Config.getSrb().getString("Settings"));
    bflogin.jCheckBoxRemember.setText(Config.getSrb().getString("Rememberuandp"));
    // Ticked exactly when a non-empty password is stored, since only remembered logins keep one.
    bflogin.jCheckBoxRemember.setSelected(Config.config.getProperty("password", "").length() > 0); // what is remembered
    bflogin.jButtonTest.setText(Config.getSrb().getString("TestConnection"));
    bflogin.jButtonCancel.setText(Config.getSrb().getString("Cancel"));
    bflogin.jButtonLogin.setText(Config.getSrb().getString("Login"));
    bflogin.setTitle(Config.getSrb().getString("LoginDialog"));

    // Both values need more than one character, so a port such as "8" is ignored while "80" is
    // applied.
    if (Config.config.getProperty("proxy_host", "").length() > 1 
        && Config.config.getProperty("proxy_port", "").length() > 1 ) {
      urlTools.setProxyAddress(Config.config.getProperty("proxy_host", ""), Config.config.getProperty("proxy_port", ""));
    }

    bflogin.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        closing(e);
      }
    });
    // pack runs before centering so the dialog's final size is known when its position is
    // computed.
    bflogin.pack();
    Tools.centerDialog(bflogin, parent);
    bflogin.setVisible(true);

  }

  protected void closing(WindowEvent e) {
    // Runs before store so the current remember choice reaches the file.
    updateConfig();

    try {
      Config.config.store(new FileOutputStream(Config.getHomePath() + "config.properties"), "comments");
    } catch (FileNotFoundException e1) {
      e1.printStackTrace();
    } catch (IOException e1) {
      e1.printStackTrace();
    }
    Log.logger.log(Level.INFO, "close");
    bflogin.setVisible(false);

  }

  private void updateConfig() {
    Log.logger.log(Level.INFO, "BfLoginCtrl::updateConfig isEnabled:" + bflogin.jCheckBoxRemember.isSelected());
    // When ticked, both fields are copied into the properties; otherwise both keys are removed, so
    // the next start shows empty fields and automaticLogin returns false.
    if (bflogin.jCheckBoxRemember.isSelected()) {
      Config.config.setProperty("username", bflogin.jTextFieldLogin.getText());
      Config.config.setProperty("password", new String(bflogin.jPasswordField.getPassword()));
      // the file that keeps the remembered password is readable by its owner only
      File file = new File(Config.getHomePath() + "config.properties");
      // Read access is first cleared for everyone, then granted back to the owner; the boolean
      // results of both calls are ignored.
      file.setReadable(false, false);
      file.setReadable(true, true);
    } else {
      Config.config.remove("username");
      Config.config.remove("password");
    }
  }

  public static void main(String[] args) {
  }

  /* (non-Javadoc)
   * @see com.zalvadex.bfonline.app.InterfaceBFLogin#cancel(java.awt.event.ActionEvent)
   */
  public void cancel(ActionEvent e) {
    isSuccess = true;
    bflogin.setVisible(false);
    // closing also runs updateConfig, so the remember choice is saved even when cancelling.
    closing(null);
  }

  /* (non-Javadoc)
   * @see com.zalvadex.bfonline.app.InterfaceBFLogin#login(java.awt.event.ActionEvent)
   */
  public void login(ActionEvent e) {
    username = bflogin.jTextFieldLogin.getText();
    // Text and background are reset first so a red failure from an earlier attempt is cleared.
    bflogin.jLabelConnecting.setText(Config.getSrb().getString("Connecting") + "...");
    bflogin.jLabelConnecting.setBackground(originColor);
    setOK(urlTools.login(bflogin.jTextFieldLogin.getText(), new String(bflogin.jPasswordField.getPassword())));
    if (isOK()) {
      bflogin.jLabelConnecting.setText(urlTools.getConnectionStatus());
      // This only changes Config.config in memory; config.properties is written when closing runs.
      updateConfig();
      Config.login = bflogin.jTextFieldLogin.getText();

      bflogin.setVisible(false);
    } else {
      // On failure the dialog stays open with a red status so the user can retry.
      bflogin.jLabelConnecting.setBackground(Color.red);
      bflogin.jLabelConnecting.setText(urlTools.getConnectionStatus());
    }
  }

  /* (non-Javadoc)
   * @see com.zalvadex.bfonline.app.InterfaceBFLogin#proxy(java.awt.event.ActionEvent)
   */
  public void proxy(ActionEvent e) {
    // The proxy dialog is owned by the login dialog.
    BfProxyCtrl proxy = new BfProxyCtrl(bflogin);
    proxy.start();
  }

  /* (non-Javadoc)
   * @see com.zalvadex.bfonline.app.InterfaceBFLogin#test(java.awt.event.ActionEvent)
   */
  public void test(ActionEvent e) {
    // The test outcome appears in the connection info label, not the connecting label.
    urlTools.test();
    bflogin.jLabelConnectionInfo.setText(urlTools.getConnectionStatus());
  }

  public void setOK(boolean isOK) {
    this.isOK = isOK;
  }

  public boolean isOK() {
    return isOK;
  }

  /**
   * True only when both stored values are non-empty; it also overwrites the username field with
   * the stored value.
   */
  public boolean isKnowUserAndPassword() {
    username = Config.config.getProperty("username", "");
    String password = Config.config.getProperty("password", "");
    if (0 < username.length() && 0 < password.length()) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * Returns false without contacting the server when either stored value is empty; otherwise the
   * URLTools login result is both stored in isOK and returned.
   */
  public boolean automaticLogin() {
    username = Config.config.getProperty("username", "");
    String password = Config.config.getProperty("password", "");
    if (0 < username.length() && 0 < password.length()) {
      if ((!Config.isSim) && (!Config.isDebug)) {
        urlTools.setServer(Config.config.getProperty("server", DEFAULT_SERVER));
      } else {
        urlTools.setServer(Config.config.getProperty("server", "localhost:8080"));
      }
      if (Config.config.getProperty("proxy_host", "").length() > 1 
          && Config.config.getProperty("proxy_port", "").length() > 1 ) {
        urlTools.setProxyAddress(Config.config.getProperty("proxy_host", ""), Config.config.getProperty("proxy_port", ""));
      }
      isOK = urlTools.login(username, password);
    } else {
      return false;
    }
    return isOK;
  }

  public String getUserName() {
    return username;
  }

}
