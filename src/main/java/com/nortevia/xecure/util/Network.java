/*
 * Frames byte messages over a TCP socket: each token is one type byte, then a two-byte big-endian
 * length, then that many payload bytes. netOpen connects and wraps the socket's streams, readToken
 * and writeToken share those streams, and netClose releases them, so netOpen must come first. The
 * type of the last token read is left in the public type field.
 */
package com.nortevia.xecure.util;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

public class Network {
	public byte type;
	public Socket cs;

	public DataOutputStream outBound;
	public DataInputStream inBound;

	public final static int TIMEOUT = 300000;

	public Network() {
		cs = null;
		outBound = null;
		inBound = null;
	}

	/**
	 * Closes input, then output, then the socket, skipping any that are null, so calling it before
	 * netOpen does not fail.
	 */
	public void netClose() throws IOException {
		try {
			if (inBound != null)
				inBound.close();
			if (outBound != null)
				outBound.close();
			if (cs != null)
				cs.close();
		} catch (IOException e) {
			throw new IOException("netClose error : " + e.getMessage());
		}
	}

	public void netOpen(String address, int port) throws Exception {
		try {
			InetAddress addr = InetAddress.getByName(address);

			cs = new Socket(addr, port);

			outBound = new DataOutputStream(cs.getOutputStream());
			inBound = new DataInputStream(cs.getInputStream());

		} catch (IOException e) {
			throw new Exception("netOpen error");
		}
	}

	public byte[] readToken() throws Exception {
		byte[] temp = new byte[3];

		try {
			// 3-byte header: type, then big-endian length
			inBound.readFully(temp);
			// Callers learn the token's type from this field, not from the return value.
			type = temp[0];
			// For example, header bytes 0x05 0x01 0x2C give type 5 and length 0x012C = 300.
			int tokenLen = ((temp[1] & 0xff) << 8) + (temp[2] & 0xff);
			// A zero length is rejected, so a token with an empty payload cannot be received.
			if (tokenLen <= 0 || tokenLen > 65536) {
				throw new Exception("Invalid data length : " + tokenLen);
			}

			byte[] data = new byte[tokenLen];
			// readFully blocks until the whole payload arrives and throws if the stream ends
			// first, which the catch below rewraps.
			inBound.readFully(data);

			return data;
		}
		catch (IOException e) {
			throw new Exception("readToken error ");
		}
	}

	public void writeToken(byte[] data, byte type) throws Exception {
		try {
			int index = 3;
			byte[] tBuf = new byte[data.length + index];

			tBuf[0] = type;
			// The length is written high byte first, the same order readToken decodes it.
			tBuf[1] = (byte) (data.length >> 8 & 0xff);
			tBuf[2] = (byte) (data.length & 0xff);

			System.arraycopy(data, 0, tBuf, index, data.length);

			outBound.write(tBuf);

		} catch (IOException e) {
			throw new Exception("writeToken error ");
		}
	}
}
