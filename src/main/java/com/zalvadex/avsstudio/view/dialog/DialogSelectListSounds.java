/*
 * Shows a dialog where the user builds an ordered list of sound files by inserting, deleting and
 * moving entries, with a label giving the list's total length. The constructor wraps the given
 * list in a ListFilesModel that backs the JList. Each button handler edits that model by the
 * list's selected index and then calls updateListFiles to refresh the total-length label and the
 * list. OK sets isOK before hiding the dialog, so a caller of the modal dialog can read isOK and
 * lfm after setVisible returns. The insert handler also writes the last chosen folder back to the
 * shared Config.currentPathMP3, and getTotalLengthInSeconds falls back to getBitRate when frame
 * data cannot give a length.
 */
package com.zalvadex.avsstudio.view.dialog;

import com.zalvadex.avsstudio.app.Config;
import com.zalvadex.avsstudio.view.swing.ListFilesModel;
import com.zalvadex.avsstudio.view.swing.MP3FileFilter;
import com.zalvadex.common.tools.Log;
import com.zalvadex.sound.mp3.MP3Properties;
import com.zalvadex.sound.mp3.NoMP3FrameException;

import java.awt.EventQueue;
import java.awt.Frame;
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
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

/**
 * Cancel and the window's close box both leave isOK false, so callers must check isOK before using
 * the edited list in lfm.
 */
public class DialogSelectListSounds extends JDialog {
	/**
	 * Model behind jListFiles, holding the files in display order. It is public so callers can
	 * read the result once the dialog is hidden.
	 */
	public ListFilesModel lfm;

	/**
	 * Set to true only by the OK button, and never reset by this class.
	 */
	public boolean isOK = false;

	private static final long serialVersionUID = -4321678584712830801L;
	private JButton jButtonDelete;
    private JButton jButtonDown;
    private JButton jButtonInsert;
    private JButton jButtonOK;
    private JButton jButtonStorno;
    private JButton jButtonUp;
    private JLabel jLabelInfo;
    private JList jListFiles;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JScrollPane jScrollPane1;

    /**
     * Creates new form DialogSelectListSounds
     */
    public DialogSelectListSounds(Frame parent, boolean modal, final List<File> listMP3Files) {
        super(parent, modal);
        // The model must exist before initComponents runs, because that method attaches it to the
        // JList and reads its total length for the info label.
        lfm = new ListFilesModel(listMP3Files,false);
        initComponents();
    }

