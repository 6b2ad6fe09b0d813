/*
 * Runs a dialog that lists sound files on this PC beside those offered by a server, where the user
 * can delete local entries or download selected server entries. start fetches the server list,
 * rewrites its XML tags, builds both list models, links each to the other and shows the dialog.
 * The download button toggles: the first press starts a Downloader for the selected server files,
 * and a second press asks it to stop. setProgress and downloadIsCompleted are the points through
 * which progress and completion reach the dialog. start must run first, because every other method
 * uses the dialog and the models it creates.
 */
package com.zalvadex.market;

import com.zalvadex.avsstudio.app.Config;
import com.zalvadex.common.Tools;
import com.zalvadex.common.tools.Log;
import com.zalvadex.model.song.ListSongModel;
import com.zalvadex.model.song.ModelSong;
import com.zalvadex.urltools.URLTools;

import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

public class SoundMarketCtrl implements InterfaceSoundMarket {

    /**
     * These codes choose which caption setDownloadButton puts on the download button.
     */
    private final static int DOWNLOAD = 1;
    private final static int CANCEL = 2;
    private DialogSoundMarket soundMarket;
    public boolean isSuccess = false;
    public ListSongModel lsbm;//songs from PC
    private ListSongModel lsbmServer;//songs from server
    /**
     * True from starting a Downloader until a cancel press or downloadIsCompleted; it decides
     * whether download starts a transfer or cancels one.
     */
    private boolean isDownloading = false;
    /**
     * Server-list positions selected when the download began; downloadIsCompleted removes the
     * entries at these same positions.
     */
    private int[] idxs;
    private ArrayList<ModelSong> listNodes;
    private Downloader downloader = null;

    /**
     * Encodes the text with the named charset and wraps the bytes so the XML can be read like a
     * file; an unknown charset name throws UnsupportedEncodingException.
     */
    public InputStream createInputStream(String s, String enc) throws UnsupportedEncodingException {
	return new ByteArrayInputStream(s.getBytes(enc));
    }

    public void start() {
	//set GUI
	soundMarket = new DialogSoundMarket(null, true, this);
	soundMarket.setTitle(Config.getSrb().getString("DownloadFromServer"));
	//1. create model
	URLTools urlTools = URLTools.createSession();
	String list[] = urlTools.getSoundList();

	StringBuffer buffer = new StringBuffer();
	int index = 0;
	// Stops at the end of the array or at the first null chunk. Each chunk has its list and song
	// tags renamed to SoundFiles and soundFile (with type mp3), and the chunks are joined into one
	// XML document.
	while ((index < list.length) && (list[index] != null)) {
	    list[index] = list[index].replace("<list xmlns=\"http://vendor.example\">", "<SoundFiles xmlns=\"http://www.vendor.example/schema\">");
	    list[index] = list[index].replace("<song", "<soundFile type=\"mp3\"");
	    list[index] = list[index].replace("</song", "</soundFile");
	    list[index] = list[index].replace("</list>", "</SoundFiles>");
	    buffer.append(list[index]);
	    Log.logger.log(Level.INFO, list[index]);
	    index++;
	}
	//2. set model
	lsbm = new ListSongModel("songs.xml", false);
	try {
	    Log.logger.log(Level.INFO, "server List:" + buffer.toString());
	    // The server model is parsed from the rewritten XML as UTF8.
	    lsbmServer = new ListSongModel(createInputStream(buffer.toString(), "UTF8"), false);
	} catch (UnsupportedEncodingException ex) {
	    ex.printStackTrace();
	}
	// Both models are linked to each other before removeDuplicit is called on the local list.
	lsbm.setSecondModel(lsbmServer);
	lsbmServer.setSecondModel(lsbm);
	lsbm.removeDuplicit();
	soundMarket.jListMyPC.setModel(lsbm);
	soundMarket.jListMyPC.setSelectedIndex(0);
	soundMarket.jListMyPC.addMouseListener(new MouseAdapter() {

	    public void mouseClicked(MouseEvent evt) {
		jListFilesMouseClicked(evt);
	    }
	});
	//set list Server
	soundMarket.jListServer.setModel(lsbmServer);
	soundMarket.jListServer.setSelectedIndex(0);
	soundMarket.jListServer.addMouseListener(new java.awt.event.MouseAdapter() {

	    public void mouseClicked(MouseEvent evt) {
		jListFilesMouseClicked(evt);
	    }
	});
	// The info label stays hidden until download shows it.
	soundMarket.jLabelDownloadInfo.setVisible(false);
	//set properties
	soundMarket.addWindowListener(new java.awt.event.WindowAdapter() {

	    // Closing only hides the dialog; it is not disposed.
	    public void windowClosing(java.awt.event.WindowEvent e) {
		closing(e);
	    }
	});
	Tools.centerDialog(soundMarket, null);
	soundMarket.setVisible(true);
    }

    public void setVisible(boolean visible) {
	soundMarket.setVisible(visible);
    }

    protected void jListFilesMouseClicked(MouseEvent evt) {
    }

    /** Closes the dialog */
    protected void closing(WindowEvent evt) {
	soundMarket.setVisible(false);
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String[] args) {
    }

