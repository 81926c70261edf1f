/*
 * Byte and string helpers built on MD5 and bitwise operations: strings become bytes through the
 * platform default charset, are combined by XOR, AND or OR, and hashed into lowercase hex.
 * digestOfBlocks chains splitIntoBlocks, combineBlocks and md5HexOfBytes, and xorThenHash folds
 * three strings by XOR before hashing. getInstance hands out one lazily created instance, and the
 * methods keep no state between calls.
 */
package com.obvatra.IFTCrypto;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

public class CryptoUtils
{
  private static CryptoUtils sInstance;

  public static CryptoUtils getInstance()
  {
    if (sInstance == null) {
      sInstance = new CryptoUtils();
    }
    return sInstance;
  }

  public String md5Hex(String message)
  {
    StringBuffer hexString = null;
    try {
      MessageDigest md = MessageDigest.getInstance("MD5");
      md.update(message.getBytes());

      byte[] hash = md.digest();
      hexString = new StringBuffer();
      for (int i = 0; i < hash.length; i++) {
        // Adding 256 forces three hex digits and substring(1) drops the first, so each byte gives
        // exactly two digits: 0x0a becomes 10a then 0a, and a 16-byte digest gives 32 characters.
        hexString.append(Integer.toString((hash[i] & 0xFF) + 256, 16).substring(1));
      }
    } catch (NoSuchAlgorithmException e) {
      e.printStackTrace();
    }
    return hexString.toString();
  }

  public String xorThenHash(String message, String hash1, String hash2)
  {
    byte[] result1 = xorBytes(hash1, hash2);

    // result1 goes through new String and getBytes with the default charset before the second XOR,
    // so the bytes used are that round trip's output rather than result1 itself.
    byte[] finalResult = xorBytes(new String(result1), message);
    return md5HexOfBytes(finalResult);
  }

  public String md5HexOfBytes(byte[] message)
  {
    StringBuffer hexString = null;
    try {
      MessageDigest md = MessageDigest.getInstance("MD5");
      md.update(message);

      byte[] hash = md.digest();
      hexString = new StringBuffer();
      for (int i = 0; i < hash.length; i++) {
        hexString.append(Integer.toString((hash[i] & 0xFF) + 256, 16).substring(1));
      }
    } catch (NoSuchAlgorithmException e) {
      e.printStackTrace();
    }
    return hexString.toString();
  }

  public byte[] xorBytes(String key, String message)
  {
    byte[] bytes1 = key.getBytes();
    byte[] bytes2 = message.getBytes();
    // The result is as long as the shorter input and the longer one's extra bytes are dropped:
    // "abc" with "a" gives one byte, 'a' ^ 'a' = 0.
    byte[] sum = new byte[bytes1.length > bytes2.length ? bytes2.length : bytes1.length];

    int i = 0;
    for (; (i < bytes1.length) && (i < bytes2.length); i++) {
      sum[i] = ((byte) (bytes1[i] ^ bytes2[i]));

      StringBuilder sb = new StringBuilder().append("0").append(Integer.toHexString(bytes1[i] & 0xFF));
      sb = new StringBuilder().append("0").append(Integer.toHexString(bytes2[i] & 0xFF));
      sb = new StringBuilder().append("0").append(Integer.toHexString(sum[i] & 0xFF));
    }
    return sum;
  }

  public byte[] andBytes(byte[] b1, byte[] b2) {
    // Unlike xorBytes, the result is as long as the longer input, and positions past the shorter
    // one stay 0: lengths 3 and 5 give 5 bytes, the last two zero.
    byte[] sum = new byte[b1.length < b2.length ? b2.length : b1.length];

    for (int i = 0; (i < b1.length) && (i < b2.length); i++) {
      sum[i] = ((byte) (b1[i] & b2[i]));
    }
    return sum;
  }

