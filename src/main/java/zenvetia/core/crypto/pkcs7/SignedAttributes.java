/*
 * Builds a SET of signed attributes from a Java Set, encoding content type, signing time and
 * message digest first in that order, then every other attribute in iteration order. Decoding
 * rebuilds a HashSet of Attribute from the components. getSignedTime scans the stored Set for the
 * signing-time attribute.
 */
package zenvetia.core.crypto.pkcs7;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import zenvetia.core.crypto.asn1.Asn1Object;
import zenvetia.core.crypto.asn1.AsnSet;
import zenvetia.core.crypto.asn1.UtcTime;
import zenvetia.core.crypto.x509.Attribute;

public final class SignedAttributes extends AsnSet {

    private Set atts;

    public SignedAttributes(Set atts) {
        this.atts = atts;



        // If the Set holds several attributes of one of these three types, only the last one
        // iterated is kept and the others are not encoded.
        Attribute contentType   = null;
        Attribute signedTime    = null;
        Attribute digest        = null;

        Iterator atI = atts.iterator();
        while(atI.hasNext()) {
            Attribute at = (Attribute)atI.next();
            if(at.getType().equals("1.2.840.113549.1.9.3")) {                   //contentType
                contentType = at;
            } else if(at.getType().equals("1.2.840.113549.1.9.5")) {
                signedTime  = at;
            } else if(at.getType().equals("1.2.840.113549.1.9.4")) {
                digest  = at;
            }
        }

        if(contentType != null) {
            addComponent(contentType);
        }

        if(signedTime != null) {
            addComponent(signedTime);
        }

        if(digest != null) {
            addComponent(digest);
        }

        atI = atts.iterator();

        while(atI.hasNext()) {
            Attribute at = (Attribute)atI.next();
            // This second pass adds every attribute of any other type, so those follow the three
            // fixed ones.
            if(! ( at.getType().equals("1.2.840.113549.1.9.3") ||
                at.getType().equals("1.2.840.113549.1.9.5") ||
                at.getType().equals("1.2.840.113549.1.9.4")) ) {
                    addComponent(at);
            }
        }


        for( int i = 0; i < components.size() ; i++) {
            components.elementAt(i);
        }

    }

    public final Set getAttributes() {
        return atts;
    }


    public final UtcTime getSignedTime() {
        Iterator atIter = atts.iterator();
        UtcTime tm = null;

        while(atIter.hasNext()) {

            Attribute at = (Attribute)atIter.next();
            if(at.getType().equals("1.2.840.113549.1.9.5")) {
                // The first value of the attribute is taken; with several signing-time attributes
                // the last one iterated wins, and the result is null if none is found.
                tm = (UtcTime)at.getValues().get(0);
            }
        }
         return tm;
    }


    public SignedAttributes(byte[] encoded) {
        doDecode(encoded);

        atts = new HashSet();

        for(int i = 0; i < components.size(); i++) {
            // A HashSet keeps no order, so iterating getAttributes after decoding need not follow
            // the encoded order.
            atts.add(new Attribute(((Asn1Object)components.elementAt(i)).encode()));
        }
    }

}
