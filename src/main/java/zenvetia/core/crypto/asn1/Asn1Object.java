/*
 * Base of the ASN.1 object tree: it holds the tag class and number, a cached encoding, and the
 * length-octet reading and writing used by every subclass. decode starts at a tag byte and
 * branches on the constructed bit, sending constructed elements to Asn1Constructed and the rest to
 * ImplicitObject. encode builds tag, length and contents from the subclass methods doTag and
 * doContents and caches the result until a tag setter clears it. Throughout, a two-slot int array
 * serves as a cursor: slot 0 holds the tag position on entry and slot 1 receives the offset just
 * past the element.
 */
package zenvetia.core.crypto.asn1;

import java.io.IOException;

/******************************************************************************
Abstract ASN1 Object
******************************************************************************/

public abstract class Asn1Object
{
	/**
	 * Class bits kept in the positions 0xC0 that they occupy in the tag byte, so doTag can OR them
	 * in directly.
	 */
	protected byte classType = TAG_CLASS_UNIVERSAL;
	protected int tagNum;
	protected int depth = 0;
	/**
	 * Cached full encoding; decode(byte[]) and encode fill it, and setTagClass and setTagNumber
	 * clear it.
	 */
	protected byte[] encoded = null;
	/**
	 * getErrorCode and getErrorMsg read these, and the decode methods of this class set them.
	 */
	private static String errorCode = "";
    private static String errorMsg = "";

	// application tag
	public static final byte TAG_CLASS_APPLICATION = (byte) 0x40;

	// context specific tag
	public static final byte TAG_CLASS_CONTEXT = (byte) 0x80;

	// private tag
	public static final byte TAG_CLASS_PRIVATE = (byte) 0xC0;

	// tag class mask
	public static final byte MASK_CLASS = (byte) 0xC0;

	// universal tag
	public static final byte TAG_CLASS_UNIVERSAL = (byte) 0x00;

	// constructed object tag
	protected static final byte TAG_CONSTRUCTED = (byte) 0x20;

	// primitive object tag
	protected static final byte TAG_PRIMITIVE = (byte) 0x00;

	// boolean tag
	protected static final byte TAG_BOOLEAN = (byte) 0x01;

	// integer tag
	protected static final byte TAG_INTEGER = (byte) 0x02;

	// bit string tag
	protected static final byte TAG_BITSTRING = (byte) 0x03;

	// octet string tag
	protected static final byte TAG_OCTETSTRING = (byte) 0x04;

	// null tag
	protected static final byte TAG_NULL = (byte) 0x05;

	// oid tag
	protected static final byte TAG_OID = (byte) 0x06;

	// enumerate tag
	protected static final byte TAG_ENUMERATED = (byte) 0x0A;

	// utf8string tag
	protected static final byte TAG_UTF8STRING = (byte) 0x0C;

	// sequence or sequence of tag
	protected static final byte TAG_SEQUENCE = (byte) 0x10;

	// set or set of tag
	protected static final byte TAG_SETOF = (byte) 0x11;

	// printable string tag
	protected static final byte TAG_PRINTABLESTRING = (byte) 0x13;

	// t61/teletex tag
	protected static final byte TAG_T61STRING = (byte) 0x14;

	// ia5string tag
	protected static final byte TAG_IA5STRING = (byte) 0x16;

	// utctime tag
	protected static final byte TAG_UTCTIME = (byte) 0x17;

	// generalizedtime tag
	protected static final byte TAG_GENERALIZEDTIME = (byte) 0x18;

	// visiblestring tag
	protected static final byte TAG_VISIBLESTRING = (byte) 0x1A;

	protected static final byte TAG_GENERALSTRING = (byte) 0x1B;

	protected static final byte TAG_BMPSTRING = (byte) 0x1E;

	// tag number mask
	protected static final byte MASK_NUMBER = (byte) 0x1F;

	// constructed mask
	protected static final byte MASK_CONSTRUCTED = (byte) 0x20;


	// read primitive object
	protected abstract void doDecode(byte[] data, int[] idx);

