/*
 * Reads and writes the little-endian fields of tag-length-value buffers: two-byte tags and
 * lengths, four-byte ints and raw value slices at given offsets. Each get and set method wraps
 * ByteBuffer or System.arraycopy and turns a bad offset or null buffer into a plain Exception with
 * its own message. Tags, lengths and shorts share one two-byte encoding and differ only in that
 * message.
 */
package com.priralio.fido.util;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class TLVUtil {
	public static byte[] convertBytes(short s) {
		ByteBuffer bb = ByteBuffer.allocate(2);

		// Little-endian, so (short) 0x0102 becomes {0x02, 0x01}.
		bb.order(ByteOrder.LITTLE_ENDIAN);

		bb.putShort(s);

		return bb.array();
	}

	public static byte[] convertBytes(int s) {
		ByteBuffer bb = ByteBuffer.allocate(4);

		bb.order(ByteOrder.LITTLE_ENDIAN);

		bb.putInt(s);

		return bb.array();
	}

	public static int getIntValue(byte[] value) throws Exception {
		return getIntValue(value, 0);
	}

	public static short getLength(byte[] value, int offset) throws Exception {
		try {
			// wrap throws when fewer than two bytes remain after offset; that is caught and
			// rethrown as a plain Exception.
			return ByteBuffer.wrap(value, offset, 2)
				.order(ByteOrder.LITTLE_ENDIAN).getShort();
		} catch (Exception e) {
			throw new Exception("버퍼의 영역 밖에서 길이(short) 값을 조회함");
		}
	}

	public static short getShortValue(byte[] value) throws Exception {
		return getShortValue(value, 0);
	}

	public static short getTag(byte[] value, int offset) throws Exception {
		try {
			return ByteBuffer.wrap(value, offset, 2)
				.order(ByteOrder.LITTLE_ENDIAN).getShort();

		} catch (Exception e) {
			throw new Exception("버퍼의 영역 밖에서 태그(2바이트) 값을 조회함");
		}
	}

	public static byte[] getValue(byte[] value, int offset, int length) throws Exception {

		// A negative length is rejected, and zero returns null rather than an empty array, so
		// callers must check for null.
		if (length < 0) {
			throw new Exception("입력한 length 값이 0보다 작음");
		}

		if (length == 0) {
			return null;
		}

		try {
			byte ret[] = new byte[length];
			// Copies, so the returned slice does not share storage with the buffer.
			System.arraycopy(value, offset, ret, 0, length);
			return ret;
		} catch (Exception e) {
			throw new Exception("버퍼의 영역 밖의 값을 복사함");
		}
	}

	public static void setIntValue(int s, byte[] value, int offset) throws Exception {
		// Writes exactly four bytes at offset; the target is never grown and must already be large
		// enough.
		byte tmp[] = convertBytes(s);
		try {
			System.arraycopy(tmp, 0, value, offset, 4);
		} catch (Exception e) {
			throw new Exception("버퍼의 영역 밖에 값을 설정함");
		}
	}

	public static void setLength(short s, byte[] value, int offset) throws Exception {
		setShortValue(s, value, offset);
	}

	public static void setShortValue(short s, byte[] value, int offset) throws Exception {
		byte tmp[] = convertBytes(s);
		try {
			System.arraycopy(tmp, 0, value, offset, 2);
		} catch (Exception e) {
			throw new Exception("버퍼의 영역 밖에 값을 설정함");
		}
	}

	public static void setTag(short s, byte[] value, int offset) throws Exception {
		setShortValue(s, value, offset);
	}

	public static void setValue(byte[] data, byte[] value, int offset) throws Exception {
		try {
			// Copies all of data; a null data fails on data.length inside the try and is reported
			// as an out-of-range write.
			System.arraycopy(data, 0, value, offset, data.length);
		} catch (Exception e) {
			throw new Exception("버퍼의 영역 밖에 값을 설정함");
		}
	}

	public static int getIntValue(byte[] value, int offset) throws Exception {
		try {
			// Little-endian, so {1,0,0,0} at offset 0 reads as 1.
			return ByteBuffer.wrap(value, offset, 4)
				.order(ByteOrder.LITTLE_ENDIAN).getInt();
		} catch (Exception e) {
			throw new Exception("버퍼의 영역 밖에서 int 값을 조회함");
		}
	}

	public static short getShortValue(byte[] value, int offset) throws Exception {
		try {
			return ByteBuffer.wrap(value, offset, 2)
				.order(ByteOrder.LITTLE_ENDIAN).getShort();
		} catch (Exception e) {
			throw new Exception("버퍼의 영역 밖에서 short 값을 조회함");
		}
	}
}
