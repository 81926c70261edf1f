/*
 * Converts between bytes and standard Base64 text using the alphabet A–Z, a–z, 0–9, '+' and '/',
 * with '=' as padding. decode takes ASCII bytes and decodeString takes a String. Both size the
 * output from the trailing padding, convert every four-character group except the last in a loop,
 * and then handle the last group according to its padding. Decoding uses the table built in the
 * static block and expects a length that is a multiple of four.
 */
package com.dalleria.mvaccine.crypto;

public final class Base64Codec {
	
	private static final byte[] encodeTable = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".getBytes();
			
	/**
	 * Indexed by character code. Characters outside the alphabet, '=' included, stay 0, and codes
	 * outside 0–127 fall outside the array and throw.
	 */
	private static final byte[] decodeTable = new byte[128];

    static {	    	
        for (int i = 'A'; i <= 'Z'; i++) {  
            decodeTable[i] = (byte)(i - 'A');
        }

        for (int i = 'a'; i <= 'z'; i++) {
            decodeTable[i] = (byte)(i - 'a' + 26);
        }

        for (int i = '0'; i <= '9'; i++) {
            decodeTable[i] = (byte)(i - '0' + 52);
        }
        decodeTable['+'] = 62;
        decodeTable['/'] = 63;
        
    }
    
    /**
     * Input needs at least four bytes, because the final group is read from the last four
     * positions.
     */
    public static byte[] decode(byte[] working) {
        byte[] raw;
        
        // get the number of padding characters ('=')
        if (working[working.length - 2] == '=') {
            // Two '=' characters leave one byte in the last group and one '=' leaves two. For
            // example, "TQ==" gives ((4/4)-1)*3+1 = 1 byte and "TWE=" gives 2.
            raw = new byte[((working.length / 4) - 1) * 3 + 1];
        } else if (working[working.length - 1] == '=') {
            raw = new byte[((working.length / 4) - 1) * 3 + 2];
        } else {
            raw = new byte[working.length / 4 * 3];
        }

        int i = 0;
        int index = 0;
        
        byte sixbitc1;
        byte sixbitc2;
        byte sixbitc3;
        byte sixbitc4;
        
        // The loop stops before the last four characters so the final group, which may hold
        // padding, is decoded below; an input of exactly four characters skips the loop.
        for (i = 0; i < working.length - 4; i += 4) {
            // get 4 decoded characters, which are 3 encoded octets...
            sixbitc1 = decodeTable[working[i]];
            sixbitc2 = decodeTable[working[i + 1]];
            sixbitc3 = decodeTable[working[i + 2]];
            sixbitc4 = decodeTable[working[i + 3]];
            
            // Each six-bit value is in 0–63, so >> 4 keeps its top two bits, and the byte cast
            // drops bits shifted past eight. For "TWFu" (19, 22, 5, 46): 19<<2|22>>4 = 77,
            // 22<<4|5>>2 = 353 -> 97, and 46|5<<6 = 366 -> 110, giving "Man".
            raw[index++] = (byte)(sixbitc1 << 2 | sixbitc2 >> 4);
            raw[index++] = (byte)(sixbitc2 << 4 | sixbitc3 >> 2);
            raw[index++] = (byte)(sixbitc4 | sixbitc3 << 6);
        }
        
        // These branches write from the end of raw; that lines up with index because the size was
        // chosen by the same padding test.
        if (working[working.length - 2] == '=') {
            sixbitc1 = decodeTable[working[working.length - 4]];
            sixbitc2 = decodeTable[working[working.length - 3]];
            
            raw[raw.length - 1] = (byte)(sixbitc1 << 2 | sixbitc2 >> 4);
        } else if (working[working.length - 1] == '=') {
            sixbitc1 = decodeTable[working[working.length - 4]];
            sixbitc2 = decodeTable[working[working.length - 3]];
            sixbitc3 = decodeTable[working[working.length - 2]];
            
            raw[raw.length - 2] = (byte)(sixbitc1 << 2 | sixbitc2 >> 4);
            raw[raw.length - 1] = (byte)(sixbitc2 << 4 | sixbitc3 >> 2);            
        } else {
            sixbitc1 = decodeTable[working[working.length - 4]];
            sixbitc2 = decodeTable[working[working.length - 3]];
            sixbitc3 = decodeTable[working[working.length - 2]];
            sixbitc4 = decodeTable[working[working.length - 1]];
            
            raw[raw.length - 3] = (byte)(sixbitc1 << 2 | sixbitc2 >> 4);
            raw[raw.length - 2] = (byte)(sixbitc2 << 4 | sixbitc3 >> 2);
            raw[raw.length - 1] = (byte)(sixbitc4 | sixbitc3 << 6);            
        }

        return raw;
    }
    
    
    /**
     * Empty input yields an empty array.
     */
    public static byte[] encode(byte[] original) {
        // size the output to fit as many encoded characters as we need
        // to encode the input.
        byte[] coded;
 
        // A remainder of 1 or 2 bytes forms a short final group padded with '='. For example, 4
        // bytes give remainder 1 and (4/3+1)*4 = 8 characters, while a remainder of 0 makes
        // length*4/3 exact.
        int requiresPadding = original.length % 3;
 
        if (requiresPadding == 0) {
            coded = new byte[original.length * 4 / 3];
        } else {
            coded = new byte[((original.length / 3) + 1) * 4];
        }
 
        int i = 0;
        int index = 0;
 
        int c1;
        int c2;
        int c3;
 
        for (i = 0; i < original.length - requiresPadding; i += 3) {
            // Masking with 0xFF stops sign extension, so the unsigned shifts below never pull in
            // high one bits from negative bytes.
            c1 = original[i]&0xFF;
            c2 = original[i + 1]&0xFF;
            c3 = original[i + 2]&0xFF;
 
            coded[index++] = encodeTable[(c1 >>> 2) & 0x3F];
            // Each character takes six bits, and & 0x3F discards bits left over from the
            // neighbouring byte's shift. For example, bytes 77, 97, 110 give indices 19, 22, 5,
            // 46, which is "TWFu".
            coded[index++] = encodeTable[((c1 << 4) | (c2 >>> 4)) & 0x3F];
            coded[index++] = encodeTable[((c2 << 2) | (c3 >>> 6)) & 0x3F];
            coded[index++] = encodeTable[c3 & 0x3F];
        }
 
        switch(requiresPadding) {
            case 1:
                // one `filler` octet to encode...pad with two additional characters ('=')
                c1 = original[original.length - 1]&0xFF;
 
                coded[coded.length - 4] = encodeTable[(c1 >>> 2) & 0x3F];
                // The low two bits of c1 move to the top of a six-bit index, with four zero bits
                // below them.
                coded[coded.length - 3] = encodeTable[(c1 << 4) & 0x3F];
                coded[coded.length - 2] = (byte)'=';              
                coded[coded.length - 1] = (byte)'=';
                break;
            case 2:
                // two `filler` octets to encode...pad with one additional character ('=')
                c1 = original[original.length - 2]&0xFF;
                c2 = original[original.length - 1]&0xFF;
 
                coded[coded.length - 4] = encodeTable[(c1 >>> 2) & 0x3F];
                coded[coded.length - 3] = encodeTable[((c1 << 4) | (c2 >>> 4)) & 0x3F];
                // The low four bits of c2 fill the third character, with two zero bits below them.
                coded[coded.length - 2] = encodeTable[(c2 << 2) & 0x3F];
                coded[coded.length - 1] = (byte)'=';
                break;
            default:
                break;
        }
 
        return coded;
    }
    