    public void delete(ActionEvent ae) {
	// An empty local list returns at once.
	if (lsbm.getSize() == 0) {
	    Log.logger.log(Level.INFO, "lsbm.getSize() == 0");
	    return;
	}
	int selected[] = soundMarket.jListMyPC.getSelectedIndices();
	Log.logger.log(Level.INFO, "selected index = " + selected[0]);
	List<String> names = new ArrayList<String>();
	List<ModelSong> modelSongs = new ArrayList<ModelSong>();
	for (int i = 0; i < selected.length; i++) {
	    names.add(lsbm.getFileName(selected[i]));
	    modelSongs.add(lsbm.getModelSong(selected[i]));
	}
	Log.logger.log(Level.INFO, "size left = " + lsbm.getSize() + ", size right = " + lsbmServer.getSize());
	// Example: for selection {1,3}, index 3 is removed before 1; removing 1 first would shift the
	// old entry 3 to index 2.
	for (int i = selected.length - 1; i >= 0; i--) { // from the end, so the other indices stay
	    lsbm.remove(selected[i]);
	}
	Log.logger.log(Level.INFO, "size left = " + lsbm.getSize() + ", size right = " + lsbmServer.getSize());
	Log.logger.log(Level.INFO, "el(0) left = " + lsbm.getElementAt(0));
	soundMarket.jListMyPC.updateUI();
	soundMarket.jListServer.updateUI();
	soundMarket.jListMyPC.invalidate();
	soundMarket.jListServer.invalidate();
	soundMarket.jListMyPC.repaint();
	soundMarket.jListServer.repaint();
	soundMarket.jListServer.setSelectedIndex(0);
	// After a removal, both lists are refreshed and each selection is reset to its first entry.
	soundMarket.jListMyPC.setSelectedIndex(0);
	soundMarket.repaint();
    }

    public void download(ActionEvent evt) {
	//check if not already downloading
	if (isDownloading) {
	    setDownloadButton(DOWNLOAD);
	    isDownloading = false;
	    if (downloader != null) {
		downloader.setStop(true);
	    }
	} else {
	    if (lsbmServer.getSize() == 0) {
		Log.logger.log(Level.INFO, "lsbmServer.getSize() == 0");
		return;
	    }
	    idxs = soundMarket.jListServer.getSelectedIndices();
	    Log.logger.log(Level.INFO, "selected index = " + idxs[0]);
	    List<String> names = new ArrayList<String>();
	    listNodes = new ArrayList<ModelSong>();
	    // Sum of the sizes of the selected server files, used as the progress bar maximum so that
	    // values passed to setProgress share its scale. Example: sizes 300 and 500 give a maximum
	    // of 800.
	    int sumary = 0;
	    for (int i = 0; i < idxs.length; i++) {
		sumary += lsbmServer.getSize(idxs[i]);
		names.add(lsbmServer.getFileName(idxs[i]));
		listNodes.add(lsbmServer.getModelSong(idxs[i]));
	    }
	    Log.logger.log(Level.INFO, "Sumary of size = " + sumary);
	    soundMarket.jLabelDownloadInfo.setVisible(true);
	    soundMarket.jLabelDownloadInfo.updateUI();
	    soundMarket.jProgressBar1.setMaximum(sumary);
	    URLTools urlTools = URLTools.createSession();
	    // The Downloader gets the info label, the server's getfile.jsp address (whose fname
	    // parameter is completed with each name), the file names, the background-sound folder,
	    // this controller and a new session.
	    downloader = new Downloader(soundMarket.jLabelDownloadInfo,
		    urlTools.getUrlName() + "getfile.jsp?ct=audio/mp3&dname=bfsounds&fname=", //$NON-NLS-1$
		    names,
		    Config.getBgSoundPath(),
		    this, URLTools.createSession());
	    downloader.start();
	    isDownloading = true;
	    setDownloadButton(CANCEL);
	}
    }

    private void setDownloadButton(int act) {
	if (act == DOWNLOAD) {
	    soundMarket.jButtonDownload.setText("<< " + Config.getSrb().getString("Download"));
	}
	if (act == CANCEL) {
	    soundMarket.jButtonDownload.setText(Config.getSrb().getString("Cancel"));
	}
    }

    public void ok(ActionEvent ae) {
	soundMarket.setVisible(false);
    }

    public void downloadIsCompleted() {
	// Runs only while a download is marked active, so a completion after a cancel changes nothing.
	if (isDownloading) {
	    isDownloading = false;
	    //delete downloaded
	    Log.logger.log(Level.INFO, "size left = " + lsbm.getSize() + ", size right = " + lsbmServer.getSize());
	    // Example: for idxs {0,2}, entry 2 is removed first, then entry 0.
	    for (int i = idxs.length - 1; i >= 0; i--) { // from the end, so the other indices stay
		lsbmServer.remove(idxs[i]);
	    }
	    Log.logger.log(Level.INFO, "size left = " + lsbm.getSize() + ", size right = " + lsbmServer.getSize());
	    Log.logger.log(Level.INFO, "el(0) left = " + lsbm.getElementAt(0));
	    soundMarket.jListMyPC.updateUI();
	    soundMarket.jListServer.updateUI();
	    soundMarket.jListMyPC.invalidate();
	    soundMarket.jListServer.invalidate();
	    soundMarket.jListMyPC.repaint();
	    soundMarket.jListServer.repaint();
	    soundMarket.jListServer.setSelectedIndex(0);
	    soundMarket.jListMyPC.setSelectedIndex(0);
	    soundMarket.repaint();
	    setDownloadButton(DOWNLOAD);
	}
    }

    public void setProgress(int sumary) {
	// The value uses the same scale as the maximum that download set.
	soundMarket.jProgressBar1.setValue(sumary);
    }
}
