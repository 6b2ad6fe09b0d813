/*
 * A modal dialog that shows an uploading-firmware message above a public second label, which
 * callers can update while the upload runs. The constructor adds nothing to the dialog, so
 * initComponents() must be called before it is shown.
 */
package com.zalvadex.avsstudio.view.dialog;

import com.zalvadex.avsstudio.app.Config;
import com.zalvadex.common.Tools;

import java.awt.BorderLayout;
import java.awt.Dialog;

import javax.swing.JDialog;
import javax.swing.JLabel;

public class DialogUploadFirmware extends JDialog {
  private static final long serialVersionUID = -613995923866959296L;
  private JLabel jLabelInfo;
  /**
   * Public so that callers can replace the dashes with status text.
   */
  public JLabel jLabelInfo2;

  public DialogUploadFirmware(Dialog frame) {
    super(frame, true);
  }

  public static void main(String[] args) {
    DialogUploadFirmware inst = new DialogUploadFirmware(null);
    inst.initComponents();
    inst.pack();

    inst.setVisible(true);
    Tools.centerDialog(inst, null);
  }

  /**
   * Builds both labels from scratch on every call and then packs the dialog to fit them.
   */
  public void initComponents() {
    jLabelInfo = new JLabel();
    jLabelInfo2 = new JLabel();
    jLabelInfo.setText(Config.getSrb().getString("uploadingFirmware"));
    jLabelInfo2.setText("--------------------------");

    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(jLabelInfo, BorderLayout.CENTER);
    getContentPane().setName("Uploading firmware");
    getContentPane().add(jLabelInfo2, BorderLayout.SOUTH);

    pack();
  }
}
