package com.sg.welleza.api.pkcs7;

import com.sg.welleza.api.exception.SGPkcs7Exception;

/**
 * A PKCS#7 parser: given the structure (setDetachedData), it is fed the content in pieces and
 * hands back what it recovers; getEncoded is the structure it read.
 */
public interface DataParser {

    void setDetachedData(byte[] pkcs7) throws SGPkcs7Exception;

    byte[] update(byte[] data) throws SGPkcs7Exception;

    byte[] update(byte[] data, int offset, int length) throws SGPkcs7Exception;

    byte[] doFinal() throws SGPkcs7Exception;

    byte[] doFinal(byte[] data) throws SGPkcs7Exception;

    byte[] doFinal(byte[] data, int offset, int length) throws SGPkcs7Exception;

    byte[] getEncoded();
}