  // Blocks 0/1 and 2/3 are ANDed, blocks 4/5 and 6/7 are ORed, and the two results are XORed.
  public byte[] combineBlocks(String[] cipherBlocks)
  {
    byte[] firstAnd = null;
    byte[] secondAnd = null;
    byte[] firstOr = null;
    byte[] secondOr = null;
    // Only indices 0, 2, 4 and 6 do work, each pairing a block with the next, so at least eight
    // blocks are needed; a ninth block is read by nothing.
    for (int i = 0; i < cipherBlocks.length; i++) {
      switch (i)
      {
      case 0:
        firstAnd = andBytes(cipherBlocks[i].getBytes(), cipherBlocks[(i + 1)].getBytes());
        break;
      case 2:
        secondAnd = andBytes(cipherBlocks[i].getBytes(), cipherBlocks[(i + 1)].getBytes());
        break;
      case 4:
        firstOr = orBytes(cipherBlocks[i].getBytes(), cipherBlocks[(i + 1)].getBytes());
        break;
      case 6:
        secondOr = orBytes(cipherBlocks[i].getBytes(), cipherBlocks[(i + 1)].getBytes());
      }

    }

    secondOr = orBytes(firstOr, secondOr);

    // Both operands pass through new String before the XOR, so they are re-encoded with the
    // default charset and the output is as long as the shorter encoding.
    secondOr = xorBytes(new String(andBytes(firstAnd, secondAnd)), new String(secondOr));

    return secondOr;
  }

  public String toHexCsv(byte[] input)
  {
    // Null or empty input gives null, not an empty string.
    if ((input == null) || (input.length == 0)) {
      return null;
    }
    StringBuffer buf = new StringBuffer(2 * input.length);
    for (int i = 0; i < input.length; i++) {
      // The leading 0 plus keeping the last two characters pads single digits: 0x5 gives 05, 0xab
      // gives 0ab then ab; each byte, the last included, is followed by a comma, so {5, 171} gives
      // 05,ab,.
      String byteString = "0" + Integer.toHexString(input[i] & 0xFF);
      buf.append(byteString.substring(byteString.length() - 2) + ",");
    }

    return buf.toString();
  }

  public byte[] orBytes(byte[] b1, byte[] b2) {
    // Sized like andBytes: positions past the shorter input stay zero rather than copying the
    // longer input's bytes.
    byte[] sum = new byte[b1.length < b2.length ? b2.length : b1.length];

    for (int i = 0; (i < b1.length) && (i < b2.length); i++) {
      sum[i] = ((byte) (b1[i] | b2[i]));
    }
    return sum;
  }

  public String[] splitIntoBlocks(String input)
  {
    // Takes nine 8-character blocks from the front, so the input needs at least 72 characters or
    // substring throws; characters after the 72nd are dropped.
    String[] result = new String[9];
    for (int i = 0; i < 9; i++) {
      result[i] = input.substring(0, 8);
      input = input.substring(8);
    }
    System.out.println(Arrays.toString(result));
    return result;
  }

  public byte[] hexToBytes(String hexString)
  {
    if ((hexString == null) || (hexString.length() == 0)) {
      return null;
    }

    // An odd length drops the last digit: "abc" gives one byte, 0xab; non-hex pairs throw
    // NumberFormatException, and values 128 to 255 wrap to negative bytes through the cast.
    int len = hexString.length() / 2;
    byte[] result = new byte[len];

    for (int i = 0; i < len; i++)
    {
      Integer temp = Integer.valueOf(hexString.substring(2 * i, 2 * i + 2), 16);

      result[i] = ((byte)temp.intValue());
    }
    return result;
  }

  public byte[] digestOfBlocks(String input)
  {
    // Returns the bytes of the 32-character hex string, not the 16 raw digest bytes.
    return md5HexOfBytes(combineBlocks(splitIntoBlocks(input))).getBytes();
  }

  public byte[] xorWithHash(String input) {
    String hash1 = md5Hex(input);

    // The hex hash has 32 characters, so the result has at most 32 bytes, fewer when input encodes
    // shorter.
    return xorBytes(hash1, input);
  }
}
