package com.zalvadex.model.channel;

import com.zalvadex.avsstudio.app.Config;
import com.zalvadex.common.tools.Log;
import com.zalvadex.model.schema.Channel;
import com.zalvadex.model.schema.LocalizedName;
import com.zalvadex.model.schema.ObjectFactory;
import com.zalvadex.model.session.ListSessionModel;
import com.zalvadex.model.session.ModelSession;

import java.util.List;
import java.util.logging.Level;

/** 
 * Zapouzdření datové třídy Channel kvůli sledování změn 
 */
public class ChannelModel {
  private Channel channel;

  private ModelSession session = null;

  /**
   * Vrátí hlasitost pozadí
   */
  public int getVolumeBackground() {
    return channel.getVolumeBackground();
  }

  /**
   * Vrátí nastavení tónu 
   */
  public int getVolumeTone() {
    return channel.getVolumeTone();
  }

  /**
   * An empty sid is normalised to null. A non-empty sid is looked up in lam, and if it is not
   * found, a warning is logged and the sid is kept.
   */
  public ChannelModel(Channel c, ListSessionModel lam) {
    channel = c;
    String sid = channel.getSid();
    if (sid != null && sid.length() > 0) {
      setSessionId(sid);
      setSession(lam.getSession(sid));
    } else 
      setSessionId(null);
  }
  
  public void setSession(ModelSession ms) {
    session = ms;
    if (session != null) {
      // Keeps the channel's sid in step with the attached session.
      channel.setSid(session.getId());
    } else {
      Log.logger.log(Level.WARNING, "chybi session s id");
    }
  }

  public ChannelModel(int i) {
    // A new channel starts with no session and no sid.
    channel = (new ObjectFactory()).createChannel();
    channel.setId(i + "");
  }
  
  /**
   * Nastaví index kanálu 
   * @param idx
   */
  public void setIdx(int idx) {
    channel.setId(idx + "");
  }

  /**
   * Vrací index kanálu 
   * @return index 
   */
  public int getIdx() {
    // The channel id must be numeric, or this throws NumberFormatException.
    return Integer.parseInt(channel.getId());
  }

  /**
   * Nastaví identifiakátor session
   * @param id
   */
  public void setSessionId(String id) {
    channel.setSid(id);
  }
  
  /**
   * Vrátí id session kanálu 
   * @return id session
   */
  public String getSessionId() {
    return channel.getSid();
  }

  /**
   * Nastaví pozadí
   * @param b
   */
  public void setBackground(String b) {
    channel.setBid(b);
  }

  /**
   * Vrátí pozadí
   * @return id pozadí
   */
  public String getBackgroundId() {
    return channel.getBid();
  }

  /**
   * Vrátí seznam skladeb v session, pokud není nastavena vrací novou prázdnou session.
   * @return session kanálu
   */
  public ModelSession getSession() {
    // Creates an empty session lazily. It is not registered in any list, and the channel sid is
    // not changed.
    if(session == null ) {
      session = new ModelSession();
    }
    return session;
  }

  /**
   * Vrátí jméno kanálu 
   * @return jméno v aktuálním jazyce, jinak poslední nalezené
   */
  public String getName() {
    List<LocalizedName> name = channel.getName();
    LocalizedName en = null;
    boolean found = false;
    int i = 0;
    
    // Stops at the entry for the current locale. Otherwise it ends with the last entry in the
    // list.
    for (i = 0; i < name.size(); i++) {
      if (name.get(i).getLang().equals(Config.locale)) {
        en = name.get(i);
        found = true;
        break;
      } else {
        en = name.get(i);
      }
    }
    return en.getName();
  }

  /**
   * Nastaví jméno kanálu 
   * @param n
   */
  public void setName(String n) {
    setName(n, Config.locale);
    Log.logger.log(Level.INFO, "Locale = " + Config.locale);
  }

  public void setName(String n, String lang) {
    List name = channel.getName();
    LocalizedName en = null;
    // If several entries share lang, the last one is updated. With no match, a new entry is
    // appended.
    for (int i = 0; i < name.size(); i++) {
      if (((LocalizedName)name.get(i)).getLang().equals(lang)) {
        en = (LocalizedName)name.get(i);
      }
    }
    if (en == null) {
      en = new ObjectFactory().createLocalizedName();
      name.add(en);
    }
    en.setLang(lang);
    en.setName(n);
  }
  /**
   * Nastaví, že je kanál již kompletní
   * @param b
   */
  public void setGeneratedComplete(boolean b) {
    channel.setIsgc(b);
  }

  /**
   * @return true, pokud je kanál kompletně vygenerován
   */
  public boolean isGeneratedComplete() {
    return channel.isIsgc();
  }

  /**
   * Nastaví, že je kanál archivován v originální verzi 
   * @param b
   */
  public void setOriginalArchived(boolean b) {
    channel.setIsoa(b);
  }

  /**
   * Vrátí true, pokud je kanál archivován
   */
  public boolean isOriginalArchived() {
    return channel.isIsoa();
  }

  /**
   * Označí, zda je kanál kompletně uploadován
   * @param b
   */
  public void setUploadedComplete(boolean b) {
    channel.setIsuc(b);
  }

  /**
   * Vrátí true, pokud je kanál kompletně uploadován.
   */
  public boolean isUploadedComplete() {
    return channel.isIsuc();
  }

  public List<LocalizedName> getNames() {
    return channel.getName();
  }

  /**
   * Nastaví kanál ke kopii parametry modelu
   * @param channelModel
   */
  public void setChannel(ChannelModel channelModel) {
    // Copies the flags, background, session and sid. The name is taken in the current locale and
    // stored under it. The id and volumes are not copied.
    boolean uploadedComplete = channelModel.isUploadedComplete();
    channel.setIsuc(uploadedComplete);
    channel.setIsgc(channelModel.isGeneratedComplete());
    channel.setIsoa(channelModel.isOriginalArchived());
    channel.setBid(channelModel.getBackgroundId());
    setName(channelModel.getName());
    // The session object is shared, not copied.
    session = channelModel.session;
    channel.setSid(channelModel.getSessionId());
    
  }

  public Channel getChannel() {
    return channel;
  }

  /**
   * Nastaví hlasitost tónu
   * @param spinnerTone
   */
  public void setVolumeTone(int spinnerTone) {
    channel.setVolumeTone(spinnerTone);
  }

  /**
   * Nastaví hlasitost pozadí kanálu
   * @param spinnerTone
   */
  public void setVolumeBackground(int spinnerTone) {
    channel.setVolumeBackground(spinnerTone);
  }

}