    /**
     * Builds the widgets, wires each button to its handler and lays out the dialog. The four edit
     * buttons form a column to the left of the scrolling file list, the total-length label sits
     * under them, and the Cancel/OK row is placed below in its own etched panel.
     */
    private void initComponents() {
        jPanel1 = new JPanel();
        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jScrollPane1 = new JScrollPane();
        jListFiles = new JList();
        jButtonInsert = new JButton();
        jButtonDelete = new JButton();
            jButtonUp = new JButton();
            jButtonDown = new JButton();
            jLabelInfo = new JLabel();
            jPanel2 = new JPanel();
            jButtonStorno = new JButton();
            jButtonOK = new JButton();

            // Closing the window only disposes it and does not touch isOK, so a closed dialog
            // reads the same as Cancel.
            setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

            jListFiles.setModel(lfm);
            jListFiles.addMouseListener(new MouseAdapter() {
                public void mouseClicked(MouseEvent evt) {
                    jListFilesMouseClicked(evt);
                }
            });
            jScrollPane1.setViewportView(jListFiles);

            jButtonInsert.setText(Config.getSrb().getString("Insert"));
            jButtonInsert.addActionListener(new ActionListener() {

                @Override
				public void actionPerformed(ActionEvent evt) {
                    jButtonInsertActionPerformed(evt);
                }
            });

            jButtonDelete.setText(Config.getSrb().getString("Delete"));
            jButtonDelete.addActionListener(new ActionListener() {

                @Override
				public void actionPerformed(ActionEvent evt) {
                    jButtonDeleteActionPerformed(evt);
                }
            });

            jButtonUp.setText(Config.getSrb().getString("Up"));
            jButtonUp.addActionListener(new ActionListener() {

                @Override
				public void actionPerformed(ActionEvent evt) {
                    jButtonUpActionPerformed(evt);
                }
            });

            jButtonDown.setText(Config.getSrb().getString("Down"));
            jButtonDown.addActionListener(new ActionListener() {

                @Override
				public void actionPerformed(ActionEvent evt) {
                    jButtonDownActionPerformed(evt);
                }
            });

            jLabelInfo.setHorizontalAlignment(SwingConstants.RIGHT);

        // Horizontal layout. The buttons share one column with a preferred width of 63, the list
        // is fixed at 159 wide, and the label is pushed right by a 125 gap.
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createSequentialGroup()
                .addGap(42, 42, 42)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 125, 125)
                        .addComponent(jLabelInfo, GroupLayout.PREFERRED_SIZE, 115, GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                            .addComponent(jButtonDelete, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(jButtonUp, GroupLayout.DEFAULT_SIZE, 63, Short.MAX_VALUE)
                            .addComponent(jButtonDown, GroupLayout.DEFAULT_SIZE, 63, Short.MAX_VALUE)
                            .addComponent(jButtonInsert, GroupLayout.DEFAULT_SIZE, 63, Short.MAX_VALUE))
                        .addGap(18, 18, 18)
                        .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 159, GroupLayout.PREFERRED_SIZE)))
                .addGap(20, 20, 20)
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createSequentialGroup()
                .addGap(30, 30, 30)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(jScrollPane1, GroupLayout.Alignment.LEADING, 0, 0, Short.MAX_VALUE)
                    .addGroup(GroupLayout.Alignment.LEADING, jPanel1Layout.createSequentialGroup()
                        .addComponent(jButtonInsert)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jButtonDelete)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jButtonUp)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jButtonDown)))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jLabelInfo)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 9, Short.MAX_VALUE)
        );

        // Seeds the label with the length of the files passed in. updateListFiles later rebuilds
        // the same text after each change.
        jLabelInfo.setText(Config.getSrb().getString("allLength") + ListFilesModel.getFormatTime(lfm.getSizeInSec()));

            jPanel2.setBorder(BorderFactory.createEtchedBorder());
            jPanel2.setLayout(new GridLayout());

            jButtonStorno.setText(Config.getSrb().getString("Cancel"));
            jButtonStorno.addActionListener(new ActionListener() {
                @Override
				public void actionPerformed(ActionEvent evt) {
                    jButtonStornoActionPerformed(evt);
                }
            });
            jPanel2.add(jButtonStorno);

            jButtonOK.setText(Config.getSrb().getString("OK"));
            jButtonOK.addActionListener(new ActionListener() {
                @Override
				public void actionPerformed(ActionEvent evt) {
                    jButtonOKActionPerformed(evt);
                }
            });
            jPanel2.add(jButtonOK);

            GroupLayout layout1 = new GroupLayout(getContentPane());
            getContentPane().setLayout(layout1);
            layout1.setHorizontalGroup(
                layout1.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jPanel2, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 302, Short.MAX_VALUE)
            );
            layout1.setVerticalGroup(
                layout1.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout1.createSequentialGroup()
                        .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            );

            pack();
    }

    /**
     * Returns an estimated bit rate in bits per second, or 0 when none can be found, logging a
     * note in that case. For types starting with MP3 or VORBIS, the type string is split on 'x'
     * and the second token is parsed as the rate. Any other type gets frame size × frame rate × 8.
     * For example, 4-byte frames at 44100 frames per second give 4 × 44100 × 8 = 1,411,200.
     */
    public int getBitRate(File audioFile)
            throws UnsupportedAudioFileException, IOException {
        int bps = 0;

        AudioFileFormat baseFileFormat = AudioSystem.getAudioFileFormat(audioFile);
        if (baseFileFormat != null) {
          AudioFormat baseFormat = null;
          // These getters are called but their results are dropped; only the type string and the
          // frame size and rate below affect the result.
          baseFileFormat.getFrameLength();
          baseFormat = baseFileFormat.getFormat();
          baseFormat.getFrameSize();
          baseFormat.getSampleRate();
          baseFormat.getFrameRate();
          baseFileFormat.getByteLength();
          baseFormat.getEncoding().toString();

          String tt = baseFileFormat.getType().toString();
          if (tt != null && (tt.startsWith("MP3") || tt.startsWith("VORBIS"))) {
                StringTokenizer st = new StringTokenizer(tt, "x");
                // With a single token there is nothing to parse, so bps stays 0.
                if(st.countTokens() > 1) {
                    st.nextToken();
                    String type = st.nextToken();
                    bps = Math.round(Integer.parseInt(type));
                }

          } else {
              bps = Math.round(baseFormat.getFrameSize()
                               * baseFormat.getFrameRate() * 8);
          }
        }
        if (bps<=0) {
            Log.logger.log(Level.INFO, "---bitrate");
        }
        return  bps;
    }

    /**
     * Returns the playing time in seconds, clamped to at least 0. MP3/VORBIS files with a known
     * frame count use frames ÷ frame rate. Otherwise the byte length is divided by the bit rate
     * from getBitRate, or failing that by bytes per second (frame size × sample rate).
     */
    public double getTotalLengthInSeconds(File audioFile)
            throws UnsupportedAudioFileException, IOException {
        double length = 0;
        AudioFileFormat baseFileFormat = AudioSystem.getAudioFileFormat(audioFile);
        if (baseFileFormat != null) {
          AudioFormat baseFormat = null;
          int frames = baseFileFormat.getFrameLength();
          baseFormat = baseFileFormat.getFormat();
          int fs = baseFormat.getFrameSize();
          float fr = baseFormat.getSampleRate();
          baseFormat.getFrameRate();
          int byteSize = baseFileFormat.getByteLength();
          String tt = baseFileFormat.getType().toString();
          baseFormat.getEncoding().toString();

          // Requires a real frame count. NOT_SPECIFIED would otherwise be divided as a frame
          // number and give a negative length.
          if (frames != AudioSystem.NOT_SPECIFIED &&
              (tt.startsWith("MP3") || tt.startsWith("VORBIS"))) {
                // Rounded to whole seconds. For example, 4500 frames at 38.5 frames per second
                // gives 116.88, which rounds to 117.
                length = Math.round(frames / baseFormat.getFrameRate()); // frames at the frame rate
          } else {
              int b = getBitRate(audioFile);
              if (b>0) {
                  // Integer division, so the seconds are truncated. For example, 1,000,000 bytes
                  // at 128000 bps gives 8,000,000 / 128000 = 62, not 62.5.
                  length = (byteSize * 8) / b;
              }
              else {
                  // fs × fr is bytes per second and is a float, so the division is not truncated.
                  // For example, 1,764,000 bytes with 4-byte frames at 44100 gives 10.0.
                  length = byteSize / (fs*fr);
              }
          }

        }
        // An unspecified byte length (NOT_SPECIFIED) can make the result negative, so it is
        // clamped to 0 here.
        if (length<0) {
            length = 0;
        }
        return length;
    }

    /**
     * Lets the user pick one or more files and inserts each at the selected list position, or at
     * position 0 when nothing is selected. A file Java Sound cannot read shows an error dialog and
     * is skipped. An IOException is printed and the file is skipped. In both cases the remaining
     * files are still processed.
     */
    private void jButtonInsertActionPerformed(ActionEvent evt) {
        JFileChooser newFileDialog = new JFileChooser(Config.currentPathMP3);
        newFileDialog.addChoosableFileFilter(new MP3FileFilter());
        newFileDialog.setMultiSelectionEnabled(true);

        if (newFileDialog.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            File [] selFiles = newFileDialog.getSelectedFiles();

            for(int i=0;i<selFiles.length;i++) {
                // Remembers the folder of each chosen file in the shared config, so the next
                // chooser opens there.
                if (!Config.currentPathMP3.equals(selFiles[i].getParent())) {
                    Config.currentPathMP3 = selFiles[i].getParent();
                }
                // Read again for every file, so each insert uses the selection as it stands at
                // that moment.
                int idx = jListFiles.getSelectedIndex();
                if (idx<0) {
                    idx = 0;
                }

                try {
                    // Opening the stream makes Java Sound reject unreadable files before anything
                    // is inserted. The format and MP3 details gathered next are only logged.
                    AudioInputStream ais = AudioSystem.getAudioInputStream(selFiles[i]);
                    AudioFileFormat baseFileFormat = AudioSystem.getAudioFileFormat(selFiles[i]);
                    AudioFormat baseFormat = null;
                    baseFormat = ais.getFormat();
                    try {
                        MP3Properties mp3 = new MP3Properties(selFiles[i]);
                        Log.logger.log(Level.INFO,"getLength:" + mp3.getLength());
                    } catch (NoMP3FrameException ex) {
                        ex.printStackTrace();
                    }
                    Log.logger.log(Level.INFO,"getByteLength:"+baseFileFormat.getByteLength()
                            +",getFrameLength: "+baseFileFormat.getType()
                            +",baseFormat.getSampleRate()"+baseFormat.getSampleRate());

                    // The list and its length label are refreshed after each single insert, not
                    // once after the loop.
                    lfm.insert(idx, selFiles[i], selFiles[i].getName());
                    updateListFiles();
                } catch (UnsupportedAudioFileException ex) {
                    JOptionPane.showMessageDialog(null,
                        Config.getSrb().getString("UnsupportedAudioFile_text"),
                        Config.getSrb().getString("UnsupportedAudioFile_title"),
                        JOptionPane.ERROR_MESSAGE);
                } catch (IOException ex) {
                    ex.printStackTrace();
                }

            }
        }
    }

    private void jCheckBoxSuitSessionActionPerformed(ActionEvent evt) {
    }

    private void jListFilesMouseClicked(MouseEvent evt) {

    }

    private void jButtonStornoActionPerformed(ActionEvent evt) {
        // Only hides the dialog; isOK keeps its value, which is false unless OK was pressed
        // earlier.
        setVisible(false);
    }

    /**
     * Does nothing when no row is selected (index -1).
     */
    private void jButtonDeleteActionPerformed(ActionEvent evt) {
        int i = jListFiles.getSelectedIndex();
        if (i>=0) {
            lfm.remove(i);
            updateListFiles();
        }
    }

    /**
     * Index 0 cannot move up. The selection moves to i-1 so it follows the moved entry, which lets
     * repeated clicks keep raising the same file.
     */
    private void jButtonUpActionPerformed(ActionEvent evt) {
        int i = jListFiles.getSelectedIndex();
        if (i>0) {
            lfm.up(i);
            jListFiles.setSelectedIndex(i-1);
            updateListFiles();
        }
    }

    /**
     * Allowed only when a row is selected and it is not the last one (i+1 < size). The selection
     * then follows the entry down to i+1.
     */
    private void jButtonDownActionPerformed(ActionEvent evt) {
        int i = jListFiles.getSelectedIndex();
        if (i>=0 && (i+1)<lfm.getSize()) {
            lfm.down(i);
            jListFiles.setSelectedIndex(i+1);
            updateListFiles();
        }
    }

    /**
     * Recomputes the total-length text from the model and calls updateUI so the JList repaints
     * after the model changes. Every editing handler calls this after touching lfm.
     */
    public void updateListFiles() {
        jLabelInfo.setText(Config.getSrb().getString("allLength") + ListFilesModel.getFormatTime(lfm.getSizeInSec()));
        jListFiles.updateUI();
    }

    private void jCheckBoxRepeatedActionPerformed(ActionEvent evt) {
    }

    /**
     * isOK must be set before the dialog is hidden, because a modal caller resumes as soon as
     * setVisible(false) runs.
     */
    private void jButtonOKActionPerformed(ActionEvent evt) {
        isOK = true;
        setVisible(false);
    }

    /**
     * Standalone launcher that edits Config.listMP3Files in a modal dialog on the event thread,
     * under a throwaway parent frame.
     */
    public static void main(String args[]) {
        /* Create and display the dialog */
        EventQueue.invokeLater(new Runnable() {

            @Override
			public void run() {
                DialogSelectListSounds dialog = new DialogSelectListSounds(new JFrame(), true, Config.listMP3Files);
                dialog.addWindowListener(new WindowAdapter() {
                    @Override
					public void windowClosing(WindowEvent e) {
                        // Ends the whole JVM when the window is closed, since nothing else keeps
                        // this test run going.
                        System.exit(0);
                    }
                });
                dialog.setVisible(true);
            }
        });
    }
}
