/*
 * Adapts a Win32SerialPort to the InputStream API. Each read variant and available is forwarded
 * unchanged to the port, so results, blocking and exceptions all come from the port.
 */
package com.sun.comm;

import java.io.IOException;
import java.io.InputStream;

class Win32SerialInputStream extends InputStream
{
  private Win32SerialPort port;

  Win32SerialInputStream(Win32SerialPort port)
  {
    this.port = port;
  }

  public int read() throws IOException
  {
    return port.read();
  }

  public int read(byte[] buffer) throws IOException
  {
    // A null buffer throws NullPointerException here, before the port is called.
    return port.read(buffer, 0, buffer.length);
  }

  public int read(byte[] buffer, int offset, int length) throws IOException
  {
    return port.read(buffer, offset, length);
  }

  public int available() throws IOException
  {
    return port.available();
  }
}
