/*
 * Batch builders turn numbered mp3 files into song, session and channel XML data.
 * createPurchasedXml loads session<N>.mp3 files into a song list with two localized names and a
 * zero price, then saves it. The channel builders share one pattern. Numbered mp3 files are
 * registered as songs in songs.xml. Then each channel slot from 53 upward is created or reused in
 * channels82.xml, createSession adds a matching session, and the channel's sid and bid point at
 * that session and song id. The song loop must run first, because the channel loop looks up each
 * song's length by id.
 */
package com.zalvadex.common.tools;

import com.zalvadex.avsstudio.app.Config;
import com.zalvadex.avsstudio.model.DataXY;
import com.zalvadex.common.Tools;
import com.zalvadex.model.channel.ChannelManager;
import com.zalvadex.model.channel.ChannelModel;
import com.zalvadex.model.schema.Channel;
import com.zalvadex.model.schema.LocalizedName;
import com.zalvadex.model.schema.ObjectFactory;
import com.zalvadex.model.schema.Price;
import com.zalvadex.model.schema.SoundFile;
import com.zalvadex.model.session.ListSessionModel;
import com.zalvadex.model.session.ModelSession;
import com.zalvadex.model.song.ListSongModel;

import java.io.File;
import java.util.logging.Level;

import javax.sound.sampled.UnsupportedAudioFileException;

public class GenerateAjNj {

    /**
     * Runs only createPurchasedXml with fixed inputs; none of the channel builders is called from
     * here.
     */
    public static void main(String[] args) {
        String dir = "/media/truecrypt1/dbuser/3krok-programy/npv1a2/";
        String name1 = "Nem\u00c4\u0164ina na po\u00c4\u0164\u0102\u015fvanie 1 a 2 - ";
        String name2 = "Nem\u00c4\u0164ina na po\u00c4\u0164\u0102\u015fvanie 1 - 2 - ";
        String path = "generated/npv1av";
        String fileName = "purchased-npv1a2-v3.xml";
        String file = "session";

        GenerateAjNj.createPurchasedXml(dir, name1, name2, path, fileName, file);
    }

    public static void createPurchasedXml(String dir, String name1, String name2, String path, String fileName, String file) {

        ListSongModel songs = new ListSongModel();
        File[] files = new File(dir).listFiles();

        ObjectFactory objectFactory = new ObjectFactory();

        // The directory listing's size only caps the number of passes; the files read are named by
        // index, not taken from the listing.
        for (int i = 0; i < files.length; i++) {
            try {
                File f = new File(dir + "/" + file + (53 + i) + ".mp3");
                String id = "" + (53 + i);
                // The scan ends at the first missing number, so the files must be numbered without
                // gaps from 53.
                if (!f.exists()) {
                    break;
                }
                songs.addFile(f, id);
                SoundFile sf = songs.getModelSongById(id).getSoundFile();
                sf.setRecommendedChannel(53 + i);
                // Pads 1 to 9 with a leading zero so labels run 01, 02 and so on up to 10 and
                // beyond.
                String number = "" + (i + 1 > 9 ? (i + 1) : ("0" + (i + 1)));

                // Any names already on the sound file are replaced by exactly one cs entry and one
                // en entry.
                sf.getName().clear();
                LocalizedName ln = objectFactory.createLocalizedName();
                ln.setLang("cs");
                ln.setName(name1 + " " + number);
                sf.getName().clear();
                sf.getName().add(ln);

                ln = objectFactory.createLocalizedName();
                ln.setLang("en");
                ln.setName(name2 + " " + number);
                sf.getName().add(ln);

                // The stored file directory is the given path, not the directory the mp3 was read
                // from.
                sf.getFile().setDir(path);
                Price price = objectFactory.createPrice();
                price.setCurrency("CZK");
                price.setValue(0.00);
                sf.setPrice(price);
                sf.setType("mp3");

            } catch (UnsupportedAudioFileException ex) {
                ex.printStackTrace();
            }
        }
        songs.save(fileName);
    }

