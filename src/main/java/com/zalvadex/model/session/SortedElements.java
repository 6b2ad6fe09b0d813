/*
 * Turns a list of SoundFile objects into ModelSession wrappers and answers lookups by position, id
 * or identity. sort() must run before any lookup, because the wrapper list starts empty and is
 * filled only there, in the same order as the source list.
 */
package com.zalvadex.model.session;

import com.zalvadex.model.schema.SoundFile;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SortedElements
{

    private List<ModelSession> listModelSessions = new ArrayList<ModelSession>();
    
    private List<SoundFile> soundFiles;
    
    public SortedElements(List<SoundFile> soundFiles)
    {
        this.soundFiles = soundFiles;
    }
    
    public void sort()
    {
        // Clearing first keeps repeated calls from adding duplicates.
        listModelSessions.clear();
        for (int i = 0; i < soundFiles.size(); i++)
        {
            ModelSession ms = new ModelSession(soundFiles.get(i));
            listModelSessions.add(ms);
        }
    }
    
    public String getElementAt(int index){
            return listModelSessions.get(index).getName();
    }
    
    public ModelSession getElementWithId(String id){
        for(ModelSession ms : listModelSessions)
        {
            if(ms.getId().equals(id))
            {
                return ms;
            }
        }
        return null;
    }
    
    public void remove(int id)
    {
        for(ModelSession ms : listModelSessions)
        {
            // Matches the session id against the decimal text of the number. The break stops the
            // loop right after removal, which keeps the for-each iterator from being used on a
            // changed list.
            if(ms.getId().equals(""+id))
            {
                listModelSessions.remove(ms);
                break;
            }
        }
    }
    
    public ModelSession getModelSessionAt(int pos)
    {
        return listModelSessions.get(pos);
    }
    
    public int getElementPosition(ModelSession modelS){
        int index=0;
        Iterator<ModelSession> iter = listModelSessions.iterator();
        while(iter.hasNext())
        {
            ModelSession ms = iter.next();
            // ModelSession does not override equals, so this matches the same instance only and
            // returns -1 when it is absent.
            if(ms.equals(modelS))
            {
                return index;
            }
            else{
                index++;
            }
        }
        return -1;
    }
    
    public int getSize(){
        return listModelSessions.size();
    }
    
    
}
