/*
 * Models one offer, channel or song item backed by an XML element, with file name, directory,
 * size, duration, price, icon, dependency and per-language names. It is built empty, from an id
 * whose numbered program file is opened to read size and duration, or by reading the attributes
 * and child elements of an existing DOM element. getElement writes the current field values back
 * into that element, creating any missing file, name, song and icon children. Duration is kept
 * twice: as an "m:ss" text in minutes and as whole seconds in lengthInSec.
 */
package com.zalvadex.model;

import com.zalvadex.avsstudio.app.Config;
import com.zalvadex.avsstudio.model.DataXY;
import com.zalvadex.common.tools.Log;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Prvek nabídky, kanálu nabídky, skladby 
 *
 */
public class ModelElement {
  private String fileName;
  private String id;
  private String minutes;
  private String dir;
  private long   size;
  private String icon;
  private String price;
  private String dependSongId;
  
  /**
   * Localized names keyed by language code; getName looks them up by Config.locale.
   */
  Map<String,String> names = new HashMap<String, String>();
  private org.w3c.dom.Element      element;
  private Document      doc;
  /**
   * When set, getMin recomputes the "m:ss" text from this data on each call.
   */
  private DataXY        dataxy  = null;
  private boolean       isBought;
  private String        elementName;
  private String        elementType;
  /**
   * Whole seconds of duration; stays 0 when the time text cannot be parsed.
   */
  private int lengthInSec = 0;

  /**
   * Vytvoře prvek v daném dokumentu 
   * @param document document v kterém vytvoří tento prvek
   *
   */
  public ModelElement(Document document) {
    this();
    setDoc(document);
  }

  public ModelElement() {
    super();
    this.icon = null;
    isBought = false;
    minutes = null;
    fileName = null;
    id = null;
    dataxy = null;
    dependSongId = null;
    size = 0;
  }

  /**
   * Vytvoří prvek s identifikátorem id v dokumentu doc
   * @param document - dokument, ve kterém se prvek vytváří   
   * @param id identifikátor souboru
   */
  public ModelElement(Document document, String id) {
    this();
    setDoc(document);
    setId(id);
    // The id must be numeric or parseInt throws NumberFormatException; for example "7" gives
    // "program07.avs" and "12" gives "program12.avs".
    int ID = Integer.parseInt(id);
    this.setFileName("program" + (ID < 10 ? "0" : "") + ID + ".avs");
    this.setDir("avs");
    File file = new File(Config.getAvsPath() + this.getDir() + "/" + this.getFileName());
    DataXY data = new DataXY();
    data.open(file);
    this.setSize(file.length());
    lengthInSec = data.getTime();
    // The time is split into minutes and zero-padded seconds, so 125 becomes "2:05" and 61 becomes
    // "1:01".
    this.setMin("" + (data.getTime() / 60) + ":" + (data.getTime() % 60 < 10 ? "0" : "") + (data.getTime() % 60));
  }

