/*
 * Loads one song file, chosen by its extension, either as a MIDI Sequence (a standard MIDI file or
 * a raw record format parsed here) or as sampled audio that is only opened and probed. It also
 * keeps a set of long position marks for the song. The marks live in a sorted set that is read
 * from and rewritten to a sibling ".idx" text file. Every change rebuilds a padded array that
 * getIndexNumber walks with a remembered cursor. The index methods need the constructor to have
 * reached the index step, which happens only for a recognised extension.
 */
package com.zalvadex.avsstudio.controler;

import com.zalvadex.common.tools.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.logging.Level;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MidiEvent;
import javax.sound.midi.MidiMessage;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.ShortMessage;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.UnsupportedAudioFileException;

public class SongInfo {
    private Sequence seq;
    private Clip clip;

    /**
     * Ascending Long marks; adding a value that is already present leaves the set unchanged.
     */
    private SortedSet indexes;
    private File idxFile;
    /**
     * Sentinel-padded copy of indexes: slot 0 stays 0, slots 1..n hold the marks in order and slot
     * n+1 holds Long.MAX_VALUE.
     */
    private long array[];
    /**
     * Cursor kept between getIndexNumber calls, so positions that advance slowly need only a step
     * or two; buildIndexArray resets it to 0.
     */
    private int arrayIndex;

    /**
     * Logs the length and resolution only when a Sequence was loaded; sampled files and failed
     * loads leave seq null.
     */
    public SongInfo (File file) {
        loadSong (file);
        if (seq != null) {
            Log.logger.log(Level.INFO, "song length = " + seq.getMicrosecondLength () + " us");
            Log.logger.log(Level.INFO, "song length = " + seq.getTickLength () + " tick");
            Log.logger.log(Level.INFO, "song resolution = " + seq.getResolution () + " tick/beat or tick/period");
        }
    }

    public void close () {
        if (clip != null) clip.close ();
    }

    @Override
    protected void finalize () throws Throwable {
        close ();
        super.finalize ();
    }

    /**
     * True whenever no Sequence was loaded, which covers sampled audio as well as a MIDI load that
     * failed and an unrecognised file.
     */
    public boolean isSampled () {
        return (seq == null);
    }


    public Sequence getSequence () {
        return seq;
    }

    public Clip getClip () {
        return clip;
    }

