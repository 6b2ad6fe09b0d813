/*
 * Writes a bash script of ffmpeg concat commands that join numbered mp3 tracks from numbered disc
 * folders into larger lesson files. Each generator walks discs and tracks in order and adds each
 * file's length to a running total. When that total passes MAX_SIZE, it writes out the command
 * built so far and starts a new one with the current file. After the walk, whatever list remains
 * becomes the last lesson. The generators differ mainly in folder, file-name and output-name
 * patterns; main runs generateNjSk.
 */
package com.zalvadex.common.tools;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class GenerateBashScript {

    // size limit in bytes of the source files joined into one lesson
    private static final long MAX_SIZE = 9600000L;

    public static void main(String[] args) {
        try {
            generateNjSk();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The script is written as script.sh inside dir, and every path in its commands is relative to
     * that folder, so the script must be run from there for the paths to resolve.
     */
    private static void generateNjSk() throws IOException {
        String dir = "/media/truecrypt1/dbuser/1krok-zdrojove-soubory/npvsk/";
        BufferedWriter bw = new BufferedWriter(new FileWriter(new File(dir + "script.sh")));
        bw.write("#!/bin/bash\n\n");
        // 1 while the current concat list is still empty
        int j = 1;
        long size = 0;
        int lesson = 1;

        // Each lesson command starts from this prefix, and file paths are appended to it with an
        // escaped pipe between them.
        String toJoin = "ffmpeg -i concat:";
        for (int i = 1; i <= 7; i++) {
            String fileLocation = "CD" + i + "/";
            // Tracks 01 to 49 are probed in order; the first missing number ends that disc, so a
            // gap hides any later tracks on it.
            for (int k = 1; k < 50; k++) {
                String fileName = "Nemcina pre vsetkych CD" + i + "/NPV_" + i + "_" + (k < 10 ? "0" + k : "" + k) + ".mp3";
                File f = new File(dir + fileName);
                if (!f.exists()) {
                    System.out.println("name not found - " + f.getAbsolutePath() + "\n");
                    break;
                }

                size += f.length();
                // The file that crosses the limit goes into the next lesson: with 4,000,000-byte
                // files the total reads 4,000,000, then 8,000,000, then 12,000,000 on the third,
                // so lesson 1 gets two files and size restarts at 4,000,000 for the third.
                if (size > MAX_SIZE) {
                    System.out.println("#lesson " + lesson + "\n");
                    bw.write("#lesson " + lesson + "\n");
                    // lesson++ moves the counter on only after this lesson is written, and format
                    // pads the number, so lesson 3 becomes njsk03.mp3.
                    bw.write(toJoin + " -acodec copy -ar 44100 -ac 2 -ab 128k njsk" + (format(lesson++)) + ".mp3\n");
                    toJoin = "ffmpeg -i concat:";
                    size = f.length();
                    j = 1;
                }
                // The separator goes before every entry except the first of a list; in the script
                // it appears as \| so bash hands the pipe to ffmpeg instead of starting a
                // pipeline.
                if (j == 0) {
                    toJoin += "\\|";
                }
                j = 0;

                // Spaces are backslash-escaped because the path is written unquoted into the bash
                // command.
                toJoin += "./" + fileName.replace(" ", "\\ "); // where it was found, beside script.sh

            }

        }
        // The list still open after the last disc is flushed here as the final lesson, even when
        // it is below the limit.
        System.out.println("#lesson " + lesson + "\n");
        bw.write("#lesson " + lesson + "\n");
        bw.write(toJoin + " -acodec copy -ar 44100 -ac 2 -ab 128k njsk" + (format(lesson++)) + ".mp3\n");
        bw.close();
    }

    private static void generateApkCZ() throws IOException {
        String dir = "/home/user1/Hudba/hemisfery/apkcz/";
        BufferedWriter bw = new BufferedWriter(new FileWriter(new File(dir + "script.sh")));
        bw.write("#!/bin/bash\n\n");
        int j = 1;
        long size = 0;
        int lesson = 1;
        String toJoin = "ffmpeg -i concat:";
        // Only discs 1 to 6 are walked here, and every probed path is printed, including the first
        // missing one.
        for (int i = 1; i <= 6; i++) {
            String fileLocation = "Anglictina pro kazdeho CD" + i + "/";
            for (int k = 1; k < 50; k++) {
                String fileName = "APK_" + i + "_" + (k < 10 ? "0" + k : "" + k) + ".mp3";

                File f = new File(dir + fileLocation + fileName);
                System.out.println("file = " + dir + fileLocation + fileName);
                if (!f.exists()) {
                    break;
                }
                size += f.length();
                if (size > MAX_SIZE) {
                    System.out.println("#lesson " + lesson + "\n");
                    bw.write("#lesson " + lesson + "\n");
                    bw.write(toJoin + " -acodec copy -ar 44100 -ac 2 -ab 128k apkcz" + (format(lesson++)) + ".mp3\n");
                    toJoin = "ffmpeg -i concat:";
                    size = f.length();
                    j = 1;
                }
                if (j == 0) {
                    toJoin += "\\|";
                }
                j = 0;
                // Folder spaces are escaped by hand here to match fileLocation above.
                toJoin += "./Anglictina\\ pro\\ kazdeho\\ CD" + i + "/" + fileName;

            }

        }
        System.out.println("#lesson " + lesson + "\n");
        bw.write("#lesson " + lesson + "\n");
        bw.write(toJoin + " -acodec copy -ar 44100 -ac 2 -ab 128k apkcz" + (lesson++) + ".mp3\n");
        bw.close();
    }

    /**
     * With path_prefix null the tracks are looked up directly in dir; otherwise they are looked up
     * in path_prefix plus the disc number, so a prefix of Disc gives Disc3/ for disc 3. File names
     * are pattern, disc, underscore and two-digit track, so pattern X_ gives X_3_07.mp3.
     */
    private static void generate(String dir, String path_prefix, String pattern, String prefix) throws IOException {
        BufferedWriter bw = new BufferedWriter(new FileWriter(new File(dir + "script.sh")));
        bw.write("#!/bin/bash\n\n");
        int j = 1;
        long size = 0;
        int lesson = 1;
        String toJoin = "ffmpeg -i concat:";
        for (int i = 1; i <= 7; i++) {
            String fileLocation = path_prefix == null ? "" : (path_prefix + i + "/");
            for (int k = 1; k < 50; k++) {
                String fileName = pattern + i + "_" + (k < 10 ? "0" + k : "" + k) + ".mp3";

                File f = new File(dir + fileLocation + fileName);
                System.out.println("file = " + dir + fileLocation + fileName);
                if (!f.exists()) {
                    break;
                }
                size += f.length();
                if (size > MAX_SIZE) {
                    System.out.println("#lesson " + lesson + "\n");
                    bw.write("#lesson " + lesson + "\n");
                    bw.write(toJoin + " -acodec copy -ar 44100 -ac 2 -ab 128k " + prefix + (format(lesson++)) + ".mp3\n");
                    toJoin = "ffmpeg -i concat:";
                    size = f.length();
                    j = 1;
                }
                if (j == 0) {
                    toJoin += "\\|";
                }
                j = 0;
                toJoin += "./" + (fileLocation + fileName).replace(" ", "\\ ");

            }

        }
        System.out.println("#lesson " + lesson + "\n");
        bw.write("#lesson " + lesson + "\n");
        bw.write(toJoin + " -acodec copy -ar 44100 -ac 2 -ab 128k " + prefix + (lesson++) + ".mp3\n");
        bw.close();
    }

    /**
     * Pads to two digits: 7 gives 07 and 12 stays 12; values of 100 and above come out unchanged.
     */
    private static String format(int i) {
        return i < 10 ? "0" + i : "" + i;
    }

    private static void generateNjCz() throws IOException {
        String dir = "/home/user1/Hudba/nemcina/";
        BufferedWriter bw = new BufferedWriter(new FileWriter(new File(dir + "script.sh")));
        bw.write("#!/bin/bash\n\n");
        int j = 1;
        long size = 0;
        int lesson = 1;
        String toJoin = "ffmpeg -i concat:";
        for (int i = 1; i <= 7; i++) {
            String fileLocation = "CD " + i + "/";
            for (int k = 1; k < 50; k++) {
                // The ternary mixes a String and an int, so k is boxed and both branches become
                // text on concatenation: k=7 gives 07.mp3 and k=12 gives 12.mp3.
                String fileName = (k < 10 ? "0" + k : k) + ".mp3";
                File f = new File(dir + fileLocation + fileName);
                if (!f.exists()) {
                    break;
                }
                size += f.length();
                if (size > MAX_SIZE) {
                    System.out.println("#lesson " + lesson + "\n");
                    bw.write("#lesson " + lesson + "\n");
                    bw.write(toJoin + " -acodec copy -ar 44100 -ac 2 -ab 128k njcz" + (lesson++) + ".mp3\n");
                    toJoin = "ffmpeg -i concat:";
                    size = f.length();
                    j = 1;
                }
                if (j == 0) {
                    toJoin += "\\|";
                }
                j = 0;

                // The folder name contains a space, so it is written pre-escaped as CD\ followed
                // by the disc number.
                toJoin += "./CD\\ " + i + "/" + fileName;

            }

        }
        System.out.println("#lesson " + lesson + "\n");
        bw.write("#lesson " + lesson + "\n");
        bw.write(toJoin + " -acodec copy -ar 44100 -ac 2 -ab 128k njcz" + (lesson++) + ".mp3\n");
        bw.close();
    }
}
