/*
 * Launches the editor with AVS enabled, once per JVM. main stops at once if a start was already
 * recorded; otherwise it sets the Config flags and home path and opens the frame, on a directory
 * name if one is given.
 */
package com.zalvadex.avsstudio.app;

import com.zalvadex.sirius.app.Zobraz;

public class AVSEditorPro extends JChartAVSEdit {

    private static final long serialVersionUID = 7827841876298578566L;

    public AVSEditorPro(Zobraz zobr) {
        super(zobr);
    }
    
    public AVSEditorPro(String dirName) {
        super(dirName);
    }
    
    public AVSEditorPro() {
        super();
    }
    
    
    public static void main(String[] args) {
    	// testIsRunning returns true only when it has been called before in this JVM, so a
    	// repeated main shows a message instead of a second window.
    	if(Config.testIsRunning())return;
        Config.isOnlySound = true;
        Config.isAVS = true;
        Config.isLight = false;
        Config.appName = "AVS editor pro " + Config.version;
        Config.updatePath = "http://updates.example/dl23/update.exe";
        Config.setHomePath("avseditor");
        AVSEditorPro editorPro;
        // Only the first argument is used, as the directory name; any further arguments are
        // ignored.
        if (args.length > 0) {
            editorPro = new AVSEditorPro(args[0]);
        } else {
            editorPro = new AVSEditorPro();
        }
        editorPro.setVisible(true);
    }

}
