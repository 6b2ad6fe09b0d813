/*
 * Shows a question with two mutually exclusive radio buttons and records the user's choice in the
 * page model as the next wizard action, CONTINUE or NEW. The buttons share a ButtonGroup, so
 * selecting one clears the other. Each button's listener writes its own value into the model only
 * while that button is selected. Neither button starts selected, so the model's next action stays
 * as it was until the user picks one.
 */
package com.zalvadex.avswizard.uploader;

import com.zalvadex.avsstudio.app.Config;
import com.zalvadex.avswizard.IPageView;

import java.awt.FlowLayout;

import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class PageViewContinueDownloading
    extends JPanel implements IPageView {

  private static final long serialVersionUID = 3499151412026980056L;

  /**
   * Receives the next action from the button listeners; it is assigned first in the constructor,
   * before the listeners are created.
   */
  private PageModelContinueDownloading pageModelCd;

  private final ButtonGroup buttonGroup = new ButtonGroup();

  public PageViewContinueDownloading(PageModelContinueDownloading pageModelCd) {
    this.pageModelCd = pageModelCd;
    JPanel panel = new JPanel();

    JLabel label =
        new JLabel(Config.getSrb().getString("ContinueOrNewSelection"));
    final JRadioButton rdbtnContinuedownloading =
        new JRadioButton(Config.getSrb().getString("ContinueDownloading"));
    rdbtnContinuedownloading.setToolTipText("");
    // A button ChangeListener fires on every button model change, such as rollover, press and arm,
    // not only on selection, hence the isSelected check; repeated events while selected just
    // rewrite the same CONTINUE value.
    rdbtnContinuedownloading.addChangeListener(new ChangeListener() {
      public void stateChanged(ChangeEvent e) {
        if (rdbtnContinuedownloading.isSelected())
          PageViewContinueDownloading.this.pageModelCd
              .setNextAction(PageModelContinueDownloading.Next.CONTINUE);
      }
    });
    buttonGroup.add(rdbtnContinuedownloading);
    final JRadioButton rdbtnNewselection =
        new JRadioButton(Config.getSrb().getString("NewSelection"));
    rdbtnNewselection.addChangeListener(new ChangeListener() {
      public void stateChanged(ChangeEvent e) {
        if (rdbtnNewselection.isSelected())
          PageViewContinueDownloading.this.pageModelCd
              .setNextAction(PageModelContinueDownloading.Next.NEW);
      }
    });
    // The outer FlowLayout centres the inner GroupLayout panel with 5-pixel gaps, so the column of
    // label and buttons keeps its preferred size instead of stretching.
    setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
    buttonGroup.add(rdbtnNewselection);
    GroupLayout gl_panel = new GroupLayout(panel);
    gl_panel.setHorizontalGroup(gl_panel.createParallelGroup(
        Alignment.LEADING).addGroup(
        gl_panel.createSequentialGroup()
            .addContainerGap()
            .addGroup(
                gl_panel.createParallelGroup(Alignment.LEADING)
                    .addComponent(rdbtnNewselection)
                    .addComponent(label)
                    .addComponent(rdbtnContinuedownloading))
            .addContainerGap(82, Short.MAX_VALUE)));
    gl_panel.setVerticalGroup(gl_panel.createParallelGroup(Alignment.LEADING)
        .addGroup(
            gl_panel.createSequentialGroup()
                .addContainerGap()
                .addComponent(label)
                .addPreferredGap(ComponentPlacement.UNRELATED)
                .addComponent(rdbtnContinuedownloading)
                .addPreferredGap(ComponentPlacement.UNRELATED)
                .addComponent(rdbtnNewselection)
                .addContainerGap(59, Short.MAX_VALUE)));
    panel.setLayout(gl_panel);
    add(panel);
  }

  /**
   * Hands the wizard this panel itself; repaintModel and init do nothing, as the view keeps no
   * state beyond the button group.
   */
  @Override
  public JPanel getPanel() {
    return this;
  }

  public void repaintModel() {
  }

  @Override
  public void init() {
  }
}
