/*
 * Builds byte frames (a fixed preamble, a two-byte length, a payload and a one-byte checksum) and
 * turns them into square-wave sample arrays at 44100 Hz. It also writes or plays 16-bit mono PCM
 * through javax.sound. generateData, testData and doData each assemble a frame, log its values
 * while System.out points at name + ".txt", and pass it to data2wave. data2wave first resets the
 * static timing fields through initWave. The two save overloads turn the double arrays into
 * little-endian 16-bit samples and pick WAVE or AU by file extension, and a failure while writing
 * or opening audio ends the process with System.exit.
 */
package com.zalvadex.avsstudio.controler;

import com.zalvadex.common.tools.Log;

import java.applet.Applet;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.logging.Level;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.UnsupportedAudioFileException;

public class StdAudio {
    /**
     * Sample rate in Hz used by every AudioFormat built here and as the time base in note(); one
     * second is 44100 samples.
     */
    public static final int FPS = 44100;
    /**
     * Levels data2wave writes for the high and low halves of each square period; the lead-in
     * samples use 0.8 instead.
     */
    private static final double WAVE_MAX = +0.9;
    private static final double WAVE_MIN = -0.9;

    private static double sampleFreq; // in Hz, 44100
    private static double sampleTime; // in s
    private static double pulseFreq; // in Hz
    private static double pulseTime; // in s
    private static double dataFreq; // in Hz
    private static double numTicks; // number of time ticks for wave half period
    private static int tabLen; // length od data table (in bits)
    private static double pulseSpan; // span of pulse tabulator
    private static double[] table; // table which repetitively generate square wave
    private static double[] codes; // virtual communication table
    /* offset is a real position in burst table
    which is generated for one data wave period.
    It depends on speed of one wave, set by dataFreq and burst table progress,
    which depends on sample speed and pulse speed */
    private static double offset;
    private static double dataTime; // in s
    /**
     * Starts at 4 and is set to 6 by every initWave call, so it reads 6 once data2wave has run.
     */
    private static int numPeriods = 4;

    /**
     * Base of the text file name + ".txt" opened by generateData, testData and doData; each call
     * recreates that file because the FileOutputStream is opened without append.
     */
    static String name = "test05";

    /**
     * Private constructor: the class is used only through its static methods.
     */
    private StdAudio() {
    }

    /**
     * Delegates to readByte, which returns as many bytes as the AudioInputStream reports
     * available.
     */
    public static byte[] read(String name) {
        return readByte(name);
    }

    /**
     * Plays raw bytes as 44100 Hz, 16-bit, mono, signed, little-endian PCM (bigEndian is false);
     * the call blocks until the line has drained.
     */
    public static void play(byte[] data) {
        play(new AudioFormat(FPS, 16, 1, true, false), data);
    }

