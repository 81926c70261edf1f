package com.dalleria.mvaccine.crypto;

/**
 * One parsed TLV block with its body, head, tail and up to ten entries.
 */
public final class TlvBlock {
    /** Maximum number of entries on one block. */
    public static final int MAX_ENTRIES = 10;

    int kind;
    byte[] encoded = null;
    byte[] body = null;
    byte[][] entries = new byte[MAX_ENTRIES][];
    byte[] head = null;
    byte[] tail = null;
    int count = 0;
    DerCodec codec = new DerCodec();

    /** Parses the block starting at {@code start}. */
    public TlvBlock(byte[] buffer, int start) throws AsnException {
        TlvField field = codec.readElement(buffer, start);
        int length = field.headerSize;
        int offset = field.consumed + start;
        setKind(offset + parseElements(buffer, offset, length) - start);
        encode();
    }

    public byte[] getEntries()[] { return entries; }

    public byte[] getEncoded() { return encoded; }

    public byte[] getBody() { return body; }

    public byte[] getHead() { return head; }

    public byte[] getTail() { return tail; }

    public int getKind() { return kind; }

    public void setKind(int kind) { this.kind = kind; }

    /** Builds the encoded text of this block's parts. */
    public void encode() throws AsnException {
        StringBuffer result = new StringBuffer();

        result.append(SecureChannel.unscrambleString(""));
        result.append(text(body));
        result.append(',');

        for (int i = 0; i < count; i++) {
            result.append(ErrorMessageStrings.unscrambleString(""));
            result.append(text(entries[i]));
            result.append(',');
        }

        result.append(SecureChannel.unscrambleString(""));
        result.append(text(head));
        result.append(',');
        result.append(ErrorMessageStrings.unscrambleString(""));
        result.append(text(tail));

        encoded = result.toString().getBytes();
    }

    /** The content of a part as text, or {@code null} for a part the block lacks. */
    private static String text(byte[] part) {
        return part == null ? null : new String(part);
    }

    /** Parses consecutive TLVs, dispatching each to {@link #parseElement(byte[], int)}. */
    public int parseElements(byte[] buffer, int start, int length) throws AsnException {
        int offset = 0;
        do {
            offset += parseElement(buffer, start + offset);
        } while (offset < length && offset >= 0);
        return offset;
    }

    /**
     * Parses one TLV and stores its string value as tail, head, entry or body
     * depending on the identifier it carries. Returns the number of bytes consumed.
     */
    public int parseElement(byte[] buffer, int start) throws AsnException {
        TlvField header = codec.readElement(buffer, start);
        int offset = start + header.consumed;
        int consumed = header.consumed + header.headerSize;
        offset += codec.readElement(buffer, offset).consumed;

        if (codec.compareBytes(ByteConstants.TAIL_ID, 0, buffer, offset, ByteConstants.TAIL_ID.length) == 0) {
            tail = readContent(buffer, offset += ByteConstants.TAIL_ID.length);
            offset += tail.length + 2;
        } else if (codec.compareBytes(ByteConstants.HEAD_ID, 0, buffer, offset, ByteConstants.HEAD_ID.length) == 0) {
            head = readContent(buffer, offset += ByteConstants.HEAD_ID.length);
            offset += head.length + 2;
        } else if (codec.compareBytes(ByteConstants.ENTRY_ID, 0, buffer, offset, ByteConstants.ENTRY_ID.length) == 0) {
            entries[count] = readContent(buffer, offset += ByteConstants.ENTRY_ID.length);
            offset += entries[count].length + 2;
            if (++count >= MAX_ENTRIES)
                throw new AsnException(ErrorMessageStrings.unscrambleString(""));
        } else if (codec.compareBytes(ByteConstants.BODY_ID, 0, buffer, offset, ByteConstants.BODY_ID.length) == 0) {
            body = readContent(buffer, offset += ByteConstants.BODY_ID.length);
            offset += body.length + 2;
        } else {
            return consumed;
        }

        return offset - start;
    }

    /** Extracts a string primitive's content starting at its tag. */
    public byte[] readContent(byte[] buffer, int offset) throws AsnException {
        if (offset < 0 || offset > buffer.length - 2)
            throw new AsnException(SecureChannel.unscrambleString(""));

        byte tag = buffer[offset++];
        // Only tags 19 and 12 are accepted.
        if (tag != 19 && tag != 12)
            throw new AsnException(SecureChannel.unscrambleString(""));

        int length = buffer[offset++];
        if (length < 0 || length > buffer.length - offset)
            throw new AsnException(SecureChannel.unscrambleString(""));

        byte[] value = new byte[length];
        System.arraycopy(buffer, offset, value, 0, value.length);
        return value;
    }
}
