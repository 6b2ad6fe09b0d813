/*
 * Lists the songs of a session as one PanelConfigChannel row each and gives every song a
 * recommended channel number counted from a start value. The constructor builds the start-number
 * spinner, the renumber button and a scroll pane holding a fixed sample list. init then calls
 * initListSession, which replaces that list with rows built from the model's song list and calls
 * validate on the model. In read-only mode the spinner and button are hidden and the rows are
 * built read-only.
 */
package com.zalvadex.avswizard.uploader;

import com.zalvadex.avsstudio.app.Config;
import com.zalvadex.avsstudio.view.interf.IWizardPanelStatus;
import com.zalvadex.avswizard.IPageView;
import com.zalvadex.model.schema.SoundFile;
import com.zalvadex.model.song.ListSongModel;
import com.zalvadex.model.song.ModelSong;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;

import javax.swing.AbstractListModel;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class PageViewSelectSession
    extends JPanel implements IPageView {

  private static final long serialVersionUID = -4713677529298177481L;
  private IWizardPanelStatus wps = null;
  private PageModelSelectSessions pageModelSS;
  private JScrollPane scrollPane;
  private JPanel listSessions;
  /**
   * Row panels of uploaded songs, keyed by row index; initListSession only adds to it, so an entry
   * stays until a later call puts another panel at the same index.
   */
  private HashMap<Integer, PanelConfigChannel> listChannels =
      new HashMap<Integer, PanelConfigChannel>();
  private JSpinner spinner;
  /**
   * Fixed at construction; passed to every row and used to hide the numbering controls.
   */
  private boolean readOnly = false;

  public PageViewSelectSession(PageModelSelectSessions pageModelSS,
      boolean readOnly) {
    this.pageModelSS = pageModelSS;
    this.readOnly = readOnly;
    scrollPane = new JScrollPane();
    JLabel label = new JLabel("Vyberte pocatecni cislo kanalu:");
    final JButton button =
        new JButton(Config.getSrb().getString("NumerateAutomatic"));
    button.setEnabled(false);
    button.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        // Rebuilds all rows with renumber set, overwriting every song's recommended channel with
        // the start counter plus its row index.
        initListSession(PageViewSelectSession.this.pageModelSS, true);
      }
    });
    spinner = new JSpinner();
    spinner.setEnabled(false);
    spinner.addChangeListener(new ChangeListener() {

      @Override
      public void stateChanged(ChangeEvent e) {
        // A SpinnerNumberModel built from int arguments holds Integer values, so the cast holds;
        // each change writes the new start value to the model without rebuilding the rows.
        PageViewSelectSession.this.pageModelSS.setStartCounter((Integer) PageViewSelectSession.this.spinner.getValue());
      }
    });
    spinner.setModel(new SpinnerNumberModel(53, 1, 82, 1));
    GroupLayout groupLayout = new GroupLayout(this);
    groupLayout.setHorizontalGroup(groupLayout.createParallelGroup(Alignment.LEADING)
        .addGroup(
            groupLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(
                    groupLayout.createParallelGroup(Alignment.LEADING)
                        .addComponent(scrollPane,
                            GroupLayout.DEFAULT_SIZE, 426,
                            Short.MAX_VALUE)
                        .addComponent(button)
                        .addGroup(
                            groupLayout.createSequentialGroup()
                                .addComponent(label)
                                .addPreferredGap(
                                    ComponentPlacement.RELATED)
                                .addComponent(spinner,
                                    GroupLayout.PREFERRED_SIZE,
                                    GroupLayout.DEFAULT_SIZE,
                                    GroupLayout.PREFERRED_SIZE)))
                .addContainerGap()));
    groupLayout.setVerticalGroup(groupLayout.createParallelGroup(Alignment.LEADING)
        .addGroup(
            groupLayout.createSequentialGroup()
                .addGap(21)
                .addGroup(
                    groupLayout.createParallelGroup(
                        Alignment.BASELINE)
                        .addComponent(label)
                        .addComponent(spinner,
                            GroupLayout.PREFERRED_SIZE,
                            GroupLayout.DEFAULT_SIZE,
                            GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(button)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(scrollPane,
                    GroupLayout.DEFAULT_SIZE, 215,
                    Short.MAX_VALUE).addContainerGap()));

    listSessions = new JPanel();
    scrollPane.setViewportView(listSessions);
    listSessions.setLayout(new BorderLayout(0, 0));

    // Fixed sample entries, shown only until initListSession installs a new panel as the viewport
    // view.
    JList list = new JList();
    list.setModel(new AbstractListModel() {

      private static final long serialVersionUID = 1L;
      String values[] = {
          "Anglictina 1      (vyber) - Program 53",
          "Anglictina 2      (vyber) - Program 54",
          "Anglictina 3      (vyber) - Program 55"};

      @Override
      public int getSize() {
        return values.length;
      }

      @Override
      public Object getElementAt(int index) {
        return values[index];
      }
    });
    listSessions.add(list);
    if (readOnly) {
      label.setText("Prehled souboru ke stazeni:");
      button.setVisible(false);
      spinner.setVisible(false);
    }
    setLayout(groupLayout);
  }

  public void initListSession(PageModelSelectSessions pageModelSS,
      boolean renumber) {

    this.pageModelSS = pageModelSS;
    if (listSessions != null) {
      scrollPane.remove(listSessions);
    }
    listSessions = new JPanel();
    // Zero rows and one column: GridLayout adds a row per component, stacking the song panels
    // vertically at equal heights.
    listSessions.setLayout(new GridLayout(0, 1, 0, 0));
    ListSongModel lsm = pageModelSS.getLsm();
    for (int j = 0; j < lsm.getSize(); j++) {
      ModelSong ms = lsm.getModelSong(j);
      SoundFile sf = ms.getSoundFile();
      // Existing channels are kept unless renumber is set. Example: a start counter of 60 and
      // three songs with channels null, 53, null give 60, 53, 62 without renumber and 60, 61, 62
      // with it.
      if (sf.getRecommendedChannel() == null || renumber) {
        sf.setRecommendedChannel(pageModelSS.getStartCounter() + j);
      }
      PanelConfigChannel pcc =
          new PanelConfigChannel(ms, readOnly);
      pcc.setIfc(pageModelSS);
      // A missing upload flag is set to false; a song already uploaded gets a disabled row.
      if (sf.isIsUploaded() == null) {
        sf.setIsUploaded(new Boolean(false));
      } else if (sf.isIsUploaded().booleanValue()) {
        pcc.setEnabled(false);
      }
      // every other row gets a darker background
      if (j % 2 == 0) {
        // Only the red component is halved, so rows 0, 2, 4 and so on shift toward cyan; a
        // background of (238, 238, 238) becomes (119, 238, 238).
        Color bg = pcc.getBackground();
        Color bgDarker =
            new Color((bg.getRed() / 2), bg.getGreen(), bg.getBlue(),
                bg.getAlpha());
        pcc.setBackground(bgDarker);
      }
      // The flag is non-null here because the null case was replaced above, so unboxing it cannot
      // throw.
      if (sf.isIsUploaded()) {
        listChannels.put(j, pcc);
      }
      listSessions.add(pcc);
    }
    // Setting the new panel as the viewport view replaces whatever was shown, including the sample
    // list; validate on the model then runs with the channels just assigned.
    scrollPane.setViewportView(listSessions);
    pageModelSS.validate();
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

  @Override
  public void init() {
    // Builds rows without renumbering, so channels already stored on the songs are kept.
    initListSession(pageModelSS, false);
  }

  public void checkValidity() {
  }
}
