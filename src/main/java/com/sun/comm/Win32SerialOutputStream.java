/*
 * Adapts a Win32SerialPort to the OutputStream API by forwarding each write to the port. The
 * writes synchronize on this stream, so concurrent writes through one instance run one at a time.
 */
package com.sun.comm;

import java.io.IOException;
import java.io.OutputStream;

class Win32SerialOutputStream extends OutputStream
{
  private Win32SerialPort port;

  Win32SerialOutputStream(Win32SerialPort port)
  {
    this.port = port;
  }

  public synchronized void write(int b) throws IOException
  {
    port.write(b);
  }

  public synchronized void write(byte[] buffer) throws IOException
  {
    port.write(buffer, 0, buffer.length);
  }

  public synchronized void write(byte[] buffer, int offset, int length) throws IOException
  {
    port.write(buffer, offset, length);
  }
}
