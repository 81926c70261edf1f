/*
 * Holds a universal tag 12 string as raw content bytes, filled by parse through doDecode.
 */
package zenvetia.core.crypto.asn1;

import java.io.UnsupportedEncodingException;

public final class Utf8String extends ImplicitObject
{
	public static Asn1Object parse( byte[] aData, int[] aOffset )
	{
		ImplicitObject tOut = new Utf8String();

		tOut.doDecode( aData, aOffset );

		return tOut;
	}

	{
		tagNum = TAG_NUMBER;
	}


	public final void info( int aDepth )
	{
		depth = aDepth + 1;

		spit();

		System.out.print("UTF8 STRING ");

		System.out.println( new String( contents ) );
	}


	public Utf8String()
	{
		tagNum = TAG_NUMBER;
	}


	public static final int TAG_NUMBER = 12;

	public final String getValue()
	{
		String tOut = null;

		try {
			// Decodes as UTF-8 by charset name; if that name is rejected, the stack trace is
			// printed and null returned. info uses the platform default charset instead.
			tOut = new String( contents, "UTF8" );
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return tOut;
	}
}
