/*
 * Walks a DER-encoded structure of nested containers and saves selected values along the way. The
 * constructor calls skipSequence on the outer element, which calls setLength for each child, which
 * may call elementLength for each grandchild, which calls readElement for a trailing SEQUENCE or
 * IA5String. Each level moves an offset forward by the byte counts its callees return, and stops
 * once it has covered its own header plus contents. firstValue, secondValue and octets are
 * replaced on every match, so after construction they hold the last ones seen.
 */
package com.dalleria.mvaccine.crypto;

public final class Asn1Parser {
	
    /**
     * Inside the methods, local TlvField variables also named reader shadow this field.
     */
    public DerCodec reader; 
    byte[] firstValue;
    byte[] secondValue;
    byte[] octets;

    int totalLength;
    
    public Asn1Parser(byte[] data) throws AsnException {
        this.reader = new DerCodec();
        this.firstValue = null;
        this.secondValue = null;
        this.octets = null;
        
        // All parsing happens here, and totalLength stores the byte count of the outer element
        // starting at offset 0.
        this.totalLength = skipSequence(data, 0);
    }       
    
    /**
     * Returns the bytes spanned by one inner element: its header, a primitive value saved to
     * secondValue, then a SEQUENCE or IA5String read by readElement.
     */
    public int elementLength(byte[] data, int offset) throws AsnException {
        int segmentLength = 0;
        int segmentOffset = offset;
        
        TlvField reader = this.reader.readElement(data, segmentOffset);
        segmentOffset += reader.consumed;
        
        segmentOffset += readSecondValue(data, segmentOffset);
        
        segmentOffset += readElement(data, segmentOffset);
        
        segmentLength = segmentOffset - offset;
        return segmentLength;
    }
    
    public int setLength(byte[] data, int offset) throws AsnException {
        int segmentLength = 0;
        int segmentOffset = offset;
        int segmentEnd = 0;

        TlvField reader = this.reader.readElement(data, segmentOffset);
        segmentEnd = reader.headerSize;
        segmentOffset += reader.consumed;
        
        segmentOffset += readFirstValue(data, segmentOffset);
        segmentLength = segmentOffset - offset;
                
        // If the first value alone fills the element, there is no nested list to walk. Example:
        // consumed 2 and headerSize 5, followed by a 5-byte first value, gives 7 >= 7 and returns
        // 7.
        if(segmentLength >= segmentEnd + reader.consumed) {
            return segmentLength;
        }
        
        // Otherwise a nested container header follows, and from here the stop test pairs this
        // inner header's consumed count with the outer segmentEnd.
        reader = this.reader.readElement(data, segmentOffset);
        segmentOffset += reader.consumed;
        
        // The loop ends only by returning; the throw below is reached only if the offset becomes
        // negative.
        while(segmentOffset >= 0) {
            segmentOffset += elementLength(data, segmentOffset);
            segmentLength = segmentOffset - offset;
            
            if(segmentLength < segmentEnd + reader.consumed) {
                continue;
            }
            
            return segmentLength;
        }  
        
        throw new AsnException(ErrorMessageStrings.decodeString(""));
    }
    
    public int skipSequence(byte[] data, int offset) throws AsnException {
        int segmentLength = 0;
        int segmentOffset = offset;
        int segmentEnd = 0;
        
        TlvField reader = this.reader.readElement(data, segmentOffset);
        // Children are consumed with setLength until consumed plus headerSize bytes are covered.
        // For example, a 4-byte header with headerSize 300 stops once 304 bytes have been walked.
        segmentEnd = reader.headerSize;
        segmentOffset += reader.consumed;
        
        while(segmentOffset >= 0) {
            segmentOffset += setLength(data, segmentOffset);
            segmentLength = segmentOffset - offset;
            
            if(segmentLength < segmentEnd + reader.consumed) {
                continue;
            }
            return segmentLength;
        }
        throw new AsnException(ServerResponse.unscrambleString(""));
    }
    
    public int readElement(byte[] data, int offset) throws AsnException {
        int segmentOffset = offset;
        
        // Only tags 0x30 and 0x16 are accepted; any other tag throws.
        int tag = reader.tagOf(data[segmentOffset]);
        
        switch(tag) {
        case 0x30:
            // SEQUENCE: skip header and contents
            TlvField parser = reader.readElement(data, segmentOffset);
            segmentOffset += parser.consumed;
            // Adding headerSize skips the SEQUENCE contents without parsing them.
            segmentOffset += parser.headerSize;
            break;
        case 0x16:
            // IA5String: keep a copy of the contents
            parser = reader.readElement(data, segmentOffset);
            // Each match replaces octets, so only the most recent IA5String is kept.
            octets = new byte[parser.headerSize];
            System.arraycopy(parser.value, 0, octets, 0, parser.headerSize);
            segmentOffset += parser.consumed;
            break;
        default:
            throw new AsnException(ServerResponse.unscrambleString(""));
        }
        
        return segmentOffset - offset;
    }
    
    /**
     * Copies headerSize bytes of the element's value into firstValue, then returns
     * reader.consumed, which callers add to their offset.
     */
    public int readFirstValue(byte[] data, int offset) throws AsnException {
        TlvField reader = this.reader.readElement(data, offset);
        firstValue = new byte[reader.headerSize];
        System.arraycopy(reader.value, 0, firstValue, 0, reader.headerSize);
        return reader.consumed;
    }
    
    /**
     * Does the same as readFirstValue but fills secondValue; elementLength calls it for each inner
     * element's leading value.
     */
    public int readSecondValue(byte[] data, int offset) throws AsnException {
        TlvField reader = this.reader.readElement(data, offset);
        secondValue = new byte[reader.headerSize];
        System.arraycopy(reader.value, 0, secondValue, 0, reader.headerSize);
        return reader.consumed;
    }
    
}
