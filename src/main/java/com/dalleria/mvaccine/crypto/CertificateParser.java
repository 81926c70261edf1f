/*
 * Parses a tag-length-value encoded certificate held in a byte array into public fields: validity
 * dates, raw copies of blocks, and tagged blobs. It can then check the dates against today. parse
 * walks the outer element, hands its content to parseRecord, skips a marker or element, and reads
 * a final blob. parseRecord calls the field readers in a fixed order. Each reader takes the array
 * and the current offset and returns how many bytes it consumed, so every step starts where the
 * previous one ended. checkValidity needs startDate and endDate, which only parsing sets.
 */
package com.dalleria.mvaccine.crypto;

import java.util.Calendar;

public class CertificateParser {
    /**
     * Set by parseVersion to the inner element's flags plus one.
     */
    public int entryCount;
    public static final String EMPTY_STRING_B = "";
    public static final String EMPTY_STRING_F = "";
    public static final String EMPTY_STRING_H = "";
    byte[] blockA = null;
    byte[] blockB = null;
    /**
     * End time after the nine-hour shift in getFormattedDate; checkValidity reads its first six
     * bytes as ASCII YYMMDD.
     */
    public byte[] endDate = null;
    /**
     * Start time, shifted and read the same way as endDate.
     */
    public byte[] startDate = null;
    public byte[] fieldB = null;
    public byte[] fieldE = null;
    byte[] fieldH = null;
    public byte[] fieldG = null;
    public String label = "";
    /**
     * Shared by the read methods; each readElement call is given an explicit offset, so the codec
     * carries no position between calls.
     */
    public DerCodec parser = new DerCodec();
    TlvBlock dataBlockA = null;
    TlvBlock dataBlockB = null;
    /**
     * Byte-for-byte copy of the element read by parseElementBlock, its header included.
     */
    public byte[] rawBlock = null;
    public byte[] signatureData = null;
    public int version;
    /**
     * Reader over the tag-3 element, set only if parseRecord reached one.
     */
    TlvReader taggedValue = null;

    /**
     * Parses at once, so a malformed array surfaces as AsnException from construction.
     */
    public CertificateParser(byte[] bArr) throws AsnException {
        parse(bArr);
    }

    // Shifts the parsed time by nine hours and carries the overflow into day, month and year.
    private byte[] getFormattedDate(byte[] bArr) {
        // The input is ASCII digits YYMMDDhhmmss, with the year at 0-1 through the seconds at
        // 10-11.
        String str = new String(bArr);
        StringBuilder sb = new StringBuilder();
        sb.insert(0, DerCodec.resolveText(""));
        int parseInt = Integer.parseInt(sb.append(str.substring(0, 2)).toString());
        int parseInt2 = Integer.parseInt(str.substring(2, 4));
        int parseInt3 = Integer.parseInt(str.substring(4, 6));
        int parseInt4 = Integer.parseInt(str.substring(6, 8));
        int parseInt5 = Integer.parseInt(str.substring(8, 10));
        int parseInt6 = Integer.parseInt(str.substring(10, 12));
        // Adds nine to the hour; 24 or more wraps and carries one day, e.g. hour 20 becomes 29,
        // then 5 with a carry of 1.
        int i = parseInt4 + 9;
        int i2 = 0;
        if (i >= 24) {
            i += -24;
            i2 = 1;
        }
        // Month length is 31 for months 1, 3, 5, 7, 8, 10 and 12, 30 for the other non-February
        // months, and for February 29 or 28 from the two-digit year: 24 gives 29, 23 gives 28, and
        // 00 gives 29.
        int daysInMonth = 29;
        if (parseInt2 == 1 || parseInt2 == 3 || parseInt2 == 5 || parseInt2 == 7 || parseInt2 == 8 || parseInt2 == 10 || parseInt2 == 12) {
            daysInMonth = 31;
        } else if (parseInt2 != 2) {
            daysInMonth = 30;
        } else if ((parseInt % 4 != 0 || parseInt % 100 != 0 || parseInt % 400 != 0) && (parseInt % 4 == 0 && parseInt % 100 == 0 || parseInt % 4 != 0)) {
            daysInMonth = 28;
        }
        // Adds the day carry; past the month's length the day becomes the overflow, 1 for a valid
        // day, and a month is carried, e.g. 31 December plus one gives day 1.
        int i3 = parseInt3 + i2;
        int i4 = i3 - daysInMonth;
        if (i4 > 0) {
            parseInt3 = i4;
            i2 = 1;
        } else {
            parseInt3 = i3;
            i2 = 0;
        }
        // A month past 12 resets to 1, and from here on parseInt2 holds the year carry, 1 or 0.
        int i5 = parseInt2 + i2;
        if (i5 - 12 > 0) {
            parseInt2 = 1;
            i5 = 1;
        } else {
            parseInt2 = 0;
        }
        // The year stays two digits, so 99 plus a carry gives 0.
        int i6 = (parseInt + parseInt2) % 100;
        String num = Integer.toString(i6);
        if (num.length() == 1) {
            num = "" + num;
        }
        String num2 = Integer.toString(i5);
        if (num2.length() == 1) {
            num2 = "" + num2;
        }
        String num3 = Integer.toString(parseInt3);
        if (num3.length() == 1) {
            num3 = "" + num3;
        }
        String num4 = Integer.toString(i);
        if (num4.length() == 1) {
            num4 = "" + num4;
        }
        String num5 = Integer.toString(parseInt5);
        if (num5.length() == 1) {
            num5 = "" + num5;
        }
        String num6 = Integer.toString(parseInt6);
        if (num6.length() == 1) {
            num6 = "" + num6;
        }
        // Reassembles year, month, day and shifted hour, then the unchanged minutes and seconds,
        // and ends with 'Z'.
        StringBuilder sb2 = new StringBuilder();
        sb2.insert(0, num);
        StringBuilder append = sb2.append(num2);
        append.append(num3);
        StringBuilder append2 = append.append(num4);
        append2.append(num5);
        append2.append(num6);
        append2.append('Z');
        return append2.toString().getBytes();
    }

