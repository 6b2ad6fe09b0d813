/*
 * Buffers bytes from a wrapped sound stream into a large ring of ints and serves them through
 * read(), while passing length, volume and state queries straight to that stream. setIs must come
 * first, since it casts the stream to all three interfaces. init must follow before buffered
 * reads, because only init creates the inner DataFiller. DataFiller writes at posWrite while the
 * Flex flash table reports fewer than 20 PCMM entries, read consumes at posRead, and nData counts
 * the bytes in between. Once the source runs dry, read switches to passing calls straight through
 * to the wrapped stream.
 */
package com.zalvadex.sound.stream;

import com.zalvadex.common.tools.Log;
import com.zalvadex.flex.FlexManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Level;

public class GenerateBuffer4Pcmm extends InputStream implements IWaveLength, IVolume, ISoundState {

	private InputStream is;
	
	private IWaveLength wl;
	private IVolume vol;
	private ISoundState ss;
	
	private int posRead = 0;
	private int posWrite = 0;
	private int nData = 0;
	private boolean bufferIsFull = false;

	private int[] inputStreamBuffer = null;

	private boolean isEnded = true;
	private boolean stopBuffer = false;

	private DataFiller dataFiller = null;

	/**
	 * Copies the source into the ring in 4096-byte blocks; dataPos and nRead persist across
	 * runOnce calls, so a partly copied block resumes where it stopped.
	 */
	public class DataFiller {

		private boolean running;
		private int dataPos = 0;
		private byte[] isData = new byte[4096];
		private int nRead = isData.length;

		/**
		 * Odstavi plneni dat
		 */
		public synchronized void softStop() {
			running = false;
			// Resetting dataPos makes the next runOnce read a fresh block, dropping the rest of
			// the current one.
			dataPos = 0;
			Log.logger.log(Level.INFO, "DataFiller stop");
		}

		/**
		 * Vrati hodnotu running
		 */
		
		private synchronized boolean isRunning() {
			return running;
		}

		/**
		 * nastavi hodnotu running
		 */

		private synchronized void setRunning(boolean running) {
			this.running = running;
		}

		/**
		 * musi se zavolat vicekrat pro naplneni bufferu!
		 * @param maxIterations
		 * @return -1 kdyz dosly data jinak pokud se vse ok naplnilo 0
		 */
		public int runOnce(final int maxIterations) {
			
			// Clears the full flag when the table has room; it is set again below once the count
			// reaches 20.
			if (FlexManager.getFlex().getFlashTab().getPcmmNData() < 20) {
				setBufferIsFull(false);
			}
			
			int iters = 0;
			// iters grows only after each block read, not per byte, so maxIterations bounds the
			// number of blocks read.
			while (FlexManager.getFlex().getFlashTab().getPcmmNData() < 20 && iters < maxIterations) {

				if (dataPos >= nRead) {
					dataPos = 0;
				}

				// nacte dalsi blok ze streamu
				if (dataPos == 0) {
					
					try {
						nRead = GenerateBuffer4Pcmm.this.is.read(isData);
						// An empty or ended read marks the buffer full, stops the filler and
						// returns -1, which read turns into end of stream.
						if (nRead <= 0) {
							setBufferIsFull(true);
							setRunning(false);
							return -1;
						}
					
					} catch (IOException e1) {
						e1.printStackTrace();
					}
					
					if ((iters++) > 4410000) {
						Log.logger.log(Level.INFO,"Iterator overflow");
						break;
					}
				}

				// Stops once nData equals the 3528000 slots, so unread bytes are never
				// overwritten.
				if (GenerateBuffer4Pcmm.this.nData >= GenerateBuffer4Pcmm.this.getInputStreamBufferLength()) {
					break;
				}

				// Masking maps the signed byte to 0..255, e.g. byte -1 becomes 255, which fits the
				// InputStream.read range.
				int b = (0xff & isData[dataPos++]);
				
				setInputStreamBuffer(posWrite++, b);
				if (posWrite >= getInputStreamBufferLength()) {
					posWrite = 0;
				}
				GenerateBuffer4Pcmm.this.nData++;
				
			}

			if (FlexManager.getFlex().getFlashTab().getPcmmNData() >= 20) {
				setBufferIsFull(true);
			}
			
			return 0;

		}

	}

	private void setnData(final int nData) {
		this.nData = nData;
	}

	private boolean isBufferIsFull() {
		return bufferIsFull;
	}

	private void setBufferIsFull(final boolean bufferIsFull) {
		this.bufferIsFull = bufferIsFull;
	}

	private boolean isEnded() {
		return isEnded;
	}

	private void setEnded(final boolean isEnded) {
		this.isEnded = isEnded;
	}

	private void setInputStreamBuffer(final int posWrite, final int b) {
		this.inputStreamBuffer[posWrite] = b;
	}

	private int getInputStreamBuffer(final int posRead) {
		return this.inputStreamBuffer[posRead];
	}

	private int getInputStreamBufferLength() {
		return this.inputStreamBuffer.length;
	}

