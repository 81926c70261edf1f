/*
 * Wraps a JCA PrivateKey together with a random-number byte array and a use-type code, and
 * produces a PKCS#8 encoding that carries the random number as an id_randomNum attribute.
 * getEncoded parses the wrapped key's own encoding and keeps its other attributes. It replaces any
 * existing random-number attribute with this object's value and re-encodes the result. Both
 * password queries throw.
 */
package com.sg.welleza.api.key.impl;

import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DEREncodable;
import org.bouncycastle.asn1.DEREncodableVector;
import com.ellazo.security.asn1.DERSet;
import com.ellazo.security.asn1.kisa.KISAObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.Attribute;
import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import com.sg.welleza.api.key.SGPrivateKey;

import java.security.PrivateKey;
import java.util.Enumeration;

public class RAWPrivateKey implements SGPrivateKey
{
	private PrivateKey	privKey		= null;
	private byte [] random          = null;

	/**
	 * The key and the random array are stored as given, not copied, so later changes to the
	 * caller's array show up in getEncoded and getRandom.
	 */
	public RAWPrivateKey(int use_type, PrivateKey privKey, byte [] random)
	{
		this.privKey	= privKey;
		this.useType	= use_type;
		this.random     = random;
	}

	@Override
	public byte [] getEncoded() {
        byte [] result   = null;
        try {
            // Re-parses the wrapped key's encoding as PrivateKeyInfo; a key whose encoding is not
            // PKCS#8 fails here and surfaces as the IllegalArgumentException below.
            PrivateKeyInfo asnKey = PrivateKeyInfo.getInstance(ASN1Object.fromByteArray(this.privKey.getEncoded()));

            // Set up ASN1 set.
            DEREncodableVector attrSet = new DEREncodableVector();
            ASN1Set currentAttributes = asnKey.getAttributes();
            if (currentAttributes != null) {
                // Keep every attribute except the random number, which is added again below.
                for (Enumeration e = currentAttributes.getObjects(); e.hasMoreElements();) {
                    DEREncodable element = (DEREncodable) e.nextElement();
                    Attribute attr = Attribute.getInstance(element);
                    ASN1Object oid = attr.getAttrType();
                    // Attributes with no type are dropped as well. For example, attributes {A,
                    // random(old)} end up as {A, random(this.random)}, and the new random
                    // attribute is always last.
                    if (oid != null && oid.equals(KISAObjectIdentifiers.id_randomNum) == false) {
                        attrSet.add(element);
                    }
                }
            }

            // The random bytes become a BIT STRING, wrapped in a one-element SET as the
            // attribute's values.
            Attribute randomAttribute = new Attribute(KISAObjectIdentifiers.id_randomNum, new DERSet(new DERBitString(this.random)));
            attrSet.add(randomAttribute);
            DERSet attrSet2 = new DERSet(attrSet);

            // The algorithm identifier and the private key octets are reused unchanged; only the
            // attribute set differs from the input.
            asnKey = new PrivateKeyInfo(asnKey.getAlgorithmId(), asnKey.getPrivateKey(), attrSet2);
            result = asnKey.getEncoded();
        }
        catch (Exception e) {
            // Any failure while parsing or encoding, checked or not, is reported as an
            // IllegalArgumentException that keeps the original as its cause.
            IllegalArgumentException e2 = new IllegalArgumentException("Failed to encode the private key.");
            e2.initCause(e);
            throw e2;
        }
        return result;
    }


    @Override
	public boolean getIsEncPassword()
	{
		// A raw key carries no password, so both password queries throw instead of returning a
		// default; callers must check getKeyType first.
		throw new IllegalStateException("not supported in RAWPrivateKey!");
	}

	@Override
	public String getPassword()
	{
		throw new IllegalStateException("not supported in RAWPrivateKey!");
	}

	@Override
	public PrivateKey getPrivateKey()
	{
		return this.privKey;
	}

    @Override
    public byte[] getRandom() {
        return this.random;
    }

    private int useType         = -1;

	@Override
	public int getUseType()
	{
		return this.useType;
	}

	@Override
	public String getKeyType()
	{
		return "RAW";
	}
}
