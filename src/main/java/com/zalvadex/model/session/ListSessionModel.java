/*
 * Holds the list of session sound-file entries, read from sessions.xml under the configured home
 * path and shown to Swing as a list model. Construction loads the file through JAXB with XSD
 * validation; positional and id lookups go through a SortedElements view built lazily from the
 * song list. insert and removeById change the song list and rerun the view's sort, and insert may
 * write the whole list back through saveFile. getSize counts the song list while getElementAt
 * reads the sorted view.
 */
package com.zalvadex.model.session;

import com.zalvadex.avsstudio.app.Config;
import com.zalvadex.model.schema.ObjectFactory;
import com.zalvadex.model.schema.SoundFile;
import com.zalvadex.model.schema.SoundFiles;

import java.io.File;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.ValidationEvent;
import javax.xml.bind.ValidationEventLocator;
import javax.xml.bind.util.ValidationEventCollector;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.sax.SAXSource;
import javax.xml.validation.SchemaFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Class for managing audio sessions. Sessions are stored in a XML file.
 */
public class ListSessionModel extends AbstractListModel
{
    /**
     * Floor for generated ids: getNewId always returns a value above it, so ids up to 100 stay
     * outside the generated range.
     */
    public static final int READONLY_ID = 100;
    
    /**
     * Created on first use by getSortedSessionElements from the current song list, then sorted.
     */
    private SortedElements sortedElements; 

    /**
     * Also what remains if load fails, since its catch blocks leave songs unchanged.
     */
    protected SoundFiles songs = new ObjectFactory().createSoundFiles(); // empty until a list is read

    private boolean isFromFile;//when true, insert saves the list to the file (default to false)

	private static final long serialVersionUID = 1L;

	public void setSortedElements(SortedElements sortedElements)
    {
        this.sortedElements = sortedElements;
    }
    
    
    
    
    
    
    
    public void insert(ModelSession session){
        songs.getSoundFile().add(session.getSoundFile());
        // Sort before looking up the position, so itemAdded receives the entry's place in sorted
        // order.
        this.getSortedSessionElements().sort();
        if(isFromFile)
            saveFile();
        itemAdded(this.getSortedSessionElements().getElementPosition(session));
    }
        
    protected final void itemAdded(int pos)
    {
    }
    
    
    public void saveFile(){
        this.save();
    }
    
    private void load(){
        // save writes to this same file, so a saved list is what the next load reads.
        File file = new File(Config.getHomePath() + "sessions.xml");
        if(!file.exists())
        {
            // A missing file is not an error: the model starts empty, and a later save creates the
            // file.
            songs=(new ObjectFactory()).createSoundFiles();
            return;
        }
        
        try
        {
            JAXBContext jaxbContext = JAXBContext.newInstance(SoundFiles.class);
            Unmarshaller unmarshaller = jaxbContext.createUnmarshaller();
            SchemaFactory factory = SchemaFactory.newInstance("http://www.w3.org/2001/XMLSchema");
            // The schema comes from the classpath; a document that breaks it makes unmarshal throw
            // a JAXBException, which is caught below.
            unmarshaller.setSchema(factory.newSchema(getClass().getClassLoader().getResource("com/zalvadex/schema/SoundFiles.xsd")));
            // parse through a reader that rejects DOCTYPE declarations (no external entities)
            SAXParserFactory parserFactory = SAXParserFactory.newInstance();
            // Namespace awareness lets JAXB match the namespaced elements that the schema
            // describes.
            parserFactory.setNamespaceAware(true);
            parserFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            XMLReader reader = parserFactory.newSAXParser().getXMLReader();
            // The reader opens the file from its URI string, so the reader set up above does all
            // the parsing.
            songs=(SoundFiles) unmarshaller.unmarshal(new SAXSource(reader, new InputSource(file.toURI().toString())));
        }
        catch (JAXBException e)
        {
            // After any failure, songs keeps its earlier value, which is empty on first load.
            e.printStackTrace();
        }
        catch (SAXException e)
        {
            e.printStackTrace();
        }
        catch (ParserConfigurationException e)
        {
            e.printStackTrace();
        }
    }
    
    
    private void save(){
    	try {
    		File file = new File(Config.getHomePath() +"sessions.xml");
            JAXBContext jaxbContext = JAXBContext.newInstance(SoundFiles.class);
            Marshaller marshaller = jaxbContext.createMarshaller();
            
            marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
            ValidationEventCollector vec = new ValidationEventCollector();
            // The collector keeps the validation events raised during marshal, so they can be
            // reported once it returns.
            marshaller.setEventHandler(vec);            
            
            SchemaFactory factory = SchemaFactory.newInstance("http://www.w3.org/2001/XMLSchema");
            marshaller.setSchema(factory.newSchema(getClass().getClassLoader().getResource("com/zalvadex/schema/SoundFiles.xsd")));
            // Overwrites the file with the whole list, not only the changed entry.
            marshaller.marshal(songs,file);
               
            if (vec != null && vec.hasEvents()) { 
                for (ValidationEvent ve : vec.getEvents()) { 
                  String msg = ve.getMessage(); 
                  ValidationEventLocator vel = ve.getLocator(); 
                  int line = vel.getLineNumber(); 
                  int column = vel.getColumnNumber(); 
                  // Each event is printed as "line.column: message" to standard error.
                  System.err.println(": "+ line+ "."+ column+ ": "+ msg); 
                } 
              } 
        } catch (JAXBException e) {
            e.printStackTrace();
        } catch (SAXException e) {
        	e.printStackTrace();
        }
        
    }
    
