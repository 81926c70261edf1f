/*
 * BMPString that keeps its raw contents; getString decodes them as UTF-16 big-endian, and info
 * prints them in hex.
 */
package zenvetia.core.crypto.asn1;

import java.nio.charset.StandardCharsets;

/******************************************************************************
BMP String 
******************************************************************************/
public final class BmpString extends ImplicitObject
{
	public BmpString()
	{
		this.tagNum = Asn1Object.TAG_BMPSTRING;
	}
	
	public static Asn1Object readBmpString(byte[] in, int[] idx)
    {
		Asn1Object object = new BmpString();
		object.doDecode(in, idx);

		return object;
	}

	public final void info(int indent)
    {
		this.depth = (indent + 1);

		spit();
		System.out.print("BMPSTRING ");
		printHex(this.contents);
	}

	/**
	 * Decodes as UTF-16 big-endian.
	 */
	public final String getString()
    {
		// Two bytes per character, so 00 41 gives "A".
		return new String(this.contents, StandardCharsets.UTF_16BE);
	}
	
	public final byte[] getBytes()
    {
		// Returns the internal array itself, not a copy.
		return this.contents;
	}
}
