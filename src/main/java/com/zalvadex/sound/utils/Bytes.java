/*
 * Converts between unsigned big-endian byte sequences and long values. Each constructor fills only
 * one side: the byte-array constructors set value and leave getBytes null, and the long
 * constructors set bytes and leave getValue at 0.
 */
package com.zalvadex.sound.utils;

public class Bytes {
	private long value;
	private byte[] bytes;

	public Bytes(byte[] bytes) {
		this(bytes, 0, bytes.length);
	}

	public Bytes(byte[] bytes, int offset, int length) {
		value = byteArrayToLong(bytes, offset, length);
	}

	public Bytes(long value) {
		bytes = longToByteArray(value, -1);
	}
	
	public Bytes(long value, int length) {
		bytes = longToByteArray(value, length);
	}
	
	public long getValue() {
		return value;
	}

	public byte[] getBytes() {
		return bytes;
	}
	
	public static long byteArrayToLong(byte[] bytes, int offset, int lenght) {
		long sum = 0;
		for (int i=offset; i<offset+lenght; i++) {
			byte by = bytes[i];
			// The first byte gets the highest shift. For example, bytes {0x01, 0x02} give 1<<8
			// plus 2<<0, which is 258.
			sum += (by & 0xff) << ((lenght-i+offset-1)*8);
		}
		return sum;
	}
	
	public static byte[] longToByteArray(long value, int resultLength) {
		byte bs[];
		if (resultLength == -1) {
			// A length of -1 means the length is derived from the bit count. For 258, log2 is
			// about 8.01, which rounds up to 9 bits, and 9/8 rounds up to 2 bytes.
			resultLength = (int)Math.ceil((Math.ceil((Math.log(value)/Math.log(2)))/8));
		}
		
		bs = new byte[resultLength];
				
		for (int i=0; i<resultLength; i++) {
			// Takes the most significant byte first, so the output mirrors byteArrayToLong's
			// order.
			bs[i] = (byte)(value>>((resultLength-i-1)*8));
			bs[i]&=0xff;
		}
		return bs;
	}
	
}
