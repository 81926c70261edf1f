/*
 * Pairs a content type OID with optional content, carrying the content under an explicit context
 * tag [0]. Decoding reverses this by taking the first component inside the tag.
 */
package zenvetia.core.crypto.pkcs7;

import zenvetia.core.crypto.asn1.Asn1Object;
import zenvetia.core.crypto.asn1.Asn1Tagged;
import zenvetia.core.crypto.asn1.ObjectIdentifier;
import zenvetia.core.crypto.asn1.Sequence;

public final class ContentInfo extends Sequence {

    private ObjectIdentifier contentType;
    private Asn1Object content = null;

     // ContentInfo ::= SEQUENCE { contentType OID,
     //                            content [0] EXPLICIT OPTIONAL }


    public ContentInfo(String contentType, Asn1Object content) {

        this.contentType = new ObjectIdentifier(contentType);
        addComponent(this.contentType);

        // With null content only the OID is encoded, and getContent returns null.
        if( content != null ) {
            this.content = content;
            // context-specific [0]
            Asn1Tagged tag = new Asn1Tagged((byte) 0x80, 0);

            tag.addComponent(content);
            // we need a EXPLICIT TAGGING.
            addComponent(tag);
        }

    }

    public final Asn1Object getContent() {
        return content;
    }

    public final String getContentType() {
        // The OID is returned in dotted-decimal form.
        return contentType.toDottedString();
    }



    public ContentInfo(byte[] encoded) {
        doDecode(encoded);

        contentType = (ObjectIdentifier)components.elementAt(0);

        // A one-component encoding means there is no content, so content stays null.
        if( 1 == components.size() ) {
            return;
        }
        //dismantle [0] tag
      content = ((Asn1Tagged)components.elementAt(1)).getFirstComponent();
    }

}
