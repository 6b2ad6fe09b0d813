/*
 * Lets the user build a sound step by step through a chain of selection lists, one per sound
 * attribute, and writes the choices into a QSound. Each list's items come from QSound's static
 * tables collected in allTabItem. Only the first list starts visible, and the actionTab table
 * decides which list a selection reveals next, so clicking a list hides the lists after it and
 * shows its follow-up. List clicks, Play and OK all copy the selections of the enabled lists into
 * qsound through updateQSound. Play toggles playback through PlaySound, and hiding the dialog
 * stops it.
 */
package com.zalvadex.avsstudio.view.dialog;

import com.zalvadex.avsstudio.app.Config;
import com.zalvadex.avsstudio.controler.QSound;
import com.zalvadex.avsstudio.view.swing.ListFilesModel;
import com.zalvadex.common.tools.Log;
import com.zalvadex.player.PlaySound;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.Properties;
import java.util.logging.Level;

import javax.sound.sampled.LineUnavailableException;
import javax.swing.AbstractListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class DialogSound extends JDialog implements ActionListener {
    private static final long serialVersionUID = -4174966711496926710L;
    public QSound qsound = null;
    private static final int ERROR = -1;
    private static final int TAB_SOUND = 0;
    private static final int TAB_OCTAVE = 1;
    private static final int TAB_TONE = 2;
    private static final int TAB_NOISE = 3;
    private static final int TAB_MUSIC = 4;
    private static final int TAB_STIMULATION = 5;
    private static final int TAB_MODULATION = 6;
    private static final int TAB_DEPTH = 7;
    private static final int TAB_OK = 8;

    /**
     * Items for each list, indexed by the TAB_ constants; being static, it is rebuilt by every
     * constructor before that dialog's lists are made.
     */
    private static String allTabItem[][];
    /**
     * Resource keys for the list titles, indexed by the TAB_ constants; the entry at TAB_OK has no
     * list of its own.
     */
    private static final String listDesc[] = new String[] { 
      "Sound", "Octave", "Tone", "Noise",
      "SMusic", "Stimulation", "Modulation", 
      "Depth_Mod", "ok" };
    public int iList = 0;
    public int currentTab = TAB_SOUND;

    public boolean isOK = false;

    /**
     * Each row: parent tab, next tab, selected index in the parent that leads to the next tab (-1 for any)
     */
    private static final int actionTab[][] = new int[][] { 
      { TAB_SOUND, TAB_OK, 0 }, 
      { TAB_SOUND, TAB_OCTAVE, 1 },
      { TAB_SOUND, TAB_NOISE, 3 }, 
      { TAB_SOUND, TAB_MUSIC, 2 }, 
      { TAB_OCTAVE, TAB_TONE, -1 },
      { TAB_TONE, TAB_STIMULATION, -1 },
      { TAB_NOISE, TAB_STIMULATION, -1 },
      { TAB_STIMULATION, TAB_DEPTH, 0 },
      { TAB_STIMULATION, TAB_OK, 1 },
      { TAB_STIMULATION, TAB_OK, 2 },
      { TAB_MODULATION, TAB_DEPTH, -1 },
      { TAB_DEPTH, TAB_OK, -1 }, 
      { TAB_MUSIC, TAB_STIMULATION, -1 } 
    };
    /**
     * One list per TAB_ constant below TAB_OK.
     */
    private static final int N_LIST = 8;
    private static final int N_ITEM_MAX = 20;

    /**
     * True between a successful PlaySound.start and the next stop; setVisible reads it so that
     * hiding the dialog stops the sound.
     */
    private boolean isPlaying = false;
    private JButton jButtonPlay;
    private JButton jButtonOK;
    private JButton jButtonCancel;
    private JLabel jLabelList[];
    private JList jList[];
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanelList[];
    private JScrollPane jScrollPane1[];

    @Override
    public void setVisible(boolean isVisible) {
      if (isPlaying && !isVisible) {
        PlaySound.lstop();
        isPlaying = false;
      }
      super.setVisible(isVisible);
    }

    /**
     * Finds the tab that follows currentTab when item is selected there, using the first actionTab
     * row whose parent is currentTab and whose index is item or -1; returns -1 when none matches.
     * With currentTab TAB_SOUND and item 1, row {TAB_SOUND, TAB_OCTAVE, 1} gives TAB_OCTAVE; with
     * currentTab TAB_OCTAVE any item gives TAB_TONE.
     */
    public int getNext(int item) {
    	int ret = -1;
        for (int i = 0; i < actionTab.length; i++) {
            if (currentTab == actionTab[i][0] && (actionTab[i][2] == item || actionTab[i][2] == -1)) {
              ret = actionTab[i][1];
              break;
            }
        }
        return ret;
    }

    /**
     * Returns a new array of the same length holding the resource-bundle text for each key, in the
     * same order.
     */
    public String[] translatedString(String[] s) {
        String ret[] = new String[s.length];
        for (int i = 0; i < s.length; i++) {
            ret[i] = Config.getSrb().getString(s[i], false);
        }
        return ret;
    }

    public DialogSound(JFrame p, int idSound) {
        super(p);
        qsound = new QSound(idSound);
        // Refreshes the stimulation file names first, so the Music list built below shows the
        // current files.
        QSound.listStimSounds = new ListFilesModel(Config.listStimSoundsFiles, false).getStringList();
        // The Sound list offers a third, music, entry only when at least one stimulation sound
        // file is configured.
        if (Config.listStimSoundsFiles.size() > 0) {
        	QSound.setTypeSoundTab(Config.getSrb().getString("Silent"), Config.getSrb().getString("Tone"),
        			Config.getSrb().getString("music"));
        } else {
        	QSound.setTypeSoundTab(Config.getSrb().getString("Silent"), Config.getSrb().getString("Tone"));
        }
        // The switch covers indexes 0 to 7, one per list; TAB_OK gets no items.
        allTabItem = new String[N_LIST][];
        for (int i = 0; i < allTabItem.length; i++) {
            switch (i) {
            case TAB_SOUND:
                allTabItem[i] = QSound.typeSoundTab;
                break;
            case TAB_OCTAVE:
                allTabItem[i] = QSound.octave;
                break;
            case TAB_TONE:
                allTabItem[i] = QSound.toneName;
                break;
            case TAB_NOISE:
                allTabItem[i] = QSound.typeNoiseStr;
                break;
            case TAB_MUSIC:
                allTabItem[i] = QSound.listStimSounds;
                break;
            case TAB_STIMULATION:
                allTabItem[i] = QSound.typeStimulationTab;
                break;
            case TAB_MODULATION:
                allTabItem[i] = QSound.typeModulationTab;
                break;
            case TAB_DEPTH:
                allTabItem[i] = QSound.strDepthTab;
            }
        }
        // The lists must exist before setLists can preselect items and open the chain; setBounds
        // after pack fixes the start position at 100,100 and the size at 500 by 350.
        initComponents();
        setLists();
        this.pack();
        this.setBounds(100, 100, 500, 350);
    }
    
    /**
     * Kept as a field because the anonymous list model's field initializer reads allTabItem[idx];
     * that initializer runs when the model is created, so each model copies the items of its own
     * loop pass.
     */
    int idx;
    private void initComponents() {
        this.setTitle("Select sound");
        jPanel1 = new JPanel();
        jButtonPlay = new JButton();
        jButtonOK = new JButton();
        jButtonCancel = new JButton();
        jPanel2 = new JPanel();
        jPanelList = new JPanel[N_LIST];
        jLabelList = new JLabel[N_LIST];
        jScrollPane1 = new JScrollPane[N_LIST];
        jList = new JList[N_LIST];

        // one labelled list panel per tab
        jPanel2.setLayout(new FlowLayout(FlowLayout.LEFT, 8, 1));
        for (idx = 0; idx < jPanelList.length; idx++) {

        	jPanelList[idx] = new JPanel();
            jLabelList[idx] = new JLabel();
            jScrollPane1[idx] = new JScrollPane();
            jScrollPane1[idx].setName("scrollPanel" + idx);
            jList[idx] = new JList();
            jList[idx].setName("list" + idx);
            jPanelList[idx].setLayout(new BorderLayout());
            jLabelList[idx].setText(Config.getSrb().getString(listDesc[idx]));
            jPanelList[idx].add(jLabelList[idx], BorderLayout.NORTH);
            jList[idx].setModel(new AbstractListModel() {
                // Translated once here into a new array, so later changes to allTabItem do not
                // reach this model.
                String tab[] = translatedString(allTabItem[idx]);

                public int getSize() {
                    return tab.length;
                }

                public Object getElementAt(int i) {
                    return tab[i];
                }
            });
            jList[idx].addMouseListener(new MouseAdapter() {
                public void mouseClicked(MouseEvent evt) {
                    jListMouseClicked(evt);
                }
            });
            jScrollPane1[idx].setViewportView(jList[idx]);
            jScrollPane1[idx].getViewport().setName("viewPort" + idx);
            // The viewport was named just above, so this logs for example JLIST:viewPort0, showing
            // the list now sits inside its scroll pane.
            Log.logger.log(Level.INFO, "JLIST:" + jList[idx].getParent().getName());
            jPanelList[idx].add(jScrollPane1[idx], BorderLayout.CENTER);
            // Only the Sound list starts usable and visible; setLists reveals the others.
            if (idx > 0) {
                jList[idx].setEnabled(false);
                jPanelList[idx].setVisible(false);
            }
            jPanel2.add(jPanelList[idx]);
        }
        this.setLayout(new BorderLayout());
        this.setName("Select sound");

        jButtonPlay.setText(Config.getSrb().getString("Play"));
        jButtonPlay.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonPlayActionPerformed(evt);
            }
        });

        jPanel1.add(jButtonPlay);

        jButtonOK.setText(Config.getSrb().getString("OK"));
        jButtonOK.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonOKActionPerformed(evt);
            }
        });

        jPanel1.add(jButtonOK);

        jButtonCancel.setText(Config.getSrb().getString("Cancel"));
        jButtonCancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonCancelActionPerformed(evt);
            }
        });

        jPanel1.add(jButtonCancel);

        this.add(jPanel1, java.awt.BorderLayout.SOUTH);

        this.add(jPanel2, java.awt.BorderLayout.CENTER);

    }

    /**
     * Preselects each list from qsound's current values, then replays the chain from TAB_SOUND so
     * the lists those values lead to are shown.
     */
    private void setLists() {
        for (int i = 0; i < allTabItem.length; i++) {
            switch (i) {
            case TAB_SOUND:
                jList[i].setSelectedIndex(qsound.getTypeSound());
                break;
            case TAB_OCTAVE:
                jList[i].setSelectedIndex(qsound.getToneMul());
                break;
            case TAB_TONE:
                jList[i].setSelectedIndex(qsound.getTone());
                break;
            case TAB_NOISE:
                jList[i].setSelectedIndex(qsound.getTypeNoise());
                break;
            case TAB_MUSIC:
                jList[i].setSelectedIndex(qsound.getMusic());
                break;
            case TAB_STIMULATION:
                jList[i].setSelectedIndex(qsound.getTypeStimulation());
                break;
            case TAB_MODULATION:
                jList[i].setSelectedIndex(qsound.getTypeModulation());
                break;
            case TAB_DEPTH:
                jList[i].setSelectedIndex(qsound.getDepth());
            }
        }
        currentTab = TAB_SOUND;
        while (setClickList(currentTab)) {;
        }
    }

    /**
     * Marks the configuration as unsaved, copies the selections into qsound and hides the dialog,
     * which also stops playback.
     */
    private void jButtonOKActionPerformed(java.awt.event.ActionEvent evt) {
        isOK = true;
        Config.setSaved(false);
        updateQSound();
        this.setVisible(false);
    }

    /**
     * Copies only the selections of enabled lists, so attributes whose list is hidden keep their
     * earlier values in qsound; a list with nothing selected passes -1.
     */
    private void updateQSound() {
        if (jList[TAB_SOUND].isEnabled()) {
        	qsound.setTypeSound(jList[TAB_SOUND].getSelectedIndex());
        }
        if (jList[TAB_OCTAVE].isEnabled()) {
            // The stored octave multiplier is the list index plus one, so the first entry gives 1.
            qsound.setToneMul(jList[TAB_OCTAVE].getSelectedIndex() + 1);
        }
        if (jList[TAB_TONE].isEnabled()) {
        	qsound.setTone(jList[TAB_TONE].getSelectedIndex());
        }
        if (jList[TAB_NOISE].isEnabled()) {
        	qsound.setTypeNoise(jList[TAB_NOISE].getSelectedIndex());
        }
        if (jList[TAB_MODULATION].isEnabled()) {
            qsound.setTypeModulation(jList[TAB_MODULATION].getSelectedIndex());
        }
        if (jList[TAB_STIMULATION].isEnabled()) {
            qsound.setTypeStimulation(jList[TAB_STIMULATION].getSelectedIndex());
        }
        if (jList[TAB_DEPTH].isEnabled()) {
        	qsound.setDepth(jList[TAB_DEPTH].getSelectedIndex());
        }
        if (jList[TAB_MUSIC].isEnabled()) {
            qsound.setMusic(jList[TAB_MUSIC].getSelectedIndex());
        }
    }

    /**
     * Toggles playback; a start first pushes the current selections into qsound so the sound heard
     * matches the lists.
     */
    private void jButtonPlayActionPerformed(java.awt.event.ActionEvent evt) {
        if (isPlaying) {
            PlaySound.lstop();
            jButtonPlay.setText("Play");
            isPlaying = false;

        } else {
            try {
                updateQSound();
                PlaySound.start(qsound);
                isPlaying = true;
                jButtonPlay.setText("Stop");
                Log.logger.log(Level.INFO, "sound n:" + qsound.getCode());
            } catch (LineUnavailableException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * isOK stays false, though selections already written into qsound by list clicks remain there.
     */
    private void jButtonCancelActionPerformed(java.awt.event.ActionEvent evt) {
        this.setVisible(false);
    }

    /**
     * Finds which list was clicked, pushes all enabled selections into qsound, then opens the list
     * that the new selection leads to.
     */
    private void jListMouseClicked(MouseEvent evt) {
        int l = TAB_DEPTH;
        for (int i = 0; i < jList.length; i++) {
            if (evt.getSource().equals(jList[i])) {
              l = i;
              // Holds the qsound monitor while writing, so other code synchronizing on qsound sees
              // the whole update at once.
              synchronized(qsound) {
            	  updateQSound();
              }
              break;
            }
        }
        // Falls back to TAB_DEPTH when the source is not one of the lists.
        setClickList(l);
    }

    /**
     * Reopens the chain after a selection on currentTab: returns false for TAB_OK or a disabled
     * list, otherwise shows and enables the list that the selection leads to and returns true, or
     * returns false when it leads to TAB_OK or to nothing.
     */
    public boolean setClickList(final int currentTab) {
    	if (currentTab >= TAB_OK || !jList[currentTab].isEnabled()) {
    		return false;
    	}
        // Octave and Tone leave later lists in place, since their next steps are fixed; any other
        // tab hides and disables every list after it so a changed choice cannot leave a stale
        // branch visible.
        if (currentTab != TAB_OCTAVE && currentTab != TAB_TONE) {
            for (int i = currentTab + 1; i < jList.length; i++) {
                jList[i].setEnabled(false);
                jPanelList[i].setVisible(false);
            }
        }
        this.currentTab = currentTab;
        // The field must hold the clicked tab first, because getNext reads it as the parent.
        this.currentTab = getNext(jList[currentTab].getSelectedIndex());
        // ERROR marks that no actionTab row matched the selection.
        if (this.currentTab != TAB_OK && this.currentTab > ERROR) {
            jList[this.currentTab].setEnabled(true);
            jPanelList[this.currentTab].setVisible(true);
            pack();
            return true;
        }
        return false;
    }
    
    public void actionPerformed(ActionEvent evt) {
	}

    /**
     * Opens the dialog for sound id 0 on an empty configuration, without the rest of the
     * application.
     */
    public static void main(String[] args) {
        JFrame frame = new JFrame();
        try {
			Config.setConfig(new Properties());
    	} catch (Exception e) {
			Log.logger.log(Level.INFO, "new Config");
			Config.setConfig(new Properties());
		}
        DialogSound inst = new DialogSound(frame, 0);
        inst.setVisible(true);
    }
}
