/*
 * Decodes Base64 text from an underlying stream, optionally after skipping a header and stopping
 * at a footer. read(byte[]) does the work: it first drains bytes left over from the last group. It
 * then reads groups of four characters, decodes each to up to three bytes and keeps any surplus in
 * pending for the next call. The other read methods go through it.
 */
package zenvetia.core.crypto.x509;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class Base64InputStream extends FilterInputStream
{
  private byte[] headerBytes = null;
  private byte[] footerBytes = null;
  private byte[] pending = new byte[3];
  private int pendingPos = 0;
  private int pendingLen = 0;

  public Base64InputStream(InputStream in, String startString, String footerString)
  {
    super(in);

    try
    {
      if (startString == null)
      {
        // With no header string, footerBytes stays null and read never looks for a footer.
        return;
      }

      headerBytes = startString.getBytes();

      while((in.available() > 0) && (in.read() != headerBytes[0]));

      in.read(new byte[headerBytes.length]);

      footerBytes = footerString.getBytes();
    }
    catch (Exception e)
    {
      System.out.println(e.toString());
    }
  }

  private static final byte[] fromBase64(byte[] buf)
  {
    byte[] dec = new byte[3];
    int[] b = new int[4];

    for (int i = 0; i < 4; ++i)
    {
      // Maps each character to its 6-bit value by ASCII range: 'a' (0x61) minus 0x47 is 26, 'A'
      // (0x41) minus 65 is 0, '0' (0x30) plus 4 is 52.
      int it = buf[i];

      if (it > 0x60)
      {
        it -= 0x47;
        b[i] = it;
      }
      else if (it > 0x40)
      {
        it -= 65;
        b[i] = it;
      }
      else if (it > 0x2F)
      {
        it = it + 4;
        b[i] = it;
      }
      else if (it == 43)
      {
        b[i] = 62;
      }
      else if (it == 47)
      {
        b[i] = 63;
      }
    }

    dec[0] = (byte) (((b[0] & 0xFF) << 2) | ((b[1] & 0xFF) >> 4));
    dec[1] = (byte) (((b[1] & 0xFF) << 4) | ((b[2] & 0xFF) >> 2));
    dec[2] = (byte) (((b[2] & 0xFF) << 6) | (b[3] & 0xFF));

    return(dec);
  }

  @Override
  public int available() throws IOException
  {
    // Estimates decoded bytes as four fifths of the raw bytes available, e.g. 10 available gives
    // 8.
    return((in.available() << 2) / 5);
  }

  @Override
  public int read() throws IOException
  {
    byte[] one = new byte[1];
    int n = read(one);

    return (n <= 0) ? -1 : (one[0] & 0xFF);
  }

  @Override
  public int read(byte[] buf, int off, int len) throws IOException
  {
    byte[] tmp = new byte[len];
    int n = read(tmp);

    if (n > 0)
    {
      System.arraycopy(tmp, 0, buf, off, n);
    }

    return (n > 0 || len == 0) ? n : -1;
  }

  @Override
  public int read(byte[] buf) throws IOException
  {
    byte[] b = new byte[4];
    int bufPos = 0;

    while ((bufPos < buf.length) && (pendingPos < pendingLen))
    {
      buf[bufPos++] = pending[pendingPos++];
    }

    while(bufPos < buf.length)
    {
      int charPos = 0;

      while(charPos < 4)
      {
        int it = in.read();

        if (it == -1)
        {
          // End of input between groups returns what was collected; inside a group it is an error.
          if (charPos > 0)
          {
            throw new IOException("Unexpected end of data encountered");
          }
          else
          {
            return bufPos;
          }
        }

        // A byte equal to the footer's first byte ends the data: the footer is skipped and the
        // bytes so far are returned.
        if ((footerBytes != null) && (it == footerBytes[0]))
        {
          in.skip(footerBytes.length);

          return bufPos;
        }

        // Characters outside '+' to 'z', such as line breaks, are dropped without filling a slot.
        if ((it >= 43) && (it <= 122))
        {
          b[charPos++] = (byte) it;
        }
      }

      pending = fromBase64(b);
      pendingPos = 0;
      // Padding sets how many decoded bytes count: "xx==" yields 1, "xxx=" yields 2, no '=' yields
      // 3.
      pendingLen = (b[3] != '=') ? 3 : ((b[2] == '=') ? 1 : 2);

      while ((bufPos < buf.length) && (pendingPos < pendingLen))
      {
        buf[bufPos++] = pending[pendingPos++];
      }
    }

    return bufPos;
  }
}
