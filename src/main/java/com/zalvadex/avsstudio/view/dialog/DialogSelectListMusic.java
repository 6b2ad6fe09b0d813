/*
 * Provides a modal Swing dialog for editing an ordered list of music files held in a
 * ListFilesModel, which also backs the on-screen list. The Insert, Delete, Up and Down buttons
 * change the model, and every change ends in updateListFiles, which refreshes the total-length
 * label and redraws the list. OK sets isOK before hiding the dialog, while Cancel only hides it.
 * The caller reads lfm and isOK afterwards. The two checkboxes exclude each other, and the
 * getBitRate and getTotalLengthInSeconds helpers derive audio figures from the Java Sound file
 * format.
 */
package com.zalvadex.avsstudio.view.dialog;

import com.zalvadex.avsstudio.app.Config;
import com.zalvadex.avsstudio.view.swing.ListFilesModel;
import com.zalvadex.avsstudio.view.swing.MP3FileFilter;
import com.zalvadex.common.tools.Log;
import com.zalvadex.sound.mp3.MP3Properties;
import com.zalvadex.sound.mp3.NoMP3FrameException;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.StringTokenizer;
import java.util.logging.Level;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.UnsupportedAudioFileException;
import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingConstants;

public class DialogSelectListMusic extends javax.swing.JDialog {

    private static final long serialVersionUID = 7881272336171165822L;
    /**
     * Model shared with jListFiles and read by the caller after the dialog closes; all list edits
     * go through it.
     */
    public ListFilesModel lfm;
    /**
     * Stays false when the dialog is closed by Cancel or the window's close box; only the OK
     * button sets it.
     */
    public boolean isOK = false;
    private JButton jButtonDelete;
    private JButton jButtonDown;
    private JButton jButtonInsert;
    private JButton jButtonOK;
    private JButton jButtonStorno;
    private JButton jButtonUp;
    private JCheckBox jCheckBoxRepeated;
    public JCheckBox jCheckBoxSuitSession;
    private JLabel jLabelInfo;
    private JList jListFiles;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JScrollPane jScrollPane1;

