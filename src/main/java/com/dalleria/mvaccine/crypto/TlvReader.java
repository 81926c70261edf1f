/*
 * Reads one container element field by field and copies each recognised value into a public byte
 * array. The constructor calls parseRecords, which reads the outer element's header and then calls
 * parseField until the declared content has been covered. parseField reads a field's header, then
 * compares the bytes that follow against tag patterns from ByteConstants; the first pattern that
 * matches decides which member receives the next element's value, and attribute content is handed
 * to Asn1Parser instead. Fields that never appear stay null, and a repeated field overwrites the
 * earlier one.
 */
package com.dalleria.mvaccine.crypto;

public final class TlvReader {
   public DerCodec reader = new DerCodec();
   Asn1Parser attributes = null;
   public byte[] signature = null;
   public byte[] certificate = null;
   public byte[] publicKey = null;
   public byte[] extensions = null;
   public byte[] modulus = null;
   public byte[] serialNumber = null;
   public byte[] issuer = null;
   boolean hasSignatureFlag = false;
   boolean hasAttributesFlag = false;
   /**
    * Bytes consumed from the constructor's offset, as returned by parseRecords.
    */
   int contentLength;

   public TlvReader(byte[] data, int offset) throws AsnException {
      this.contentLength = this.parseRecords(data, offset);
   }

   // Parses every field of the element at offset and returns the number of bytes read.
   public int parseRecords(byte[] data, int offset) throws AsnException {
      TlvField header = this.reader.readElement(data, offset);
      int length = header.headerSize;
      int position = header.consumed + offset;

      int parsed;
      // A do-while, so at least one field is read even when the content is empty. headerSize
      // serves as the content length: with consumed 4 and headerSize 100, the loop stops once 104
      // bytes past offset are used. If the last field runs past that point, the larger count is
      // returned.
      do {
         position += this.parseField(data, position);
         if(position < 0) {
            throw new AsnException(DerCodec.decode(""));
         }

         parsed = position - offset;
      } while(parsed < header.consumed + length);

      return parsed;
   }

   // Reads one tagged field and returns the number of bytes it occupies.
   public int parseField(byte[] data, int offset) throws AsnException {
      TlvField field = this.reader.readElement(data, offset);
      int position = offset + field.consumed;
      // The patterns are tried in this order at the bytes right after the field header, and the
      // first match wins.
      if(this.reader.compareBytes(ByteConstants.SIGNATURE_TAG, 0, data, position, ByteConstants.SIGNATURE_TAG.length) == 0) {
         position += ByteConstants.SIGNATURE_TAG.length;
         TlvField content = this.reader.readElement(data, position);
         position += content.consumed;
         this.signature = new byte[content.value.length];
         System.arraycopy(content.value, 0, this.signature, 0, content.value.length);
      } else if(this.reader.compareBytes(ByteConstants.CERTIFICATE_TAG, 0, data, position, ByteConstants.CERTIFICATE_TAG.length) == 0) {
         position += ByteConstants.CERTIFICATE_TAG.length;
         field = this.reader.readElement(data, position);
         position += field.consumed;
         this.certificate = new byte[field.value.length];
         System.arraycopy(field.value, 0, this.certificate, 0, field.value.length);
      } else if(this.reader.compareBytes(ByteConstants.PUBLIC_KEY_TAG, 0, data, position, ByteConstants.PUBLIC_KEY_TAG.length) == 0) {
         position += ByteConstants.PUBLIC_KEY_TAG.length;
         // An optional element starting with byte 1 may follow the tag; it is read with
         // readIndefinite and its indefinite flag is recorded before the value element.
         if(data[position] == 1) {
            field = this.reader.readIndefinite(data, position);
            this.hasSignatureFlag = field.indefinite;
            position += field.consumed;
         }

         field = this.reader.readElement(data, position);
         position += field.consumed;
         this.publicKey = new byte[field.value.length];
         System.arraycopy(field.value, 0, this.publicKey, 0, field.value.length);
      } else if(this.reader.compareBytes(ByteConstants.ATTRIBUTES_TAG, 0, data, position, ByteConstants.ATTRIBUTES_TAG.length) == 0) {
         position += ByteConstants.ATTRIBUTES_TAG.length;
         if(data[position] == 1) {
            field = this.reader.readIndefinite(data, position);
            this.hasAttributesFlag = field.indefinite;
            position += field.consumed;
         }

         TlvField content = this.reader.readElement(data, position);
         position += content.consumed;
         this.attributes = new Asn1Parser(content.value);
      } else if(this.reader.compareBytes(ByteConstants.EXTENSIONS_TAG, 0, data, position, ByteConstants.EXTENSIONS_TAG.length) == 0) {
         position = data[position] == 1?position + this.reader.readIndefinite(data, position).consumed:position;
         position += ByteConstants.EXTENSIONS_TAG.length;
         field = this.reader.readElement(data, position);
         position += field.consumed;
         this.extensions = new byte[field.value.length];
         System.arraycopy(field.value, 0, this.extensions, 0, field.value.length);
      } else if(this.reader.compareBytes(ByteConstants.MODULUS_TAG, 0, data, position, ByteConstants.MODULUS_TAG.length) == 0) {
         position = data[position] == 1?position + this.reader.readIndefinite(data, position).consumed:position;
         position += ByteConstants.MODULUS_TAG.length;
         field = this.reader.readElement(data, position);
         position += field.consumed;
         this.modulus = new byte[field.value.length];
         System.arraycopy(field.value, 0, this.modulus, 0, field.value.length);
      } else if(this.reader.compareBytes(ByteConstants.SERIAL_NUMBER_TAG, 0, data, position, ByteConstants.SERIAL_NUMBER_TAG.length) == 0) {
         position = data[position] == 1?position + this.reader.readIndefinite(data, position).consumed:position;
         position += ByteConstants.SERIAL_NUMBER_TAG.length;
         field = this.reader.readElement(data, position);
         position += field.consumed;
         this.serialNumber = new byte[field.value.length];
         System.arraycopy(field.value, 0, this.serialNumber, 0, field.value.length);
      } else if(this.reader.compareBytes(ByteConstants.ISSUER_TAG, 0, data, position, ByteConstants.ISSUER_TAG.length) == 0) {
         position = data[position] == 1?position + this.reader.readIndefinite(data, position).consumed:position;
         position += ByteConstants.ISSUER_TAG.length;
         field = this.reader.readElement(data, position);
         position += field.consumed;
         this.issuer = new byte[field.value.length];
         System.arraycopy(field.value, 0, this.issuer, 0, field.value.length);
      } else {
         // An unrecognised field is skipped by treating headerSize as its content length, the same
         // way parseRecords does.
         position += field.headerSize;
      }

      // Relative to offset, so parseRecords can add it straight to its running position.
      return position - offset;
   }
}