    /**
     * Plays a file through an applet AudioClip; a file that File.canRead rejects leaves url null,
     * and a RuntimeException naming the file is thrown.
     */
    public static void play(String filename) {
        URL url = null;
        try {
            File file = new File(filename);
            if (file.canRead())
                url = file.toURL();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        if (url == null)
            throw new RuntimeException("audio " + filename + " not found");
        Applet.newAudioClip(url).play();
    }

    /**
     * Writes the two zero samples from generateOneSec, then the samples of a, then the bytes of b
     * verbatim, into one WAVE or AU file. Each sample is multiplied by 32768, cast to int and
     * stored low byte first; 0.5 gives 16384, stored as 0x00, 0x40. An unsupported extension
     * throws inside the try, so it is logged and the process exits with status 1, like any write
     * failure.
     */
    public static void save(double[] a, String filename, byte[] b) {
        AudioFormat audioFormat = new AudioFormat(FPS, 16, 1, true, false);
        double[] nula = generateOneSec();
        // Two bytes per sample for the zero prefix and for a, plus one byte for each entry of b.
        byte data[] = new byte[2 * (nula.length + a.length) + b.length];
        for (int i = 0; i < nula.length; i++) {
            int s = (int) ((nula[i]) * 32768.0);
            data[2 * i + 0] = (byte) s;
            data[2 * i + 1] = (byte) (s >> 8);
        }
        for (int i = 0; i < a.length; i++) {
            int s = (int) ((a[i]) * 32768.0);
            // Shifted past the 2 * nula.length bytes that the prefix occupies.
            data[2 * i + 0 + (2 * nula.length)] = (byte) s;
            data[2 * i + 1 + (2 * nula.length)] = (byte) (s >> 8);
        }

        // raw key bytes are appended after the samples
        int k = 0;
        // k walks b from its start while i runs from the first byte after the samples to the end
        // of data, so exactly b.length bytes are copied.
        for (int i = (a.length + nula.length) * 2; i < data.length; i++) {
            data[i] = b[k++];
        }
        try {

            ByteArrayInputStream baisa = new ByteArrayInputStream(data);
            // The frame count data.length / 2 also covers the appended bytes of b, since each
            // 16-bit mono frame is two bytes.
            AudioInputStream audioInputStream = new AudioInputStream(baisa, audioFormat, data.length / 2);
            // Only the all-lower and all-upper spellings match, so ".Wav" falls through to the
            // exception.
            if (filename.endsWith(".wav") || filename.endsWith(".WAV")) {
                AudioSystem.write(audioInputStream, AudioFileFormat.Type.WAVE, new File(filename));
            } else if (filename.endsWith(".au") || filename.endsWith(".AU")) {
                AudioSystem.write(audioInputStream, AudioFileFormat.Type.AU, new File(filename));
            } else {
                throw new RuntimeException("File format not supported: " + filename);
            }
        } catch (Exception e) {
            Log.logger.log(Level.INFO, e.toString());
            System.exit(1);
        }

    }

    /**
     * Writes a as 16-bit samples after adding 1 and scaling by 16384, so -1 maps to 0, 0 to 16384
     * and +1 to 32768, each stored low byte then high byte. Extension handling and exit on failure
     * match the three-argument save.
     */
    public static void save(double[] a, String filename) {
        AudioFormat audioFormat = new AudioFormat(FPS, 16, 1, true, false);
        byte data[] = new byte[2 * a.length];
        for (int i = 0; i < a.length; i++) {
            int temp = (int) ((a[i] + 1) * 16384.0);
            data[2 * i + 0] = (byte) (temp & 0xFF);
            data[2 * i + 1] = (byte) ((temp >> 8) & 0xFF);
        }
        try {

            ByteArrayInputStream baisa = new ByteArrayInputStream(data);
            AudioInputStream audioInputStream = new AudioInputStream(baisa, audioFormat, data.length / 2);
            if (filename.endsWith(".wav") || filename.endsWith(".WAV")) {
                AudioSystem.write(audioInputStream, AudioFileFormat.Type.WAVE, new File(filename));
            } else if (filename.endsWith(".au") || filename.endsWith(".AU")) {
                AudioSystem.write(audioInputStream, AudioFileFormat.Type.AU, new File(filename));
            } else {
                throw new RuntimeException("File format not supported: " + filename);
            }
        } catch (Exception e) {
            Log.logger.log(Level.INFO, e.toString());
            System.exit(1);
        }

    }

    /**
     * Opens a SourceDataLine for the format and writes the whole array; drain blocks until it has
     * played before close. A failure to get or open the line logs and exits with status 1.
     */
    private static void play(AudioFormat audioFormat, byte[] data) {
        SourceDataLine line = null;
        DataLine.Info info = new DataLine.Info(SourceDataLine.class, audioFormat);
        try {
            line = (SourceDataLine) AudioSystem.getLine(info);
            line.open(audioFormat);
        } catch (Exception e) {
            Log.logger.log(Level.INFO, e.toString());
            System.exit(1);
        }
        line.start();
        line.write(data, 0, data.length);
        line.drain();
        line.close();
    }

    /**
     * Reads the format from the stream that ais opens for the given URL string.
     */
    private static AudioFormat format(String filename) {
        return ais(filename).getFormat();
    }

    /**
     * Treats filename as a URL, so a plain path with no scheme makes new URL throw; any failure is
     * logged and the process ends with status 0.
     */
    private static AudioInputStream ais(String filename) {
        AudioInputStream ais = null;
        try {
            URL url = new URL(filename);
            Log.logger.log(Level.INFO, url + "");
            ais = AudioSystem.getAudioInputStream(url);
        } catch (Exception e) {
            Log.logger.log(Level.INFO, e.toString());
            System.exit(0);
        }
        return ais;
    }

    /**
     * Opens the file as an AudioInputStream, sizes the buffer from available() and fills it with a
     * single read. An IOException while reading becomes a RuntimeException naming the file, while
     * failures to open only print a stack trace.
     */
    private static byte[] readByte(String filename) {
        AudioInputStream ais = null;
        File in = new File(filename);
        try {
            ais = AudioSystem.getAudioInputStream(in);
        } catch (UnsupportedAudioFileException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        byte[] data = null;
        try {
            data = new byte[ais.available()];
            ais.read(data);
        } catch (IOException e) {
            throw new RuntimeException("Could not read " + filename);
        }
        return data;
    }

    /**
     * Returns duration * 44100 samples (truncated) of amplitude * sin(2π·i·hz/44100); hz 440 with
     * duration 0.5 gives 22050 samples, one cycle about every 100.2 samples.
     */
    public static double[] note(double hz, double duration, double amplitude) {
        int n = (int) (FPS * duration);
        double[] a = new double[n];
        for (int i = 0; i < n; i++) {
            a[i] = amplitude * Math.sin((2 * Math.PI * i * hz) / FPS);
        }
        return a;
    }

    /**
     * Returns a two-element array of zero samples, which the three-argument save writes before the
     * signal.
     */
    public static double[] generateOneSec() {
        double[] sekunda = new double[2];
        return sekunda;
    }

    /**
     * Plain int sum used for the frame checksums; the callers reduce it modulo 0x100.
     */
    private static int sum(int[] ints) {
        int sum = 0;
        for (int i = 0; i < ints.length; i++) {
            sum += ints[i];
        }
        return sum;
    }

    /**
     * Frame order is the nine preamble values, the payload length as high and low byte, the serial
     * number, the key and one checksum byte. With 3 serial and 16 key values the length is 19,
     * giving {0, 19}, and the frame holds 9 + 2 + 19 + 1 = 31 values. The checksum covers key,
     * serial and length entries but not the preamble, modulo 256.
     */
    public static double[] generateData(int[] serialNumber, int[] key) {
        int[] timeSerial = {0x0F, 0x0F, 0x0F, 0x0F, 0x0F, 0x0F, 0x0F, 0x0F, 0x85};
        int lenghtOfdata = serialNumber.length + key.length;
        // Big-endian split of the count: 300 becomes {1, 44}.
        int[] length = {((lenghtOfdata) / 0x100), (lenghtOfdata) % 0x100};
        int[] checkSum = {(sum(key) + sum(serialNumber) + sum(length)) % 0x100};
        int[] poslenovske = new int[timeSerial.length + length.length + serialNumber.length + key.length + checkSum.length];

        Log.logger.log(Level.INFO, "len: " + (timeSerial.length + length.length + serialNumber.length + key.length + checkSum.length));
        int i = 0;
        for (int j = 0; j < timeSerial.length; j++) {
            poslenovske[i++] = timeSerial[j];
        }
        for (int j = 0; j < length.length; j++) {
            poslenovske[i++] = length[j];
        }
        for (int j = 0; j < serialNumber.length; j++) {
            poslenovske[i++] = serialNumber[j];
        }
        for (int j = 0; j < key.length; j++) {
            poslenovske[i++] = key[j];
        }
        for (int j = 0; j < checkSum.length; j++) {
            poslenovske[i++] = checkSum[j];
        }

        // System.out is pointed at name + ".txt" while the frame is logged, then restored; if the
        // file cannot be opened, a stack trace is printed and System.out stays as it was.
        PrintStream oldm = System.out;
        PrintStream log = null;
        try {
            log = new PrintStream(new FileOutputStream(name + ".txt"));
            System.setOut(log);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        Log.logger.log(Level.INFO, "{");
        for (i = 0; i < poslenovske.length; i++) {
            Log.logger.log(Level.INFO, poslenovske[i] + ",");

        }
        Log.logger.log(Level.INFO, "}");

        System.setOut(oldm);
        // Each frame value becomes 216 samples in data2wave, so the 31-value example yields 6696
        // samples.
        return data2wave(poslenovske);
    }

    /**
     * Builds and logs a frame like generateData, with a 32-value sine table followed by random
     * bytes as payload.
     */
    public static double[] testData() {
        int[] timeSerial = {0x0F, 0x0F, 0x0F, 0x0F, 0x0F, 0x0F, 0x0F, 0x0F, 0x85};

        /* generate count_cob */
        int pom;
        int[] count_cob = new int[16 * 2];
        for (int i = 0; i < 16; i++) {
            // Sixteen points of one sine cycle scaled to 0..1023: i = 0 gives 512, stored as {2,
            // 0}; i = 4 gives floor(1023.5) = 1023, stored as {3, 255}; i = 12 gives floor(0.5) =
            // 0, stored as {0, 0}.
            pom = (int) Math.floor(512.0 + 511.5 * Math.sin((i) * 2 * Math.PI / (16)));
            count_cob[2 * i] = (pom / 256);
            count_cob[2 * i + 1] = (pom % 256);
        }

        int j = 0;
        /* random payload */
        int[] data = new int[(int) (Math.random() * 100 + 1)];
        for (int i = 0; i < data.length; i++) {
            data[i] = (int) (Math.random() * 0x100);
        }

        // The length field counts the 32 table values plus the payload.
        int lenghtOfdata = count_cob.length + data.length;
        int[] length = {((lenghtOfdata) / 0x100), (lenghtOfdata) % 0x100};
        int[] checkSum = {(sum(data) + sum(count_cob) + sum(length)) % 0x100};
        int[] poslenovske = new int[timeSerial.length + length.length + count_cob.length + data.length + checkSum.length];

        Log.logger.log(Level.INFO, "len: " + (timeSerial.length + length.length + count_cob.length + data.length + checkSum.length));

        int i = 0;
        for (j = 0; j < timeSerial.length; j++) {
            poslenovske[i++] = timeSerial[j];
        }
        for (j = 0; j < length.length; j++) {
            poslenovske[i++] = length[j];
        }
        for (j = 0; j < count_cob.length; j++) {
            poslenovske[i++] = count_cob[j];
        }
        for (j = 0; j < data.length; j++) {
            poslenovske[i++] = data[j];
        }
        for (j = 0; j < checkSum.length; j++) {
            poslenovske[i++] = checkSum[j];
        }

        PrintStream oldm = System.out;
        PrintStream log = null;
        try {
            log = new PrintStream(new FileOutputStream(name + ".txt"));
            System.setOut(log);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        Log.logger.log(Level.INFO, "{");
        for (i = 0; i < poslenovske.length; i++) {
            Log.logger.log(Level.INFO, poslenovske[i] + ",");

        }
        Log.logger.log(Level.INFO, "}");
        System.setOut(oldm);

        // the wave is generated from an all-zero block, not from the logged frame
        int[] cas = new int[10000];
        return data2wave(cas);
    }

    /**
     * Builds the same frame as testData with the caller's values as payload after the sine table,
     * and encodes that frame. The length field is SerNum.length + 32, so 8 values give {0, 40}.
     */
    public static double[] doData(int[] SerNum) {
        /* generate count_cob */
        int pom;
        int[] count_cob = new int[16 * 2];
        for (int i = 0; i < 16; i++) {
            pom = (int) Math.floor(512.0 + 511.5 * Math.sin((i) * 2 * Math.PI / (16)));
            count_cob[2 * i] = (pom / 256);
            count_cob[2 * i + 1] = (pom % 256);

        }

        int j = 0;
        int i;

        int[] timeSerial = {0x0F, 0x0F, 0x0F, 0x0F, 0x0F, 0x0F, 0x0F, 0x0F, 0x85};
        int[] data = SerNum;

        int lenghtOfdata = data.length + count_cob.length;
        int[] length = {((lenghtOfdata) / 0x100), (lenghtOfdata) % 0x100};
        int[] checkSum = {(sum(data) + sum(count_cob) + sum(length)) % 0x100};
        int[] poslenovske = new int[timeSerial.length + length.length + count_cob.length + data.length + checkSum.length];

        Log.logger.log(Level.INFO, "len: " + (timeSerial.length + length.length + count_cob.length + data.length + checkSum.length));

        i = 0;
        for (j = 0; j < timeSerial.length; j++) {
            poslenovske[i++] = timeSerial[j];
        }
        for (j = 0; j < length.length; j++) {
            poslenovske[i++] = length[j];
        }
        for (j = 0; j < count_cob.length; j++) {
            poslenovske[i++] = count_cob[j];
        }
        for (j = 0; j < data.length; j++) {
            poslenovske[i++] = data[j];
        }
        for (j = 0; j < checkSum.length; j++) {
            poslenovske[i++] = checkSum[j];
        }

        PrintStream oldm = System.out;
        PrintStream log = null;
        try {
            log = new PrintStream(new FileOutputStream(name + ".txt"));
            System.setOut(log);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        Log.logger.log(Level.INFO, "{");
        for (i = 0; i < poslenovske.length; i++) {
            Log.logger.log(Level.INFO, poslenovske[i] + ",");

        }
        Log.logger.log(Level.INFO, "}");
        System.setOut(oldm);

        // data2wave encodes only the low eight bits of each value.
        return data2wave(poslenovske);
    }

    /**
     * Resets the shared timing state. numTicks is the floor of 1 / (2000 × 1/8,000,000), which is
     * 4000 in exact arithmetic. dataFreq is then recomputed from numTicks − 16 pulse ticks, which
     * for 4000 is 8,000,000 / 3984 ≈ 2008 Hz, and dataTime is its reciprocal.
     */
    public static void initWave() {
        sampleFreq = 44100.0; // in Hz, 44100
        sampleTime = 1.0 / sampleFreq; // in s
        pulseFreq = 8000000.0; // in Hz
        pulseTime = 1.0 / pulseFreq; // in s
        // input
        dataFreq = 2000.0; // in Hz

        numTicks = Math.floor((1 / (dataFreq * pulseTime))); // number of tics of
        // pulseTime for
        // one half
        // period
        tabLen = 32;
        // 32 pulse ticks of 1/8,000,000 s, that is 4 microseconds.
        pulseSpan = pulseTime * tabLen;

        dataFreq = 1.0 / (pulseTime * (numTicks - Math.floor((double) tabLen / 2)));

        table = new double[tabLen];
        codes = new double[tabLen];

        offset = 0.0;
        dataTime = 1 / dataFreq; // in s

        // generate table
        for (int i = 0; i < tabLen; i++) {
            // Entry i is (i + 7) sample periods in seconds, from 7/44100 up to 38/44100; each
            // codes entry gets offset, which is 0 here.
            table[i] = (i + 7) / sampleFreq;
            codes[i] = offset; // test
        }

        numPeriods = 6;
    }

    /*
     * Each byte becomes a lead-in block followed by its 8 bits (MSB first);
     * a set bit is a short square period, a cleared bit a long one.
     */
    public static double[] data2wave(int[] pole) {

        // initWave runs first, so each call resets the shared static fields.
        initWave();
        int i = 0;
        double t = 0;
        double transTime = 0.0;

        // Square periods in samples: l = 4 for a set bit (11025 Hz at 44100) and h = 8 for a
        // cleared bit (5512.5 Hz). Each bit lasts longPeriodsPerBit × h = 24 samples, as either 6
        // short periods or 3 long ones.
        int l = 4;
        int h = 8;
        int longPeriodsPerBit = 3;
        int pom = l;

        // Allocates 240 samples per value, but each value uses 24 lead-in + 8 × 24 = 216, so z
        // ends at 216 × pole.length and the rest is trimmed below.
        double[] cas = new double[pole.length * 10 * h * longPeriodsPerBit];
        int z = 0;
        for (i = 0; i < pole.length; i++) {
            for (int j = 0; j < longPeriodsPerBit * h; j++) {
                cas[z++] = 0.8;
            }

            int bit = 128; //mask

            for (int k = 0; k < 8; k++) {
                // The mask runs from 128 down to 1, so only the low byte is sent; 0x85 is sent as
                // 1,0,0,0,0,1,0,1.
                if ((pole[i] & bit) > 0)
                    pom = l;
                else
                    pom = h;

                bit /= 2;

                // Runs 24 / pom periods, 6 for pom = 4 and 3 for pom = 8; each period is pom/2
                // samples at WAVE_MAX, then pom/2 at WAVE_MIN.
                for (int l1 = 0; l1 < (longPeriodsPerBit * h) / pom; l1++) {

                    for (int m = 0; m < pom / 2; m++) {
                        cas[z++] = WAVE_MAX;
                    }
                    for (int m = 0; m < pom / 2; m++) {
                        cas[z++] = WAVE_MIN;
                    }

                }
            }

        }

        // Copies the z written samples into an array of exactly that size.
        double[] rcas = new double[z];
        for (i = 0; i < z; i++) {
            rcas[i] = cas[i];
        }
        return rcas;
    }


    /**
     * Test client - plays pokus.mp3.
     */
    public static void main(String[] args) {
        byte[] data = StdAudio.read("pokus.mp3");
        StdAudio.play(data);
        // play blocks until the line drains, so the exit comes after playback.
        System.exit(0);
    }

}
