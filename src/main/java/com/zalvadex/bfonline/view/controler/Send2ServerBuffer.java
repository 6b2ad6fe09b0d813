package com.zalvadex.bfonline.view.controler;

import com.zalvadex.bfonline.model.BfDataXY;
import com.zalvadex.urltools.URLTools;

import javolution.io.Struct;

/**
 * Buffer of data to be sent to the server by a background thread.
 * 
 */
public class Send2ServerBuffer extends Thread {
	/**
	 * The temporary storage buffer.
	 */
	BData[] buffer = new BData[BUFFER_SIZE];

	/**
	 * {@code true} if the recording ends, app is close.
	 */
	private boolean isStop;

	/**
	 * For transport to the server - data range.
	 */
	private BfDataXY dataxy;

	/**
	 * For transport to the server - lines.
	 */
	private RealTimeControl.BfLine[] bfLines;

	/**
	 * The length of the buffer.
	 */
	private static final int BUFFER_SIZE = 20;

	/**
	 * The position pointer to the buffer - in.
	 */
	int inPos = 0;

	/**
	 * The position pointer to the buffer - out.
	 */
	int outPos = 0;

	/**
	 * The actual number of the buffer items.
	 */
	int dataCount = 0;

	/**
	 * For preparing the parameter strings for the transfer to the server and
	 * the sends.
	 */
	private URLTools urlTools;

	/**
	 * Sets the UrlTools.
	 * 
	 * @param urlTools
	 *            tools for sending requests to the server
	 */
	public Send2ServerBuffer(URLTools urlTools) {
		this.urlTools = urlTools;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Thread#run()
	 */
	public void run() {
		// Polls every 50 ms and sends at most one buffered range per pass, so a burst of up to 20
		// ranges drains over about a second plus the request times.
		isStop = false;
		while (!isStop) {
			try {
				// Once every 50 milliseconds
				sleep(50);
			} catch (InterruptedException e) {

				e.printStackTrace();
			}
			// Every queued range is sent with the dataxy and bfLines stored by the most recent
			// sendGsr call, not the ones current when it was queued.
			if (getNData() > 0) {
				sendGsr2(dataxy, bfLines, (int) buffer[outPos].sentLine.get(),
						buffer[outPos].endLine.get(), buffer[outPos].flag.get());
				// The read index wraps like the write index: after slot 19 it returns to 0.
				outPos++;
				if (outPos == BUFFER_SIZE) {
					outPos = 0;
				}
				// The count drops only after the request has returned, so sendGsr cannot reuse
				// this slot while it is still being sent.
				decNData();
			}
		}
	}

	/**
	 * Decrements the number of items in the buffer.
	 */
	private synchronized void decNData() {
		dataCount--;
	}

	/**
	 * Returns the number of items in the buffer.
	 * 
	 * @return number of items in the buffer
	 */
	private synchronized int getNData() {
		return dataCount;
	}

	/**
	 * Increments the number of items in the buffer.
	 */
	private synchronized void incNData() {
		dataCount++;
	}

	/**
	 * Main method for testing purposes.
	 * 
	 * @param args
	 *            parameters
	 */
	public static void main(String[] args) {

	}

	/**
	 * Sends lines in group.
	 * 
	 * @param dataxy
	 *            {@link BfDataXY}
	 * @param bfLines
	 *            {@link RealTimeControl.BfLine}
	 * @param startLine
	 *            start line
	 * @param endLine
	 *            end line
	 * @param flag
	 *            {@code true} if the recording ends, app is close
	 * @return always {@code true}
	 */
	public boolean sendGsr2(BfDataXY dataxy, RealTimeControl.BfLine[] bfLines, int startLine,
			int endLine, boolean flag) {
		StringBuffer parameter = new StringBuffer();
		for (int i = startLine; i < endLine; i++) {
			parameter.append("g");
			parameter.append(i - startLine);
			parameter.append("=");
			parameter.append(bfLines[i].gsr);
			parameter.append("&");
			parameter.append("m");
			parameter.append(i - startLine);
			parameter.append("=");
			parameter.append(bfLines[i].gsr_mode);
			parameter.append("&");
			parameter.append("f");
			parameter.append(i - startLine);
			parameter.append("=");
			parameter.append(bfLines[i].freq);
			parameter.append("&");
			parameter.append("t");
			parameter.append(i - startLine);
			parameter.append("=");
			parameter.append(bfLines[i].time);
			parameter.append("&");
		}
		// The server reply is parsed straight into dataxy.
		String[] strReturn = urlTools.sendRequest("bf", "" + parameter);
		dataxy.setDataFromString(strReturn);
		return true;
	}

	/**
	 * Stores the range of lines into the buffer for later sending.
	 * 
	 * @param dataxy
	 *            {@link BfDataXY}
	 * @param bfLines
	 *            {@link RealTimeControl.BfLine}
	 * @param startLine
	 *            start line
	 * @param endLine
	 *            end line
	 * @param flag
	 *            {@code true} if the recording ends, app is close
	 * @return {@code true} if the lines were stored, {@code false} if the
	 *         buffer is full
	 */
	public boolean sendGsr(BfDataXY dataxy, RealTimeControl.BfLine[] bfLines, int startLine,
			int endLine, boolean flag) {
		this.dataxy = dataxy;
		this.bfLines = bfLines;
		// With 20 ranges pending, the range is rejected and not queued. The caller sees false.
		if (getNData() < BUFFER_SIZE) {
			// Each slot's BData is created on first use and reused after that.
			if (buffer[inPos] == null) {
				buffer[inPos] = new BData();
			}
			buffer[inPos].flag.set(flag);
			// endLine is kept in an unsigned 16-bit field and sentLine in an unsigned 32-bit
			// field, so line numbers must fit those widths.
			buffer[inPos].endLine.set(endLine);
			buffer[inPos].sentLine.set(startLine);

			inPos++;
			if (inPos == BUFFER_SIZE) {
				inPos = 0;
			}
			// The count is raised only after the slot is fully written, so the sender thread never
			// reads a half-filled slot.
			incNData();
		} else {
			return false;
		}
		return true;
	}

	/**
	 * Buffer data.
	 */
	public class BData extends Struct {
		/**
		 * Sent line.
		 */
		Unsigned32 sentLine = new Unsigned32();

		/**
		 * End line.
		 */
		Unsigned16 endLine = new Unsigned16();

		/**
		 * {@code true} if the app is stopped.
		 */
		Bool flag = new Bool();
	}
}
