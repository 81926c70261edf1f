package zenvetia.core.crypto.asn1;

/**
 * Failure of a primitive value's decoder; the constructed decoders catch it as an Asn1Exception.
 */
public class Asn1Exception2 extends Asn1Exception
{
	public Asn1Exception2()
	{
	}

	public Asn1Exception2(String msg)
	{
		super(msg);
	}
}