    /**
     * Creates new form DialogSelectListMusic
     */
    public DialogSelectListMusic(java.awt.Frame parent, boolean modal, List<File> listMP3Files) {
        super(parent, modal);
        // The model must exist before initComponents, because that method installs it in the JList
        // and reads its total length for the info label.
        lfm = new ListFilesModel(listMP3Files, true);
        initComponents();
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {

        jPanel1 = new JPanel();
        jScrollPane1 = new JScrollPane();
        jListFiles = new JList();
        jButtonInsert = new JButton();
        jButtonDelete = new JButton();
        jButtonUp = new JButton();
        jButtonDown = new JButton();
        jCheckBoxRepeated = new JCheckBox();
        jCheckBoxSuitSession = new JCheckBox();
        jLabelInfo = new JLabel();
        jPanel2 = new JPanel();
        jButtonStorno = new JButton();
        jButtonOK = new JButton();

        // Closing through the window frame disposes the dialog without touching isOK, so it counts
        // as a cancel.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        jListFiles.setModel(lfm);
        jListFiles.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                jListFilesMouseClicked(evt);
            }
        });
        jScrollPane1.setViewportView(jListFiles);

        jButtonInsert.setText(Config.getSrb().getString("Insert")); // NOI18N
        jButtonInsert.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonInsertActionPerformed(evt);
            }
        });

        jButtonDelete.setText(Config.getSrb().getString("Delete")); // NOI18N
        jButtonDelete.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonDeleteActionPerformed(evt);
            }
        });

        jButtonUp.setText(Config.getSrb().getString("Up")); // NOI18N
        jButtonUp.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonUpActionPerformed(evt);
            }
        });

        jButtonDown.setText(Config.getSrb().getString("Down")); // NOI18N
        jButtonDown.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonDownActionPerformed(evt);
            }
        });

        jCheckBoxRepeated.setText(Config.getSrb().getString("Repeated")); // NOI18N
        jCheckBoxRepeated.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jCheckBoxRepeatedActionPerformed(evt);
            }
        });

        jCheckBoxSuitSession.setText(Config.getSrb().getString("SuitSession")); // NOI18N
        jCheckBoxSuitSession.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jCheckBoxSuitSessionActionPerformed(evt);
            }
        });

        jLabelInfo.setHorizontalAlignment(SwingConstants.RIGHT);
        // Initial total-length text; updateListFiles rebuilds the same string after each edit, so
        // both places must stay in step.
        jLabelInfo.setText(Config.getSrb().getString("allLength") + ListFilesModel.getFormatTime(lfm.getSizeInSec()));

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // In these GroupLayout calls -1 is GroupLayout.DEFAULT_SIZE and -2 is PREFERRED_SIZE. The
        // buttons sit in a column left of the list, with the Repeated checkbox and length label
        // below them.
        jPanel1Layout.setHorizontalGroup(
                jPanel1Layout.createParallelGroup(Alignment.LEADING).addGroup(jPanel1Layout.createSequentialGroup().addGap(42,42,42).addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                        .addGroup(jPanel1Layout.createSequentialGroup()
                                .addComponent(jCheckBoxSuitSession)
                                .addContainerGap()
                        )
                        .addGroup(jPanel1Layout.createSequentialGroup().addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                                .addGroup(jPanel1Layout.createSequentialGroup().addComponent(jCheckBoxRepeated)
                                        .addPreferredGap(ComponentPlacement.RELATED,52,Short.MAX_VALUE)
                                        .addComponent(jLabelInfo,-2,115,-2)
                                )
                                .addGroup(jPanel1Layout.createSequentialGroup()
                                        .addGroup(jPanel1Layout.createParallelGroup(Alignment.TRAILING)
                                                .addComponent(jButtonDelete, -1, -1, Short.MAX_VALUE)
                                                .addComponent(jButtonUp, -1, 63, Short.MAX_VALUE)
                                                .addComponent(jButtonDown, -1, 63, Short.MAX_VALUE)
                                                .addComponent(jButtonInsert, -1, 63, Short.MAX_VALUE))
                                        .addGap(18,18,18).addComponent(jScrollPane1, -2, 159, -2)
                                )
                        )
                        .addGap(20,20,20)))));

        // Vertically, the scroll pane stretches to the height of the button column, then the
        // checkbox/label row and the second checkbox follow.
        jPanel1Layout.setVerticalGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING).addGroup(jPanel1Layout.createSequentialGroup().addGap(30,30,30).addGroup(jPanel1Layout.createParallelGroup(Alignment.TRAILING, false)
                .addComponent(jScrollPane1, Alignment.LEADING,0,0,Short.MAX_VALUE)
                .addGroup(Alignment.LEADING, jPanel1Layout.createSequentialGroup().addComponent(jButtonInsert).addPreferredGap(ComponentPlacement.RELATED).addComponent(jButtonDelete).addPreferredGap(ComponentPlacement.RELATED).addComponent(jButtonUp).addPreferredGap(ComponentPlacement.RELATED).addComponent(jButtonDown))).addPreferredGap(ComponentPlacement.UNRELATED).addGroup(jPanel1Layout.createParallelGroup(Alignment.BASELINE).addComponent(jCheckBoxRepeated).addComponent(jLabelInfo)).addPreferredGap(ComponentPlacement.RELATED).addComponent(jCheckBoxSuitSession).addContainerGap(-1,Short.MAX_VALUE)));

        jPanel2.setBorder(BorderFactory.createEtchedBorder());
        jPanel2.setLayout(new GridLayout());

        jButtonStorno.setText(Config.getSrb().getString("Cancel")); // NOI18N
        jButtonStorno.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonStornoActionPerformed(evt);
            }
        });
        jPanel2.add(jButtonStorno);

        jButtonOK.setText(Config.getSrb().getString("OK")); // NOI18N
        jButtonOK.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonOKActionPerformed(evt);
            }
        });
        jPanel2.add(jButtonOK);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(Alignment.LEADING)
                        .addComponent(jPanel1,-1,-1,Short.MAX_VALUE)
                        .addComponent(jPanel2,Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 302, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(Alignment.LEADING).addGroup(layout.createSequentialGroup()
                        .addComponent(jPanel1,-2,-1,-2)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(jPanel2,-1,-1,Short.MAX_VALUE)
                )
        );
        pack();
    }// </editor-fold>

    /**
     * Returns a bitrate, or 0 when none can be found, in which case an info line is logged. For
     * MP3 or VORBIS types it reads the second "x"-separated token of the type name, so a type
     * string "MP3x128" gives 128. For other formats it computes frame size times frame rate times
     * 8; 4-byte frames at 44100 frames/s give 1411200.
     */
    public int getBitRate(File inFileMusic) throws UnsupportedAudioFileException, IOException {
        int byteLengthFromFile = 0;
        int totalLengthInSec = 0;
        long frameLengthFromFile = 0;

        AudioFileFormat aff = null;
        aff = AudioSystem.getAudioFileFormat(inFileMusic);
        if (aff != null) {
            frameLengthFromFile = aff.getFrameLength();
            int bytesPerFrame = aff.getFormat().getFrameSize();    // -1
            float sampleRate = aff.getFormat().getSampleRate();
            float frameRate = aff.getFormat().getFrameRate();
            byteLengthFromFile = aff.getByteLength();
            String data = aff.getType().toString();
            String encoding = aff.getFormat().getEncoding().toString();
            // A second token that is not an integer makes Integer.parseInt throw
            // NumberFormatException, which this method does not catch.
            if (data != null && (data.startsWith("MP3") || data.startsWith("VORBIS"))) {
                // the type name holds "x"-separated values, the second one is the bitrate
                StringTokenizer st = new StringTokenizer(data, "x");
                if (st.countTokens() > 1) {
                    st.nextToken();
                    String b = st.nextToken();
                    totalLengthInSec = Math.round(Integer.parseInt(b)); // bitrate KB
                }
            } else {
                // A frame size of -1, meaning unknown, makes this product negative, and the check
                // below then logs it as a missing bitrate.
                totalLengthInSec = Math.round(bytesPerFrame * frameRate * 8);
            }
        }
        if (totalLengthInSec <= 0)
            Log.logger.log(Level.INFO, "---bitrate");
        return totalLengthInSec; // bitrate
    }

    /**
     * Estimates duration from the file format only, without decoding audio, using one of three
     * formulas in order of preference. Negative results are clamped to 0, so callers never see a
     * value below zero.
     */
    public double getTotalLengthInSeconds(File inFileMusic) throws UnsupportedAudioFileException, IOException {
        int byteLengthFromFile = 0;
        String encoding;
        int bitRate = 0;
        double lengthInSec = 0;
        long frameLengthFromFile = 0;
        int bytesPerFrame = 0;
        float sampleRate = 0;
        float frameRate = 0;

        AudioFileFormat aff = null;
        aff = AudioSystem.getAudioFileFormat(inFileMusic);

        if (aff != null) {
            frameLengthFromFile = aff.getFrameLength();
            bytesPerFrame = aff.getFormat().getFrameSize();    // -1
            sampleRate = aff.getFormat().getSampleRate();
            frameRate = aff.getFormat().getFrameRate();
            byteLengthFromFile = aff.getByteLength();
            String data = aff.getType().toString();
            encoding = aff.getFormat().getEncoding().toString();

            // The first formula applies when the frame count is known and the type is MP3 or
            // VORBIS. For example, 441000 frames at 44100 frames/s round to 10.
            if (frameLengthFromFile != -1 && (data.startsWith("MP3") || data.startsWith("VORBIS"))) {
                lengthInSec = Math.round(frameLengthFromFile / frameRate); // frames at the frame rate
            } else {
                // The fallback formulas divide the byte length by a rate. byteLengthFromFile * 8 /
                // bitRate is int division, and its result is widened to double only after
                // truncation.
                bitRate = getBitRate(inFileMusic);
                if (bitRate > 0)
                    lengthInSec = byteLengthFromFile * 8 / bitRate;
                else
                    lengthInSec = byteLengthFromFile / (bytesPerFrame * sampleRate);
            }
        }
        if (lengthInSec < 0)
            lengthInSec = 0;
        return lengthInSec;
    }

    /**
     * Lets the user pick one or more files and inserts each one into the model. A file is inserted
     * only if Java Sound can open it as an audio stream. Unsupported files show an error box, I/O
     * errors are printed, and in both cases the file is skipped while the loop goes on with the
     * rest.
     */
    private void jButtonInsertActionPerformed(ActionEvent e) {
        JFileChooser fc = new JFileChooser(Config.currentPathMP3);
        fc.addChoosableFileFilter(new MP3FileFilter());
        fc.setMultiSelectionEnabled(true);
        if (fc.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            File f[] = fc.getSelectedFiles();
            for (int i = 0; i < f.length; i++) {
                File file = f[i];
                // Remembers the folder of the chosen files so the next chooser opens there.
                if (!Config.currentPathMP3.equals(file.getParent()))
                    Config.currentPathMP3 = file.getParent();
                // The selection is read again for each file and defaults to 0, so files go in at
                // the selected row or at the top when nothing is selected.
                int index = jListFiles.getSelectedIndex();
                if (index < 0)
                    index = 0;
                try {

                    // These two calls act as the format check: either one throwing
                    // UnsupportedAudioFileException stops the file before lfm.insert.
                    AudioInputStream ais = AudioSystem.getAudioInputStream(file);
                    AudioFileFormat aff = AudioSystem.getAudioFileFormat(file);
                    AudioFormat baseFormat = ais.getFormat();
                    MP3Properties mp3 = null;
                    // The MP3Properties length is only logged; a NoMP3FrameException is printed
                    // and the file is still inserted.
                    try {
                        mp3 = new MP3Properties(file);
                        Log.logger.log(Level.INFO, "getLength:" + mp3.getLength());
                    } catch (NoMP3FrameException e1) {
                        e1.printStackTrace();
                    }

                    Log.logger.log(Level.INFO, "getByteLength:" + aff.getByteLength() + ",getFrameLength: " + aff.getType() + ",baseFormat.getSampleRate()" + baseFormat.getSampleRate());
                    lfm.insert(index, file, file.getName());
                    updateListFiles();
                } catch (UnsupportedAudioFileException e1) {
                    // Message type 0 is JOptionPane.ERROR_MESSAGE.
                    JOptionPane.showMessageDialog(null, Config.getSrb().getString("UnsupportedAudioFile_text"), Config.getSrb().getString("UnsupportedAudioFile_title"), 0);
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }

        }
    }

    /**
     * Keeps the two checkboxes mutually exclusive. setSelected fires no action event, so clearing
     * Repeated here leaves Config.isRepeatMP3Files at its previous value.
     */
    private void jCheckBoxSuitSessionActionPerformed(ActionEvent e) {
        if (jCheckBoxSuitSession.isSelected()) {
            jCheckBoxRepeated.setSelected(false);
        }
    }

    private void jListFilesMouseClicked(MouseEvent e) {
    }

    /**
     * Hides without setting isOK, so the caller treats the result as cancelled; the dialog is not
     * disposed.
     */
    private void jButtonStornoActionPerformed(ActionEvent e) {
        setVisible(false);
    }

    /**
     * Does nothing when no row is selected (index -1).
     */
    private void jButtonDeleteActionPerformed(ActionEvent evt) {
        int index = jListFiles.getSelectedIndex();
        if (index >= 0) {
            lfm.remove(index);
            updateListFiles();
        }
    }

    /**
     * Row 0 cannot move up. The selection follows the moved item so repeated clicks keep moving
     * the same file.
     */
    private void jButtonUpActionPerformed(ActionEvent e) {
        int index = jListFiles.getSelectedIndex();
        if (index > 0) {
            lfm.up(index);
            jListFiles.setSelectedIndex(index - 1);
            updateListFiles();
        }
    }

    private void jButtonDownActionPerformed(ActionEvent e) {
        int index = jListFiles.getSelectedIndex();
        // Requires a selection that is not the last row; for a 3-item list only indices 0 and 1
        // can move down.
        if (index >= 0 && index + 1 < lfm.getSize()) {
            lfm.down(index);
            jListFiles.setSelectedIndex(index + 1);
            updateListFiles();
        }
    }

    /**
     * Called after each model change. It recomputes the total length from lfm, and updateUI
     * re-installs the list's UI delegate so the list repaints with the model's current contents.
     */
    public void updateListFiles() {
        jLabelInfo.setText(Config.getSrb().getString("allLength") + ListFilesModel.getFormatTime(lfm.getSizeInSec()));
        jListFiles.updateUI();
    }

    /**
     * Mirrors the SuitSession handler. Only this checkbox writes the global repeat flag, using the
     * state left after the exclusion step.
     */
    private void jCheckBoxRepeatedActionPerformed(ActionEvent e) {
        if (jCheckBoxRepeated.isSelected()) {
            jCheckBoxSuitSession.setSelected(false);
        }
        Config.isRepeatMP3Files = jCheckBoxRepeated.isSelected();
    }

    /**
     * The dialog is hidden rather than disposed, so the caller can still read lfm and isOK after a
     * modal setVisible(true) returns.
     */
    private void jButtonOKActionPerformed(ActionEvent e) {
        isOK = true;
        setVisible(false);
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        /* Create and display the dialog */
        java.awt.EventQueue.invokeLater(new Runnable() {
            public void run() {
                // Standalone launcher that edits the list stored in Config.listMP3Files, with a
                // throwaway frame as parent.
                DialogSelectListMusic dialog = new DialogSelectListMusic(new JFrame(), true, Config.listMP3Files);
                dialog.addWindowListener(new WindowAdapter() {
                    // Closing the window through its frame ends the JVM in this launcher. OK and
                    // Cancel only hide the dialog, so they leave the program running.
                    public void windowClosing(WindowEvent e) {
                        System.exit(0);
                    }
                });
                dialog.setVisible(true);
            }
        });
    }

}