    /**
     * Registers 30 files, njsk01.mp3 to njsk30.mp3, as songs 6001 to 6030. Channel slots 53 to 82
     * are then bound to sessions 301 to 330 and to those songs.
     */
    public static void createNjSk() {
        ChannelManager channelManager = new ChannelManager("channels82.xml");
        String dir = "d:/mp3/hemisfery/out-njcz/njcz";
        dir = "/home/user1/Hudba/hemisfery/njsk/njsk";
        ListSongModel songs = new ListSongModel("songs.xml", false);
        for (int i = 1; i <= 30; i++) {
            String number = i < 10 ? "0" + i : i + "";
            File f = new File(dir + number + ".mp3");
            try {
                songs.addFile(f, (6000 + i) + "");
            } catch (UnsupportedAudioFileException ex) {
                ex.printStackTrace();
                // Song registration stops at the first file that cannot be read as audio.
                break;
            }
        }
        songs.saveFile();
        ObjectFactory objectFactory = new ObjectFactory();
        ListSessionModel listSessionModel = new ListSessionModel("sessions.xml");
        for (int i = 53; i <= 82; i++) {
            ChannelModel channelModel = channelManager.getChannel(i);
            Channel channel;
            // A slot with no channel gets a fresh one, while an existing channel is reused and its
            // id, sid, bid and names are overwritten.
            if (channelModel == null) {
                Log.logger.log(Level.INFO, "create new channel:" + i);
                channel = objectFactory.createChannel();
            } else {
                channel = channelModel.getChannel();
            }
            if (channel != null) {
                channel.setId("" + i);
                int j = i - 52;
                // The slot maps to an offset j = i - 52. For example, i=53 gives j=1, session
                // "301", song "6001" and session name "njsk 01".
                GenerateAjNj.createSession("" + (300 + i - 52), songs.getModelSongById("" + (6000 + i - 52)).getTimeInSec(), listSessionModel, "njsk " + (j < 10 ? "0" + j : j), channelManager);
                channel.setSid("" + (300 + i - 52));
                channel.setBid("" + (6000 + i - 52));
                LocalizedName ln = objectFactory.createLocalizedName();
                ln.setLang(Config.locale);
                ln.setName("nj sk - " + (j < 10 ? "0" + j : j));
                channel.getName().clear();
                channel.getName().add(ln);
                channelManager.addChannel(channel);
            }
        }
        // The channel file is written once, after all slots are processed.
        channelManager.writeXML();
    }

    /**
     * Same pattern with 18 files. Songs are 7001 to 7018, sessions 401 to 418, and channel slots
     * 53 to 70. For example, i=70 gives j=18, session "418" and channel name "aj sk - 18".
     */
    public static void createAjSk() {
        ChannelManager channelManager = new ChannelManager("channels82.xml");
        String dir = "d:/mp3/hemisfery/out-ajsk/ajsk";
        ListSongModel songs = new ListSongModel("songs.xml", false);
        for (int i = 1; i <= 18; i++) {
            String number = i < 10 ? "0" + i : i + "";
            File f = new File(dir + number + ".mp3");
            try {
                songs.addFile(f, (7000 + i) + "");
            } catch (UnsupportedAudioFileException ex) {
                ex.printStackTrace();
                break;
            }
        }
        songs.saveFile();
        ObjectFactory objectFactory = new ObjectFactory();
        ListSessionModel listSessionModel = new ListSessionModel("sessions.xml");
        for (int i = 53; i <= 70; i++) {
            ChannelModel channelModel = channelManager.getChannel(i);
            Channel channel;
            if (channelModel == null) {
                Log.logger.log(Level.INFO, "create new channel:" + i);
                channel = objectFactory.createChannel();
            } else {
                channel = channelModel.getChannel();
            }
            if (channel != null) {
                channel.setId("" + i);
                int j = i - 52;
                GenerateAjNj.createSession("" + (400 + i - 52), songs.getModelSongById("" + (7000 + i - 52)).getTimeInSec(), listSessionModel, "ajsk " + (j < 10 ? "0" + j : j), channelManager);
                channel.setSid("" + (400 + i - 52));
                channel.setBid("" + (7000 + i - 52));
                LocalizedName ln = objectFactory.createLocalizedName();
                ln.setLang(Config.locale);
                ln.setName("aj sk - " + (j < 10 ? "0" + j : j));
                channel.getName().clear();
                channel.getName().add(ln);
                channelManager.addChannel(channel);
            }
        }
        channelManager.writeXML();
    }

