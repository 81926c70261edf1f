package zenvetia.core.crypto.x509;

import java.util.Vector;

import zenvetia.core.crypto.asn1.Asn1Exception2;
import zenvetia.core.crypto.asn1.BitString;
import zenvetia.core.crypto.asn1.Sequence;

/**
 * This class represents subject key information in an X509 certficate.  A SubjectPublickKeyInfo 
 * takes the following form:
 *		SubjectPublicKeyInfo ::= SEQUENCE {
 *			algorithm            AlgorithmIdentifier,
 *			subjectPublicKey     BIT STRING  
 *		}
 * 	The above sequence is composed of an AlgorithmId 
 *      and a BitString. 
 */

public class SubjectPublicKeyInfo extends Sequence {

	private AlgorithmId algoId;
	private byte[] encodedKey;
	
	/**
	 * This constructor creates a subjectPublicKey info
	 * sequence from the AlgorithmIdentifier and encoded key
	 * passed in as arguments.
	 */
	public SubjectPublicKeyInfo(AlgorithmId algoId, 
				    byte[] encodedKey) {
		
		this.algoId = algoId;
		addComponent(this.algoId);
		
		this.encodedKey = encodedKey;
		// The key bytes are wrapped in a BIT STRING. The same array reference is kept and is
		// returned by getEncodedKey.
		addComponent(new BitString(this.encodedKey));
	}
	
	/**
	 * This method returns the AlgorithmId 
	 * for the SubjectPublicKeyInfo
	 */
	public AlgorithmId getAlgorithmId() {
		return algoId;
	}

	/**
	 * This method returns the byte array which
	 * is the actual encoded key.
	 */
	public byte[] getEncodedKey() {
		return encodedKey;
	}
	
	public SubjectPublicKeyInfo(byte[] keyInfo) throws Asn1Exception2 {
		try {
			super.doDecode(keyInfo);
			// The first component is re-encoded and parsed again as an AlgorithmId.
			algoId = new AlgorithmId(((Sequence)components.elementAt(0)).encode());
			encodedKey = ((BitString)components.elementAt(1)).getBytes();
		}
		catch(Exception ex)
		{
			// Any failure, including a wrong type at either position, becomes an Asn1Exception2
			// without the cause.
			throw new Asn1Exception2("Failed in SubjectPublicKeyInfo decoding.");
		}
	}
	
	public SubjectPublicKeyInfo(Object obj) throws Asn1Exception2 {
		if( obj instanceof Sequence) {
			Sequence keyInfo = (Sequence)obj;
			super.doDecode(keyInfo.encode());
			// The components built by doDecode are replaced by the given sequence's own vector.
			Vector vector = components = keyInfo.getComponents();
			algoId = new AlgorithmId(vector.elementAt(0));
			encodedKey = ((BitString)components.elementAt(1)).getBytes();
		}
		else
		{
		 	throw new Asn1Exception2("Bad SubjectPublicKeyInfo info");
		}
	}
}