    /**
     * Retreive the modelSong for the given id
     * @param id
     * @return
     */
    public ModelSession getModelSongById(String id){
        // Lookup runs through the sorted view, which is built here if needed.
        return getSortedSessionElements().getElementWithId(id);    
    }
    
    public SortedElements getSortedSessionElements()
    {
        // The view is built and sorted only once; later changes rely on callers rerunning sort.
        if(sortedElements == null) 
        {
            this.setSortedElements(new SortedElements(songs.getSoundFile()));
            sortedElements.sort();
        }    
        return sortedElements;
    }
    
    public void start(String path){
        // load reads only the fixed sessions.xml path.
        load();
    }
    
        public ListSessionModel(String xmlPath){
            //load the songList
            start(xmlPath);
        }
    
        /**
         * Retreive the session object with a particular id
         * @param id
         * @return
         */
        public ModelSession getSession(String id){
            return getModelSongById(id);
        }
    
        /**
         * Retrieve the ModelSong at a specific position in the list
         * @param pos
         * @return
         */
        public ModelSession getModelSong(int pos){
            ModelSession ms = getSortedSessionElements().getModelSessionAt(pos);
            return ms;    
        }
    
        /** 
         * Retrieve the session at a specific position
         * @param pos
         * @return
         */
        public ModelSession getSession(int pos){
            return getModelSong(pos);
        }
    
        /**
         * Return an new valid id, greater than every existing id and READONLY_ID.
         * @return
         */
            public String getNewId(){
                // Example: ids "101" and "105" give max 105 and a result of "106"; an empty list
                // gives "101".
                int max=READONLY_ID;
                List<SoundFile> soundFiles = this.songs.getSoundFile();
                for(int i=0;i<soundFiles.size();i++){
                    // Every id must be a decimal integer, or parseInt throws
                    // NumberFormatException.
                    int tmp=Integer.parseInt(soundFiles.get(i).getId());
                    if(tmp>max) max=tmp;
                }
                return (max+1)+"";
            }
    
            /**
             * The index follows the order of the song list, which can differ from the sorted order
             * shown by getElementAt.
             */
            public int getPos(String id){
                List<SoundFile> soundFiles = songs.getSoundFile();
                for(int i=0;i<soundFiles.size();i++){
                    if(soundFiles.get(i).getId().equals(id)) return i;
                }
                // A missing id gives 0, the same result as a match on the first entry.
                return 0;
            }

            // The following methods override the abstract methods in AbstractListModel
            
            
            @Override
			public Object getElementAt(int index) {
				// Indexes refer to sorted order, while getSize counts the song list.
				return getSortedSessionElements().getElementAt(index);
			}
			
			
			 /**
			    * Returns the length of the list
			 */
			 @Override
			 public int getSize() {
				 return songs.getSoundFile().size();
			 }

			    
			public void refresh(){
		    }
    
    
			//remove the session with the given id
				public void removeById(String id) {
					for(int i=0;i<songs.getSoundFile().size();i++)
					{
						SoundFile sf=songs.getSoundFile().get(i);
						if(sf.getId().equals(id))
						{
							// Removing by object and then breaking stops the loop from going on
							// over a list it has just shrunk.
							songs.getSoundFile().remove(sf);
							getSortedSessionElements().sort();
							// Uses the size after removal, marking the whole list as changed, so
							// listeners redraw every row.
							fireContentsChanged(this, 0, songs.getSoundFile().size());
							break;
						}
					}
			        
				}
    
}
