/*
 * IA5String built from a Java string or decoded from input; getString and info turn the contents
 * back into text.
 */
package zenvetia.core.crypto.asn1;

/******************************************************************************
Ia5 String data
******************************************************************************/
public final class Ia5String extends ImplicitObject
{
	public Ia5String()
	{
		this.tagNum = Asn1Object.TAG_IA5STRING;
	}
	
	public Ia5String(String str)
    {
		this.tagNum = Asn1Object.TAG_IA5STRING;
		// Encodes with the platform default charset.
		this.contents = str.getBytes();
	}
	
	public static Asn1Object readIa5String(byte[] in, int[] idx)
	{
		Asn1Object object = new Ia5String();
		object.doDecode(in, idx);

		return object;
	}

	public final void info(int indent)
	{
		this.depth = (indent + 1);

		spit();
		System.out.print("IA5 STRING ");
		System.out.println(new String(this.contents));
	}

	public final String getString() {
		return new String(this.contents);
	}
}
