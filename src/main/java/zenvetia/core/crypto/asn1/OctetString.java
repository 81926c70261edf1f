/*
 * OCTET STRING that wraps a byte array, either given to the constructor or decoded from input, and
 * prints it in hex.
 */
package zenvetia.core.crypto.asn1;

/******************************************************************************
Octet String object
******************************************************************************/
public final class OctetString extends ImplicitObject
{
	public OctetString()
	{
		this.tagNum = Asn1Object.TAG_OCTETSTRING;
	}

	public OctetString(byte[] in)
    {
		this.tagNum = Asn1Object.TAG_OCTETSTRING;
		// Stores the caller's array without copying, and getOctets returns that same array.
		this.contents = in;
	}
	
	public static Asn1Object readOctetString(byte[] in, int[] idx)
    {
		Asn1Object object = new OctetString();
		object.doDecode(in, idx);

		return object;
	}

	public final void info(int indent)
	{
		this.depth = (indent + 1);

		spit();
		System.out.print("OCTET STRING ");
		printHex(this.contents);
	}

	public final byte[] getOctets() {
		return this.contents;
	}
}
