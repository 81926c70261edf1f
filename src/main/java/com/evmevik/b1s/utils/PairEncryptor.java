package com.evmevik.b1s.utils;

import android.content.Context;

public class PairEncryptor {

    /**
     * 두 값을 "|" 구분자로 이어 붙여 암호화
     * 실패 시 null 반환
     */
    public static String encryptPair(Context ctx, String cardKey, String txNo)  {
        // Null arguments join as the text "null". Any exception yields null.
        try {
            // 1) "|" 포함하여 단순 concat
            String combined = cardKey + "|" + txNo;

            // 2) 암호화
            return RsaUtils.encryptWithPublicKey(ctx, combined);

        } catch(Exception e) {

        }
        return null;
    }
}
