/*
 * Wraps a certificate parsed by CertificateParser and turns its inherited fields into text: hex
 * strings of byte fields, date strings from startDate and endDate, and joined strings built from
 * the two TlvBlock parts dataBlockA and dataBlockB. Most joined text is assembled by appending
 * block entries, head and tail between separator pieces produced by DerCodec.unscrambleString and
 * BigIntKeyParser.decodeString. Date variants go through formatExpiryDate, which reads the first
 * eight digits as year, month, day and hour and shifts the time forward nine hours.
 * certificateName is the only state this class adds; it is set through setLabel and passed into
 * several of the tail and entry builders.
 */
package com.dalleria.mvaccine.crypto;

import java.io.UnsupportedEncodingException;

public class CertificateInfo extends CertificateParser {
    /**
     * Empty until setLabel is called; readFullText, readDigestText, getTrimmedTail and getTailText
     * pass it on as their separator argument.
     */
    public String certificateName = "";

    /**
     * Hands the encoded bytes to the CertificateParser constructor and adds no parsing of its own;
     * a parse failure arrives as AsnException.
     */
    public CertificateInfo(byte[] encoded) throws AsnException {
        super(encoded);
    }

    public String getAlgorithmHex() {
        return Hex.toHex(signatureData);
    }

    public String readHeadText() throws UnsupportedEncodingException {
        return getHeadText(dataBlockB);
    }

    public String readFullText() throws UnsupportedEncodingException {
        return getTailText(dataBlockB, certificateName, DerCodec.unscrambleString(""));
    }

    /**
     * Copies the last 20 bytes of fieldH into a new array, so callers can change the result
     * without touching fieldH; an array shorter than 20 bytes gives a negative source index and
     * arraycopy throws.
     */
    public byte[] getTrailingDigest() {
        byte[] tail = getSourceBytes();
        byte[] chunk = new byte[20];
        System.arraycopy(tail, tail.length - 20, chunk, 0, 20);
        return chunk;
    }

    public String readDigestText() throws UnsupportedEncodingException {
        return getTailText(dataBlockA, certificateName, BigIntKeyParser.decodeString(""));
    }

    public String getSegmentAt(int i) {
        return getSourceText(i);
    }

    /**
     * Cuts the raw end-date text into three two-character pairs, each preceded by a separator
     * string, with one more string at the end; for an end date starting 250131 the pairs are 25,
     * 01 and 31. Text shorter than six characters makes substring throw.
     */
    public String buildSegmentedVariantText() {
        String text = getVariantText(0);
        return new StringBuilder().insert(0, DerCodec.unscrambleString("")).append(text.substring(0, 2))
                .append(BigIntKeyParser.decodeString("")).append(text.substring(2, 4))
                .append(DerCodec.unscrambleString("")).append(text.substring(4, 6))
                .append(BigIntKeyParser.decodeString("")).toString();
    }

    /**
     * Returns the inherited array itself rather than a copy, as do getSecretBytes, getSourceBytes
     * and getBlob, so a caller's changes show up in this object.
     */
    public byte[] getSaltBytes() {
        return fieldG;
    }

    public int computeChecksum() {
        return CertUtil.checksum(DerCodec.unscrambleString("").getBytes(), startDate);
    }

    public byte[] getSecretBytes() {
        return fieldB;
    }

    public String getMarkerText() {
        return Hex.toHex(signatureData);
    }

    public String getCodeText() throws UnsupportedEncodingException {
        return getHeadText(dataBlockA);
    }

    public byte[] getSourceBytes() {
        return fieldH;
    }

    /**
     * Builds a new BigIntKeyParser over fieldB on every call instead of caching one.
     */
    public BigIntKeyParser openReader() throws AsnException {
        return new BigIntKeyParser(fieldB);
    }

    public String getHeadText(TlvBlock block) throws UnsupportedEncodingException {
        return new String(block.head);
    }

