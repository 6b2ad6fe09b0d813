/*
 * Stand-in for com.sun.comm.Win32SerialPort, part of Sun's old Windows serial library (javax.comm),
 * which no registry serves. Only the members Win32SerialInputStream/OutputStream call; nothing in the
 * programs opens a port, so this one has no device behind it: nothing to read, what is written is dropped.
 */
package com.sun.comm;

import java.io.IOException;

public class Win32SerialPort {

	public int read() throws IOException {
		return -1;
	}

	public int read(byte[] buffer, int offset, int length) throws IOException {
		return -1;
	}

	public int available() throws IOException {
		return 0;
	}

	public void write(int b) throws IOException {
	}

	public void write(byte[] buffer, int offset, int length) throws IOException {
	}
}
