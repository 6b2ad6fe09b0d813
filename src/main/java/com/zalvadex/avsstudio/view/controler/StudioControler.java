/*
 * Builds the studio panel around an AVSModel and handles its download action. start attaches a
 * fresh ChannelManager read from the configured channels XML, then either opens a standalone frame
 * whose closing ends the JVM, or returns the panel to a host given through IAppControl.
 * buttonDownload, called back through IBgList, lets the user pick audio files and hands each one
 * to the model's list, remembering the folder for the next dialog.
 */
package com.zalvadex.avsstudio.view.controler;

import com.zalvadex.avsstudio.app.Config;
import com.zalvadex.avsstudio.model.AVSModel;
import com.zalvadex.avsstudio.view.interf.IAppControl;
import com.zalvadex.avsstudio.view.interf.IBgList;
import com.zalvadex.avsstudio.view.panel.PanelStudio;
import com.zalvadex.avsstudio.view.swing.MP3FileFilter;
import com.zalvadex.common.Tools;
import com.zalvadex.common.tools.Log;
import com.zalvadex.model.channel.ChannelManager;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.logging.Level;

import javax.sound.sampled.UnsupportedAudioFileException;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class StudioControler implements IBgList {

	public static void main(String[] args) {
		new StudioControler(new AVSModel()).start(null);
	}

	private PanelStudio panelStudio;
	private AVSModel avsModel;

	public StudioControler(AVSModel avsm) {
		this.avsModel = avsm;
	}

	public JPanel start(final IAppControl ctrl) {
		// Runs on every start call, replacing any channel manager set before.
		avsModel.setChm(new ChannelManager(Config.getChannelsXmlName()));
		if (ctrl == null) {
			panelStudio = new PanelStudio(avsModel, this, null);
			JFrame f = new JFrame();

			f.getContentPane().add(panelStudio);
			f.setMaximumSize(new Dimension(800, 640));
			f.setPreferredSize(new Dimension(800, 640));

			f.pack();
			f.setVisible(true);

			// Closing the standalone frame ends the whole process through closing.
			f.addWindowListener(new WindowAdapter() {

				@Override
				public void windowClosing(WindowEvent e) {
					closing(e);
				}
			});
		} else {
			panelStudio = new PanelStudio(avsModel, this, ctrl);
			return panelStudio;
		}
		// Only the embedded path returns the panel; standalone callers get null.
		return null;
	}

	/**
	 * Protected so a subclass can replace the exit on close.
	 */
	protected void closing(WindowEvent e) {
		System.exit(0);
	}

	/**
	 * Handler of the Download event: lets the user pick audio files and adds them to the song list.
	 * @param e
	 */
	@Override
	public void buttonDownload(ActionEvent e) {
		String warning = Config.getSrb().getString("warningDownloadText");
		JOptionPane.showMessageDialog(panelStudio, warning);

		JFileChooser fdialog = new JFileChooser(Config.currentPathMP3); 
		fdialog.addChoosableFileFilter(new MP3FileFilter());
		fdialog.setMultiSelectionEnabled(true);
		Tools.centerDialog(fdialog, panelStudio);

		if (fdialog.showOpenDialog(panelStudio) == JFileChooser.APPROVE_OPTION) {
			
			File[] fil = fdialog.getSelectedFiles();
			
			for (int i = 0; i < fil.length; i++) {
				// Config.currentPathMP3 must not be null here; after the loop it holds the parent
				// folder of the last selected file.
				if (!Config.currentPathMP3.equals(fil[i].getParent())) {
					Config.currentPathMP3 = fil[i].getParent();
				}
				
				if (0 < 0) { 
					int upload_it = 0;
				}

				// An unsupported file only shows an error dialog and the loop goes on with the
				// next file; any other exception propagates out of the method.
				try {
					avsModel.getLsbm().addFile(fil[i]);
				} catch (UnsupportedAudioFileException e1) {
					JOptionPane.showMessageDialog(null, Config.getSrb().getString("UnsupportedAudioFile_text"), Config.getSrb().getString("UnsupportedAudioFile_title"),
							JOptionPane.ERROR_MESSAGE);
				}				
			}
		}

		Log.logger.log(Level.INFO, "end download");
	}
}
