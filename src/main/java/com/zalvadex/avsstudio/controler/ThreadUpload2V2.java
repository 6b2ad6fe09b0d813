/*
 * Copies one channel's audio file to the device folder on its own thread. For UPLOAD it first
 * copies the device's current file into the originals folder, once per channel, then copies the
 * generated file over the device file and optionally into a backup folder. In any other mode it
 * copies the archived original back instead. Progress goes to an IProgressView, and cancel and
 * closing set the softStop flag, which the copy loops poll between 64 KiB chunks. If an upload is
 * stopped midway, the archived original is copied back over the device file.
 */
package com.zalvadex.avsstudio.controler;

import com.zalvadex.avsstudio.app.Config;
import com.zalvadex.avsstudio.view.interf.IAppControl;
import com.zalvadex.common.tools.Log;
import com.zalvadex.model.channel.ChannelModel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.logging.Level;

import javax.swing.SwingUtilities;

public class ThreadUpload2V2 extends Thread implements IProgressControl {
    private ChannelModel channel;
    private String victory2Path;
    private IProgressView progressView;
    /**
     * Set only when run ends without a soft stop; cancel uses it to choose between closing the
     * view and stopping the copy.
     */
    private boolean isDone = false;
    /**
     * Polled by the copy loops; set by cancel, by closing, or by a failed backup copy.
     */
    private boolean softStop = false;
    private IAppControl.UploadTo upTo = IAppControl.UploadTo.UPLOAD;
    /**
     * When true, run also closes the progress view when it finishes.
     */
    private boolean nonstop;
    /**
     * Replaces the generated file path when set through setSource.
     */
    private String source = null;
    /**
     * Folder that receives a second copy of the uploaded file when set.
     */
    private String backupPath;

    public ThreadUpload2V2(ChannelModel channel, String victory2Path, IProgressView progressView, IAppControl.UploadTo upTo, boolean nonstop) {
        this.channel = channel;
        this.victory2Path = victory2Path;
        this.progressView = progressView;
        this.upTo = upTo;
        this.nonstop = nonstop;
    }

    public void run() {
        upload();
    }

