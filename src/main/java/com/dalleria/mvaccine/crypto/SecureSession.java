/*
 * Builds and reads the messages of a device-to-server exchange, passing each one through a
 * SecureChannel that seals outgoing bytes and opens incoming ones. Outgoing messages start with a
 * 13-byte header: a default code byte followed by the device number padded to 12 bytes.
 * createRequest must run first, because it creates keyMaterial; parseResponse and verifyServer
 * both use keyMaterial and would hit a null field otherwise. parseResponse checks the server's
 * signature and that the wrapped key decrypts to this device's id. verifyServer then recovers
 * sessionKey and encKey and checks an HMAC over them. Every length-prefixed read goes through
 * checkRange, so a short or malformed message raises IOException instead of reading out of range.
 */
package com.dalleria.mvaccine.crypto;

import android.content.Context;

import java.io.IOException;

public class SecureSession implements ResultCodes {
   private byte[] signature;
   private byte[] wrappedKey;
   private byte[] digest;
   protected byte[] sessionKey;
   protected byte[] encKey;
   protected SecureChannel transport = new SecureChannel();
   /**
    * Created by createRequest and kept for parseResponse and verifyServer.
    */
   private KeyMaterial keyMaterial;
   private byte[] payload;
   private String deviceId;

   /**
    * Byte 0 is the default code and bytes 1 to 12 are the device id; building the header also
    * refreshes deviceId.
    */
   private byte[] buildHeader() {
      byte[] deviceIdBytes = this.buildDeviceId();
      byte[] header = new byte[13];
      header[0] = DeviceInfo.getDefaultCode();
      System.arraycopy(deviceIdBytes, 0, header, 1, 12);
      return header;
   }

   // Pads the device number with spaces (or truncates it) to 12 bytes.
   private byte[] buildDeviceId() {
      // For any length other than 10 to 13 bytes, the result stays twelve zero bytes.
      this.deviceId = DeviceInfo.getPhoneNumber();
      byte[] bytes = this.deviceId.getBytes();
      byte[] result = new byte[12];
      if(bytes.length == 10) {
         System.arraycopy(bytes, 0, result, 0, 10);
         result[10] = 32;
         result[11] = 32;
      } else if(bytes.length == 11) {
         System.arraycopy(bytes, 0, result, 0, 11);
         result[11] = 32;
      } else if(bytes.length == 12) {
         System.arraycopy(bytes, 0, result, 0, 12);
      } else if(bytes.length == 13) {
         System.arraycopy(bytes, 0, result, 0, 12);
      }

      return result;
   }

   public byte[] getEncKey() {
      return this.encKey;
   }

   private static void checkRange(byte[] data, int position, int length) throws IOException {
      // The limit is written as length > data.length - position rather than position + length >
      // data.length, so a large length cannot overflow int and slip past the check.
      if(data == null || length < 0 || position < 0 || position > data.length || length > data.length - position) {
         throw new IOException();
      }
   }

   public void parseResponse(byte[] response) throws IOException, AsnException, Exception {
      byte[] plain = this.transport.open(response);
      checkRange(plain, 12, 1);
      // Layout: bytes 0 to 11, then a one-byte signature length L, L signature bytes, a one-byte
      // length E and E more bytes; with L = 3 and E = 2, the signed part is 13 + 3 + 1 + 2 = 19
      // bytes and position starts at 19.
      int signatureLength = plain[12] & 255;
      checkRange(plain, 13, signatureLength);
      this.signature = new byte[signatureLength];
      System.arraycopy(plain, 13, this.signature, 0, signatureLength);
      int offset = 13 + signatureLength;
      checkRange(plain, offset, 1);
      int extraLength = plain[offset] & 255;
      int position = 1 + offset + extraLength;
      int signedLength = 13 + signatureLength + 1 + extraLength;
      checkRange(plain, 0, signedLength);
      byte[] signedPart = new byte[signedLength];
      System.arraycopy(plain, 0, signedPart, 0, signedLength);
      checkRange(plain, position, 2);
      int firstHigh = plain[position] & 255;
      ++position;
      int firstLow = plain[position] & 255;
      ++position;
      // Two-byte big-endian length: bytes 0x01 0x00 give 256.
      int firstLength = firstHigh * 256 + firstLow;
      checkRange(plain, position, firstLength);
      byte[] firstBlock = new byte[firstLength];
      System.arraycopy(plain, position, firstBlock, 0, firstLength);
      position += firstLength;
      checkRange(plain, position, 2);
      int secondHigh = plain[position] & 255;
      ++position;
      int secondLow = plain[position] & 255;
      ++position;
      int secondLength = secondHigh * 256 + secondLow;
      checkRange(plain, position, secondLength);
      byte[] secondBlock = new byte[secondLength];
      System.arraycopy(plain, position, secondBlock, 0, secondLength);
      position += secondLength;
      KSNative.verifySignature(firstBlock, signedPart, secondBlock);
      checkRange(plain, position, 1);
      // offset is reused here as the one-byte length of the wrapped key.
      offset = plain[position] & 255;
      ++position;
      checkRange(plain, position, offset);
      this.wrappedKey = new byte[offset];
      System.arraycopy(plain, position, this.wrappedKey, 0, offset);
      // Needs keyMaterial from an earlier createRequest.
      this.keyMaterial.load(this.signature);
      byte[] expectedId = this.buildDeviceId();
      byte[] decrypted = this.keyMaterial.decrypt(this.wrappedKey);
      // The decrypted wrapped key must match a freshly built 12-byte device id; any mismatch
      // throws.
      if(!CertUtil.verifySignature(decrypted, expectedId)) {
         throw new Exception(DerCodec.decode(""));
      }
   }