	private void stopBuffer(boolean stopBuffer) {
		this.stopBuffer = stopBuffer;
	}

	private boolean isStopBuffer() {
		return this.stopBuffer;
	}

	private void setStopBuffer(final boolean stopBuffer) {
		this.stopBuffer(stopBuffer);
		Log.logger.log(Level.INFO,"stopBuffer = " + isStopBuffer());
		
		if (isStopBuffer()) {
			if (dataFiller != null) {
				dataFiller.softStop();
			}
			dataFiller = null;
			
		} else {

			// A false flag always gets a fresh DataFiller.
			this.dataFiller = new DataFiller();
			Log.logger.log(Level.INFO,"DataFiller Thread started");
		}
	}

	public void setIs(final InputStream is) {
		this.is = is;
		this.wl = (IWaveLength) is;
		this.vol = (IVolume) is;
		this.ss = (ISoundState) is;
	}

	/**
	 * Registers itself as the singleton; getInstance relies on this assignment rather than on the
	 * returned object.
	 */
	private GenerateBuffer4Pcmm() {
		this.inputStreamBuffer = new int[3528000]; 
		GenerateBuffer4Pcmm.instance = this;
	}

	/**
	 * Only stores the flag: read honours it at once, but the filler is created or dropped only at
	 * the next init.
	 */
	public void setBuffer(final boolean stopBuffer) {
		this.stopBuffer = stopBuffer;
	}

	public void softStop() {
		if (dataFiller != null) {
			Log.logger.log(Level.INFO,"dataFiller.isRunning = " + dataFiller.isRunning());
			dataFiller.softStop();
		}
	}

	/** @return hodnotu 0..100% pcmm bufferu */
	public int getBufferAvailable() {
		if (isStopBuffer()) {
			return 100;
		}
		// Scales the table count against the limit of 20, e.g. 10 entries give 50.
		return 100 * FlexManager.getFlex().getFlashTab().getPcmmNData() / 20;
	}
	
	/**
	 * Needs a prior init with stopBuffer false, since dataFiller is null until then.
	 */
	public void runOnce(final int max) {
		this.dataFiller.runOnce(max);
	}

	@Override
	public void setVolume(final double value) {
		this.setVolume(0, value);
	}

	private static GenerateBuffer4Pcmm instance = null;

	/** vrati ISingleton odkaz */
    public static GenerateBuffer4Pcmm getInstance() {
    	if (instance == null) {
    		new GenerateBuffer4Pcmm();
        }
        return instance;
    }
    
	@Override
	public int read() throws IOException {

		// Pass-through mode bypasses the ring entirely.
		if (this.isStopBuffer()) {
			return is.read();
		}

		if (nData >= getInputStreamBufferLength()) {
			Log.logger.log(Level.INFO,"Plny buffer - GenerateBuffer4Pcmm nData:" + nData);
		}

		int t = 50;

		// t is fixed at 50, so only an empty ring triggers a refill of up to 16384 blocks.
		if (0 >= t || this.nData <= 0) {
			if (dataFiller.runOnce(16384) < 0) {
				Log.logger.log(Level.INFO,"Dosly data - konec");
				dataFiller.softStop();
				// Later reads then go straight to the wrapped stream.
				stopBuffer(true);
				return -1;
			}
		}

		this.nData--;
		// posRead wraps before the access, at the same bound posWrite uses in the filler.
		if (this.posRead >= this.getInputStreamBufferLength()) {
			this.posRead = 0;
		}

		int i = this.getInputStreamBuffer(this.posRead++);
		return i;
	}

	@Override
	public long getLength() {
		return this.wl.getLength();
	}

	@Override
	public int getCountVolume() { 
		return this.vol.getCountVolume();
	}
	
	@Override
	public double getStimFrequency(final int type) { 
		return this.vol.getStimFrequency(type);
	}
	
	@Override
	public double getVolume(final int type) {
		return this.vol.getVolume(type);
	}
	
	@Override
	public void setVolume(final int type, final double value) { 
		this.vol.setVolume(type, value);
	}
	
	@Override
	public String getState() {
		return this.ss.getState();
	}

	@Override
	public void init() {
		
		Log.logger.log(Level.INFO,"INIT");

		this.nData = 0;

		if (dataFiller != null) {
			this.dataFiller.softStop();
			int n = 100;
			if (n == 0) {
				Log.logger.log(Level.INFO,"while iteration error!!");
			}
		}
		
		this.posRead = 0;
		this.posWrite = 0;

		this.setnData(0);
		this.setBufferIsFull(false);

		// Requires setIs beforehand, as wl is set only there.
		this.wl.init();

		// Re-applies the current flag, which either drops the filler or replaces it with a new
		// one.
		this.setStopBuffer(this.stopBuffer);
		
        FlexManager.getFlex().getFlashTab().resetFlashTab();
	}

	@Override
	public String toString() {
		return "GenerateBuffer4Pcmm buffer=" + this.isStopBuffer() + " > is=" + this.is;
	}
	
}
