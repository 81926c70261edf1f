/*
 * GeneralString whose raw contents info prints as text.
 */
package zenvetia.core.crypto.asn1;

/******************************************************************************
General String
******************************************************************************/
public final class GeneralString extends ImplicitObject
{
	public GeneralString()
	{
		this.tagNum = TAG_GENERALSTRING;
	}
	
	public static Asn1Object readGeneralString(byte[] in, int[] idx)
    {
		Asn1Object object = new GeneralString();
		object.doDecode(in, idx);

		return object;
	}

	public final void info(int indent)
    {
		this.depth = (indent + 1);

		spit();
		System.out.print("GENERAL STRING ");
		// Decodes with the platform default charset.
		System.out.println(new String(this.contents));
	}
}