    /**
     * Uses the same algorithm as decode, reading the chars of a String; a char above 127 throws at
     * the table lookup.
     */
    public static byte[] decodeString(String working) {
        byte[] raw;
        
        // get the number of padding characters ('=')
        if (working.charAt(working.length() - 2) == '=') {
            raw = new byte[((working.length() / 4) - 1) * 3 + 1];
        } else if (working.charAt(working.length() - 1) == '=') {
            raw = new byte[((working.length() / 4) - 1) * 3 + 2];
        } else {
            raw = new byte[working.length() / 4 * 3];
        }

        int i = 0;
        int index = 0;
        
        byte sixbitc1;
        byte sixbitc2;
        byte sixbitc3;
        byte sixbitc4;
        
        for (i = 0; i < working.length() - 4; i += 4) {
            // get 4 decoded characters, which are 3 encoded octets...
            sixbitc1 = decodeTable[working.charAt(i)];
            sixbitc2 = decodeTable[working.charAt(i + 1)];
            sixbitc3 = decodeTable[working.charAt(i + 2)];
            sixbitc4 = decodeTable[working.charAt(i + 3)];
            
            raw[index++] = (byte)(sixbitc1 << 2 | sixbitc2 >> 4);
            raw[index++] = (byte)(sixbitc2 << 4 | sixbitc3 >> 2);
            raw[index++] = (byte)(sixbitc4 | sixbitc3 << 6);
        }
        
        if (working.charAt(working.length() - 2) == '=') {
            sixbitc1 = decodeTable[working.charAt(working.length() - 4)];
            sixbitc2 = decodeTable[working.charAt(working.length() - 3)];
            
            raw[raw.length - 1] = (byte)(sixbitc1 << 2 | sixbitc2 >> 4);
        } else if (working.charAt(working.length() - 1) == '=') {
            sixbitc1 = decodeTable[working.charAt(working.length() - 4)];
            sixbitc2 = decodeTable[working.charAt(working.length() - 3)];
            sixbitc3 = decodeTable[working.charAt(working.length() - 2)];
            
            raw[raw.length - 2] = (byte)(sixbitc1 << 2 | sixbitc2 >> 4);
            raw[raw.length - 1] = (byte)(sixbitc2 << 4 | sixbitc3 >> 2);            
        } else {
            sixbitc1 = decodeTable[working.charAt(working.length() - 4)];
            sixbitc2 = decodeTable[working.charAt(working.length() - 3)];
            sixbitc3 = decodeTable[working.charAt(working.length() - 2)];
            sixbitc4 = decodeTable[working.charAt(working.length() - 1)];
            
            raw[raw.length - 3] = (byte)(sixbitc1 << 2 | sixbitc2 >> 4);
            raw[raw.length - 2] = (byte)(sixbitc2 << 4 | sixbitc3 >> 2);
            raw[raw.length - 1] = (byte)(sixbitc4 | sixbitc3 << 6);            
        }

        return raw;
    }
    
}
