/*
 * Builds a directories-only JFileChooser, finds its approve button in the accessibility tree by a
 * marker label, disables it and shows the dialog. The found button is kept in a field so that
 * setButton can enable or disable it later. setButton therefore works only after startChooser has
 * run.
 */
package com.zalvadex.victoryv2;

import java.awt.Component;
import java.awt.Dimension;
import java.io.File;

import javax.accessibility.Accessible;
import javax.accessibility.AccessibleComponent;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileView;

public class Victory2DirectoryChooser{
    public JFileChooser chooser;
    private String choosertitle = null;
    private AccessibleComponent button;
private FileView fileView;

      public Victory2DirectoryChooser(FileView fileView) {
    	  this.fileView = fileView;
	}
 
      public int startChooser(Component button) {
      
        chooser = new JFileChooser(); 
        chooser.setCurrentDirectory(new File("."));
        
        if (getChoosertitle()!=null) chooser.setDialogTitle(getChoosertitle());
        // temporary marker text used to find the approve button below
        chooser.setApproveButtonText("ddddd");
        chooser.setEnabled(false);
        
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        chooser.setAcceptAllFileFilterUsed(false);
        chooser.setFileView(fileView);

        // Only two levels below each top-level component are searched: children and grandchildren.
        // If the approve button sits deeper, no match is found and the button field keeps its
        // previous value.
        Component[] component = chooser.getComponents();

   

        for (int j = 0; j<component.length; j++) {
            for (int i = 0; i<component[j].getAccessibleContext().getAccessibleChildrenCount(); i++) {
            	Accessible acc = component[j].getAccessibleContext().getAccessibleChild(i);
            	for (int x = 0; x<acc.getAccessibleContext().getAccessibleChildrenCount(); x++){
            		Accessible acc2 = acc.getAccessibleContext().getAccessibleChild(x);
                	if (acc2.getAccessibleContext().getAccessibleName()!=null)
                        if (acc2.getAccessibleContext().getAccessibleName().equals("ddddd")) 
                        {
                        	acc2.getAccessibleContext().getAccessibleComponent().setEnabled(false);
                        	// If several grandchildren carry the marker name, the last one found
                        	// is the one kept.
                        	this.button = acc2.getAccessibleContext().getAccessibleComponent();
                        }
                        
                        
            	}

            }
        }
        
        
        // The button is relabelled only after the search, because the marker text is what the
        // search matches. The button stays disabled.
        chooser.setApproveButtonText("Select");

        // This passes the parameter named button, which is the parent component, not the field.
        // showOpenDialog is modal and returns APPROVE_OPTION, CANCEL_OPTION or ERROR_OPTION.
        int returnVal = chooser.showOpenDialog(button);
        if(returnVal == JFileChooser.APPROVE_OPTION) {
        	}
        
        return returnVal;
      }
      
      public Dimension getPreferredSize(){
        return new Dimension(200, 200);
      }

      public static void main(String[] args) {
          }
      
	/**
	 * Throws NullPointerException if startChooser has not run or found no marker-labelled button.
	 */
	public void setButton(boolean enabled) {
		this.button.setEnabled(enabled);
	}
	/**
	 * @param choosertitle the choosertitle to set
	 */
	public void setChoosertitle(String choosertitle) {
		this.choosertitle = choosertitle;
	}
	/**
	 * @return the choosertitle
	 */
	public String getChoosertitle() {
		return choosertitle;
	}
	
	
	
}
