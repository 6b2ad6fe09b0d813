/*
 * Enables the chooser's button only while the selected directory, or a three-character root
 * current directory, holds an entry whose name contains purchased.xml. It disables the button in
 * every other case and runs the check again on each getName call. Names, icons and the other
 * queries come from FileView's defaults.
 */
package com.zalvadex.victoryv2;

import java.io.File;

import javax.swing.Icon;
import javax.swing.filechooser.FileView;

public class DirectoryFileViewContainsPurchasedXml extends FileView {
	 
	private Victory2DirectoryChooser chooser;
	

	 
	public DirectoryFileViewContainsPurchasedXml(Victory2DirectoryChooser chooser) {
		super();
		setChooser(chooser);
	}
 
		   @Override
		   public String getDescription(File f) {
		        return super.getDescription(f);
		    }
		    @Override
		    public Icon getIcon(File f) {
		        return super.getIcon(f);
		    }
		   @Override
		    public String getName(File f) {

		        File fx = getChooser().chooser.getSelectedFile(); 
		        File fx2 = getChooser().chooser.getCurrentDirectory();
		        
		      // a drive root (e.g. "C:\") counts as selected when nothing else is
		      if (fx == null && fx2.getAbsolutePath().length()==3) fx = fx2;
		        
		      if (fx != null)
		        	if (fx.getName()!=null)
				      if (fx.getAbsolutePath().length()>0) 
				        if (fx.isDirectory()) {
				        	int count = 0;
				        	
				        	File[] listFiles = fx.listFiles();
				        	// An unreadable directory yields a null listing, which skips the loop
				        	// and leaves count at 0.
				        	for(int i=0; listFiles != null && i<listFiles.length; i++)
				        	{
				        		// The test uses contains, not equals, so a name such as
				        		// old-purchased.xml.bak also matches.
				        		if (listFiles[i].getName().contains("purchased.xml"))
				        		{
				        		count++;
				        		}

				        		
				        	}
				        	
				        	// One match is enough: a count of 1 enables the button, and further
				        	// matches only raise the count.
				        	if (count > 0) {
				                	getChooser().setButton(true);				        		
					                return super.getName(f);

				        	}
				        	
				        }

				        // Reached with no selection, a non-directory, or a directory without a
				        // matching entry.
				        getChooser().setButton(false);				        		

	      return super.getName(f);
		    }
		    @Override
		    public String getTypeDescription(File f) {
		        return super.getTypeDescription(f);
		    }
		    @Override
		    public Boolean isTraversable(File f) {
		        return super.isTraversable(f);
		    }

			/**
			 * @return the chooser
			 */
			public Victory2DirectoryChooser getChooser() {
				return chooser;
			}
			/**
			 * @param chooser the chooser to set
			 */
			public void setChooser(Victory2DirectoryChooser chooser) {
				this.chooser = chooser;
			
		}
		   
		    
}
