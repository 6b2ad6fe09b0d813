/*
 * Stand-in for the browser that hosted AppletAVSUploader: it does the browser's part, putting the applet
 * in a frame and calling init() and start(). Arguments as for FrameAVSUploader (issim, debug).
 */
package appletviewer;

import com.zalvadex.avsstudio.app.Config;
import com.zalvadex.avswizard.uploader.AppletAVSUploader;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

public class AppletFrame {

	public static void main(String[] args) {
		for (String arg : args) {
			Config.isSim |= arg.contains("issim");
			Config.isDebug |= arg.contains("debug");
		}
		Config.setHomePath("avsuploader");
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				AppletAVSUploader applet = new AppletAVSUploader();
				JFrame frame = new JFrame("AVS uploader (applet)");
				frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
				frame.getContentPane().add(applet);
				frame.setSize(700, 420);
				applet.init();
				applet.start();
				frame.setVisible(true);
			}
		});
	}
}
