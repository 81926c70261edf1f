package com.sg.welleza.api.cmp2.crmf;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DERObjectIdentifier;
import com.ellazo.security.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;
import com.sg.welleza.api.crypto.SGSigner;
import com.sg.welleza.api.key.SGKeyPair;

/**
 * Proof of possession of a requested key.
 */
class RequestFactoryUtils {

    /**
     * signature [1] POPOSigningKey { algorithmIdentifier sha256WithRSA, signature over the
     * DER SubjectPublicKeyInfo of the key }.
     */
    static DERTaggedObject generateProofOfPossession(SGKeyPair keyPair) {
        SGSigner signer = new SGSigner("SHA256withRSA");
        signer.init(keyPair.getPrivate());
        signer.update(keyPair.getPublic().getEncoded());
        ASN1EncodableVector alg = new ASN1EncodableVector();
        alg.add(new DERObjectIdentifier("1.2.840.113549.1.1.11"));
        alg.add(new DERNull());
        ASN1EncodableVector pop = new ASN1EncodableVector();
        pop.add(new DERSequence(alg));
        pop.add(new DERBitString(signer.sign()));
        return new DERTaggedObject(false, 1, new DERSequence(pop));
    }
}
