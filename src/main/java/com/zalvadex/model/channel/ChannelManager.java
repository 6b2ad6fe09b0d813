/*
 * Keeps the channel list: it reads channel definitions from XML through JAXB with schema
 * validation, wraps each channel in a ChannelModel keyed by its integer id, and marshals the list
 * back to the home directory. Each ChannelModel resolves its session through the shared
 * ListSessionModel, so that list is created before any load. Both constructors register the
 * instance in Config.chm. Read and write errors are logged or printed, and the previous state is
 * kept.
 */
package com.zalvadex.model.channel;

import com.zalvadex.avsstudio.app.Config;
import com.zalvadex.common.tools.GenerateAjNj;
import com.zalvadex.common.tools.Log;
import com.zalvadex.model.schema.Channel;
import com.zalvadex.model.schema.Channels;
import com.zalvadex.model.schema.ObjectFactory;
import com.zalvadex.model.session.ListSessionModel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.ValidationEvent;
import javax.xml.bind.ValidationEventLocator;
import javax.xml.bind.util.ValidationEventCollector;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

import org.xml.sax.SAXException;

/**
 * Sprava kanalu na zarizeni
 * Umoznuje jejich vytvareni a editaci
 *
 */
public class ChannelManager {
    /**
     * Starts as an empty list so getters work before or without a successful read.
     */
    private Channels                                          channels = new ObjectFactory().createChannels(); // empty until read
    /**
     * Channel wrappers keyed by the numeric channel id; rebuilt on each load.
     */
    private Map<Integer, ChannelModel>                        channelModels  = new HashMap<Integer, ChannelModel>();
    private ListSessionModel                                  lam;

  /**
   * Vytvoří manager s daným jménem
   * @param name
   */
  public ChannelManager(String name) {
    // The session list must exist before readXML, because load passes it to every ChannelModel it
    // creates.
    lam = new ListSessionModel("sessions.xml");
    readXML(name);
    Config.chm = this;
  }

  /**
   * Vytvoří manažer kanálu podle konfigurace
   * 
   */
  public ChannelManager() {
    ClassLoader cl = this.getClass().getClassLoader();
    try {
      if(cl == null) {
        Log.logger.log(Level.WARNING, "cl = null");
      }
      // Reads the bundled default channel file from the classpath, not the copy in the home
      // directory.
      URL res = ChannelManager.class.getResource("/com/zalvadex/avsstudio/model/" + Config.getChannelsXmlName());
      if(res == null) {
        Log.logger.log(Level.WARNING, "res = null");
      }
      InputStream in = res.openStream();
      lam = new ListSessionModel("sessions.xml");
      load(in);
      Config.chm = this;
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  private void load(InputStream in) {

    // A null stream leaves an empty channel list.
    if(in == null) {
      channels = new ObjectFactory().createChannels();
    } else {
      try {
        JAXBContext jc;
        jc = JAXBContext.newInstance(Channels.class);
        Unmarshaller u = jc.createUnmarshaller();
        SchemaFactory sf = SchemaFactory.newInstance("http://www.w3.org/2001/XMLSchema");
        Schema schema = sf.newSchema(this.getClass().getClassLoader().getResource("com/zalvadex/schema/Channels.xsd"));

        u.setSchema(schema);
        u.setSchema(schema);
        channels = (Channels) u.unmarshal(in);
        // Old wrappers are dropped before rebuilding; if two channels share an id, the later one
        // takes the map slot while both stay in the channel list.
        channelModels.clear();

        for (int i = 0; i < getChannels().getChannel().size(); i++) {
          // The String id is converted by new Integer, which throws NumberFormatException for a
          // non-numeric id.
          channelModels.put(new Integer(getChannels().getChannel().get(i).getId()), new ChannelModel(getChannels().getChannel().get(i), lam));
        }

      } catch (JAXBException e) {
        e.printStackTrace();
      } catch (SAXException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Načte konfiguraci ze souboru fileName
   * @param fileName
   */
  public void readXML(String fileName) {
    
    // The name is resolved under the home path; a missing file only logs a warning and keeps the
    // current channels.
    File file = new File(Config.getHomePath() + fileName);
    try {
      if (!file.exists()) {
        Log.logger.log(Level.WARNING, "File " + fileName + " not found");
      } else {
        load(new FileInputStream(file));
      }
    } catch (FileNotFoundException e) {
      Log.logger.log(Level.WARNING, "File " + fileName + " not found");

    }
  }

  private void saveFile() {
    save();
  }

  private void save() {
    try {
      // Writes to the home directory under the configured channel file name, which is the same
      // name the no-arg constructor reads from the classpath.
      File selectedFile = new File(Config.getHomePath() + Config.getChannelsXmlName());
      JAXBContext jc = JAXBContext.newInstance(Channels.class);
      Marshaller m = jc.createMarshaller();

      m.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);

      ValidationEventCollector vec = new ValidationEventCollector();

      m.setEventHandler(vec);
      SchemaFactory sf = SchemaFactory.newInstance("http://www.w3.org/2001/XMLSchema");

      Schema schema = sf.newSchema(this.getClass().getClassLoader().getResource("com/zalvadex/schema/Channels.xsd"));
      m.setSchema(schema);

      m.marshal(getChannels(), selectedFile);
      // Collected validation events are printed to stderr as "line.col: message".
      if (vec != null && vec.hasEvents()) {
        for (ValidationEvent ve : vec.getEvents()) {
          String msg = ve.getMessage();
          ValidationEventLocator vel = ve.getLocator();
          int line = vel.getLineNumber();
          int col = vel.getColumnNumber();
          System.err.println(": " + line + "." + col + ": " + msg);
        }
      }

    } catch (JAXBException e) {
      e.printStackTrace();
    } catch (SAXException e) {
      e.printStackTrace();
    }
  }

  public static void main(String[] args) {
    GenerateAjNj.createAjSk();
  }

  /**
   * Přidá kanál do konfigurace kanálů
   * @param channel
   */
  public void addChannel(Channel channel) {
    // A channel whose id is already present replaces the old entry in the channel list, and a new
    // wrapper is stored under that id.
    ChannelModel m = channelModels.get(new Integer(Integer.parseInt(channel.getId())));
    if (m != null) {
      getChannels().getChannel().remove(m.getChannel());
      channelModels.remove(m);
    }
    getChannels().getChannel().add(channel);
    channelModels.put(new Integer(channel.getId()), new ChannelModel(channel, lam));
  }
  
  /**
   * Vrátí počet vygenerovaných kanálů 
   * @return počet kanálů
   */
  public int size() {
    return channelModels.size();
  }

  /**
   * Vrátí model kanálu s indexem id
   * @param id
   * @return model kanálu
   */
  public ChannelModel getChannel(int id) {
    return channelModels.get(new Integer(id));
  }

  /**
   * Nastaví session list 
   * @param lista
   */
  public void setLam(ListSessionModel lista) {
    this.lam = lista;
  }
  
  /**
   * Vrátí seznam sessionlist
   * @return seznam session
   */
  public ListSessionModel getLam() {
    // Logs the session count on every call.
    Log.logger.log(Level.INFO, "lam.size = " + lam.getSize());
    return lam;
  }

  public void writeXML() {
    Log.logger.log(Level.INFO, "writeXML (channels)");
    saveFile();
  }
  
  public List<Channel> getListChannels() {
    return getChannels().getChannel();
  }

  public Channels getChannels() {
    return channels;
  }

  public void setChannels(Channels channel) {
    this.channels = channel;
  }

}