    /**
     * Enters the record's outer element, then runs each field reader from the content start,
     * adding each returned count to the running position held in parseVersion.
     */
    public int parseRecord(byte bArr[], int offset) throws AsnException {
        TlvField readElement = this.parser.readElement(bArr, offset);
        int start = readElement.consumed + offset;
        // The outer element's headerSize bounds how far the optional tagged tail below may read.
        int i = readElement.headerSize;
        int parseVersion = start + parseVersion(bArr, start);
        parseVersion += parseElementBlock(bArr, parseVersion);
        parseVersion += parseTerminator(bArr, parseVersion);
        parseVersion += parseBlockI(bArr, parseVersion);
        parseVersion += parseDates(bArr, parseVersion);
        parseVersion += parseBlockB(bArr, parseVersion);
        parseVersion += parseBlobB(bArr, parseVersion);
        // Up to three tagged elements follow, each read only while the bytes used since offset
        // stay below that bound.
        if (parseVersion - offset < i) {
            parseVersion += parseTagged(bArr, parseVersion);
        }
        if (parseVersion - offset < i) {
            parseVersion += parseTagged(bArr, parseVersion);
        }
        if (parseVersion - offset < i) {
            parseVersion += parseTagged(bArr, parseVersion);
        }
        // The count runs from offset, so it includes the outer header.
        return parseVersion - offset;
    }

    /**
     * Enters the enclosing element, then reads two consecutive time values. Each passes through
     * getFormattedDate; the first becomes startDate and the second endDate.
     */
    public int parseDates(byte[] bArr, int offset) throws AsnException {
        int consumed = this.parser.readElement(bArr, offset).consumed + offset;
        byte[] bArr2 = getFormattedDate(readTimeValue(bArr, consumed));
        this.startDate = bArr2;
        // Steps over the two tag and length bytes plus the returned array's length to reach the
        // second value.
        consumed += bArr2.length + 2;
        bArr2 = getFormattedDate(readTimeValue(bArr, consumed));
        this.endDate = bArr2;
        return (consumed + (bArr2.length + 2)) - offset;
    }

    /**
     * Copies getKind() bytes from offset, header included, into blockB and reports that same count
     * as consumed.
     */
    public int parseBlockB(byte[] bArr, int offset) throws AsnException {
        this.dataBlockB = new TlvBlock(bArr, offset);
        int kind = this.dataBlockB.getKind();
        this.blockB = new byte[kind];
        System.arraycopy(bArr, offset, this.blockB, 0, kind);
        return this.dataBlockB.getKind();
    }

    /**
     * Dispatches on the tag number of the element at offset: 1 fills fieldG, 2 fills fieldE, and 3
     * keeps a TlvReader and advances by its contentLength. Any other number throws AsnException.
     * The returned count includes the element's header.
     */
    public int parseTagged(byte[] bArr, int offset) throws AsnException {
        TlvField readFlags = this.parser.readElement(bArr, offset);
        int i = offset + readFlags.consumed;
        int i2 = readFlags.tagNumber;
        int length;
        if (i2 == 1) {
            length = parseBlobG(bArr, i);
        } else if (i2 == 2) {
            length = parseBlobE(bArr, i);
        } else if (i2 == 3) {
            this.taggedValue = new TlvReader(bArr, i);
            length = this.taggedValue.contentLength;
        } else {
            throw new AsnException(DerCodec.resolveText(""));
        }
        return (i + length) - offset;
    }

