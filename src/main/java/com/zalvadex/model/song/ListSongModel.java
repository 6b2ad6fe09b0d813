/*
 * Keeps a list of sound files as a Swing list model, backed by a JAXB SoundFiles object that is
 * read from and written to XML checked against the bundled SoundFiles.xsd schema. Reads go through
 * a lazily built SortedElements view over the same SoundFile list, so positions are sorted
 * positions. When withInfo is set, a placeholder row at index 0 shifts every other row down by
 * one. Models loaded from the home songs.xml save themselves after each insert or remove, and a
 * linked second model receives the songs removed from this one.
 */
package com.zalvadex.model.song;

import com.zalvadex.avsstudio.app.Config;
import com.zalvadex.common.Tools;
import com.zalvadex.common.tools.Log;
import com.zalvadex.model.schema.ObjectFactory;
import com.zalvadex.model.schema.SoundFile;
import com.zalvadex.model.schema.SoundFiles;
import com.zalvadex.sound.mp3.MP3Properties;
import com.zalvadex.sound.mp3.NoMP3FrameException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;
import java.util.logging.Level;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.UnsupportedAudioFileException;
import javax.swing.AbstractListModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.ValidationEvent;
import javax.xml.bind.ValidationEventLocator;
import javax.xml.bind.util.ValidationEventCollector;
import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class ListSongModel extends AbstractListModel {

	private static final long serialVersionUID = 1451661903800625573L;
	/**
	 * Only stored and returned through its getter and setter; nothing here computes it from the
	 * songs.
	 */
	private long sizeInSec = 0;
	/**
	 * Target that songs removed from this model are inserted into, and whose copies removeDuplicit
	 * deletes.
	 */
	private ListSongModel secondModel = null;
	/**
	 * When true, insert and remove write the whole list back to the home songs.xml after each
	 * change.
	 */
	private boolean isFromFile;
	/**
	 * Adds a leading placeholder row, so getSize is one more than the song count and getElementAt
	 * and getSongId shift the index by one.
	 */
	private boolean withInfo = false;
	private String itemName = "song";
	private boolean isShowTime = false;
	
	/**
	 * Created on first use from whatever list songs holds at that moment, so a load must run
	 * before the first call to getSortedElements for the view to show it.
	 */
	private SortedElements sortedElements;
	protected SoundFiles songs = new ObjectFactory().createSoundFiles(); // empty until a list is read

	/**
	 * Returns a model built from the home songs.xml without the placeholder row and without saving
	 * on change; the filename argument only picks the constructor.
	 */
	public ListSongModel clone(String filename) {
		return new ListSongModel("songs.xml",filename, false);
	}
	/**
	 * Validates the home songs.xml against a schema at a fixed file URL and prints whether it is
	 * valid, with the parser's reason when it is not.
	 */
	public static void main(final String args[]) {

		Source source;
		URL sSchema;
		try {
			sSchema = new URL("file:///home/user/workspace/JAVSEdit1.0/schema/songs.xsd");

			source = new StreamSource(new File(Config.getHomePath()
					+ "songs.xml"));
			SchemaFactory factory = SchemaFactory
					.newInstance("http://www.w3.org/2001/XMLSchema");
			final Schema schema = factory.newSchema(sSchema);
			final Validator validator = schema.newValidator();
			try {
				validator.validate(source);

				System.out.println(source.getSystemId() + " is valid");
			} catch (SAXException ex) {
				System.out.println(source.getSystemId() + " is NOT valid");
				System.out.println("Reason: " + ex.getLocalizedMessage());
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		}

	}

	/**
	 * @return the isShowTime
	 */
	public boolean isShowTime() {
		return isShowTime;
	}
	/**
	 * @param isShowTime the isShowTime to set
	 */
	public void setShowTime(boolean isShowTime) {
		this.isShowTime = isShowTime;
	}
	/**
	 * Starts with an empty list that is never saved to disk.
	 */
	public ListSongModel() {
		isFromFile = false;
		songs = new ObjectFactory().createSoundFiles();
	}
	/**
	 * Reads the home songs.xml, but isFromFile stays false, so later changes are not written back.
	 */
	public ListSongModel(boolean withInfo) {
		isFromFile = false;
		this.withInfo = withInfo;
		load();
	}

	public ListSongModel(String filename, boolean withInfo) {
		start(filename, withInfo);
	}

	/**
	 * Reads the home songs.xml with schema validation; a missing file gives an empty list, and a
	 * parse or schema error is printed while songs keeps its previous value.
	 */
	private void load() {

		File f = new File(Config.getHomePath() + "songs.xml");
		if (!f.exists()) {
			songs = new ObjectFactory().createSoundFiles();
		} else {
			try {
				JAXBContext context = JAXBContext
						.newInstance(SoundFiles.class);
				Unmarshaller u = context.createUnmarshaller();
				SchemaFactory sf = SchemaFactory
						.newInstance("http://www.w3.org/2001/XMLSchema");
				Schema schema = sf.newSchema(getClass().getClassLoader()
						.getResource("com/zalvadex/schema/SoundFiles.xsd"));
				u.setSchema(schema);

				// unmarshalling
				songs = (SoundFiles) u.unmarshal(f);
			} catch (JAXBException e) {
				e.printStackTrace();
			} catch (SAXException e) {
				e.printStackTrace();
			}

		}

	}
	/**
	 * Replaces songs with the validated content of the stream and returns true, or logs the error
	 * and returns false, leaving songs unchanged.
	 */
	public boolean load(InputStream is) {
		try {
			JAXBContext context = JAXBContext
					.newInstance(SoundFiles.class);
			Unmarshaller u = context.createUnmarshaller();
			SchemaFactory sf = SchemaFactory
					.newInstance("http://www.w3.org/2001/XMLSchema");
			Schema schema = sf.newSchema(getClass().getClassLoader().getResource("com/zalvadex/schema/SoundFiles.xsd"));
			u.setSchema(schema);

			// unmarshalling
			songs = (SoundFiles) u.unmarshal(is);
			return true;
		} catch(SAXParseException  ex) {
			Log.logger.log(Level.INFO, "1 * "  + ex.getMessage() );
			Log.logger.log(Level.INFO, ex.getMessage());
			return false;
		}
		
		catch (JAXBException e) {
			Log.logger.log(Level.INFO, "2 * " + e );
			Log.logger.log(Level.INFO, e.toString());
			return false;
		} catch (SAXException e) {
			Log.logger.log(Level.INFO, "3 * " + e.getMessage() );
			Log.logger.log(Level.INFO, e.getMessage());
			return false;
		}
	}

	/**
	 * Writes songs to the home songs.xml as formatted XML, checked against the same schema used
	 * for reading.
	 */
	private void save() {
		JAXBContext context;
		try {
			File f = new File(Config.getHomePath() + "songs.xml");
			context = JAXBContext
					.newInstance(SoundFiles.class);

			Marshaller m = context.createMarshaller();
			m.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);

			// The collector keeps each schema violation and lets marshalling go on, so a file is
			// still written and the problems are only printed afterwards as line.column: message.
			final ValidationEventCollector vec = new ValidationEventCollector();
			m.setEventHandler(vec);

			SchemaFactory sf = SchemaFactory
					.newInstance("http://www.w3.org/2001/XMLSchema");
			Schema schema = sf.newSchema(getClass().getClassLoader()
					.getResource("com/zalvadex/schema/SoundFiles.xsd"));
			m.setSchema(schema);

			m.marshal(songs, f);

			if ((vec != null) && (vec.hasEvents())) {
				for (ValidationEvent vEvent : vec.getEvents()) {
					final String msg = vEvent.getMessage();
					final ValidationEventLocator locator = vEvent.getLocator();
					final int line = locator.getLineNumber();
					final int col = locator.getColumnNumber();
					System.err.println(": " + line + "." + col + ": " + msg);
				}
			}

		}

		catch (JAXBException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		}

	}
	/**
	 * Same as the private save, but writes to the given path instead of the home songs.xml.
	 */
	public void save(String filename) {
		JAXBContext context;
		try {
			File f = new File(filename);
			context = JAXBContext
					.newInstance(SoundFiles.class);

			Marshaller m = context.createMarshaller();
			m.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);

			final ValidationEventCollector vec = new ValidationEventCollector();
			m.setEventHandler(vec);

			SchemaFactory sf = SchemaFactory
					.newInstance("http://www.w3.org/2001/XMLSchema");
			Schema schema = sf.newSchema(getClass().getClassLoader()
					.getResource("com/zalvadex/schema/SoundFiles.xsd"));
			m.setSchema(schema);

			m.marshal(songs, f);

			if ((vec != null) && (vec.hasEvents())) {
				for (ValidationEvent vEvent : vec.getEvents()) {
					final String msg = vEvent.getMessage();
					final ValidationEventLocator locator = vEvent.getLocator();
					final int line = locator.getLineNumber();
					final int col = locator.getColumnNumber();
					System.err.println(": " + line + "." + col + ": " + msg);
				}
			}

		}

		catch (JAXBException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Turns on saving after each change and reads the list from the home songs.xml; the filename
	 * argument is not used in reading.
	 */
	public void start(String filename, boolean withInfo) {
		isFromFile = true;
		this.withInfo = withInfo;
		load();

	}

	public ListSongModel(String filename, boolean withInfo, String item_name) {
		itemName = item_name;
		start(filename, withInfo);
	}

	/**
	 * Reads the home songs.xml; filename and id are not used, and isFromFile keeps its default of
	 * false.
	 */
	public ListSongModel(String filename, String id, boolean withInfo) {
		load();
		this.withInfo = withInfo;
	}
	
	public ListSongModel(InputStream is, boolean withInfo) {
		this.withInfo = withInfo;
		load(is);
	}

	

	public ListSongModel(InputStream is) {
		load(is);
	}

	public void refresh() {

	}

	/**
	 * Adds the song, re-sorts so the new entry takes its sorted place, saves if backed by the
	 * file, logs every element, and then reports the sorted position of the new song to listeners.
	 */
	public void insert(ModelSong soundFile) {
		songs.getSoundFile().add(soundFile.getSoundFile());
		getSortedElements().sort();
		if (isFromFile)
			saveFile();
		for (int i = 0; i < getSortedElements().getSize(); i++) {
			Log.logger.log(Level.INFO, "el(" + i + ") = "
					+ getSortedElements().getElementAt(i));
		}

		itemAdded(getSortedElements().getElementPosition(soundFile));
	}

	public void saveFile() {
		save();

	}
	/**
	 * Removes from the second model every song whose id also appears here; it does nothing when no
	 * second model is set.
	 */
	public void removeDuplicit() {
		for (int i = 0; i < songs.getSoundFile().size(); i++) {
			SoundFile sf = songs.getSoundFile().get(i);
			if (secondModel != null)
				secondModel.removeById(sf.getId());
		}

	}
	
	/**
	 * Index is a sorted position with no placeholder shift; the song is taken out of this list
	 * and, if a second model is linked, inserted there, so it moves between the two lists.
	 */
	public void remove(int index) {

		ModelSong modelSound = getModelSong(index);
		songs.getSoundFile().remove(modelSound.getSoundFile());
		if (secondModel != null ) {
			secondModel.insert(modelSound);
		}
		getSortedElements().sort();
		if (isFromFile)
			saveFile();
		
	}

	/**
	 * Deletes only the first entry with a matching id; it neither re-sorts, saves nor notifies
	 * listeners.
	 */
	public void removeById(String id) {
		for (int i = 0; i < songs.getSoundFile().size(); i++) {
			SoundFile sf = songs.getSoundFile().get(i);
			if (sf.getId().equals(id)) {
				songs.getSoundFile().remove(sf);
				break;
			}
		}

	}

	protected final void itemAdded(int index) {
		fireContentChanged(new ListDataEvent(this, ListDataEvent.INTERVAL_ADDED,
				index, index));

	}

	protected final void itemRemoved(int index) {
		fireContentChanged(new ListDataEvent(this,
				ListDataEvent.INTERVAL_REMOVED, index, index));
	}

	protected final void contentChanged() {
		fireContentChanged(new ListDataEvent(this, ListDataEvent.CONTENTS_CHANGED,
				-1, -1));
	}

	/**
	 * Every event, whatever its type, goes to contentsChanged on each registered ListDataListener.
	 */
	private final void fireContentChanged(ListDataEvent lde) {
		ListDataListener listeners[] = listenerList
				.getListeners(javax.swing.event.ListDataListener.class);
		for (int i = 0; i < listeners.length; i++)
			listeners[i].contentsChanged(lde);

	}

	/**
	 * With withInfo, index 0 returns the localized placeholder text and index n returns sorted
	 * element n-1; for example, index 3 reads sorted element 2.
	 */
	public Object getElementAt(int index) {

		if (withInfo) {
			if (index == 0)
				return Config.getSrb().getString("WithoutSoundBackground");
			else
				index--;
		}
		return getSortedElements().getElementAt(index);

	}

	public long getSizeInSec() {
		return sizeInSec;
	}

	public void setSizeInSec(long sizeInSec) {
		this.sizeInSec = sizeInSec;
	}

	public void setSecondModel(ListSongModel secondModel) {
		this.secondModel = secondModel;
	}

	public ListSongModel getSecondModel() {
		return secondModel;
	}

	public int getSize() {
		if (withInfo)
			return songs.getSoundFile().size() + 1;
		else
			return songs.getSoundFile().size();
	}

	/**
	 * The index here is a sorted position, with no shift for the placeholder row.
	 */
	public File getFile(int index) {

		return getSortedElements().getModelSongAt(index).getFile();
	}

	public String getFileName(int index) {
		return getSortedElements().getModelSongAt(index).getFileName();
	}

	/**
	 * Turns a list row into a song id; with withInfo, row 0 becomes -1 and yields an empty string,
	 * meaning no song.
	 */
	public String getSongId(int index) {

		if (withInfo)
			index--;
		if (index < 0)
			return "";
		return getSortedElements().getModelSongAt(index).getId();

	}

	public long getSize(int index) {

		return getSortedElements().getModelSongAt(index).getSize();
	}

	public int getTimeInSec(int index) {
		return getSortedElements().getModelSongAt(index).getTimeInSec();
	}

	public void setItem_name(String item_name) {
		this.itemName = item_name;
	}

	public String getItem_name() {
		return itemName;
	}

	/**
	 * Returns the sorted position of the song with that id, as the SortedElements lookup reports
	 * it.
	 */
	public int getIndexList(String songId) {

		ModelSong ms = getSortedElements().getElementWithId(songId);
		Log.logger.log(
				Level.INFO,
				"id: " + songId + " => position = "
						+ getSortedElements().getElementPosition(ms));
		return getSortedElements().getElementPosition(ms);

	}

	/**
	 * Assumes the id is present; a null lookup result would fail when getFile is called on it.
	 */
	public File getFile(String sourceSoundId) {
		ModelSong modelSong = getSortedElements().getElementWithId(
				sourceSoundId);

		return modelSong.getFile();

	}

	/**
	 * Returns the length reported by MP3Properties, or 0 when the file has no MP3 frame or cannot
	 * be read. The other audio format values are only logged. AudioSystem throws
	 * UnsupportedAudioFileException when it does not recognise the file, and that exception is
	 * passed to the caller.
	 */
	public static long getTimeFromMp3(File mp3File)
			throws UnsupportedAudioFileException {
		// Use an AudioInputStream to get the information we need.
		AudioInputStream ais = null;
		try {
			ais = AudioSystem.getAudioInputStream(mp3File);

			AudioFileFormat baseFileFormat = AudioSystem
					.getAudioFileFormat(mp3File);
			AudioFormat baseFormat = ais.getFormat();
			
			try {
				MP3Properties mp3 = new MP3Properties(mp3File);
				Log.logger.log(Level.INFO, "getLength:" + mp3.getLength()
						);
			} catch (NoMP3FrameException e) {
				e.printStackTrace();
			}
			
			for (Map.Entry<String, Object> e : baseFormat.properties().entrySet()) {
				Log.logger.log(Level.INFO, "name = " + e.getKey() + " ,value = " + e.getValue() );
			}
			Log.logger.info(
				"getByteLength:" + baseFileFormat.getByteLength()
				+ ",getFrameLength: " + baseFileFormat.getType() + ",baseFormat.getSampleRate()" +  baseFormat.getSampleRate()
				+ ", bitrate:" + baseFormat.getSampleSizeInBits());

			// A NoMP3FrameException here leaves lms at 0, and that is what the method returns.
			long lms = 0;
			try {
				lms = new MP3Properties(mp3File).getLength();

			} catch (NoMP3FrameException e1) {
				e1.printStackTrace();
			}
			return lms;

		} catch (IOException e) {

			e.printStackTrace();
		}

		return 0;
	}

	/**
	 * With no id given, one is built from file size plus name hash, so the same file gives the
	 * same id; for example, 1000 bytes plus a name hash of 42 gives "1042". An id already in the
	 * list makes the call return without adding anything.
	 */
	public void addFile(File file, String time, String id) {
		// Always generate very same ID from same song
		long longid = 0;
		longid = file.length() + file.getName().hashCode();
		if (id == null)
			id = "" + longid;
		if (getSortedElements().getElementWithId(id) != null) {
			// Already exists - Couldn't add the same file
			return;
		}
		insert(ModelSong.createModelSoundFile(file, time, id));
	}

	/**
	 * Builds the sorted view on the first call and sorts it once; later calls return the same
	 * view, and mutators re-sort it themselves.
	 */
	public SortedElements getSortedElements() {
		if (sortedElements == null) {
			setSortedElements( new SortedElements(songs.getSoundFile()));
			sortedElements.sort();
		}
		return sortedElements;
	}

	public void setSortedElements(SortedElements sortedElements) {
		this.sortedElements = sortedElements;
	}

	public ModelSong getModelSong(int index) {
		return getSortedElements().getModelSongAt(index);
	}

	/**
	 * Uses getTimeFromMp3 to measure the file, formats that value with Tools.getFormatTime, and
	 * adds the file under a generated id.
	 */
	public void addFile(File file) throws UnsupportedAudioFileException {
		addFile(file, Tools.getFormatTime(getTimeFromMp3(file)), null);
		
	}
	public void addFile(File file, String id) throws UnsupportedAudioFileException {
		addFile(file, Tools.getFormatTime(getTimeFromMp3(file)), id);
		
	}

	public ModelSong getModelSongById(String id) {
		return getSortedElements().getElementWithId(id);
	}
	/**
	 * Returns the list as formatted, schema-checked XML, or null if the JAXB context or schema
	 * cannot be created.
	 */
	@Override
	public String toString() {
		JAXBContext context;
		try {
			
			context = JAXBContext
					.newInstance(SoundFiles.class);

			Marshaller m = context.createMarshaller();
			m.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);

			final ValidationEventCollector vec = new ValidationEventCollector();
			m.setEventHandler(vec);

			SchemaFactory sf = SchemaFactory
					.newInstance("http://www.w3.org/2001/XMLSchema");
			Schema schema = sf.newSchema(getClass().getClassLoader()
					.getResource("com/zalvadex/schema/SoundFiles.xsd"));
			m.setSchema(schema);
			StringWriter sw =  new StringWriter();
			m.marshal(songs, sw);

			if ((vec != null) && (vec.hasEvents())) {
				for (ValidationEvent vEvent : vec.getEvents()) {
					final String msg = vEvent.getMessage();
					final ValidationEventLocator locator = vEvent.getLocator();
					final int line = locator.getLineNumber();
					final int col = locator.getColumnNumber();
					System.err.println(": " + line + "." + col + ": " + msg);
				}
			}
			return sw.toString();

		}

		catch (JAXBException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		}

		return null;
	}
}
