/*
 * Holds PBE salt and iteration count for the AlgorithmParameters machinery, converting between a
 * PBEParameterSpec and an ASN.1 Sequence of an OctetString salt followed by an IntegerValue count.
 * Each engineInit form sets both paramsSpec and params together; the getters only read them, so an
 * init must come first.
 */
package zenvetia.core.provider.pbe;

import java.io.IOException;
import java.security.AlgorithmParametersSpi;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.InvalidParameterSpecException;

import zenvetia.core.crypto.asn1.IntegerValue;
import zenvetia.core.crypto.asn1.OctetString;
import zenvetia.core.crypto.asn1.Sequence;
import zenvetia.core.javax.crypto.spec.PBEParameterSpec;

public class PBEParameters extends AlgorithmParametersSpi
{   
    /**
     * Components are added salt first, count second, and the decoding constructor reads them back
     * by that index order.
     */
    protected class PBEParams extends Sequence {
		private byte[] 				salt 		= null;
		private int    				ic   		= 0;

		protected PBEParams(byte[] salt, int ic) {
			addComponent(new OctetString(this.salt = salt));
			addComponent(new IntegerValue(this.ic = ic));
		}

		protected PBEParams(byte[] data) {
			doDecode(data);
			salt = ((OctetString) components.elementAt(0)).getBytes();
			// BigInteger.intValue keeps only the low 32 bits, so a count outside int range wraps.
			ic   = ((IntegerValue) components.elementAt(1)).toBigInteger().intValue();
		}
	}

    private PBEParameterSpec    paramsSpec  = null;
    private PBEParams			params 		= null;
    
    protected byte[] engineGetEncoded() {
        return params.encode();
    }

    /**
     * The requested class is ignored; the stored PBEParameterSpec is always returned.
     */
    protected AlgorithmParameterSpec engineGetParameterSpec(Class paramSpec) {
        return paramsSpec;
    }

    
    protected void engineInit(AlgorithmParameterSpec spec)
        throws InvalidParameterSpecException
    {
        if (!(spec instanceof PBEParameterSpec)) {
            throw new InvalidParameterSpecException("Not a PBE param spec");
        }
        
        this.paramsSpec = (PBEParameterSpec) spec;
        this.params 	= new PBEParams(paramsSpec.getSalt(), 
										paramsSpec.getIterationCount());
    }

    /**
     * The format name is ignored; every format gives the same encoding.
     */
    protected byte[] engineGetEncoded(String format) {
        return engineGetEncoded();
    }

    
    /**
     * Any decoding or casting failure surfaces as an IOException carrying the original exception's
     * text.
     */
    protected void engineInit(byte[] encoded) throws IOException {
		try {
			this.params    = new PBEParams(encoded);
			paramsSpec = new PBEParameterSpec(params.salt, params.ic);
		}
		catch (Exception e) {
			throw new IOException(e.toString());
		}
    }

    
    protected void engineInit(byte[] encoded, String format)
        throws IOException
    {
        engineInit(encoded);
    }

  
    protected String engineToString() {
        return "PBE Parameters";
    }
}
