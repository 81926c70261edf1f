package zenvetia.core.provider.rsa;

import java.math.BigInteger;
import java.util.Vector;

import zenvetia.core.crypto.asn1.Asn1Object;
import zenvetia.core.crypto.asn1.IntegerValue;
import zenvetia.core.crypto.asn1.NullValue;
import zenvetia.core.crypto.asn1.ObjectIdentifier;
import zenvetia.core.crypto.asn1.OctetString;
import zenvetia.core.crypto.asn1.Sequence;

/**
 * RSA private key in CRT form, read from a PKCS#1 RSAPrivateKey
 * (SEQUENCE { version, n, e, d, p, q, d mod (p-1), d mod (q-1), q^-1 mod p }).
 * getEncoded gives the PKCS#8 PrivateKeyInfo around it.
 */
public class RSAPrivateCrtKey implements java.security.interfaces.RSAPrivateCrtKey {
    private final byte[] pkcs1;
    private final BigInteger[] v = new BigInteger[8];

    public RSAPrivateCrtKey(byte[] encoded) {
        this.pkcs1 = encoded.clone();
        Vector c = ((Sequence) Asn1Object.decode(this.pkcs1)).getComponents();
        for (int i = 0; i < v.length; i++) {
            v[i] = ((IntegerValue) c.elementAt(i + 1)).toBigInteger();
        }
    }

    public BigInteger getModulus() { return v[0]; }
    public BigInteger getPublicExponent() { return v[1]; }
    public BigInteger getPrivateExponent() { return v[2]; }
    public BigInteger getPrimeP() { return v[3]; }
    public BigInteger getPrimeQ() { return v[4]; }
    public BigInteger getPrimeExponentP() { return v[5]; }
    public BigInteger getPrimeExponentQ() { return v[6]; }
    public BigInteger getCrtCoefficient() { return v[7]; }

    public String getAlgorithm() {
        return "RSA";
    }

    public String getFormat() {
        return "PKCS#8";
    }

    public byte[] getEncoded() {
        Sequence algId = new Sequence();
        algId.addComponent(new ObjectIdentifier("1.2.840.113549.1.1.1"));
        algId.addComponent(new NullValue());
        Sequence info = new Sequence();
        info.addComponent(new IntegerValue(0));
        info.addComponent(algId);
        info.addComponent(new OctetString(pkcs1.clone()));
        return info.encode();
    }
}
