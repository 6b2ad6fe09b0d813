/*
 * Holds a list of market files read from XML through JAXB, checked against the MarketFiles.xsd
 * schema on the classpath, and serves it to Swing as a list model. Elements are wrapped in
 * NodeListElement objects on first access and cached both by position and by song id, so both
 * lookups hand out the same wrapper. Bought flags and appended entries change only the in-memory
 * list, and saveFile writes it back to purchased.xml in the home path.
 */
package com.zalvadex.market2;

import com.zalvadex.avsstudio.app.Config;
import com.zalvadex.common.tools.Log;
import com.zalvadex.model.schema.MarketFile;
import com.zalvadex.model.schema.MarketFiles;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;

import javax.swing.AbstractListModel;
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
import org.xml.sax.SAXParseException;

public class ModelPurchased extends AbstractListModel  {
	private static final long serialVersionUID = 1451661903800625573L;

	private boolean isShowTime = true;
	/**
	 * Wrappers cached by list position; filled by getNodeListElement(int).
	 */
	private HashMap<Integer,NodeListElement> nles = new HashMap<Integer,NodeListElement>();
	/**
	 * Wrappers cached by song id; an id that is not found is not cached, so each later lookup
	 * searches again.
	 */
	private HashMap<String,NodeListElement> nles2 = new HashMap<String,NodeListElement>();
	private MarketFiles marketFiles = new MarketFiles(); // empty until a list is read

	public boolean isShowTime() {
		return isShowTime;
	}

	public void setShowTime(boolean isShowTime) {
		this.isShowTime = isShowTime;
	}

	public ModelPurchased(InputStream is)
	{
		start(is);
	}

	/**
	 * A missing file only prints the stack trace, leaving the model empty.
	 */
	public ModelPurchased(String filename)
	{
		InputStream is = null;
		try {
			start(is =  new FileInputStream(filename));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

	}

	public void start(InputStream is)
	{

		load(is);

	}


	/**
	 * Returns false when the stream fails to parse or validate, and marketFiles then keeps its
	 * earlier value. SAXParseException is caught before SAXException because it is a subclass of
	 * it.
	 */
	public boolean load(InputStream is)
	{
		try {
			JAXBContext jaxbContext = JAXBContext.newInstance(MarketFiles.class);
			Unmarshaller unmarshaller;
			unmarshaller = jaxbContext.createUnmarshaller();
			SchemaFactory sf = SchemaFactory
			.newInstance("http://www.w3.org/2001/XMLSchema");
			Schema schema = sf.newSchema(getClass().getClassLoader().getResource("com/zalvadex/schema/MarketFiles.xsd"));
				unmarshaller.setSchema(schema);
				marketFiles =  (MarketFiles) unmarshaller.unmarshal(is);


		} catch (SAXParseException e) {
			Log.logger.log(Level.INFO,"1 * "+e.getMessage());
			Log.logger.log(Level.INFO,e.getMessage());

			return false;
		} catch (JAXBException e) {
			Log.logger.log(Level.INFO,"2 * "+e);
			Log.logger.log(Level.INFO,e.toString());
			return false;
		} catch (SAXException e) {
			Log.logger.log(Level.INFO,"3 * "+e.getMessage());
			Log.logger.log(Level.INFO,e.getMessage());
			return false;
		}

		return true;
	}

	/**
	 * Marshals with formatted output and schema validation. Problems reported to the collector are
	 * printed as line.column: message, and exceptions only print a stack trace.
	 */
	private void save()
	{
		try
		{
			File f = new File(Config.getHomePath()+"purchased.xml");
			JAXBContext jaxbContext2 = JAXBContext.newInstance(MarketFiles.class);
			Marshaller marshaller;
			marshaller = jaxbContext2.createMarshaller();
			marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT,true);

			ValidationEventCollector validationEventCollector = new ValidationEventCollector();
			marshaller.setEventHandler(validationEventCollector);
			SchemaFactory sf = SchemaFactory
			.newInstance("http://www.w3.org/2001/XMLSchema");
			Schema schema = sf.newSchema(getClass().getClassLoader().getResource("com/zalvadex/schema/MarketFiles.xsd"));
			marshaller.setSchema(schema);
			marshaller.marshal(marketFiles, f);

			if ((validationEventCollector != null) && (validationEventCollector.hasEvents())) {
				for (ValidationEvent vel : validationEventCollector.getEvents()) {
	                String msg = vel.getMessage();
	                ValidationEventLocator locator = vel.getLocator();
	                int line = locator.getLineNumber();
	                int column = locator.getColumnNumber();
	                System.err.println(": " + line + "." + column + ": " + msg);
				}
			}
		}catch(JAXBException jaxbe)
		{
			jaxbe.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		}
	}



	public void refresh()
	{

	}

	public void saveFile()
	{
		save();
	}


	@Override
	public Object getElementAt(int index) {
		return getNodeListElement(index);
	}

	/**
	 * An empty position is resolved through the id of the file at that index, so the position
	 * cache and the id cache share one wrapper.
	 */
	public NodeListElement getNodeListElement(int index)
	{
		Integer i = new Integer(index);
		NodeListElement nle = nles.get(i);
		if(nle==null)
		{
			nle = getNodeListElement(marketFiles.getMarketFile().get(index).getId());
			nles.put(i,nle);
		}
		return nle;
	}

	/**
	 * An unknown id logs a warning and returns null.
	 */
	public NodeListElement getNodeListElement(String songId)
	{
		NodeListElement nle = nles2.get(songId);
		if(nle==null)
		{
			MarketFile me = getElement(songId);
			if(me == null)
				Log.logger.log(Level.WARNING,"wrong id = "+songId);
			else
			{
						nle = new NodeListElement(me);
						nles2.put(me.getId(),nle);
			}
		}
		return nle;
	}

	@Override
	public int getSize() {
		return marketFiles.getMarketFile().size();
	}

	public String getSongId(int index) {
		return marketFiles.getMarketFile().get(index).getId();
	}

	/**
	 * Flags every entry with that id, including duplicates; an unknown id changes nothing.
	 */
	public void setBought(String id) {
		List<MarketFile> list =  marketFiles.getMarketFile();
		for(int i = 0;i < list.size();i++)
		{
			MarketFile me = list.get(i);
			if(me.getId().equals(id))
				me.setBought(true);
		}

	}

	/**
	 * Linear search that returns the first entry with that id, or null.
	 */
	public MarketFile getElement(String id)
	{
		List<MarketFile> list =  marketFiles.getMarketFile();
		for(int i = 0;i < list.size();i++)
		{
			MarketFile me = list.get(i);
			if(me.getId().equals(id))
				return me;
		}
		return null;
	}

	/**
	 * Appends to the list returned by getMarketFile, so a later getSize counts the new entry.
	 */
	public void addElementAtLast(MarketFile element)
	{
		List<MarketFile> list =  marketFiles.getMarketFile();
		list.add(element);
	}

}