    /**
     * Writes seq using the first file type MidiSystem reports for it; an IOException is printed,
     * not rethrown, so the caller learns nothing of it.
     */
    public void saveMidiFile (File fileToSave) {
        int[] allowedTypes = MidiSystem.getMidiFileTypes (seq);

        try {
            MidiSystem.write (seq, allowedTypes [0], fileToSave);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Dispatches on the lower-cased extension and strips it to find the mark file, e.g. "Song.MID"
     * loads as MIDI and uses "Song.idx" beside it; with no parent directory, File(File, String)
     * treats the null parent as absent and the name is resolved against the working directory.
     */
    private void loadSong (File file) {
        String name = file.getName ();
        String prefix;
        if (file.isDirectory ()) return;
        if (name.toLowerCase ().endsWith (".midi")) {
            loadMidiFile (file);
            prefix = name.substring (0, name.length() - 5);
        } else if (name.toLowerCase ().endsWith (".mid")) {
            loadMidiFile (file);
            prefix = name.substring (0, name.length() - 4);
        } else if (name.toLowerCase ().endsWith (".mraw")) {
            loadMidiRawFile (file);
            prefix = name.substring (0, name.length() - 5);
        } else if (name.toLowerCase ().endsWith (".wav")) {
            loadSoundFile (file);
            prefix = name.substring (0, name.length() - 4);
        } else if (name.toLowerCase ().endsWith (".mp3")) {
            loadSoundFile (file);
            prefix = name.substring (0, name.length() - 4);
        } else if (name.toLowerCase ().endsWith (".aiff")) {
            loadSoundFile (file);
            prefix = name.substring (0, name.length() - 5);
        } else {
            return;
        }
        // Reached even when the loader failed, so marks are still kept for a file that produced no
        // Sequence.
        idxFile = new File (file.getParentFile (), prefix + ".idx");
        loadIndexFile (idxFile);
        buildIndexArray ();
    }

    private void loadMidiFile (File file) {
        Log.logger.log(Level.INFO, "load " + file);
        try {
            seq = MidiSystem.getSequence (file);
        } catch (InvalidMidiDataException e) {
            e.printStackTrace ();
        } catch (IOException e) {
            e.printStackTrace ();
        }
    }

    private void loadMidiRawFile (File file) {
        Log.logger.log(Level.INFO, "load " + file);
        seq = createSequence (file);

    }

    /**
     * Opens the file, logs its format, then opens and at once closes a 44.1 kHz, 16-bit, stereo,
     * signed, big-endian output line; nothing is kept, so seq stays null and isSampled reports
     * true.
     */
    private void loadSoundFile (File file) {
        AudioInputStream  audioInputStream;
        try {
            audioInputStream = AudioSystem.getAudioInputStream (file);
            AudioFormat encodingFormat = audioInputStream.getFormat ();
            Log.logger.log(Level.INFO, encodingFormat.toString ());
            Log.logger.log(Level.INFO, "Encoding = " + encodingFormat.getEncoding ());
            Log.logger.log(Level.INFO, "Frame size [byte] = " + encodingFormat.getFrameSize ());
            Log.logger.log(Level.INFO, "Sample size [bit] = " + encodingFormat.getSampleSizeInBits ());

            Log.logger.log(Level.INFO, "Frame Length = " + audioInputStream.getFrameLength ());

            AudioFormat decodedFormat = new AudioFormat (44100.0F, 16, 2, true, true);

            SourceDataLine line = (SourceDataLine) AudioSystem.getLine (new DataLine.Info (SourceDataLine.class, decodedFormat));
            line.open (decodedFormat);
            line.close ();
            audioInputStream.close ();

        } catch (IOException e) {
            e.printStackTrace ();
            return;
        } catch (LineUnavailableException e) {
            e.printStackTrace ();
        } catch (UnsupportedAudioFileException e) {
            e.printStackTrace ();
        }
    }

    /**
     * Replaces indexes with a fresh set and fills it from the file, one decimal long per line; an
     * unreadable or missing file leaves the set empty, and repeated values collapse into one.
     */
    private void loadIndexFile (File file) {
        indexes = new TreeSet ();

        if (file.canRead ()) {
            try {
                BufferedReader in = new BufferedReader (new InputStreamReader (new FileInputStream (file)));
                String str;
                while ((str = in.readLine()) != null) {
                    indexes.add (new Long (str));
                }
                in.close();
            } catch (IOException e) {
                e.printStackTrace ();
            }
        }

    }

    /**
     * Overwrites the file with the marks in ascending order, one per line, the same format
     * loadIndexFile reads back.
     */
    private void saveIndexFile (File file) {
        try {
            PrintWriter out = new PrintWriter (new FileOutputStream (file));
            Iterator iterator = indexes.iterator();
            while (iterator.hasNext()) out.println (iterator.next());
            out.close ();
        } catch (IOException e) {
            e.printStackTrace ();
        }
    }

    /**
     * Parses a raw MIDI capture into a one-track PPQ sequence of resolution 1000. Each record is 8
     * bytes: a little-endian 32-bit timestamp in bytes 0-3, a message length in byte 4 and up to
     * three message bytes from byte 5.
     */
    private Sequence createSequence (File file) {
        Sequence sequence = null;
        // Create the sequence
        try {
            sequence = new Sequence (Sequence.PPQ,1000, 1);
        } catch (InvalidMidiDataException e1) {
            e1.printStackTrace ();
        }

        try {
            MidiMessage message;
            MidiEvent event;
            InputStream in = new FileInputStream (file);
            int  nRead;
            int l = 8;
            int first_time_stamp = -1;
            int time_stamp = -1;

            while (true) {
                byte b[] = new byte [8];
                int nPos = 0;
                // Keeps reading until all 8 bytes are filled, because a stream may return fewer
                // bytes than asked; a partial record at end of stream is dropped when the next
                // read returns -1.
                while (true) {
                    nRead = in.read (b, nPos, l-nPos);
                    if (nRead <= 0) break;
                    nPos += nRead;
                    if (nPos == l) break;
                }
                if (nRead <= 0) break;

                // Scales the raw value by 0.256 and truncates, e.g. bytes 10 27 00 00 (hex) give
                // 10000, which becomes 2560; a value with the top bit set is negative before
                // scaling.
                time_stamp = (int) (((b[0] & 0xff) | ((b[1] & 0xff) << 8) | ((b[2] & 0xff) << 16) | ((b[3] & 0xff) << 24)) * 0.256);
                // The first record's time becomes tick 0, since every event tick is time_stamp
                // minus this value.
                if (first_time_stamp == -1) first_time_stamp = time_stamp;
                byte len = b [4];
                // Records whose length is not 1, 2 or 3 are logged and skipped, but their
                // timestamp may already have set first_time_stamp.
                if ((len >= 4) || (len <= 0)) { Log.logger.log(Level.INFO, "ERROR: len=" + len); continue;}
                try {
                    message = createMidiMessage (b, 5, len);
                    event = new MidiEvent (message, time_stamp - first_time_stamp);
                    // Only three-byte messages are stored; one- and two-byte records are parsed
                    // and then discarded.
                    if (len == 3) sequence.getTracks()[0].add (event);

                } catch (InvalidMidiDataException e) {
                    e.printStackTrace ();
                }
            }
            Log.logger.log(Level.INFO, "first time stamp = " + first_time_stamp);
            Log.logger.log(Level.INFO, "last time stamp = " + time_stamp);
        } catch (IOException e1) {
            e1.printStackTrace ();
            return null;
        }

        Log.logger.log(Level.INFO, "len=" + sequence.getMicrosecondLength ());
    return sequence;
    }

    /**
     * Builds a ShortMessage from the status byte and, for length 3, two data bytes, each masked to
     * 0..255; setMessage rejects invalid bytes with InvalidMidiDataException, which createSequence
     * catches per record. Length 2 yields null after a log line.
     */
    private MidiMessage createMidiMessage (byte b [], int offset, int len)  throws InvalidMidiDataException {
        if (len <=0) throw new InvalidMidiDataException ("invelid message len");

        int status = b [offset] & 0xff;
        // 0x90 Note On
        // 0xb0 controller
        if (len == 3) {
            ShortMessage message = new ShortMessage ();
            message.setMessage (status, b [offset+1] & 0xff, b [offset+2] & 0xff);
            return message;
        }
        if (len == 1) {
            ShortMessage message = new ShortMessage ();
            message.setMessage (status);
            return message;
        }
        Log.logger.log(Level.INFO, "Drole de message");
        return null;
    }

    private void write () {
        int[] allowedTypes = MidiSystem.getMidiFileTypes(seq);

        String outFile = "/Users/user/prj/music/out.mid";

        try {
            MidiSystem.write(seq, allowedTypes[0], new File(outFile));
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Each change rewrites the mark file at once and rebuilds the array, which also resets the
     * lookup cursor.
     */
    public void addIndex (long idx) {
        indexes.add (new Long (idx));
        saveIndexFile (idxFile);
        buildIndexArray ();
    }

    public void removeIndex (long idx) {
        indexes.remove (new Long (idx));
        saveIndexFile (idxFile);
        buildIndexArray ();
    }

    /**
     * Smallest mark strictly above idx, or -1 when none; with marks {100, 250}, idx 100 gives 250
     * and idx 250 gives -1.
     */
    public long getNextIndex (long idx) {
        SortedSet s = indexes.subSet (new Long (idx + 1), new Long (Long.MAX_VALUE));
        if (s.isEmpty  ()) { return -1; }
            return ((Long) s.first ()).longValue ();
    }

    /**
     * Largest mark below idx and not below -1, or -1 when none; with marks {100, 250}, idx 250
     * gives 100 and idx 100 gives -1.
     */
    public long getPreviousIndex (long idx) {
        SortedSet s = indexes.subSet (new Long (-1), new Long (idx));
        if (s.isEmpty  ()) { return -1; }
            return ((Long) s.last ()).longValue ();
    }

    /**
     * Called after every load and change so array matches indexes; e.g. marks {100, 250} give [0,
     * 100, 250, Long.MAX_VALUE].
     */
    private void buildIndexArray () {
        array = new long [indexes.size () + 2];
        arrayIndex = 0;
        Iterator iterator = indexes.iterator();
        int i = 1;
        while (iterator.hasNext()) {
            array [i++] = ((Long) iterator.next()).longValue ();
        }
        array [i] = Long.MAX_VALUE;
    }

    /**
     * Returns k with array[k] <= position < array[k+1], moving the cursor down and then up from
     * where the last call left it; with marks {100, 250}, position 50 gives 0, 180 gives 1 and 300
     * gives 2. position must be at least 0, since the downward walk stops only at the 0 in slot 0.
     */
    public int getIndexNumber (long position) {
        while (array [arrayIndex] > position) arrayIndex--;
        while (array [arrayIndex + 1] <= position) arrayIndex++;
        return arrayIndex;
    }

    /**
     * Inverse of getIndexNumber: number 0 gives 0, 1..n give the marks, and n+1 or anything beyond
     * gives Long.MAX_VALUE.
     */
    public long getIndexPosition (int number) {
        if (number >= array.length) return Long.MAX_VALUE;
        return array [number];
    }

    /**
     * Counts stored marks only, not the two sentinels in array.
     */
    public int getIndexCount () {
        return indexes.size ();
    }

}