   public byte[] finish() throws IOException, AsnException {
      return this.transport.createHello();
   }

   public byte[] createRequest() throws IOException, AsnException {
      byte[] header = this.buildHeader();
      this.keyMaterial = new KeyMaterial();
      this.payload = this.keyMaterial.generate();
      // Header (13 bytes), a one-byte payload length and the payload: a 64-byte payload gives a
      // 78-byte request with byte 13 set to 64. The length byte keeps only the low 8 bits, so the
      // format fits payloads of up to 255 bytes.
      byte[] request = new byte[14 + this.payload.length];
      System.arraycopy(header, 0, request, 0, 13);
      request[13] = (byte)this.payload.length;
      System.arraycopy(this.payload, 0, request, 14, this.payload.length);
      return this.transport.seal(request);
   }

   public byte[] getSessionKey() {
      return this.sessionKey;
   }

   /**
    * Seals the same 13-byte header that createClose does.
    */
   public byte[] createHandshake() throws IOException, AsnException {
      byte[] header = this.buildHeader();
      return this.transport.seal(header);
   }

   public int writeData(byte[] data) throws IOException, AsnException {
      return this.transport.handshake(data);
   }

   public byte[] extractData(byte[] message) throws IOException, AsnException {
      byte[] plain = this.transport.open(message);
      checkRange(plain, 0, 1);
      // One-byte length prefix; bytes after the stated length are ignored, so {3, a, b, c, x}
      // yields {a, b, c}.
      int length = plain[0] & 255;
      checkRange(plain, 1, length);
      byte[] data = new byte[length];
      System.arraycopy(plain, 1, data, 0, length);
      return data;
   }

   public byte[] encodeText(String path) throws IOException, AsnException {
      byte[] content = CertUtil.readFile((new StringBuilder()).insert(0, path).append(ErrorMessageStrings.decode("")).toString());
      byte[] message = new byte[2 + content.length];
      // Two-byte big-endian length: 300 bytes of content gives 0x01 0x2C. Content over 65535 bytes
      // keeps only the low 16 bits of its length.
      message[0] = (byte)(content.length >> 8 & 255);
      message[1] = (byte)(content.length & 255);
      System.arraycopy(content, 0, message, 2, content.length);
      return this.transport.seal(message);
   }

   /**
    * The Context constructors run DeviceInfo.collect before any header is built; the no-argument
    * constructor does not.
    */
   public SecureSession(String name, Context context) {
      DeviceInfo.collect(name, context);
   }

   public SecureSession(Context context) {
      DeviceInfo.collect(context);
   }

   public SecureSession() {
   }

   public int verifyServer(byte[] response) throws IOException, AsnException {
      byte[] plain = this.transport.open(response);
      checkRange(plain, 0, 2);
      // The first two bytes of the opened message are skipped; the rest is decrypted with
      // keyMaterial.
      byte[] encrypted = new byte[plain.length - 2];
      System.arraycopy(plain, 2, encrypted, 0, plain.length - 2);
      byte[] decrypted = this.keyMaterial.decrypt(encrypted);
      checkRange(decrypted, 0, 2);
      int sessionKeyLength = (decrypted[0] & 255) * 256 + (decrypted[1] & 255);
      checkRange(decrypted, 2, sessionKeyLength);
      this.sessionKey = new byte[sessionKeyLength];
      System.arraycopy(decrypted, 2, this.sessionKey, 0, sessionKeyLength);
      int position = 2 + sessionKeyLength;
      checkRange(decrypted, position, 2);
      int encKeyHigh = decrypted[position] & 255;
      ++position;
      int encKeyLow = decrypted[position] & 255;
      ++position;
      int encKeyLength = encKeyHigh * 256 + encKeyLow;
      checkRange(decrypted, position, encKeyLength);
      this.encKey = new byte[encKeyLength];
      System.arraycopy(decrypted, position, this.encKey, 0, encKeyLength);
      position += encKeyLength;
      checkRange(decrypted, position, 1);
      int digestLength = decrypted[position] & 255;
      ++position;
      checkRange(decrypted, position, digestLength);
      this.digest = new byte[digestLength];
      System.arraycopy(decrypted, position, this.digest, 0, digestLength);
      // Covers both length-prefixed keys: with a 16-byte session key and a 32-byte encKey, the
      // first 52 bytes are signed. The copy needs no range check of its own, because the check on
      // the digest length byte already proved at least that many bytes exist.
      int signedLength = sessionKeyLength + 2 + 2 + encKeyLength;
      byte[] signedPart = new byte[signedLength];
      System.arraycopy(decrypted, 0, signedPart, 0, signedLength);
      // sessionKey and encKey are already stored at this point, so they stay set even when the
      // HMAC does not match and -206 is returned.
      byte[] computed = this.transport.hmac(this.keyMaterial.keyIndex, signedPart);
      return !CertUtil.verifySignature(this.digest, computed)?-206:0;
   }

   public byte[] createClose() throws IOException, AsnException {
      byte[] header = this.buildHeader();
      return this.transport.seal(header);
   }
}