    /**
     * Parameterized form of the builders above. File k becomes song songStart+k and session
     * sessionStart+k, on channel slot 52+k. For example, songStart 7000, sessionStart 400 and
     * channelsCount 18 give the same ids as createAjSk. Channels are also marked with isgc false.
     */
    public static void prepareForGenerate(String dir, String sessionName, String channelName, int channelsCount, int songStart, int sessionStart, boolean leadZero) {
        ChannelManager channelManager = new ChannelManager("channels82.xml");
        ListSongModel songs = new ListSongModel("songs.xml", false);
        for (int i = 1; i <= channelsCount; i++) {
            String number = i < 10 ? "0" + i : i + "";
            File f;
            // leadZero picks the file name form, so k=5 reads dir05.mp3 with it and dir5.mp3
            // without.
            if (leadZero) {
                f = new File(dir + number + ".mp3");
            } else {
                f = new File(dir + i + ".mp3");
            }
            try {
                songs.addFile(f, (songStart + i) + "");
            } catch (UnsupportedAudioFileException ex) {
                ex.printStackTrace();
                break;
            }
        }
        songs.saveFile();
        ObjectFactory objectFactory = new ObjectFactory();
        ListSessionModel listSessionModel = new ListSessionModel("sessions.xml");
        // The range 53 to 52+channelsCount pairs slot 53 with file 1, matching the song ids
        // registered above.
        for (int i = 53; i <= 52 + channelsCount; i++) {
            ChannelModel channelModel = channelManager.getChannel(i);
            Channel channel;
            if (channelModel == null) {
                Log.logger.log(Level.INFO, "create new channel:" + i);
                channel = objectFactory.createChannel();
            } else {
                channel = channelModel.getChannel();
            }
            if (channel != null) {
                channel.setId("" + i);
                int j = i - 52;
                // No separator is added between sessionName and the padded number, so any space
                // must be part of sessionName.
                GenerateAjNj.createSession("" + (sessionStart + i - 52), songs.getModelSongById("" + (songStart + i - 52)).getTimeInSec(), listSessionModel, sessionName + (j < 10 ? "0" + j : j), channelManager);
                channel.setSid("" + (sessionStart + i - 52));
                channel.setBid("" + (songStart + i - 52));
                channel.setIsgc(false);
                LocalizedName ln = objectFactory.createLocalizedName();
                ln.setLang(Config.locale);
                ln.setName(channelName + " - " + (j < 10 ? "0" + j : j));
                channel.getName().clear();
                channel.getName().add(ln);
                channelManager.addChannel(channel);
            }
        }
        channelManager.writeXML();
    }

    /**
     * Uses the same song ids 7001 to 7018, session ids 401 to 418 and channel slots 53 to 70 as
     * createAjSk. Only the source files and names differ. The two-digit number is appended
     * directly to dir.
     */
    public static void createSk() {
        ChannelManager channelManager = new ChannelManager("channels82.xml");
        String dir = "/home/user1/Hudba/hemisfery/apkcz";
        ListSongModel songs = new ListSongModel("songs.xml", false);
        for (int i = 1; i <= 18; i++) {
            String number = i < 10 ? "0" + i : i + "";
            File f = new File(dir + number + ".mp3");
            try {
                songs.addFile(f, (7000 + i) + "");
            } catch (UnsupportedAudioFileException ex) {
                ex.printStackTrace();
                break;
            }
        }
        songs.saveFile();
        ObjectFactory objectFactory = new ObjectFactory();
        ListSessionModel listSessionModel = new ListSessionModel("sessions.xml");
        for (int i = 53; i <= 70; i++) {
            ChannelModel channelModel = channelManager.getChannel(i);
            Channel channel;
            if (channelModel == null) {
                Log.logger.log(Level.INFO, "create new channel:" + i);
                channel = objectFactory.createChannel();
            } else {
                channel = channelModel.getChannel();
            }
            if (channel != null) {
                channel.setId("" + i);
                int j = i - 52;
                GenerateAjNj.createSession("" + (400 + i - 52), songs.getModelSongById("" + (7000 + i - 52)).getTimeInSec(), listSessionModel, "apkcz " + (j < 10 ? "0" + j : j), channelManager);
                channel.setSid("" + (400 + i - 52));
                channel.setBid("" + (7000 + i - 52));
                LocalizedName ln = objectFactory.createLocalizedName();
                ln.setLang(Config.locale);
                ln.setName("Anglictina pre kazdeho sk - " + (j < 10 ? "0" + j : j));
                channel.getName().clear();
                channel.getName().add(ln);
                channelManager.addChannel(channel);
            }
        }
        channelManager.writeXML();
    }

