/*
 * Buffers bytes from a source stream in a large ring and serves them through read(), while
 * forwarding the source's wave-length, volume and state interfaces. A DataFiller copies source
 * bytes into the ring at posWrite while the flash table reports fewer than 20 PCMM entries. read()
 * takes them back out at posRead, and pulls up to 4096 more through runOnce whenever the ring is
 * empty. nData counts unread bytes and is shared through synchronized accessors. init() must run
 * before buffered reading, because only init creates the DataFiller; with stopBuffer set, read()
 * bypasses the ring and reads the source directly.
 */
package com.zalvadex.sound.stream;

import com.zalvadex.common.tools.Log;
import com.zalvadex.flex.FlashTab;
import com.zalvadex.flex.FlexManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Level;

public class GenerateBuffer4PcmmThread extends InputStream implements IWaveLength, IVolume, ISoundState {

	/**
	 * Byte source; the constructor casts this same object to the three interfaces below, and the
	 * overriding methods forward to those views.
	 */
	private InputStream is;
	
	private IWaveLength wl;
	private IVolume vol;
	private ISoundState ss;
	
	private int posRead = 0;
	private int posWrite = 0;
	private int nData = 0;
	private boolean bufferIsFull = false;

	/**
	 * Ring storage of 3,528,000 slots, each holding one value 0..255 as returned by
	 * InputStream.read().
	 */
	private int[] inputStreamBuffer = new int[3528000];

	private boolean isEnded = true;
	private boolean stopBuffer = false;

	private DataFiller dataFiller = null;

	/**
	 * Copies source bytes into the ring: run() repeats this as a thread until softStop or an end
	 * condition, and runOnce() does one bounded pass on the caller's thread.
	 */
	public class DataFiller extends Thread {

		private boolean running;

		public synchronized void softStop() {
			running = false;
			Log.logger.log(Level.INFO,"DataFiller stop");
		}

		private synchronized boolean isRunning() {
			return running;
		}

		private synchronized void setRunning(boolean running) {
			this.running = running;
		}

