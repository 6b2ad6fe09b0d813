/*
 * Exports the sessions of channels 1 to 52 to text files and writes list.ses, an index that pairs
 * each exported file name with the session name read under the en and cs locales. For each
 * channel, the session's data is loaded from its file into a DataXY and attached to the session
 * before BfDataXY wraps it for saveTxt.
 */
package com.zalvadex.common.tools;

import com.zalvadex.avsstudio.app.Config;
import com.zalvadex.avsstudio.model.DataXY;
import com.zalvadex.bfonline.model.BfDataXY;
import com.zalvadex.model.channel.ChannelManager;
import com.zalvadex.model.channel.ChannelModel;
import com.zalvadex.model.session.ModelSession;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class GenerateBfSession {
    public static void main(String[] args) {
        Config.setHomePath("avsstudio");
        generateFromChannels();
    }

    private static void generateFromChannels() {
        ChannelManager channelManager = new ChannelManager("channels82.xml");
        try {
            BufferedWriter bw = new BufferedWriter(new FileWriter("list.ses"));
            for (int i = 1; i <= 52; i++) {
                ChannelModel chm = channelManager.getChannel(i);
                String ses = chm.getSessionId();
                ModelSession modelSes = channelManager.getLam().getSession(ses);
                File f = new File(modelSes.getFileName());
                DataXY data = new DataXY();
                data.open(f);
                modelSes.setDataxy(data);

                // Config.locale is shared static state, so getName is called once under each
                // setting, and it is left at cs after the loop.
                Config.locale = "en";
                String sesEn = modelSes.getName();
                Config.locale = "cs";
                String sesCs = modelSes.getName();
                System.out.println("chm ses = " + sesEn);
                BfDataXY bfData = new BfDataXY(modelSes.getDataxy());
                String name = "s00010";
                // The channel number is padded to two digits after s00010: channel 5 gives
                // s0001005 and channel 52 gives s0001052.
                name += i < 10 ? ("0" + i) : (i + "");
                bfData.saveTxt(name + ".ses");
                // Each index line reads like s0001005;en=...;cs=..., with one line per channel in
                // order.
                bw.write(name + ";en=" + sesEn + ";cs=" + sesCs);
                bw.newLine();
            }
            bw.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }
}