  /**
   * Vytvoří prvek z elementu element dokumentu doc s daným jménem
   * @param e - element, ze kterého načte informace do prvku 
   * @param doc - dokument, ve kterém se prvek nachází
   * @param name - jméno prvku
   */
  public ModelElement(org.w3c.dom.Element e, Document doc, String name) {
    this();
    this.doc = doc;
    element = e;
    setElementName(name);
    
    
    if (element != null) {
      setId(element.getAttribute("id"));
      setElementType(element.getAttribute("type"));
      // Expects at least one file descendant; the first one supplies name, dir, size, time and
      // price.
      org.w3c.dom.Element fileElement = (org.w3c.dom.Element) element.getElementsByTagName("file").item(0);
      setFileName(fileElement.getAttribute("name"));
      setDir(fileElement.getAttribute("dir"));
      try {
        // A missing or non-numeric size attribute falls back to 0.
        size = Long.parseLong(fileElement.getAttribute("size"));
      } catch (NumberFormatException ex) {
        size = 0;
      }
      setSize(size);
      setMin(fileElement.getAttribute("time"));
      setPrice(fileElement.getAttribute("price"));
      org.w3c.dom.Element iconElement = (org.w3c.dom.Element) element.getElementsByTagName("icon").item(0);
      
      // "3:07" gives 3*60+7 = 187 seconds, and a plain "95" gives 95; a missing time attribute
      // gives "" and the parse fails, so the warning is logged and lengthInSec stays 0.
      String s[] = this.getMin().split(":");
      try {
        if (s.length > 1) {
            lengthInSec = 60*Integer.parseInt(s[0]) + Integer.parseInt(s[1]);
        } else {
            lengthInSec = Integer.parseInt(s[0]);
        }
      } catch (Exception ex) {
          Log.logger.log(Level.WARNING, "Parsing error:" + ex.getMessage());
      }
      if (iconElement != null) {
        setIcon(iconElement.getAttribute("file"));
      }
      org.w3c.dom.Element songElement = (org.w3c.dom.Element) element.getElementsByTagName("song").item(0);
      if(songElement != null) {
        setDependSongId(songElement.getAttribute("depend"));
        Log.logger.log(Level.INFO, "dependId:" + this.getDependSongId());
      }
      NodeList nln = element.getElementsByTagName("name");
      // Each name element adds one language entry, and a repeated lang keeps the last value.
      for (int i = 0; i < nln.getLength(); i++) {
        org.w3c.dom.Element ename = (org.w3c.dom.Element) nln.item(i);
        names.put(ename.getAttribute("lang"), ename.getAttribute("name"));
      }
    }
        
  }

  private void setElementType(String attribute) {
    this.elementType = attribute;
  }

  public Element getElement(Document doc, String name) {
    // The held element is reused only when it belongs to the given document; otherwise a fresh
    // element with the given tag name is created.
    if (element == null || !this.getDoc().equals(doc)) {
      element = doc.createElement(name);
    }
    Element e = element;
    if (element != null) {

      // Concatenating with "" writes a null id or type as the text "null".
      element.setAttribute("id", ""+ getId());
      element.setAttribute("type", ""+ getElementType());
      org.w3c.dom.Element fileElement = (org.w3c.dom.Element) element.getElementsByTagName("file").item(0);
      if (fileElement == null) {
        fileElement = doc.createElement("file");
        element.appendChild(fileElement);
      }
      fileElement.setAttribute("name", getFileName());
      fileElement.setAttribute("dir", getDir());
      fileElement.setAttribute("size", "" + getSize());
      fileElement.setAttribute("time", getMin());
      fileElement.setAttribute("price", getPrice());
      // NodeList je živý, odebírá se proto od konce
      NodeList nln = element.getElementsByTagName("name");
      for (int i = nln.getLength() - 1; i >= 0; i--) {
        element.removeChild(nln.item(i));
      }
      org.w3c.dom.Element nameElement = null;
      // Names are written in HashMap iteration order, not in their original order.
      for (Map.Entry<String, String> entry : names.entrySet()) {
        nameElement = doc.createElement("name");
        nameElement.setAttribute("lang", entry.getKey());
        nameElement.setAttribute("name", entry.getValue());
        element.appendChild(nameElement);
      }
      // The song element is written only for a non-empty dependency id, because getDependSongId
      // maps "" to null.
      if(this.getDependSongId() != null) {
        org.w3c.dom.Element songElement = (org.w3c.dom.Element) element.getElementsByTagName("song").item(0);
        if (songElement == null) {
          songElement = doc.createElement("song");
          element.appendChild(songElement);
        }
        songElement.setAttribute("depend", this.getDependSongId());
      }
      
      if (this.getIcon() != null) {
        org.w3c.dom.Element iconElement = (org.w3c.dom.Element) element.getElementsByTagName("icon").item(0);
        if (iconElement == null) {
          iconElement = doc.createElement("icon");
          element.appendChild(iconElement);
        }
        iconElement.setAttribute("file", this.getIcon());
      }
    }
    return e;
  }