	// write tag byte
	protected abstract void doTag(byte[] data);

	// generate contents
	protected abstract byte[] doContents() throws IOException;


	// read a big-endian integer of len bytes
	protected static final int bytesToInt(byte[] in, int off, int len)
    {
		int r = 0;
		int idx = 0;

		for (int i = 0; i < len; i++) {
			idx = i + off;
			// Big-endian accumulate: bytes 01 F4 give (1<<8)|0xF4 = 500. The mask stops sign
			// extension of bytes at 0x80 and above.
			r = (r << 8) | (in[idx] & 0xff);
		}
		return r;
	}

	// returns the contents offset (or -1 for zero length) and stores the end offset in cursor[1]
    protected static int decodeLengthOctets(byte[] in, int[] cursor)
    {
		int len;
		byte lengthByte;

		int r = 0 + cursor[0];

		// The tag byte and the first length byte must both lie inside the input.
		if (r < 0 || 1 + r >= in.length) {
			throw new Asn1Exception();
		}

		// 0x80, which is -128 as a signed byte, marks indefinite length: the end is unknown, so it
		// is set to in.length and contents start right after the two header bytes.
		if (in[(1 + r)] == -128) {
			cursor[1] = in.length;
			len = 2 + r;
			return len;
		}
		// Short form: the length byte itself is the length, 0 to 127.
		if ((in[(1 + r)] & 0x80) == 0) {
			lengthByte = in[(1 + r)];

			// Zero length: the end is just past the two header bytes, and -1 tells callers that
			// there are no contents to read.
			if (lengthByte == (byte) 0x00) {

				cursor[1] = 2 + r;

				len = -1;
				return len;
			}
			// Example with r=0 and length byte 05: the end is 7 and the return value is 2.
			len = lengthByte;

			len += 2;
			len += r;

			if (len > in.length) {
				throw new Asn1Exception();
			}

			cursor[1] = len;
			len = 2 + r;
		}
		else {
			// Long form: the low seven bits count the length bytes. For 82 01 F4 at r=0, lenOfLen
			// is 2, len is 500, the end is 504 and the return value is 4.
			int lenOfLen = in[(1 + r)] & 0x7f;

			// Four length bytes at most, so the value fits in an int, and those bytes must be
			// present.
			if (lenOfLen > 4 || lenOfLen > in.length - (2 + r)) {
				throw new Asn1Exception();
			}

			len = bytesToInt(in, 2 + r, lenOfLen);

			// A negative value appears when four length bytes have the top bit set; the end must
			// also lie within the input.
			if (len < 0 || len > in.length - (2 + r + lenOfLen)) {
				throw new Asn1Exception();
			}

			len += (2 + r + lenOfLen);

			cursor[1] = len;
			len = 2 + r + lenOfLen;
		}
		return len;
	}

	/**
	 * Short form below 128; otherwise 0x80 OR the byte count, followed by the bytes, so 300
	 * becomes 82 01 2C.
	 */
	private static final byte[] doLength(int n)
    {
		byte[] b;
		if (n < 128) {
			b = new byte[1];
			b[0] = ((byte)n);
		}
		else {
			byte[] t = intToBytes(n);
			b = new byte[1 + t.length];
			System.arraycopy(t, 0, b, 1, t.length);
			b[0] = ((byte)(0x80 | t.length));
		}
		return b;
	}

	private static final byte[] intToBytes(int n)
    {
		// Byte count is the hex digit count halved and rounded up: 300 is "12c", three digits, so
		// two bytes, 01 2C.
		int k = (Integer.toHexString(n).length() + 1) / 2;
		byte[] b = new byte[k];

		for (int i = 0; i < k; i++) {
			b[i] = ((byte)(n >>> (k - 1 - i) * 8));
		}

		return b;
	}

	/**
	 * Decodes from an element whose tag byte sits at offset 0.
	 */
	protected void doDecode(byte[] data)
	{
		doDecode(data, new int[2]);
	}

	protected final void spit()
	{
		for (int i = 0; i < this.depth; i++)
			System.out.print("\t");
	}

