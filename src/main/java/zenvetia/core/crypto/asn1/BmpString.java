package zenvetia.core.crypto.asn1;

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
	 * Decodes with the platform default charset.
	 */
	public final String getString()
    {
		return new String(this.contents);
	}
	
	/**
	 * Returns the internal array, so changes to it alter this object.
	 */
	public final byte[] getBytes()
    {
		return this.contents;
	}
}