    /**
     * Tests three fixed byte sequences at offset in order and consumes exactly the first one that
     * matches. If none matches, it consumes the element there, consumed plus headerSize bytes.
     * label is reset on every path.
     */
    public int parseTerminator(byte[] bArr, int offset) throws AsnException {
        byte[] bArr2 = ByteConstants.headerMarker;
        if (this.parser.compareBytes(bArr2, 0, bArr, offset, bArr2.length) == 0) {
            this.label = "";
            return bArr2.length;
        }
        byte[] bArr3 = ByteConstants.footerMarker;
        if (this.parser.compareBytes(bArr3, 0, bArr, offset, bArr3.length) == 0) {
            this.label = "";
            return bArr3.length;
        }
        byte[] bArr4 = ByteConstants.TRAILER_MARKER;
        if (this.parser.compareBytes(bArr4, 0, bArr, offset, bArr4.length) == 0) {
            this.label = "";
            return bArr4.length;
        }
        this.label = "";
        TlvField readHeader = this.parser.readElement(bArr, offset);
        return readHeader.consumed + readHeader.headerSize;
    }

    /**
     * Copies headerSize bytes of the element's value into fieldH; the return expression reduces to
     * readValue.consumed. parseBlobE and parseBlobG follow the same pattern for fieldE and fieldG.
     */
    public int parseBlobH(byte[] bArr, int offset) throws AsnException {
        TlvField readValue = this.parser.readElement(bArr, offset);
        this.fieldH = new byte[readValue.headerSize];
        System.arraycopy(readValue.value, 0, this.fieldH, 0, readValue.headerSize);
        return (readValue.consumed + offset) - offset;
    }

    public int parseBlobE(byte[] bArr, int offset) throws AsnException {
        TlvField readValue = this.parser.readElement(bArr, offset);
        this.fieldE = new byte[readValue.headerSize];
        System.arraycopy(readValue.value, 0, this.fieldE, 0, readValue.headerSize);
        return (readValue.consumed + offset) - offset;
    }

    // Returns 1 while today lies within the start and end dates, otherwise 0.
    public int checkValidity() {
        // Converts each ASCII digit by subtracting 48 and adds 2000 to the two-digit year, so "24"
        // gives 2024. Only the day is compared, not the time. A null startDate or endDate, as
        // before parse, throws NullPointerException.
        byte[] bArr = this.startDate;
        int startYear = (bArr[0] - 48) * 10 + bArr[1] - 48 + 2000;
        int startMonth = (bArr[2] - 48) * 10 + bArr[3] - 48;
        int startDay = (bArr[4] - 48) * 10 + bArr[5] - 48;
        byte[] bArr2 = this.endDate;
        int endYear = (bArr2[0] - 48) * 10 + bArr2[1] - 48 + 2000;
        int endMonth = (bArr2[2] - 48) * 10 + bArr2[3] - 48;
        int endDay = (bArr2[4] - 48) * 10 + bArr2[5] - 48;
        // Today is taken in the default time zone.
        Calendar instance = Calendar.getInstance();
        int year = instance.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, hence the +1 to match the 1-based months above.
        int month = instance.get(Calendar.MONTH) + 1;
        int day = instance.get(Calendar.DAY_OF_MONTH);
        // The first clause holds only when today is before the start date and the second only when
        // today is after the end date, so both boundary days count as valid; e.g. a start of
        // 2024-03-10 checked on 2024-03-10 gives 1.
        if (year <= startYear && (year != startYear || month <= startMonth && (month != startMonth || day < startDay))
                || year >= endYear && (year != endYear || month >= endMonth && (month != endMonth || day > endDay))) {
            return 0;
        }
        return 1;
    }

    /**
     * Keeps the element's value as signatureData and its flags as version, and copies its bytes
     * from offset into rawBlock; the length expression reduces to readElement.consumed.
     */
    public int parseElementBlock(byte[] bArr, int offset) throws AsnException {
        TlvField readElement = this.parser.readElement(bArr, offset);
        this.signatureData = readElement.value;
        this.version = readElement.flags;
        int i = readElement.consumed;
        int i2 = (offset + i) - offset;
        this.rawBlock = new byte[i2];
        System.arraycopy(bArr, offset, this.rawBlock, 0, i2);
        return i2;
    }