    public byte[] getBlob() {
        return rawBlock;
    }

    public String getVersionText() {
        return String.valueOf(version);
    }

    /**
     * Compares signatureData with ALGORITHM_ID_1 through ALGORITHM_ID_15 in that order and returns
     * the string tied to the first one for which compareBytes reports 0; if none match, a default
     * string is returned. Odd-numbered ids take their string from DerCodec.unscrambleString and
     * even-numbered ids from BigIntKeyParser.decodeString.
     */
    public String detectType() throws AsnException {
        DerCodec parser = new DerCodec();
        byte[] content = signatureData;
        if (parser.compareBytes(content, ByteConstants.ALGORITHM_ID_1) == 0) {
            return new String(DerCodec.unscrambleString(""));
        }
        if (parser.compareBytes(content, ByteConstants.ALGORITHM_ID_2) == 0) {
            return new String(BigIntKeyParser.decodeString(""));
        }
        if (parser.compareBytes(content, ByteConstants.ALGORITHM_ID_3) == 0) {
            return new String(DerCodec.unscrambleString(""));
        }
        if (parser.compareBytes(content, ByteConstants.ALGORITHM_ID_4) == 0) {
            return new String(BigIntKeyParser.decodeString(""));
        }
        if (parser.compareBytes(content, ByteConstants.ALGORITHM_ID_5) == 0) {
            return new String(DerCodec.unscrambleString(""));
        }
        if (parser.compareBytes(content, ByteConstants.ALGORITHM_ID_6) == 0) {
            return new String(BigIntKeyParser.decodeString(""));
        }
        if (parser.compareBytes(content, ByteConstants.ALGORITHM_ID_7) == 0) {
            return new String(DerCodec.unscrambleString(""));
        }
        if (parser.compareBytes(content, ByteConstants.ALGORITHM_ID_8) == 0) {
            return new String(BigIntKeyParser.decodeString(""));
        }
        if (parser.compareBytes(content, ByteConstants.ALGORITHM_ID_9) == 0) {
            return new String(DerCodec.unscrambleString(""));
        }
        if (parser.compareBytes(content, ByteConstants.ALGORITHM_ID_10) == 0) {
            return new String(BigIntKeyParser.decodeString(""));
        }
        if (parser.compareBytes(content, ByteConstants.ALGORITHM_ID_11) == 0) {
            return new String(DerCodec.unscrambleString(""));
        }
        if (parser.compareBytes(content, ByteConstants.ALGORITHM_ID_12) == 0) {
            return new String(BigIntKeyParser.decodeString(""));
        }
        if (parser.compareBytes(content, ByteConstants.ALGORITHM_ID_13) == 0) {
            return new String(DerCodec.unscrambleString(""));
        }
        if (parser.compareBytes(content, ByteConstants.ALGORITHM_ID_14) == 0) {
            return new String(BigIntKeyParser.decodeString(""));
        }
        if (parser.compareBytes(content, ByteConstants.ALGORITHM_ID_15) == 0) {
            return new String(DerCodec.unscrambleString(""));
        }
        return new String(BigIntKeyParser.decodeString(""));
    }

    public String getSuffixText() {
        return new String(new StringBuilder().insert(0, BigIntKeyParser.decodeString("")).append(label).toString());
    }

    /**
     * Same layout as buildSegmentedVariantText but uses the start date, and it alternates the two
     * decoders in the opposite order.
     */
    public String buildSegmentedText() {
        String cert = getSourceText(0);
        return new StringBuilder().insert(0, BigIntKeyParser.decodeString("")).append(cert.substring(0, 2))
                .append(DerCodec.unscrambleString("")).append(cert.substring(2, 4))
                .append(BigIntKeyParser.decodeString("")).append(cert.substring(4, 6))
                .append(DerCodec.unscrambleString("")).toString();
    }