		@Override
		public void run() {

			GenerateBuffer4PcmmThread.this.posWrite = 0;
			setEnded(false);
			setRunning(true);

			Log.logger.log(Level.INFO, "START nData = " + GenerateBuffer4PcmmThread.this.getnData()
					+ " flashTab.getPcmmNData()=" + FlexManager.getFlex().getFlashTab().getPcmmNData());
			while (isRunning()) {

				// Fewer than 20 flash-table entries means more data is wanted, so the full flag is
				// cleared before refilling.
				if (FlexManager.getFlex().getFlashTab().getPcmmNData() < 20) {
					setBufferIsFull(false);
				}

				// plni buffer, dokud neni flashTab plna
				long iters = 0;
				while (FlexManager.getFlex().getFlashTab().getPcmmNData() < 20) {
					
					try {
						
						// Caps one pass at 4,410,001 bytes so the loop cannot spin forever if the
						// flash-table count never rises.
						if ((iters++) > 4410000) {
							Log.logger.log(Level.INFO, "Iterator overflow");
							break;
						}

						// nData at the ring length means every slot holds unread data, and writing
						// more would overwrite bytes read() has not yet returned, so the filler
						// marks the ring full and stops.
						if (GenerateBuffer4PcmmThread.this.getnData() >= GenerateBuffer4PcmmThread.this
								.getInputStreamBufferLength()) {
							Log.logger.log(Level.INFO, "OVER SIZE DATA! iters = " + iters + " flashTab.pcmmNData="
									+ FlexManager.getFlex().getFlashTab().getPcmmNData());
							setBufferIsFull(true);
							setRunning(false);
							break;
						}

						int b = GenerateBuffer4PcmmThread.this.is.read();

						if (b < 0) {
							Log.logger.log(Level.INFO, "NO DATA!");
							setBufferIsFull(true);
							setRunning(false);
							break;
						}
						GenerateBuffer4PcmmThread.this.setInputStreamBuffer(
								GenerateBuffer4PcmmThread.this.posWrite++, b);
						// Wraps the write index, e.g. after slot 3,527,999 the next byte goes to
						// slot 0.
						if (GenerateBuffer4PcmmThread.this.posWrite >= GenerateBuffer4PcmmThread.this
								.getInputStreamBufferLength()) {
							GenerateBuffer4PcmmThread.this.posWrite = 0;
						}
						GenerateBuffer4PcmmThread.this.incNData();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

				if (FlexManager.getFlex().getFlashTab().getPcmmNData() >= 20) {
					setBufferIsFull(true);
				}

				try {
					Thread.sleep(2);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			Log.logger.log(Level.INFO, "END");
			setEnded(true);
		}
		
		/**
		 * Same fill as one pass of run(), but limited to maxIterations bytes and executed on the
		 * caller's thread; read() calls it with 4096 when the ring is empty.
		 */
		public void runOnce(int maxIterations) {
			
			if (FlexManager.getFlex().getFlashTab().getPcmmNData() < 20) {
				setBufferIsFull(false);
			}
			
			int iters = 0;
			while (FlexManager.getFlex().getFlashTab().getPcmmNData() < 20 && iters < maxIterations) {

				if ((iters++) > 4410000) {
					Log.logger.log(Level.INFO,"Iterator overflow");
					break;
				}

				if (GenerateBuffer4PcmmThread.this.getnData() >= GenerateBuffer4PcmmThread.this.getInputStreamBufferLength()) {
					Log.logger.log(Level.INFO,"OVER SIZE DATA! iters = " + iters + " flashTab.pcmmNData=" + FlexManager.getFlex().getFlashTab().getPcmmNData());
					setBufferIsFull(true);
					setRunning(false);
					break;
				}
				
				try {
					int b = GenerateBuffer4PcmmThread.this.is.read();

					if (b < 0) {
						Log.logger.log(Level.INFO, "NO DATA!");
						setBufferIsFull(true);
						setRunning(false);
						break;
					}
					GenerateBuffer4PcmmThread.this.setInputStreamBuffer(GenerateBuffer4PcmmThread.this.posWrite++, b);
					if (GenerateBuffer4PcmmThread.this.posWrite >= GenerateBuffer4PcmmThread.this.getInputStreamBufferLength()) {
						GenerateBuffer4PcmmThread.this.posWrite = 0;
					}
					GenerateBuffer4PcmmThread.this.incNData();
					
				} catch (IOException e) {
					e.printStackTrace();
				}
				
			}

			if (FlexManager.getFlex().getFlashTab().getPcmmNData() >= 20) {
				setBufferIsFull(true);
			}
			
		}

	}

	public synchronized int getnData() {
		return nData;
	}

	public synchronized void incNData() {
		this.nData++;
	}

	public synchronized void decNData() {
		this.nData--;
	}

	private synchronized void setnData(final int nData) {
		this.nData = nData;
	}

	public synchronized boolean isBufferIsFull() {
		return bufferIsFull;
	}

	public synchronized void setBufferIsFull(final boolean bufferIsFull) {
		this.bufferIsFull = bufferIsFull;
	}

	public synchronized boolean isEnded() {
		return isEnded;
	}

	public synchronized void setEnded(final boolean isEnded) {
		this.isEnded = isEnded;
	}

	public synchronized void setInputStreamBuffer(final int posWrite, final int b) {
		this.inputStreamBuffer[posWrite] = b;
	}

	public synchronized int getInputStreamBuffer(final int posRead) {
		return this.inputStreamBuffer[posRead];
	}

	public synchronized int getInputStreamBufferLength() {
		return this.inputStreamBuffer.length;
	}

	private synchronized void stopBuffer(boolean stopBuffer) {
		this.stopBuffer = stopBuffer;
	}

	public synchronized boolean isStopBuffer() {
		return this.stopBuffer;
	}

	/**
	 * Applies the flag: true soft-stops and drops the current filler, while false replaces it with
	 * a new DataFiller object that is not started here, so later runOnce calls use it directly.
	 */
	private void setStopBuffer(final boolean stopBuffer) {
		this.stopBuffer(stopBuffer);
		Log.logger.log(Level.INFO,"stopBuffer = " + isStopBuffer());
		
		if (isStopBuffer()) {
			if (dataFiller != null) {
				dataFiller.softStop();
			}
			dataFiller = null;
			
		} else {

			this.dataFiller = new DataFiller();
			Log.logger.log(Level.INFO,"DataFiller Thread started");
		}
	}

	/**
	 * The source must implement IWaveLength, IVolume and ISoundState or the casts throw
	 * ClassCastException; the FlashTab argument is unused, and every flash-table access goes
	 * through FlexManager.
	 */
	public GenerateBuffer4PcmmThread(final InputStream is, final FlashTab tab) {
		this.is = is;
		this.wl = (IWaveLength) is;
		this.vol = (IVolume) is;
		this.ss = (ISoundState) is;
	}
	
	/**
	 * Only stores the flag; the filler is created or dropped to match it at the next init().
	 */
	public synchronized void setBuffer(final boolean stopBuffer) {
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
		// Integer percentage of the 20-entry flash table, e.g. 10 entries give 100 * 10 / 20 = 50.
		return 100 * FlexManager.getFlex().getFlashTab().getPcmmNData() / 20;
	}
	
	public void runOnce(final int max) {
		this.dataFiller.runOnce(max);
	}

	@Override
	public void setVolume(final double value) {
		this.setVolume(0, value);
	}

	
	@Override
	public int read() throws IOException {

		if (this.isStopBuffer()) {
			return is.read();
		}

		if (getnData() >= getInputStreamBufferLength()) {
			Log.logger.log(Level.INFO,"Plny buffer - GenerateBuffer4Pcmm nData:" + getnData());
		}

		int t = 50;

		if (0 >= t) {
			Log.logger.log(Level.INFO,"Dosly data - konec");
			dataFiller.softStop();
			stopBuffer(true);
			return -1;
		}

		// Ring empty: fills up to 4096 bytes synchronously; if none arrived and the flash table is
		// still below 20, the source is treated as exhausted.
		if (this.getnData() <= 0) {
			dataFiller.runOnce(4096);
			if (this.getnData() <= 0 && FlexManager.getFlex().getFlashTab().getPcmmNData() < 20) {
				return -1; // the filler could read, and nothing more came from the source
			}
		}

		this.decNData();
		// posRead wraps before use, so it can rest at the length after the last slot has been
		// read.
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

		if (dataFiller != null) {
			this.dataFiller.softStop();
			int n = 100;
			if (n == 0) {
				Log.logger.log(Level.INFO,"while iteration error!!");
			}
		}
		
		// Indices and count are cleared first, then the flash table and source are reset, and only
		// then is the filler recreated, so it starts from an empty ring.
		this.posRead = 0;
		this.posWrite = 0;

		this.setnData(0);
		this.setBufferIsFull(false);

        FlexManager.getFlex().getFlashTab().resetFlashTab();
        
		this.wl.init();

		this.setStopBuffer(this.stopBuffer);
	}

	@Override
	public String toString() {
		return "GenerateBuffer4Pcmm buffer=" + this.isStopBuffer() + " > is=" + this.is;
	}
	
}
