/*
 * Drives a proxy-settings dialog for a login frame. start builds the dialog, fills it from the
 * stored proxy_host and proxy_port properties and shows it, and the dialog reports back through ok
 * or cancel. ok applies the address to a URLTools session and stores both values; if the port text
 * is not an integer, it clears the session proxy and stores only the host. Closing, cancelling or
 * confirming each hide the dialog, and start must run before the other methods because they use
 * the dialog it creates.
 */
package com.zalvadex.bfonline.view.controler;

import com.zalvadex.avsstudio.app.Config;
import com.zalvadex.bfonline.app.BFLogin;
import com.zalvadex.bfonline.app.BFProxyDialog;
import com.zalvadex.bfonline.app.InterfaceBFProxy;
import com.zalvadex.common.Tools;
import com.zalvadex.common.tools.Log;
import com.zalvadex.urltools.URLTools;

import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.logging.Level;

public class BfProxyCtrl implements InterfaceBFProxy {

  private BFProxyDialog bfproxy;
  private BFLogin bflogin;

  public BfProxyCtrl(BFLogin frame) {
    this.bflogin = frame;
  }

  public void start() {
    bfproxy = new BFProxyDialog(null, true, this);
    Tools.centerDialog(bfproxy, null);
    bfproxy.jTextFieldAddress.setText(Config.config.getProperty("proxy_host", ""));
    bfproxy.jTextFieldPort.setText(Config.config.getProperty("proxy_port", ""));
    bfproxy.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        closing(e);
      }
    });
    bfproxy.setVisible(true);

  }

  protected void closing(WindowEvent e) {
    Log.logger.log(Level.INFO, "proxy closing");
    bfproxy.setVisible(false);
  }

  /* (non-Javadoc)
   * @see com.zalvadex.bfonline.app.InterfaceBFProxy#cancel(java.awt.event.ActionEvent)
   */
  public void cancel(ActionEvent e) {
    Log.logger.log(Level.INFO, "proxy cancel");
    bfproxy.setVisible(false);
  }

  /* (non-Javadoc)
   * @see com.zalvadex.bfonline.app.InterfaceBFProxy#ok(java.awt.event.ActionEvent)
   */
  public void ok(ActionEvent e) {
    try {
      // The parsed value is discarded, so this line only checks the port. For example, "8080"
      // passes on to the session call, while "80a" or an empty field throws and goes to the catch
      // branch.
      Integer.parseInt(bfproxy.jTextFieldPort.getText());
      URLTools.createSession().setProxyAddress(bfproxy.jTextFieldAddress.getText(), bfproxy.jTextFieldPort.getText());
      Config.config.setProperty("proxy_host", bfproxy.jTextFieldAddress.getText());
      Config.config.setProperty("proxy_port", bfproxy.jTextFieldPort.getText());
      Log.logger.log(Level.INFO, "proxy saved");
    } catch (NumberFormatException e1) {
      // An invalid port clears the session proxy. The typed host is still saved, so the next start
      // shows it again with an empty port.
      URLTools.createSession().setProxyAddress(null, null);
      Config.config.setProperty("proxy_host", bfproxy.jTextFieldAddress.getText());
      Config.config.setProperty("proxy_port", ""); // a port that failed to parse is not kept
      Log.logger.log(Level.INFO, "proxy wrong number:" + bfproxy.jTextFieldPort.getText() + "<");
    }
    bfproxy.setVisible(false);

  }

}