	/**
	 * Branches on bit 0x20 of the tag byte, the constructed flag: 0x30 goes to Asn1Constructed and
	 * 0x02 goes to ImplicitObject.
	 */
	public static Asn1Object decode(byte[] in, int[] idx)
	{
		Asn1Object object;

		// check ASN.1 Object Tag
		if ((in[idx[0]] & 32) == 32) {

			try{
				object = Asn1Constructed.decode(in, idx);
			}catch(Asn1Exception e1){
				errorMsg = "잘못된 ASN.1 포맷 형식으로 파싱 실패하였습니다.";
				errorCode = "Error_0011";
				zenvetia.core.provider.ZenveTia.setStatus("Status_0005");
				throw new Asn1Exception();
			}finally{
				zenvetia.core.provider.ZenveTia.setStatus("Status_0002");
			}
			
		}
		else {
			try{
				object = ImplicitObject.decode(in, idx);
			}catch(Asn1Exception e1){
				errorMsg = "잘못된 ASN.1 포맷 형식으로 파싱 실패하였습니다.";
				errorCode = "Error_0011";
				zenvetia.core.provider.ZenveTia.setStatus("Status_0005");
				throw new Asn1Exception();
			}finally{
				zenvetia.core.provider.ZenveTia.setStatus("Status_0002");
			}
			
		}
		return object;
	}

	/**
	 * Decodes the element starting at offset 0 and caches its input bytes, so encode returns them
	 * as received instead of rebuilding them; bytes after that element are ignored.
	 */
	public static Asn1Object decode(byte[] in) {
		int[] idx = new int[2];
		Asn1Object object;

		try{
			object = decode(in, idx);
		}catch(Asn1Exception e1){
			errorMsg = "잘못된 ASN.1 포맷 형식으로 파싱 실패하였습니다.";
			errorCode = "Error_0011";
			zenvetia.core.provider.ZenveTia.setStatus("Status_0005");
			throw new Asn1Exception();
		}
		finally{
			zenvetia.core.provider.ZenveTia.setStatus("Status_0002");
		}
		
		// idx[1] holds the end offset that the decode left there, which is the element's total
		// length.
		object.encoded = new byte[idx[1]];

		System.arraycopy(in, 0, object.encoded, 0, object.encoded.length);

		return object;
	}

	public void info()
	{
		info(0);
	}

	public abstract void info(int indent);

	/**
	 * For contents 05 with tag number 2 in the universal class, the result is 02 01 05; later
	 * calls return the same cached array.
	 */
	public byte[] encode()
    {
		if (this.encoded != null) {
			return this.encoded;
		}

		try
        {
			byte[] contents = doContents();
			byte[] lengths;

			// No contents gives two bytes: the tag and a zero length.
			if (contents == null) {
				lengths = new byte[] { 0 };

				this.encoded = new byte[2];
			}
			else {
				lengths = doLength(contents.length);

				this.encoded = new byte[1 + lengths.length + contents.length];

				System.arraycopy(contents, 0, this.encoded, 1 + lengths.length, contents.length);
			}

			// Length bytes go right after the tag slot in both branches.
			System.arraycopy(lengths, 0, this.encoded, 1, lengths.length);

			// The tag is written last into byte 0 of the array that has already been built.
			doTag(this.encoded);
			return this.encoded;
		}
		catch (Exception e)
        {
			// The cache is cleared so that a later call tries again, and the original exception is
			// only printed.
			e.printStackTrace();
			this.encoded = null;
			throw new Asn1Exception();
		}
	}
	
	public byte getTagClass()
    {
		return this.classType;
	}

	public int getTagNumber()
    {
		return this.tagNum;
	}

	/**
	 * Clears the cache so the next encode builds with the new tag.
	 */
	public void setTagClass(byte b)
    {
		this.classType = b;
		this.encoded = null;
	}

	public void setTagNumber(int t) {
		this.tagNum = t;
		this.encoded = null;
	}

	public String getErrorCode(){
		return this.errorCode;
	}
	
	public String getErrorMsg(){
		return this.errorMsg;
	}
}