    /**
     * Converts the body of dataBlockB to characters with CertUtil.convert and keeps everything
     * before the first separator; when there is no separator, the whole text is returned.
     */
    public String readUntilSeparator() throws UnsupportedEncodingException {
        byte[] body = extractBody(dataBlockB);
        char[] chars = CertUtil.convert(body, body.length);
        String text = new String(chars);
        int sep = text.indexOf(BigIntKeyParser.decodeString(""));
        return sep < 0 ? text.substring(0) : text.substring(0, sep);
    }

    public String getSecretText() {
        return Hex.toHex(fieldB);
    }

    /**
     * Removes the last character of getEntriesText's result; when dataBlockB has no entries, that
     * result is empty and substring throws StringIndexOutOfBoundsException.
     */
    public String getTrimmedTail() throws UnsupportedEncodingException {
        String joined = getEntriesText(dataBlockB, certificateName, BigIntKeyParser.decodeString(""));
        return joined.substring(0, joined.length() - 1);
    }

    public String getTailText() throws UnsupportedEncodingException {
        return getBodyText(dataBlockB, certificateName);
    }

    public String getLabel() {
        return certificateName;
    }

    /**
     * Prepending an empty string leaves just the text of the inherited label.
     */
    public String getSubjectText() {
        return new String(new StringBuilder().insert(0, "").append(label).toString());
    }

    public byte[] extractBody(TlvBlock block) throws UnsupportedEncodingException {
        return block.body;
    }

    public String readWithSeparator(String separator) throws UnsupportedEncodingException {
        return getBodyText(dataBlockB, separator);
    }

    /**
     * Index 0 gives the raw end date, 1 and 2 format it through formatExpiryDate with different
     * separators, and any other index gives an empty string.
     */
    public String getVariantText(int index) {
        if (index == 0) {
            return new String(super.endDate);
        }
        if (index == 1) {
            return formatExpiryDate(new String(super.endDate), DerCodec.unscrambleString(""));
        }
        return index == 2
                ? formatExpiryDate(new String(super.endDate), BigIntKeyParser.decodeString(""))
                : "";
    }

    public String buildDigestText(String text1, String text2) throws UnsupportedEncodingException {
        return getTailText(dataBlockB, text1, text2);
    }

    public CertificateInfo() {
    }

    public byte[] getRawDigest() {
        return blockB;
    }

    public String joinWithSeparator(String sep1, String sep2) throws UnsupportedEncodingException {
        return getEntriesText(dataBlockB, sep1, sep2);
    }

    public String joinEntries(String separator) throws UnsupportedEncodingException {
        return getEntriesText(dataBlockB, separator, DerCodec.unscrambleString(""));
    }

    /**
     * Builds, in order: the body of dataBlockB (through the no-argument getTailText, whatever
     * block is passed), the block's entries, then its head, each with a decoded prefix and
     * followed by terminator, and finally the tail with no terminator after it.
     */
    public String getTailText(TlvBlock block, String separator, String terminator) throws UnsupportedEncodingException {
        String mark = new String();
        mark += BigIntKeyParser.decodeString("") + getTailText() + terminator;

        // Walks from count - 1 down to 0, so entries come out in reverse of parse order; with
        // count 2 that is entries[1] then entries[0], and count 0 skips the loop.
        for (int offset = block.count - 1; offset >= 0; --offset) {
            mark += DerCodec.unscrambleString("") + new String(block.entries[offset]) + terminator;
        }

        mark += BigIntKeyParser.decodeString("") + new String(block.head) + terminator;
        mark += DerCodec.unscrambleString("") + new String(block.tail);
        return mark;
    }

    /**
     * Index 0 gives the raw start date, 1 and 2 format it with the decoders in the opposite order
     * from getVariantText, and any other index gives an empty string.
     */
    public String getSourceText(int index) {
        if (index == 0) {
            return new String(startDate);
        }
        if (index == 1) {
            return formatExpiryDate(new String(startDate), BigIntKeyParser.decodeString(""));
        }
        return index == 2
                ? formatExpiryDate(new String(startDate), DerCodec.unscrambleString(""))
                : "";
    }