    public void upload() {

        // Device file name is "program", or "session" when Config.isV3 is set, plus the channel
        // index padded to two digits: index 7 gives program07.mp3, index 12 gives program12.mp3.
        String fileName = (Config.isV3 ? "session" : "program") + ((channel.getIdx() < 10) ? "0" : "") + channel.getIdx() + ".mp3";
        Log.logger.log(Level.INFO, "output = " + victory2Path + fileName);
        try {
            // file1 is the device file, file2 the archived original and file3 the generated
            // source.
            File file1 = new File(victory2Path + fileName);
            File file2 = new File(Config.getOriginalPath() + fileName);
            String generatedPath = source != null ? source : (Config.getGeneratedPath() + fileName);
            File file3 = new File(generatedPath);
            // The generated file is checked even for RESTORE. When it is missing, the view is set
            // to 100 % and closed on the Swing event thread, and run returns without marking
            // itself done.
            if (!file3.exists()) {
                Log.logger.log(Level.WARNING, "FileGenerate don't exists! name = " + generatedPath);
                if (progressView != null) {
                    progressView.setPercent(100); // nothing to wait for: the dialog may close
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            progressView.close();
                        }
                    });
                }
                return;
            }
            int buflen = 1024 * 64;
            byte[] buf = new byte[buflen];
            int len = 0;
            long total = 0;
            long sizeOfGenerated = file3.length();
            Log.logger.log(Level.INFO, "sizeOfGenerated = " + sizeOfGenerated);
            long copied = 0;
            // total is the byte count behind the percentage: the generated size, or the original's
            // size for RESTORE, plus the device file's size when a backup copy runs. With a 3 MB
            // generated file and a 2 MB device file, a finished backup shows 40 %.
            total = sizeOfGenerated;
            if (upTo == IAppControl.UploadTo.RESTORE) total = file2.length();
            // An existing original file is left in place and not overwritten; in that case the
            // channel's archived flag is not changed.
            if (!channel.isOriginalArchived() && upTo == IAppControl.UploadTo.UPLOAD) {
                if (progressView != null) progressView.setLbl(Config.getSrb().getString("Archivingoriginalmp3"));
                if (file2.exists()) {
                    Log.logger.log(Level.WARNING, "FileOrig is exists! orig = " + file2.getAbsolutePath());
                } else {
                    total += file1.length();
                    Log.logger.log(Level.WARNING, "zaloha from: " + file1.getAbsolutePath());
                    Log.logger.log(Level.WARNING, "zaloha to: " + file2.getAbsolutePath());

                    FileInputStream fi_backup = new FileInputStream(file1);
                    FileOutputStream fo_backup = new FileOutputStream(file2, false);
                    if (progressView != null) progressView.setLbl("creating backup victory V2");
                    try {
                        do {
                            len = fi_backup.read(buf);
                            if (len < 0) break;
                            fo_backup.write(buf, 0, len);
                            copied += len;
                            if (progressView != null) progressView.setPercent((int) (copied * 100 / total));
                        }
                        while ((!isSoftStop()) && len >= buflen);
                        fi_backup.close();
                        fo_backup.close();

                        // A stopped backup is incomplete, so it is deleted and the channel stays
                        // unarchived; the upload below is then skipped because softStop is still
                        // set.
                        if (isSoftStop()) {
                            file2.delete();
                        } else {
                            channel.setOriginalArchived(true);
                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                        file2.delete(); // no upload over the original without its whole backup
                        setSoftStop(true);
                    }
                }
            }
            if (!isSoftStop()) {
                Log.logger.log(Level.INFO, "start updating");
                if (progressView != null) progressView.setLbl(Config.getSrb().getString("writing to victory V2"));
                FileInputStream fi;
                // UPLOAD sends the generated file; any other mode sends the archived original.
                if (upTo == IAppControl.UploadTo.UPLOAD) fi = new FileInputStream(file3);
                else fi = new FileInputStream(file2);
                FileOutputStream fo = new FileOutputStream(file1, false);
                FileOutputStream bfo = null;
                if (backupPath != null) {
                    File backupTarget = new File(backupPath + "/" + fileName);
                    // A FileOutputStream opened without append truncates its file, so opening one
                    // on the generated file would empty the source before it is read.
                    if (!backupTarget.getAbsoluteFile().equals(file3.getAbsoluteFile())) bfo = new FileOutputStream(backupTarget, false); // not onto its own source
                }
                try {
                    do {
                        len = fi.read(buf);
                        if (len < 0) break;
                        fo.write(buf, 0, len);
                        if (bfo != null) bfo.write(buf, 0, len);
                        copied += len;
                        if (progressView != null) progressView.setPercent((int) (copied * 100 / total));
                        // The stop is checked only after the current chunk is written, so the
                        // device file can be left partly written until the restore below.
                        if (isSoftStop()) {
                            Log.logger.log(Level.INFO, "soft stop");
                            break;
                        }
                    }
                    while (len >= buflen);
                    Log.logger.log(Level.INFO, "3");
                    fi.close();
                    Log.logger.log(Level.INFO, "4");
                    fo.close();
                    Log.logger.log(Level.INFO, "update finnished");
                    if (progressView != null) {
                        progressView.setLbl(Config.getSrb().getString("Victory v2 updated succesfully"));
                        progressView.setBtn("OK");
                    }
                    // A stopped transfer copies the archived original back over the partly written
                    // device file, when that original exists.
                    if (isSoftStop()) {
                        if (!file2.exists()) {
                            Log.logger.log(Level.WARNING, "FileOrig not exists! Not possible to recovery V2 to orig = " + file2.getAbsolutePath());
                        } else {
                            Log.logger.log(Level.INFO, "zaloha from: " + file1.getAbsolutePath());
                            Log.logger.log(Level.INFO, "zaloha to: " + file2.getAbsolutePath());
                            FileInputStream fi_backup = new FileInputStream(file2);
                            FileOutputStream fo_backup = new FileOutputStream(file1, false);
                            try {
                                do {
                                    len = fi_backup.read(buf);
                                    if (len < 0) break;
                                    fo_backup.write(buf, 0, len);
                                    copied -= len * ((double) copied / file2.getTotalSpace());
                                    if (progressView != null) progressView.setPercent((int) (copied * 100 / total));
                                }
                                while (len >= buf.length);
                                fi_backup.close();
                                fo_backup.close();

                                // softStop is still set on this path, so the archived copy is
                                // deleted once it has been written back.
                                if (isSoftStop()) {
                                    file2.delete();
                                    channel.setOriginalArchived(false); // the original is back on the device
                                }

                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        Log.logger.log(Level.INFO, "end");

        // A stopped run closes the view; otherwise done is set, so a later cancel closes it. With
        // nonstop the view is closed here as well.
        if (isSoftStop()) {
            progressView.close();
        } else setDone(true);
        if (nonstop) progressView.close();
    }

    public static void main(String[] args) {

    }

    /**
     * While the copy runs, only the flag is set; run closes the view itself when it ends.
     */
    public void cancel() {
        Log.logger.log(Level.INFO, "cancel isDone = " + isDone());
        if (isDone()) {
            progressView.close();
        } else {
            setSoftStop(true);
        }
    }

    /**
     * Window-closing hook: stops an unfinished transfer and closes the view in every case.
     */
    public void closing() {
        if (!isDone()) {
            setSoftStop(true);
        }
        progressView.close();
    }

    public void setSoftStop(boolean softStop) {
        this.softStop = softStop;
    }

    public boolean isSoftStop() {
        return softStop;
    }

    public void setDone(boolean isDone) {
        this.isDone = isDone;
    }

    public boolean isDone() {
        return isDone;
    }

    /**
     * Path to upload instead of the generated path; it is read when upload starts.
     */
    public void setSource(String generatedMp3Path) {
        this.source = generatedMp3Path;
    }

    /**
     * Folder that also receives the uploaded bytes, under the same file name as the device file.
     */
    public void setBackupPath(String backupPath) {
        this.backupPath = backupPath;
    }
}
