/*
 * Records microphone audio into memory and writes it as a WAV file at the given path. Record opens
 * a line in FORMAT and starts a thread that copies what the line delivers into a shared byte
 * buffer. Stop, Cancel and the title bar's close all go through stopRecording, which closes the
 * line and waits for that thread. OK writes the buffer as WAVE and sets isOK before disposing. The
 * dialog is modal and made visible at the end of the constructor, so the constructor returns only
 * once the dialog is closed, and callers read isOK right after it.
 */
package com.zalvadex.avsstudio.view.dialog;

import com.zalvadex.avsstudio.app.Config;
import com.zalvadex.common.tools.Log;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.logging.Level;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.TargetDataLine;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Nahrava mluveny nazev programu z mikrofonu do WAV (44100 Hz, 16 bit, mono).
 * Modalni: po navratu z konstruktoru isOK rika, zda je nahravka ulozena.
 */
public class DialogRecorder extends JDialog {

	private static final long serialVersionUID = 1L;
	/**
	 * The format is 16-bit signed little-endian mono, so one frame is 2 bytes and one second of
	 * audio is 88200 bytes.
	 */
	public static final AudioFormat FORMAT = new AudioFormat(44100f, 16, 1, true, false);

	/**
	 * Set only after save has written the file; Cancel, closing the window or a failed write leave
	 * it false.
	 */
	public boolean isOK = false;

	private final String wavPath;
	/**
	 * The recorder thread fills it and the event thread reads it after join. It is reset at each
	 * Record, so a new take replaces the old one.
	 */
	private final ByteArrayOutputStream recorded = new ByteArrayOutputStream();
	private final JLabel jLabelState = new JLabel(Config.getSrb().getString("RecordHelp"));
	private final JButton jButtonRecord = new JButton(Config.getSrb().getString("Record"));
	private final JButton jButtonStop = new JButton(Config.getSrb().getString("Stop"));
	private final JButton jButtonOK = new JButton(Config.getSrb().getString("OK"));
	/**
	 * Volatile because the recorder thread polls it; stopRecording sets it to null to end that
	 * loop.
	 */
	private volatile TargetDataLine line;
	private Thread recording;

	public DialogRecorder(String wavPath) {
		this.wavPath = wavPath;
		setModal(true);
		setTitle(Config.getSrb().getString("RecordTitle"));
		JButton jButtonCancel = new JButton(Config.getSrb().getString("Cancel"));
		jButtonStop.setEnabled(false);
		jButtonOK.setEnabled(false);
		jButtonRecord.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				startRecording();
			}
		});
		jButtonStop.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				stopRecording();
			}
		});
		jButtonOK.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				save();
			}
		});
		jButtonCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				stopRecording();
				dispose();
			}
		});
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				stopRecording(); // the title bar's close stops the microphone as Cancel does
			}
		});
		JPanel buttons = new JPanel();
		buttons.add(jButtonRecord);
		buttons.add(jButtonStop);
		buttons.add(jButtonOK);
		buttons.add(jButtonCancel);
		getContentPane().add(jLabelState, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		pack();
		setLocationRelativeTo(null);
		setVisible(true);
	}

	private void startRecording() {
		try {
			// LineUnavailableException and IllegalArgumentException both show the NoMicrophone
			// message and return with the buttons unchanged.
			line = AudioSystem.getTargetDataLine(FORMAT);
			line.open(FORMAT);
		} catch (LineUnavailableException e) {
			JOptionPane.showMessageDialog(this, Config.getSrb().getString("NoMicrophone") + " " + e.getMessage());
			return;
		} catch (IllegalArgumentException e) {
			JOptionPane.showMessageDialog(this, Config.getSrb().getString("NoMicrophone") + " " + e.getMessage());
			return;
		}
		recorded.reset();
		line.start();
		recording = new Thread("recorder") {
			@Override
			public void run() {
				byte[] buffer = new byte[4096];
				TargetDataLine l;
				// The line is read into a local on each pass so a concurrent null is never
				// dereferenced; a closed line also ends the loop.
				while ((l = line) != null && l.isOpen()) {
					int n = l.read(buffer, 0, buffer.length);
					// A read can deliver fewer bytes, or none, when the line is stopped or closed
					// during it.
					if (n > 0) {
						recorded.write(buffer, 0, n);
					}
				}
			}
		};
		recording.start();
		jLabelState.setText(Config.getSrb().getString("Recording"));
		jButtonRecord.setEnabled(false);
		jButtonStop.setEnabled(true);
	}

	private void stopRecording() {
		TargetDataLine l = line;
		// Cancel or close before any Record has no line, so there is nothing to stop.
		if (l == null) {
			return;
		}
		// The field is cleared before close so the recorder loop sees null and exits; join then
		// waits for its last write, so the size shown below is final.
		line = null;
		l.stop();
		l.close();
		try {
			recording.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		// Whole seconds, truncated: 100000 bytes / 2 = 50000 frames, and 50000 / 44100 gives 1 s.
		jLabelState.setText(Config.getSrb().getString("Recorded") + " " + recorded.size() / FORMAT.getFrameSize() / (int) FORMAT.getFrameRate() + " s");
		jButtonRecord.setEnabled(true);
		jButtonStop.setEnabled(false);
		// An empty take leaves OK disabled.
		jButtonOK.setEnabled(recorded.size() > 0);
	}

	private void save() {
		byte[] data = recorded.toByteArray();
		try {
			// The frame length is bytes / 2, so 176400 bytes give 88200 frames, which is 2 s.
			AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(data), FORMAT,
					data.length / FORMAT.getFrameSize()), AudioFileFormat.Type.WAVE, new File(wavPath));
			isOK = true;
			dispose();
		} catch (IOException e) {
			Log.logger.log(Level.WARNING, "cannot write " + wavPath + ": " + e.getMessage());
			JOptionPane.showMessageDialog(this, e.getMessage());
		}
	}
}
