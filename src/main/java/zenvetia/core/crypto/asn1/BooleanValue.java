/*
 * BOOLEAN holding a one-byte value; the int constructor maps zero to 0 and anything else to 1.
 */
package zenvetia.core.crypto.asn1;

/******************************************************************************
Boolean object
******************************************************************************/
public final class BooleanValue extends ImplicitObject
{

	public BooleanValue()
	{
		this.tagNum = TAG_BOOLEAN;
	}

	public BooleanValue(int n)
	{
		this.tagNum = TAG_BOOLEAN;
		this.contents = new byte[1];
		// Any nonzero n stores 1, so 5 and -1 both give 01.
		this.contents[0] = (byte) (n != 0 ? 1 : 0);
	}
	
	public static Asn1Object readBoolean(byte[] in, int[] idx)
	{
		Asn1Object object = new BooleanValue();
		object.doDecode(in, idx);
		return object;
	}

	public final void info(int indent)
	{
		this.depth = (indent + 1);

		spit();
		System.out.print("BOOLEAN ");
		if (this.contents[0] == 1)
			System.out.println("TRUE");
		else
		{
			System.out.println("FALSE");
		}
	}

	public final boolean getValue()
	{
		// Any nonzero byte reads as true.
		return this.contents[0] != 0;
	}
}
