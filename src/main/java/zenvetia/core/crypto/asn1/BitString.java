/*
 * BIT STRING whose contents begin with the unused-bits count byte. The byte-array constructor
 * prepends a zero count, and getBytes and info both drop that first byte.
 */
package zenvetia.core.crypto.asn1;

/******************************************************************************
Bit String object
******************************************************************************/
public final class BitString extends ImplicitObject
{
	public BitString()
	{
		this.tagNum = Asn1Object.TAG_BITSTRING;
	}
	
	public BitString(byte[] data)
    {
		this.tagNum = Asn1Object.TAG_BITSTRING;

		// Data AA BB becomes contents 00 AA BB, stating that no trailing bits are unused.
		this.contents = new byte[1 + data.length];
		System.arraycopy(data, 0, this.contents, 1, data.length);
		this.contents[0] = 0;
	}

	public static Asn1Object readBitString(byte[] in, int[] idx)
    {
		Asn1Object object = new BitString();
		object.doDecode(in, idx);
		return object;
	}

	public final void info(int indent)
    {
		this.depth = (indent + 1);

		spit();

		System.out.print("BIT STRING ");

		// The first byte is skipped, so only the bit data is printed.
		byte[] b = new byte[this.contents.length - 1];
		System.arraycopy(this.contents, 1, b, 0, b.length);

		printHex(b);
	}
	
	/**
	 * Returns a new array without the leading count byte.
	 */
	public final byte[] getBytes() {
		byte[] bitString = new byte[this.contents.length - 1];
		System.arraycopy(this.contents, 1, bitString, 0, bitString.length);
		return bitString;
	}
}
