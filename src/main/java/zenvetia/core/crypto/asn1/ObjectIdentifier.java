package zenvetia.core.crypto.asn1;

import java.util.StringTokenizer;

/******************************************************************************
ObjectIdentifier data
******************************************************************************/
public final class ObjectIdentifier extends ImplicitObject
{
	public ObjectIdentifier()
	{
		this.tagNum = TAG_OID;
	}
	
	public ObjectIdentifier(String in)
    {
		this.tagNum = TAG_OID;

		StringTokenizer tokenizer = new StringTokenizer(in, ".", false);
		int count = tokenizer.countTokens();

		int[] num = new int[count];

		for (int i = 0; i < count; i++) {
			num[i] = Integer.parseInt(tokenizer.nextToken());
		}

		// Filled backwards, from the last arc down to the third, each arc from its lowest 7-bit
		// group upward; the first group written for an arc keeps its high bit clear because it
		// becomes the arc's last byte.
		byte[] tmp = new byte[50];
		int num_bytes = 0;

		for (int i = count - 1; i > 1; i--) {
			int discr_value = num[i];
			boolean first_byte = true;
			do {
				tmp[num_bytes] = ((byte)(discr_value & 0x7f | 0x80));
				if (first_byte) {
					tmp[num_bytes] = ((byte)(tmp[num_bytes] & 0x7F));
					first_byte = false;
				}
				discr_value >>>= 7;
				++num_bytes;
			}while (discr_value != 0);
		}
		// The increment reserves slot 0 for the first two arcs; the loop then reverses tmp into
		// slots 1 onward.
		byte[] oidContents = new byte[++num_bytes];
		for (int i = 1; i < num_bytes; i++) {
			oidContents[i] = tmp[(num_bytes - i - 1)];
		}

		// "1.2.840": 1×40+2 = 42 (2A); 840 = 6×128+72 gives 86 48; the contents are 2A 86 48.
		oidContents[0] = ((byte)(num[0] * 40 + num[1]));

		this.contents = oidContents;
	}
	
	public static Asn1Object readObjectIdentifier(byte[] in, int[] idx)
    {
		Asn1Object object = new ObjectIdentifier();
		object.doDecode(in, idx);

		return object;
	}

	public final void info(int indent)
	{
		this.depth = (indent + 1);

		spit();
		System.out.print("OBJECT IDENTIFIER ");
		System.out.println(toDottedString());
	}

	public final String toDottedString()
    {
        StringBuffer buf = new StringBuffer();
        int value = 0;
        
        /* Get first number. */
        buf.append( this.contents[0] / 40 );
        buf.append( "." + this.contents[0] % 40 );
        
        /* Handle the rest of the numbers. */
        for ( int i = 1; i < this.contents.length; i++ )
        {
            if ( ( this.contents[i] & 0x80 ) == 0 )
            {
                // A byte with a clear high bit ends an arc: for 86 48, value becomes 6 and then
                // (6<<7)|72 = 840.
                value = ( value << 7 ) | this.contents[i];
                buf.append( "." + value );
                value = 0;
            }
            else
            {
                value = ( value << 7 ) | ( this.contents[i] & 0x7F );
            }
        }
        
        return buf.toString();
    }
}
