/*
 * Holds what DerCodec reports after reading one element: bytes consumed, header size, tag details
 * and the value.
 */
package com.dalleria.mvaccine.crypto;

public final class TlvField {
   public int consumed = 0;
   public int headerSize = 0;
   public int flags = 0;
   public int depth = 0;
   public int tagNumber = 0;
   public byte[] value = null;
   public boolean indefinite = false;
}
