/*
 * Uploads one channel and blocks until it finishes. The caller gets a text progress view, and a
 * ThreadUpload2V2 is wired in as that view's control. The thread is started and joined, and the
 * result is its isDone flag. main is empty.
 */
package com.zalvadex.common.tools;

import com.zalvadex.avsstudio.controler.IProgressView;
import com.zalvadex.avsstudio.controler.ThreadUpload2V2;
import com.zalvadex.avsstudio.view.interf.IAppControl;
import com.zalvadex.model.channel.ChannelModel;
import com.zalvadex.victoryv2.VictoryV2;

import java.util.logging.Level;

public class AutomaticUpload {

	public static void main(String[] args) {}

    public boolean v2upload(ChannelModel channel, IAppControl.UploadTo uploadTo, boolean isServer) {
        IProgressView progress = new TextProgress(this, false);
        ThreadUpload2V2 uploadThread = new ThreadUpload2V2(channel, VictoryV2.getVictory2Path(), progress, uploadTo, isServer);
        // The view and the thread are linked before start(), so the control is attached by the
        // time the thread runs.
        progress.setiProgressControl(uploadThread);
        uploadThread.start();
        try {
            uploadThread.join(); // the result is known when the upload ends
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        Log.logger.log(Level.INFO, "upload.isDone = " + uploadThread.isDone());
        if (!uploadThread.isDone()) {
            return false;
        }
        return true;
    }


}
