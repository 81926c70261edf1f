package com.sg.welleza.api.pkcs7;

import com.sg.welleza.api.exception.SGPkcs7Exception;

/**
 * A PKCS#7 generator fed in pieces: update/doFinal hand back the output made so far, getEncoded
 * the finished structure.
 */
public interface DataGenerator {

    byte[] update(byte[] data) throws SGPkcs7Exception, CloneNotSupportedException;

    byte[] update(byte[] data, int offset, int length) throws SGPkcs7Exception, CloneNotSupportedException;

    byte[] doFinal() throws SGPkcs7Exception;

    byte[] doFinal(byte[] data) throws SGPkcs7Exception;

    byte[] doFinal(byte[] data, int offset, int length) throws SGPkcs7Exception;

    byte[] getEncoded() throws SGPkcs7Exception;
}
