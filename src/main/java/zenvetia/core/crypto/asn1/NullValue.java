/*
 * NULL element with empty contents.
 */
package zenvetia.core.crypto.asn1;

/******************************************************************************
Null Object
******************************************************************************/
public final class NullValue extends ImplicitObject
{
	public NullValue()
	{
		this.tagNum = TAG_NULL;
		// An empty array rather than null.
		this.contents = new byte[0];
	}
	
	public static Asn1Object readNull(byte[] in, int[] idx)
	{
		Asn1Object object = new NullValue();
		object.doDecode(in, idx);

		return object;
	}

	public final void info(int indent)
	{
		this.depth = (indent + 1);
		spit();
		System.out.println("NULL");
	}
}
