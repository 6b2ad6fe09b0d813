/*
 * Lets the user pick one of two sources for the session download, a market code typed in and
 * checked or a path chosen with a browse dialog, and feeds the choice into the page model. Two
 * radio buttons in one ButtonGroup switch between the sources. On each change, radioButtonChanged
 * enables the chosen source's controls, disables the other's, records the active variant in the
 * model and calls changeData. changeData pushes both the typed code and the chosen path into the
 * model and asks it to check the code, whichever source is active. Every control must exist before
 * the first radioButtonChanged call, so that call comes last in the constructor.
 */
package com.zalvadex.avswizard.uploader;

import com.zalvadex.avsstudio.app.Config;
import com.zalvadex.avsstudio.view.interf.IWizardPanelStatus;
import com.zalvadex.avswizard.IPageView;
import com.zalvadex.common.tools.Log;
import com.zalvadex.victoryv2.VictoryV2;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Level;

import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.UIManager;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class PageViewMarketCode
    extends JPanel implements IPageView, IPageViewUploader {

  private static final long serialVersionUID = -4713677529298177481L;
  private IWizardPanelStatus wps = null;
  /**
   * Model that changeData and radioButtonChanged write to; setModelMarketCode can replace it after
   * construction.
   */
  private PageModelMarketCode pageModelMc;
  private JTextField fieldMarketCode;

  /**
   * Shows the path chosen through the browse dialog; it is made non-editable, so a path reaches it
   * only through the browse button's listener.
   */
  private JTextField textFieldFilePath;

  private final ButtonGroup buttonGroup = new ButtonGroup();
  private JLabel lblWritemarketcode;
  private JButton btnCheckcode;
  private JTextPane textPaneHelpFromFile;
  private JLabel lblChoicedownloadfromdisk;
  private JRadioButton radioButtonFromFile;
  private JRadioButton radioButtonFromWeb;
  private JTextPane txtpnHelpFromWeb;
  private JButton buttonBrowseFile;
  private JLabel lblChoicedownloadfromweb;

  public PageViewMarketCode(PageModelMarketCode pageModelMc) {

    this.pageModelMc = pageModelMc;
    Log.logger.log(Level.INFO, "init");

    JPanel panelFromFile = new JPanel();
    panelFromFile.setBorder(new EtchedBorder(EtchedBorder.LOWERED,
        null, null));

    JPanel panelFromWeb = new JPanel();
    panelFromWeb.setBorder(new EtchedBorder(EtchedBorder.LOWERED,
        null, null));

    // Starts selected, so the web variant is active by default; setSelected runs before the
    // listeners are added, so it fires none, and the constructor's last line applies this state
    // instead.
    radioButtonFromWeb = new JRadioButton("");
    radioButtonFromWeb.setSelected(true);
    buttonGroup.add(radioButtonFromWeb);
    // Each button ChangeListener fires on rollover, press and arm as well as on selection, so
    // radioButtonChanged, and with it the model's checkCode, can run several times per click;
    // radioButtonChanged reads only isSelected, so repeated calls settle on the same state.
    radioButtonFromWeb.addChangeListener(new ChangeListener() {

      public void stateChanged(ChangeEvent e) {
        radioButtonChanged();
      }
    });

    // The web button also has an ActionListener, so a click on it calls radioButtonChanged once
    // more after its change events; the file button has no such listener.
    radioButtonFromWeb.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        radioButtonChanged();
      }
    });

    // Starts unselected; selecting it deselects the web button through the shared group, and both
    // buttons' change listeners then run radioButtonChanged.
    radioButtonFromFile = new JRadioButton("");
    buttonGroup.add(radioButtonFromFile);
    radioButtonFromFile
        .addChangeListener(new javax.swing.event.ChangeListener() {

          public void stateChanged(ChangeEvent e) {
            radioButtonChanged();

          }
        });

    JLabel label =
        new JLabel(Config.getSrb().getString("ChoiceFromYouWillDownloadSession"));
    // Outer layout: a left column holds the two radio buttons, right-aligned, beside a right
    // column with the heading label and the two bordered panels; each panel starts 503 pixels wide
    // and can grow without limit.
    GroupLayout groupLayout = new GroupLayout(this);
    groupLayout.setHorizontalGroup(groupLayout.createParallelGroup(Alignment.TRAILING)
        .addGroup(Alignment.LEADING, groupLayout.createSequentialGroup()
            .addContainerGap()
            .addGroup(
                groupLayout.createParallelGroup(Alignment.TRAILING)
                    .addComponent(radioButtonFromWeb)
                    .addComponent(radioButtonFromFile))
            .addPreferredGap(ComponentPlacement.RELATED)
            .addGroup(
                groupLayout.createParallelGroup(Alignment.LEADING)
                    .addComponent(label)
                    .addComponent(panelFromFile, GroupLayout.PREFERRED_SIZE,
                        503, Short.MAX_VALUE)
                    .addComponent(panelFromWeb, GroupLayout.DEFAULT_SIZE,
                        503, Short.MAX_VALUE))
            .addContainerGap()));
    // Vertically the heading sits on top, then the web row and then the file row; each panel is
    // fixed at 120 pixels and each radio button at a similar height so it lines up with its panel,
    // and the final gap absorbs extra height.
    groupLayout.setVerticalGroup(groupLayout.createParallelGroup(Alignment.LEADING)
        .addGroup(
            groupLayout.createSequentialGroup()
                .addComponent(label)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(
                    groupLayout.createParallelGroup(Alignment.LEADING)
                        .addComponent(panelFromWeb,
                            GroupLayout.PREFERRED_SIZE, 120,
                            GroupLayout.PREFERRED_SIZE)
                        .addComponent(radioButtonFromWeb,
                            GroupLayout.PREFERRED_SIZE, 113,
                            GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(
                    groupLayout.createParallelGroup(Alignment.LEADING)
                        .addComponent(radioButtonFromFile,
                            GroupLayout.PREFERRED_SIZE, 116,
                            GroupLayout.PREFERRED_SIZE)
                        .addComponent(panelFromFile,
                            GroupLayout.PREFERRED_SIZE, 120,
                            GroupLayout.PREFERRED_SIZE))
                .addContainerGap(42, Short.MAX_VALUE)));

    // The market-code controls are created only here, after the radio-button listeners are
    // registered; radioButtonChanged relies on these fields, so it must not run before this point.
    lblWritemarketcode =
        new JLabel(Config.getSrb().getString("WriteMarketCode") + ":");

    fieldMarketCode = new JTextField();
    fieldMarketCode.setColumns(10);

    btnCheckcode = new JButton(Config.getSrb().getString("checkCode"));
    // The check button pushes the current code and path into the model and runs its check; typing
    // in the field alone does not reach the model.
    btnCheckcode.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        changeData();
      }
    });

    txtpnHelpFromWeb = new JTextPane();
    // The help pane takes the panel's background colour and is read-only, so it looks like a label
    // that can wrap longer text.
    txtpnHelpFromWeb.setBackground(UIManager.getColor("Panel.background"));
    txtpnHelpFromWeb.setEditable(false);
    txtpnHelpFromWeb.setText(Config.getSrb().getString("CheckCodeHelp"));

    lblChoicedownloadfromweb =
        new JLabel(Config.getSrb().getString("ChoiceDownloadFromWeb"));
    lblChoicedownloadfromweb.setFont(new Font("Dialog", Font.BOLD, 14));
    GroupLayout gl_panel = new GroupLayout(panelFromWeb);
    // Web panel layout, indented 23 pixels: the bold heading on top, then a column with the prompt
    // label, code field and check button, and 18 pixels to its right the help text, which starts
    // 343 pixels wide and can grow.
    gl_panel.setHorizontalGroup(gl_panel
        .createParallelGroup(Alignment.LEADING)
        .addGroup(
            gl_panel
                .createSequentialGroup()
                .addGap(23)
                .addGroup(
                    gl_panel
                        .createParallelGroup(Alignment.LEADING)
                        .addComponent(lblChoicedownloadfromweb)
                        .addGroup(
                            gl_panel
                                .createSequentialGroup()
                                .addGroup(
                                    gl_panel
                                        .createParallelGroup(
                                            Alignment.LEADING)
                                        .addComponent(
                                            lblWritemarketcode)
                                        .addGroup(
                                            gl_panel
                                                .createSequentialGroup()
                                                .addGap(2)
                                                .addComponent(
                                                    fieldMarketCode,
                                                    GroupLayout.PREFERRED_SIZE,
                                                    GroupLayout.DEFAULT_SIZE,
                                                    GroupLayout.PREFERRED_SIZE))
                                        .addComponent(btnCheckcode))
                                .addGap(18)
                                .addComponent(txtpnHelpFromWeb,
                                    GroupLayout.DEFAULT_SIZE, 343,
                                    Short.MAX_VALUE)))
                .addContainerGap()));
    gl_panel.setVerticalGroup(gl_panel
        .createParallelGroup(Alignment.LEADING)
        .addGroup(
            gl_panel
                .createSequentialGroup()
                .addComponent(lblChoicedownloadfromweb)
                .addGap(17)
                .addGroup(
                    gl_panel
                        .createParallelGroup(Alignment.LEADING)
                        .addGroup(
                            gl_panel
                                .createSequentialGroup()
                                .addComponent(lblWritemarketcode)
                                .addPreferredGap(
                                    ComponentPlacement.RELATED)
                                .addComponent(fieldMarketCode,
                                    GroupLayout.PREFERRED_SIZE,
                                    GroupLayout.DEFAULT_SIZE,
                                    GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(
                                    ComponentPlacement.RELATED)
                                .addComponent(btnCheckcode))
                        .addComponent(txtpnHelpFromWeb,
                            GroupLayout.PREFERRED_SIZE, 52,
                            GroupLayout.PREFERRED_SIZE))
                .addContainerGap(16, Short.MAX_VALUE)));
    panelFromWeb.setLayout(gl_panel);

    buttonBrowseFile = new JButton(Config.getSrb().getString("Browse"));

    textFieldFilePath = new JTextField();
    textFieldFilePath.setEditable(false);

    textFieldFilePath.setColumns(10);

    lblChoicedownloadfromdisk =
        new JLabel(Config.getSrb().getString("ChoiceDownloadFromDisk"));
    lblChoicedownloadfromdisk.setFont(new Font("Dialog", Font.BOLD,
        14));

    textPaneHelpFromFile = new JTextPane();
    textPaneHelpFromFile.setText(Config.getSrb().getString("ChoiceDirectoryWithPrograms"));
    textPaneHelpFromFile.setEditable(false);
    textPaneHelpFromFile.setBackground(UIManager.getColor("Panel.background"));
    // File panel layout, also indented 23 pixels: the heading, then the browse button beside a
    // 299-pixel help pane, then the 430-pixel path field below it, with 63 pixels of trailing
    // space.
    GroupLayout gl_panelFromFile = new GroupLayout(panelFromFile);
    gl_panelFromFile.setHorizontalGroup(gl_panelFromFile.createParallelGroup(
        Alignment.LEADING).addGroup(
        gl_panelFromFile
            .createSequentialGroup()
            .addGap(23)
            .addGroup(
                gl_panelFromFile
                    .createParallelGroup(Alignment.LEADING)
                    .addGroup(
                        gl_panelFromFile
                            .createSequentialGroup()
                            .addComponent(buttonBrowseFile)
                            .addPreferredGap(ComponentPlacement.UNRELATED)
                            .addComponent(textPaneHelpFromFile,
                                GroupLayout.PREFERRED_SIZE, 299,
                                GroupLayout.PREFERRED_SIZE))
                    .addComponent(lblChoicedownloadfromdisk)
                    .addComponent(textFieldFilePath,
                        GroupLayout.PREFERRED_SIZE, 430,
                        GroupLayout.PREFERRED_SIZE)).addGap(63)));
    gl_panelFromFile
        .setVerticalGroup(gl_panelFromFile
            .createParallelGroup(Alignment.LEADING)
            .addGroup(
                gl_panelFromFile
                    .createSequentialGroup()
                    .addComponent(lblChoicedownloadfromdisk)
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addGroup(
                        gl_panelFromFile
                            .createParallelGroup(Alignment.LEADING)
                            .addComponent(buttonBrowseFile)
                            .addComponent(textPaneHelpFromFile,
                                GroupLayout.PREFERRED_SIZE, 46,
                                GroupLayout.PREFERRED_SIZE))
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addComponent(textFieldFilePath,
                        GroupLayout.PREFERRED_SIZE,
                        GroupLayout.DEFAULT_SIZE,
                        GroupLayout.PREFERRED_SIZE)
                    .addContainerGap(25, Short.MAX_VALUE)));
    panelFromFile.setLayout(gl_panelFromFile);
    // The outer GroupLayout is built earlier but installed only now, after both inner panels have
    // their layouts.
    setLayout(groupLayout);

    // Opens the browse dialog with this panel's parent as owner; the field and model are updated
    // and the check runs only when VictoryV2 then reports a non-null path, otherwise the previous
    // path stays.
    buttonBrowseFile.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        VictoryV2.browseForV2Purchased(PageViewMarketCode.this.getParent());
        if (VictoryV2.getVictory2Path() != null) {
          textFieldFilePath.setText(VictoryV2.getVictory2Path());
          pageModelMc.setPath(VictoryV2.getVictory2Path());
          // changeData sets the model path again from the text field, which now holds the same
          // value, and also pushes the current code before checkCode runs.
          changeData();
        }

      }
    });
    // Runs once after all controls exist: it disables the file controls, records FROM_WEB in the
    // model and runs a first check with the still-empty fields.
    radioButtonChanged();
  }

  /**
   * Reads only the web button, so any state where it is not selected, including none selected,
   * counts as FROM_FILE. Controls are toggled first, the variant is set in the model next, and
   * changeData runs last.
   */
  private void radioButtonChanged() {
    if (radioButtonFromWeb.isSelected()) {
      enableFromWeb(true);
      enableFormFile(false);
      pageModelMc.setActiveVariant(PageModelMarketCode.ActiveAction.FROM_WEB);
    } else {
      enableFromWeb(false);
      enableFormFile(true);
      pageModelMc.setActiveVariant(PageModelMarketCode.ActiveAction.FROM_FILE);
    }
    changeData();
  }

  /**
   * Turns every control of the file panel on or off together; the bordered panel itself is not
   * toggled.
   */
  protected void enableFormFile(boolean bEnabled) {
    lblChoicedownloadfromdisk.setEnabled(bEnabled);
    textFieldFilePath.setEnabled(bEnabled);
    textPaneHelpFromFile.setEnabled(bEnabled);
    buttonBrowseFile.setEnabled(bEnabled);

  }

  /**
   * Does the same for the web panel's five controls.
   */
  protected void enableFromWeb(boolean bEnabled) {
    lblChoicedownloadfromweb.setEnabled(bEnabled);
    lblWritemarketcode.setEnabled(bEnabled);
    btnCheckcode.setEnabled(bEnabled);
    fieldMarketCode.setEnabled(bEnabled);
    txtpnHelpFromWeb.setEnabled(bEnabled);
  }

  /**
   * Copies both inputs into the model on every call, whichever variant is active, so a code typed
   * earlier stays in the model after switching to the file variant; an untouched field yields an
   * empty string, not null.
   */
  protected void changeData() {
    pageModelMc.setMC(fieldMarketCode.getText());
    pageModelMc.setPath(textFieldFilePath.getText());
    pageModelMc.checkCode();

  }

  public IWizardPanelStatus getWps() {
    return wps;
  }

  public void setWps(IWizardPanelStatus wps) {
    this.wps = wps;
  }

  public JPanel getPanel() {
    return this;
  }

  public void repaintModel() {
  }

  public PageModelMarketCode getPageMarketCode() {
    return pageModelMc;
  }

  /**
   * Replaces the model used by later radioButtonChanged and changeData calls; the current inputs
   * are not resent to the new model until one of those runs.
   */
  public void setModelMarketCode(PageModelMarketCode pageModelMc) {
    this.pageModelMc = pageModelMc;
  }

  /**
   * Only logs; the controls and the model's initial state are set up in the constructor.
   */
  @Override
  public void init() {
    Log.logger.log(Level.INFO, "init");
  }
}
