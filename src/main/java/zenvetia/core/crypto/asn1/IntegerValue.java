/*
 * INTEGER held as minimal two's-complement contents built by BigInteger, with conversions back to
 * BigInteger and int.
 */
package zenvetia.core.crypto.asn1;

import java.math.BigInteger;

/******************************************************************************
Integer object
******************************************************************************/
public final class IntegerValue extends ImplicitObject
{
	public IntegerValue()
	{
		this.tagNum = Asn1Object.TAG_INTEGER;
	}
	
	public IntegerValue(int n)
    {
		this.tagNum = Asn1Object.TAG_INTEGER;
		BigInteger i = BigInteger.valueOf(n);
		// Minimal two's complement: 128 gives 00 80 and -1 gives FF.
		this.contents = i.toByteArray();
	}
	
	public IntegerValue(BigInteger in)
    {
		this.tagNum = Asn1Object.TAG_INTEGER;
		this.contents = in.toByteArray();
	}
	
	public static Asn1Object readInteger(byte[] in, int[] idx)
    {
		Asn1Object object = new IntegerValue();
		object.doDecode(in, idx);

		return object;
	}

	public final BigInteger toBigInteger()
    {
		return new BigInteger(this.contents);
	}

	public final int toInt()
    {
		// intValue keeps only the low 32 bits of larger values.
		return new BigInteger(this.contents).intValue();
	}
	
	public final void info(int indent)
    {
		this.depth = (indent + 1);

		spit();
		System.out.print("INTEGER ");
		// The round trip drops redundant leading bytes, so 00 00 05 prints as 05.
		printHex(new BigInteger(this.contents).toByteArray());
	}
	
}
