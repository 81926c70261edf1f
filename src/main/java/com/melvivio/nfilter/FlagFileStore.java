/*
 * Writes a boolean as its text form to an app-private file and reads a boolean back from a file,
 * and offers a static two-key character decoder. writeFlag catches and logs every failure, while
 * readFlag lets its exceptions reach the caller, including the one from openFileInput when the
 * file does not exist.
 */
package com.melvivio.nfilter;

import android.content.Context;

import com.melvivio.nfilter.util.NFilterLOG;
import com.melvivio.nfilter.util.SecurityHelper;

import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * 설정 Flag를 파일에 저장하고 읽는다.
 */
public class FlagFileStore {

    private Context context = null;

    public FlagFileStore(Context paramContext) {
        this.context = paramContext;
    }

    public boolean readFlag()
            throws Exception {
        String value = SecurityHelper.xorDecode("");
        FileInputStream fis = this.context.openFileInput(value);
        // The buffer is sized from available() before reading.
        byte[] localObject = new byte[fis.available()];
        while (fis.read(localObject) > 0) {
        }
        fis.close();
        // parseBoolean gives true only for "true" in any letter case; any other content gives
        // false.
        return Boolean.parseBoolean(new String(localObject));
    }

    public void writeFlag(boolean flag) {
        // "" + flag yields "true" or "false", the text parseBoolean accepts.
        byte[] valueBytes = ("" + flag).getBytes();
        try {
            FileOutputStream fos = this.context
                    .openFileOutput(AppRestarter.xorDecode(""), Context.MODE_PRIVATE);
            fos.write(valueBytes);
            fos.close();
        } catch (Exception e) {
            NFilterLOG.i(SecurityHelper.xorDecode(""),
                    AppRestarter.xorDecode("") + e);
        }
    }

    /**
     * Walks from the last character toward the first in pairs, XORing the character at idx with
     * 0x2f and the one before it with 0x09. Which key applies therefore depends on distance from
     * the end: for length 3, indices 2 and 0 use 0x2f and index 1 uses 0x09.
     */
    public static String decodeText(String encoded) {
        char[] chars = new char[encoded.length()];
        int idx = encoded.length() - 1;
        while (idx >= 0) {
            char xorResult = (char) (encoded.charAt(idx) ^ 0x2f);
            int newPos = idx - 1;
            chars[idx] = xorResult;
            // The break stops after index 0 is filled, so charAt(-1) is never called.
            if (newPos < 0) {
                break;
            }
            char day2 = encoded.charAt(newPos);
            char xor2 = (char) (day2 ^ '\t');
            idx = newPos - 1;
            chars[newPos] = xor2;
        }
        return new String(chars);
    }
}
