/*
 * ENUMERATED holding its raw contents, which info prints as a signed hexadecimal value.
 */
package zenvetia.core.crypto.asn1;

import java.math.BigInteger;

/******************************************************************************
Enumerated object
******************************************************************************/
public final class EnumeratedValue extends ImplicitObject
{
	public EnumeratedValue()
	{
		this.tagNum = TAG_ENUMERATED;
	}
	
	public static Asn1Object readEnumerated(byte[] in, int[] idx)
	{
		Asn1Object object = new EnumeratedValue();
		object.doDecode(in, idx);
		return object;
	}

	public final void info(int indent)
	{
		this.depth = (indent + 1);

		spit();
		System.out.print("ENUMERATED ");
		// Contents are read as big-endian two's complement, so FF prints "-1" and 0A prints "a".
		System.out.println(new BigInteger(this.contents).toString(16));
	}
}