    /**
     * Reads files without zero padding, njcz1.mp3 to njcz30.mp3, as songs 9001 to 9030. It then
     * walks all 82 slots, builds a channel only where none exists, and sets each slot's
     * generated-complete flag.
     */
    public static void createNjCz() {
        ChannelManager channelManager = new ChannelManager("channels82.xml");
        String dir = "d:/mp3/hemisfery/out-njcz/njcz";
        dir = "/home/user1/Hudba/hemisfery/njcz/njcz";
        ListSongModel songs = new ListSongModel("songs.xml", false);
        for (int i = 1; i <= 30; i++) {
            File f = new File(dir + i + ".mp3");
            try {
                songs.addFile(f, (9000 + i) + "");
            } catch (UnsupportedAudioFileException ex) {
                ex.printStackTrace();
                break;
            }
        }
        songs.saveFile();
        ObjectFactory objectFactory = new ObjectFactory();
        ListSessionModel listSessionModel = new ListSessionModel("sessions.xml");
        for (int i = 1; i <= 82; i++) {
            ChannelModel channelModel = channelManager.getChannel(i);
            Channel channel;
            // Only missing channels are filled in. For example, a missing slot 60 gets session
            // "708", song "9008" and name "nj cz - 8".
            if (channelModel == null) {
                Log.logger.log(Level.INFO, "create new channel:" + i);
                channel = objectFactory.createChannel();
                channel.setId("" + i);
                int j = i;
                GenerateAjNj.createSession("" + (700 + i - 52), songs.getModelSongById("" + (9000 + i - 52)).getTimeInSec(), listSessionModel, "njcz+" + (j - 52), channelManager);
                channel.setSid("" + (700 + i - 52));
                channel.setBid("" + (9000 + i - 52));
                LocalizedName ln = objectFactory.createLocalizedName();
                ln.setLang(Config.locale);
                ln.setName("nj cz - " + (j - 52));
                channel.getName().clear();
                channel.getName().add(ln);
                channelManager.addChannel(channel);
                // The model is fetched again so the flag below is set on the channel just
                // registered.
                channelModel = channelManager.getChannel(i);
            }
            // Slots 1 to 52 are marked generated complete, and slots 53 and above are marked not
            // complete.
            if (i < 53) {
                channelModel.setGeneratedComplete(true);
            } else {
                channelModel.setGeneratedComplete(false);
            }
        }
        channelManager.writeXML();
        // Unlike the other builders, this one also saves the session list at the end.
        listSessionModel.saveFile();
    }

    /**
     * Builds a session whose size is the song length in seconds, with its name in Config.locale,
     * the formatted length and the file name "user<id>.avs". For example, id "301" gives
     * user301.avs. A learn dataset sized to the song is saved under that file name, and the
     * session is inserted into the list.
     */
    public static void createSession(String id, int songSize, ListSessionModel sessions, String name, ChannelManager channelManager) {
        ModelSession session = new ModelSession(id);
        session.setId(id);
        session.setSize(songSize);
        session.setName(name, Config.locale);
        session.setMin(Tools.getFormatTime(songSize));
        session.setDir("avs");
        session.setFileName("user" + session.getId() + ".avs");

        DataXY data = new DataXY();
        data.createLearnDataset(songSize);
        data.save(new File(session.getFileName()));
        sessions.insert(session);
        // The list is saved after every insert, so the reload below reads sessions.xml with this
        // session already in it.
        sessions.saveFile();

        // The channel manager is given a freshly loaded session list rather than the in-memory one
        // passed in.
        channelManager.setLam(new ListSessionModel("sessions.xml"));
        Log.logger.log(Level.INFO, "setSession = " + session);
    }
}
