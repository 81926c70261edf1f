/*
 * GeneralizedTime kept as raw contents and printed as text, without parsing.
 */
package zenvetia.core.crypto.asn1;

/******************************************************************************
Generalized Time object
******************************************************************************/
public final class GeneralizedTime extends ImplicitObject
{
	public GeneralizedTime()
	{
		this.tagNum = TAG_GENERALIZEDTIME;
	}
	
	public static Asn1Object readGeneralizedTime(byte[] in, int[] idx)
	{
		Asn1Object object = new GeneralizedTime();
		object.doDecode(in, idx);

		return object;
	}

	public final void info(int indent)
	{
		this.depth = (indent + 1);

		spit();
		System.out.print("GENERALIZED TIME ");
		// Platform default charset; the time text is not validated.
		System.out.println(new String(this.contents));
	}
}