    public int parseBlobG(byte[] bArr, int offset) throws AsnException {
        TlvField readValue = this.parser.readElement(bArr, offset);
        this.fieldG = new byte[readValue.headerSize];
        System.arraycopy(readValue.value, 0, this.fieldG, 0, readValue.headerSize);
        return (readValue.consumed + offset) - offset;
    }

    /**
     * Requires tag number 0 at offset, else throws. It steps inside that element and sets
     * entryCount to the inner element's flags plus one, e.g. flags 2 gives 3. The count returned
     * runs from offset through the inner element.
     */
    public int parseVersion(byte[] bArr, int offset) throws AsnException {
        TlvField readFlags = this.parser.readElement(bArr, offset);
        if (readFlags.tagNumber == 0) {
            int start = offset + readFlags.consumed;
            TlvField readElement = this.parser.readElement(bArr, start);
            this.entryCount = readElement.flags + 1;
            return (start + readElement.consumed) - offset;
        }
        throw new AsnException(DerCodec.resolveText(""));
    }

    /**
     * Enters the element at offset, and the fixed bodyMarker bytes must come next or AsnException
     * is thrown. headerSize bytes of the following element's value go into fieldB, and the count
     * runs from offset through that element.
     */
    public int parseBlobB(byte[] bArr, int offset) throws AsnException {
        int start = offset + this.parser.readElement(bArr, offset).consumed;
        byte[] bArr2 = ByteConstants.bodyMarker;
        if (this.parser.compareBytes(bArr2, 0, bArr, start, bArr2.length) == 0) {
            start += bArr2.length;
            TlvField readValue = this.parser.readElement(bArr, start);
            this.fieldB = new byte[readValue.headerSize];
            System.arraycopy(readValue.value, 0, this.fieldB, 0, readValue.headerSize);
            return (start + readValue.consumed) - offset;
        }
        throw new AsnException(DerCodec.resolveText(""));
    }

    /**
     * Same steps as parseBlockB, filling dataBlockA and blockA.
     */
    public int parseBlockI(byte[] bArr, int offset) throws AsnException {
        this.dataBlockA = new TlvBlock(bArr, offset);
        int kind = this.dataBlockA.getKind();
        this.blockA = new byte[kind];
        System.arraycopy(bArr, offset, this.blockA, 0, kind);
        return this.dataBlockA.getKind();
    }

    // Reads a value tagged 23 with a one-byte length.
    public byte[] readTimeValue(byte[] bArr, int offset) throws AsnException {
        // Tag 23 is the ASN.1 UTCTime tag; the bounds test also ensures the length byte exists.
        if (offset >= 0 && offset + 1 < bArr.length && bArr[offset] == 23) {
            // The length is a signed byte, so only short-form lengths 0 to 127 pass. Values of
            // 0x80 and above read as negative and throw. A length beyond the bytes after the
            // two-byte header also throws: with 20 bytes and offset 4, at most 14 is allowed.
            int length = bArr[offset + 1];
            if (length < 0 || length > bArr.length - offset - 2) {
                throw new AsnException(DerCodec.resolveText(""));
            }
            byte[] bArr2 = new byte[length];
            System.arraycopy(bArr, offset + 2, bArr2, 0, bArr2.length);
            return bArr2;
        }
        throw new AsnException(DerCodec.resolveText(""));
    }

    /**
     * Skips the outer header, then the record, then a marker or element via skipHeaderMarker, and
     * reads what follows into fieldH; each step starts at the offset the previous one produced.
     */
    public void parse(byte[] bArr) throws AsnException {
        int consumed = this.parser.readElement(bArr, 0).consumed;
        consumed = 0 + consumed + parseRecord(bArr, consumed);
        consumed += skipHeaderMarker(bArr, consumed);
        parseBlobH(bArr, consumed);
    }

    /**
     * Consumes headerMarker if it sits at offset; otherwise it consumes the whole element there,
     * consumed plus headerSize bytes, as parseTerminator's fallback does.
     */
    public int skipHeaderMarker(byte[] bArr, int offset) throws AsnException {
        byte[] bArr2 = ByteConstants.headerMarker;
        if (this.parser.compareBytes(bArr2, 0, bArr, offset, bArr2.length) == 0) {
            return bArr2.length;
        }
        TlvField readHeader = this.parser.readElement(bArr, offset);
        return readHeader.consumed + readHeader.headerSize;
    }

    /**
     * Leaves all fields at their initial values until parse is called.
     */
    public CertificateParser() {
    }
}
