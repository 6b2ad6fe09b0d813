/*
 * Launches a sound-only editor window. main sets the shared static Config flags and the home
 * directory before any window exists, then builds the frame with the debug flag taken from the
 * arguments.
 */
package com.zalvadex.avsstudio.app;

import com.zalvadex.sirius.app.Zobraz;

public class AVSEditorLight extends JChartAVSEdit {

    private static final long serialVersionUID = 4236075557195183740L;
    private static boolean isDebug = false;

    public AVSEditorLight(Zobraz zobr) {
        super(zobr);
    }
    
    public AVSEditorLight() {
        super(isDebug);
    }
    
    public static void main(String[] args) {
        Config.appName = "AVS editor light " + Config.version;
        Config.isOnlySound = true;
        Config.isAVS = false;
        Config.isLight = false;
        Config.updatePath = "http://updates.example/download/update.exe";
        Config.setHomePath("avseditor");
        // Only an argument exactly equal to "debug" turns debug mode on; any other argument is
        // ignored. This must happen before construction, because the no-argument constructor reads
        // isDebug.
        for (String string : args) {
            if (string.equals("debug")) {
                isDebug = true;
            }
        }
        new AVSEditorLight().setVisible(true);
    }

}
