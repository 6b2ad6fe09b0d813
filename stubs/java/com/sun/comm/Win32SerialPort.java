/*
 * Stand-in for com.sun.comm.Win32SerialPort, part of Sun's old Windows serial library (javax.comm),
 * which no registry serves. Only the members Win32SerialInputStream/OutputStream call: it reads and
 * writes a serial device file (e.g. /dev/ttyUSB0) given by its path.
 */
package com.sun.comm;

import java.io.IOException;
import java.io.RandomAccessFile;

public class Win32SerialPort {

	private final RandomAccessFile device;

	public Win32SerialPort(String devicePath) throws IOException {
		device = new RandomAccessFile(devicePath, "rw");
	}

	public int read() throws IOException {
		return device.read();
	}

	public int read(byte[] buffer, int offset, int length) throws IOException {
		return device.read(buffer, offset, length);
	}

	public int available() throws IOException {
		return (int) Math.max(0, device.length() - device.getFilePointer());
	}

	public void write(int b) throws IOException {
		device.write(b);
	}

	public void write(byte[] buffer, int offset, int length) throws IOException {
		device.write(buffer, offset, length);
	}
}
