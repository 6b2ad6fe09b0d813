/*
 * Rebuilds default data under the home directory. generate fills the channel list from
 * avsnames.csv plus placeholder user channels and writes the channel and session files. The clear
 * methods empty the generated and original folders and the song list, and generateSimdisk writes
 * one-byte placeholder mp3 files. main resets the data and copies the default XML and config files
 * into the working directory; the boolean constructor runs generate and then the reset.
 */
package com.zalvadex.avsstudio.app;

import com.zalvadex.common.FileUtils;
import com.zalvadex.model.channel.ChannelManager;
import com.zalvadex.model.channel.ChannelModel;
import com.zalvadex.model.schema.Channel;
import com.zalvadex.model.schema.Channels;
import com.zalvadex.model.session.ListSessionModel;
import com.zalvadex.model.session.ModelSession;
import com.zalvadex.model.song.ListSongModel;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;

public class CreateChannelAndSessionXML {

	/**
	 * Positions in each CSV row and in every name array: index 0 is stored as the "en" name and
	 * index 1 as the "cs" name.
	 */
	private static final int EN = 0;
	private static final int CS = 1;
	
	private ChannelManager chm;
	private ListSessionModel lsm;
	
	/**
	 * The argument only selects this constructor; generate runs before the folders and song list
	 * are cleared.
	 */
	public CreateChannelAndSessionXML(boolean b){
		generate();
		clearAvsData();
        clearBackgroundModel();
        generateSimdisk();
	}
	
	public CreateChannelAndSessionXML(){};

	public static void main(String[] args) {
		Config.setHomePath("avsstudio");
		// main never calls generate, so its channel and session files come only from the copies
		// under ./default.
		CreateChannelAndSessionXML ccs = new CreateChannelAndSessionXML();
        ccs.clearBackgroundModel();
        ccs.clearAvsData();
        ccs.generateSimdisk();
        
		//vytvori purchased.xml
		String s = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><MarketFiles xmlns=\"http://updates.example/schema\"></MarketFiles>";
		try {
			FileOutputStream fs = new FileOutputStream(Config.getHomePath() + "purchased.xml");
			fs.write(s.getBytes());
			fs.close();
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		//vytvori sessions.xml a channels.xml
		new File("sessions.xml").delete();
		new File(Config.getChannelsXmlName()).delete();
		try {
			FileUtils.copyFile(new File("./default/"+Config.getChannelsXmlName()), new File(Config.getChannelsXmlName()));
			FileUtils.copyFile(new File("./default/sessions.xml"), new File("sessions.xml"));
			
			FileUtils.copyFile(new File("./default/config.properties"), new File("config.properties"));
		} catch (IOException e) {	
			e.printStackTrace();
		}
	}

	public void clearBackgroundModel() {
		File f = new File("songs.xml");
		if (f.exists()) {
			f.delete();
		}
		ListSongModel bgModel = new ListSongModel(); // an empty list, saved over the home copy
        bgModel.saveFile();
	}
	
	public void generateSimdisk() {
		// Writes program01.mp3 to program82.mp3, zero-padding numbers below 10. The simdisk folder
		// must already exist, otherwise each open fails and only a stack trace is printed.
		for (int i = 1; i < 83; i++) {
			File f = new File(Config.getHomePath()	+ "/simdisk/"
					+ "program" + (i < 10 ? "0" : "") + i + ".mp3");
			try {
				FileOutputStream fileOutputStream = new FileOutputStream(f);
				try {
					fileOutputStream.write('a');
					fileOutputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
	}
	
	public void clearAvsData() {
        File avsOriginalData = new File(Config.getGeneratedPath());
        clearDirectory(avsOriginalData);
        avsOriginalData = new File(Config.getOriginalPath());
        clearDirectory(avsOriginalData);
    }
	
	private void clearDirectory(File d) {
        // Deletes only direct entries, so a non-empty subdirectory stays. For a missing folder,
        // listFiles returns null.
        File files[] = d.listFiles();
        for (int i = 0; i < files.length; i++) {
            File file = files[i];
            file.delete();
        }
    }
	
	public void generate() {
		chm = new ChannelManager(Config.getChannelsXmlName());
		Channels currentChannels = chm.getChannels();
		// The channel list is emptied first, but createChannel still looks up earlier models by
		// number through chm.
		currentChannels.getChannel().clear();
		lsm = new ListSessionModel("sessions.xml");
		
		FileReader fileReader;
		try {
			fileReader = new FileReader(new File(Config.getAvsPath() + "avsnames.csv"));
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
			return;
		}
		
		BufferedReader bufferedReader = new BufferedReader(fileReader);
		String line;
		int channelNumber = 1;
		
		try {
			while ((line = bufferedReader.readLine()) != null) {
				String[] names = line.split(";");
				// Rows with fewer than two fields are skipped and do not use up a channel number.
				if (names.length < 2) {// pokud neni zadan ani cs nazev, nemusi by kanal implementovan
					continue;
				}
				//odstraneni uvozovek
				for (int i = 0; i <= CS; i++) {
					names[i] = names[i].substring(1, names[i].length() - 1);
				}
				// CSV channels share their number with their session id; for example, the third
				// row kept becomes channel 3 with session "3".
				currentChannels.getChannel().add(createChannel(channelNumber, names, "" + channelNumber, names));
				channelNumber++;
			}
			// Adds thirty more channels, numbered on from the CSV count and named user53 to
			// user82, all bound to session "53" named "user".
			for (int i = 53; i <= 82; i++) {
				String[] createChannelNames = new String[]{"user" + i, "user" + i};
				String[] sessionNames = new String[]{"user", "user"};
				currentChannels.getChannel().add(createChannel(channelNumber, createChannelNames, "53", sessionNames));
				channelNumber++;
			}
			
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		chm.writeXML();
		lsm.saveFile();
	}
	
	/**
	 * Reuses an existing channel or session with the same id, or creates one. The channel is
	 * marked generated and uploaded but not archived, and the session is inserted into lsm on
	 * every call, so shared session "53" is inserted again each time.
	 */
	private Channel createChannel(int channelNumber, String[] names, String sessionId, String[] sessionNames) {
		ChannelModel channel = chm.getChannel(channelNumber);
		if (channel == null) {
			channel = new ChannelModel(channelNumber);
		}
		channel.setName(names[EN], "en");
		channel.setName(names[CS], "cs");
		channel.setSessionId("" + sessionId);
		channel.setGeneratedComplete(true);
		channel.setOriginalArchived(false);
		channel.setUploadedComplete(true);
		
		ModelSession model = lsm.getSession("" + sessionId);
		if (model == null) {
			model = new ModelSession(sessionId);
		}
		model.setName(sessionNames[EN], "en");
		model.setName(sessionNames[CS], "cs");
		lsm.insert(model);
		return channel.getChannel();
	}

}
