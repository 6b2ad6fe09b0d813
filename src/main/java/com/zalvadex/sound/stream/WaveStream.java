/*
 * Joins a list of InputStreams, each also an IWaveLength, into one continuous byte stream read
 * through a 4096-byte buffer. The constructor and init sum the parts' lengths and start iterating
 * at the first part. read refills the buffer from the current part and tops up a short block from
 * the next one. Volume and state calls go to whichever part is current, and stop makes the next
 * refill end the stream.
 */
package com.zalvadex.sound.stream;

import com.zalvadex.common.Tools;
import com.zalvadex.common.tools.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;

import javax.swing.JLabel;
import javax.swing.JProgressBar;

/**
 * WaveStream
 * agreguje vice streamu do jednoho
 *
 */
public class WaveStream extends InputStream implements IWaveLength, IVolume, ISoundState {
	Iterator itBais = null;
	public InputStream is = null;
	public int length = 0;

	public JProgressBar pb;
	private JLabel jl;
	private int lengthInSec;

	private List listBais;

	byte b1, b2;
	boolean isB1 = true;

	int last, act;
	public int n = 0;
	private int i = 0;
	private byte[] isData = new byte[4096];
	private int nRead = isData.length;
	private boolean isStop = false;
	

	public static void main(String[] args) {
	}

	public WaveStream(List bais, JProgressBar pb) {
		this.listBais = bais;
		this.pb = pb;
		this.itBais = bais.iterator();
		this.length = 0;
		this.n = 0;

		for (int i = 0; i < bais.size(); i++) {

			IWaveLength iwl;
			try {
				// A part that fails the cast or getLength is logged and left out of the total.
				iwl = (IWaveLength) bais.get(i);
				length += iwl.getLength();
			} catch (Exception e) {
				Log.logger.log(Level.INFO, "i:" + i);
				e.printStackTrace();
			}
		}
		this.itBais = bais.iterator();
		readNextStream();
		
		if (pb != null) {
			pb.setMinimum(0);
			// The bar is later set from n, a count of read calls, once every 10000 bytes.
			pb.setMaximum(this.length*2);
		}
		lengthInSec = this.length/88200;
	}

	public WaveStream(List bais, JProgressBar pb, JLabel jl) {
		this(bais, pb);
		this.jl = jl;
	}

	public boolean readNextStream() {

		if (itBais.hasNext()) {
			is = (InputStream) itBais.next();
			return true;
		} else {
			return false;
		}

	}

	public int read() throws IOException {
		// A refill happens when the buffer index wraps; stop sets i to nRead to force this path,
		// where isStop then returns -1.
		if (this.i >= nRead)
			this.i = 0;
		if (this.i == 0) {
			if(isStop) return -1;
			nRead = is.read(isData);
			if (nRead < 0) nRead = 0; // the part ended on a whole block

			// A short block is topped up from the following part only, so one refill crosses at
			// most one boundary between parts.
			if (nRead < isData.length) {
				// doplni buffer z dalsiho streamu
				if (readNextStream()) {
					Log.logger.log(Level.INFO, "read next stream nPrev = " + nRead);
					int nR = is.read(isData, nRead, isData.length - nRead);
					nRead += nR;

				} else {
					Log.logger.log(Level.INFO, "dosly data - nRead = " + nRead);
				}

			}

		}

		int w = -1;
		if (this.i < nRead) {
			w = isData[this.i++] & 0xFF;
		} else {
			// When the buffer is still empty after a refill, -1 marks the end of all parts.
			if (nRead < isData.length) {
				Log.logger.log(Level.INFO, "vraci -1");
				w = -1;
			}
		}
		n++;

		if (n % 10000 == 0) {
			if (pb != null)
				pb.setValue(n);
			if(jl != null){
			}
		}

		return w;
	}

	public int read(byte[] data) throws IOException {

		int ch;
		int i;
		for (i = 0; i < data.length; i++) {
			ch = this.read();
			if (ch < 0) {
				Log.logger.log(Level.INFO, "vraci -1");
				break;
			}
			data[i] = (byte) ch;
		}
		// Bytes are copied one read() at a time; a partial fill returns its count, and -1 comes
		// back only when nothing was read into a non-empty array.
		return i == 0 && data.length > 0 ? -1 : i; // -1 at the end of the data
	}

	public long getLength() {
		return this.length;
	}

	public String getState() {
		// Casts the current part, so a part lacking ISoundState throws ClassCastException; the
		// volume methods below behave the same way with IVolume.
		ISoundState iss = (ISoundState) is;
		return iss.getState();

	}

	public int getCountVolume() {

		IVolume v = (IVolume) is;
		return v.getCountVolume();

	}

	public double getVolume(int type) {

		IVolume v = (IVolume) is;
		return v.getVolume(type);

	}
	public void setVolume(int type,double value) {

		IVolume v = (IVolume) is;
		v.setVolume(type, value);

	}

	public void init() {
		this.length = 0;
		this.n = 0;
	
		for (int i = 0; i < this.listBais.size(); i++) {

			IWaveLength iwl;
			try {
				iwl = (IWaveLength) this.listBais.get(i);
				// Each part is re-initialised before its length is summed, and iteration restarts
				// from the first part.
				iwl.init();
				length += iwl.getLength();
			} catch (Exception e) {
				Log.logger.log(Level.INFO, "i:" + i);
				e.printStackTrace();
			}
		}
		this.itBais = this.listBais.iterator();
		this.readNextStream();
		
		lengthInSec = this.length/88200;
		
	
	}

	public double getStimFrequency(int type) {
		return 0;
	}

	public String toString() {
		return "WaveStream > is=" + is;
	}

	public void setVolume(double volume) {
		this.setVolume(0, volume);
		
	}
	public void stop(){
		Log.logger.log(Level.INFO,"STOPws");
		this.isStop = true;
		this.i=0;
		this.i=nRead;
		length = 0;
		n=0;
		if (jl != null) {
			jl.setText(Tools.getFormatTime(n/176400,lengthInSec));
		}
	}
}