  /**
   * Vrati typ elementu
   * @return typ elementu
   */
  public String getElementType() {
    return elementType;
  }

  public Element getElement() {
    // Uses the stored document and element name, so setDoc and setElementName must have been
    // called for a usable result.
    return getElement(getDoc(), getElementName());

  }

  /**
   * Vraci delku skladby v minutach 
   * @return minuty
   * 
   */
  public String getLengthInMin() {
    return getMin();
  }

  /**
   * Navratí jméno souboru
   * @return jméno souboru
   */
  public String getFileName() {
    return fileName;
  }

  /**
   * Nastaví identifikátor prvku
   * @param id
   */
  public void setId(String id) {
    this.id = id;
  }
  
  /**
   * Vrátí identifikátor prvky
   * @return identifikátor
   */
  public String getId() {
    return id;
  }

  /**
   * Nastaví adresář souboru
   * @param string adresář
   */
  public void setDir(String string) {
    dir = string;
  }

  /**
   * Vrátí adresář, ve kterém se soubor nachází
   */
  public String getDir() {
    return dir;
  }

  /**
   * Nastaví velikost souboru
   * @param l
   */
  public void setSize(long l) {
    size = l;
  }

  /**
   * Vrátí velikost souboru
   * @return velikost souboru
   */
  public long getSize() {
    return size;
  }
  
  /**
   * Vrátí jméno v aktuálním jazyce 
   */
  public String getName() {
    // Returns null when there is no name for the current locale.
    return names.get(Config.locale);
  }

  /**
   * Nastaví jméno pro lokalizaci daného jazyka  
   * @param name Název
   * @param lang ozančení jazyka
   */
  public void setName(String name, String lang) {
    names.remove(lang);
    names.put(lang, name);
  }

  public void setDoc(Document doc) {
    this.doc = doc;
  }

  public Document getDoc() {
    return doc;
  }

  /**
   * Nastaví minuty 
   * @param string
   */
  public void setMin(String string) {
    this.minutes = string;
  }

  /**
   * With DataXY set, the stored minutes text is overwritten from its time on each call; otherwise
   * the stored text is returned unchanged.
   */
  public String getMin() {
    if (getDataxy() != null) {
        this.setMin("" + (getDataxy().getTime() / 60) + ":" + (getDataxy().getTime() % 60 < 10 ? "0" : "") + (getDataxy().getTime() % 60));
    }
    return this.minutes;
  }

  public void setDataxy(DataXY dataxy) {
    this.dataxy = dataxy;
  }

  public DataXY getDataxy() {
    return dataxy;
  }

  /**
   * Nastaví jméno souboru
   * @param string
   */
  public void setFileName(String string) {
    fileName = string;
  }

  public String getIcon() {
    return icon;
  }

  public void setIcon(String string) {
    icon = string;
  }

  public String getPrice() {
    // A missing or empty price is reported as "0", so getElement never writes an empty price
    // attribute.
    if (price == null) {
      return "0";
    } else if (price.equals("")) {
      return "0";
    } else {
      return price;
    }
  }

  public void setPrice(String string) {
    price = string;
  }

  public String getDependSongId() {
    // An empty dependency id is treated the same as none.
    if (dependSongId != null && dependSongId.equals("")) {
      return null;
    }
    return dependSongId;
  }

  public void setDependSongId(String dependSongId) {
    this.dependSongId = dependSongId;
  }
  
  public void setBought(boolean b) {
    this.isBought = b;
  }
  
  public boolean isBought() {
    return this.isBought;
  }

  public String getElementName() {
    return elementName;
  }

  public void setElementName(String elementName) {
    this.elementName = elementName;
  }

  /**
   * @return File soubor s modelem
   */
  public File getFile() {
    // Built from dir and fileName alone, without the Config.getAvsPath() prefix used by the id
    // constructor.
    return new File(getDir(), getFileName());
  }

  /**
   * @return doba trvání skladby v sekundách
   */
  public int getTimeInSec() {
     return lengthInSec;
  }
  
}
