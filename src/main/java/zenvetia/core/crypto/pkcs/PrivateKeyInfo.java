package zenvetia.core.crypto.pkcs;

import zenvetia.core.crypto.asn1.Asn1Object;
import zenvetia.core.crypto.asn1.BitString;
import zenvetia.core.crypto.asn1.Asn1Tagged;
import zenvetia.core.crypto.asn1.IntegerValue;
import zenvetia.core.crypto.asn1.OctetString;
import zenvetia.core.crypto.asn1.Sequence;
import zenvetia.core.crypto.asn1.AsnSet;
import zenvetia.core.crypto.x509.AlgorithmId;

/**
 * PrivateKeyInfo with an optional [0] attributes field. The first value of the first attribute, a
 * BIT STRING, is kept as the random bits.
 */
public class PrivateKeyInfo extends Sequence {

    private int version = 0;
    private AlgorithmId privAlgo;
    private byte[] encodedKey;
    private byte [] privAttribute = null;
    private byte [] ran = null;

    /**
     * The version is always written as 0 (v1). No attributes are written, so getRandom returns
     * null for objects built this way.
     */
    public PrivateKeyInfo(AlgorithmId privAlgo, byte[] encodedKey) {
        addComponent(new IntegerValue(version));
        this.privAlgo = privAlgo;
        addComponent(privAlgo);
        this.encodedKey = encodedKey;
        addComponent(new OctetString(encodedKey));
    }

    public AlgorithmId getAlgorithmId() {
        return privAlgo;
    }

    public byte[] getEncodedKey() {
        return encodedKey;
    }

    public byte[] getRandom() {
        return ran;
    }

    public PrivateKeyInfo(byte[] encoded) {
        doDecode(encoded);
        // Fixed layout: version, algorithm, key, then optional attributes. The version at index 0
        // is not read.
        int size =components.size();

        privAlgo = new AlgorithmId((Asn1Object)components.elementAt(1));
        encodedKey = ((OctetString)components.elementAt(2)).getBytes();

        // Any fourth component is taken as [0] attributes. Only the first attribute and its first
        // value are read. A value that is not a BIT STRING throws ClassCastException.
        if(size>3) {
            // [0] attributes: the first attribute's value set holds the random bits
            Sequence attribute = (Sequence)((Asn1Tagged)components.elementAt(3)).getComponents().elementAt(0);
            AsnSet values = (AsnSet)attribute.getComponents().elementAt(1);
            ran = ((BitString)values.getComponents().elementAt(0)).getBytes();
        }
    }
}

/*

PrivateKeyInfo ::= SEQUENCE { -- (Modified from PKCS#8)
  version                   Version,
  privateKeyAlgorithm       AlgorithmIdentifier,
  privateKey                EncodedKey,
  attributes          [0] IMPLICIT Attributes }

Version ::= INTEGER { v1(0) }

AlgorithmIdentifier ::= SEQUENCE {
  algorithm       OBJECT IDENTIFIER,
  parameters      ANY DEFINED BY algorithm OPTIONAL }

EncodedKey ::= OCTET STRING

Attributes ::= SET OF Attribute  --SIZE(1..MAX)

Attribute ::= SEQUENCE {
  type              AttributeType,
  values            SET OF AttributeValue
    -- at least one value is required --
}
*/
