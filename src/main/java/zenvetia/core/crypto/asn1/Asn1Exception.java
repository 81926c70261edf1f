package zenvetia.core.crypto.asn1;

/**
 * Unchecked failure of an ASN.1 decode or encode.
 */
public class Asn1Exception extends RuntimeException
{
	public Asn1Exception()
	{
	}

	public Asn1Exception(String msg)
	{
		super(msg);
	}
}