    public String getPartText(int i) {
        return getVariantText(i);
    }

    /**
     * Uses the same reverse walk as getTailText but emits only the entries, each with a decoded
     * prefix and the terminator; a block with no entries yields an empty string.
     */
    public String getEntriesText(TlvBlock block, String separator, String terminator) throws UnsupportedEncodingException {
        StringBuffer buffer = new StringBuffer();
        for (int offset = block.count - 1; offset >= 0; --offset) {
            buffer.append(BigIntKeyParser.decodeString("") + new String(block.entries[offset]) + terminator);
        }
        return buffer.toString();
    }

    public String buildPrimaryText(String separator) throws UnsupportedEncodingException {
        return getTailText(dataBlockB, separator, DerCodec.unscrambleString(""));
    }

    public String buildTextWithSuffix(String suffix) throws UnsupportedEncodingException {
        return getTailText(dataBlockA, suffix, DerCodec.unscrambleString(""));
    }

    public String getBodyText(TlvBlock block, String str) throws UnsupportedEncodingException {
        return new String(block.body);
    }

    /**
     * Passes its arguments in swapped order: text2 becomes the separator and text1 the terminator.
     */
    public String buildText(String text1, String text2) throws UnsupportedEncodingException {
        return getTailText(dataBlockA, text2, text1);
    }

    public void setLabel(String name) {
        this.certificateName = name;
    }

    // Reads YYMMDDHH digits, shifts the hour by nine and builds the date text.
    public String formatExpiryDate(String expiry, String format) {
        byte[] input = expiry.getBytes();
        int[] monthDays = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
        String result;
        if (expiry != null) {
            // Each digit is its character code minus 48, so the characters '2' and '5' give 25;
            // the text needs at least eight ASCII digits or the array index fails.
            int year = (input[0] - 48) * 10 + input[1] - 48;
            int month = (input[2] - 48) * 10 + input[3] - 48;
            int day = (input[4] - 48) * 10 + input[5] - 48;
            int hour = (input[6] - 48) * 10 + input[7] - 48;
            // Two-digit years 51 to 99 map to 1951–1999 and 0 to 50 map to 2000–2050.
            if (year > 50) {
                year += 1900;
            } else {
                year += 2000;
            }
            // The shifted hour only decides whether the day rolls over and is never written into
            // the result; for example, hour 16 becomes 25, which moves to the next day.
            hour += 9;
            if (hour > 23) {
                day++;
            }
            // February gets 29 days when the year divides by 4: 240228 at hour 20 becomes day 29
            // and stays in February, while 230228 at hour 20 rolls to month 3, day 1.
            if (day > monthDays[month - 1] + (month == 2 && year % 4 == 0 ? 1 : 0)) {
                day = 1;
                month++;
            }
            // A December rollover moves to January of the next year: 991231 at hour 15 gives year
            // 2000, month 1, day 1.
            int displayYear = month > 12 ? year + 1 : year;
            if (month > 12) {
                month = 1;
            }
            String yearText = new Integer(displayYear).toString();
            String yearMonth;
            // Single-digit months and days get a different separator from two-digit ones, and the
            // numbers are appended as plain ints without zero padding.
            if (month < 10) {
                yearMonth = new StringBuilder().insert(0, yearText).append(DerCodec.unscrambleString("")).append(month)
                        .toString();
            } else {
                yearMonth = new StringBuilder().insert(0, yearText).append(BigIntKeyParser.decodeString("")).append(month)
                        .toString();
            }
            if (day < 10) {
                return new StringBuilder().insert(0, yearMonth).append(DerCodec.unscrambleString("")).append(day)
                        .toString();
            }
            result = new StringBuilder().insert(0, yearMonth).append(BigIntKeyParser.decodeString("")).append(day)
                    .toString();
        } else {
            result = "";
        }
        return result;
    }
}
