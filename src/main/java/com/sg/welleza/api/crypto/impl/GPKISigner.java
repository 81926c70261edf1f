package com.sg.welleza.api.crypto.impl;

import com.gpki.gpkiapi.GpkiApi;
import com.gpki.gpkiapi.crypto.Signature;
import com.gpki.gpkiapi.exception.GpkiApiException;
import com.ellazo.logging.Logger;
import com.ellazo.logging.LoggerFactory;
import com.sg.welleza.api.crypto.SignerSPI;
import com.sg.welleza.api.exception.SGCryptoException;
import com.sg.welleza.api.key.SGCertificate;
import com.sg.welleza.api.key.SGPrivateKey;
import com.sg.welleza.api.key.impl.GPKICertificate;
import com.sg.welleza.api.key.impl.GPKIPrivateKey;
import com.sg.welleza.common.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.PrivateKey;

import lombok.SneakyThrows;

/**
 * GPKI 서명 생성 모듈
 * 
 */
public class GPKISigner extends SignerSPI {

    private static Logger log = LoggerFactory.getInstance().getLogger(GPKISigner.class);

    protected com.gpki.gpkiapi.crypto.Signature sign = null;

    /**
     * Default used only as a field initializer. The constructor always overwrites it.
     */
    protected String algorithm = "HAS160withKCDSA";

    protected byte[] data = null;

    /**
     * All input is collected here and signed in one call in engineSign.
     */
    private ByteArrayOutputStream buffer = new ByteArrayOutputStream();

    public GPKISigner(String algorithm) {
        this.algorithm = algorithm;
    }

    private void checkAlgorithm(GPKIPrivateKey privateKey) {

        if (algorithm == null || algorithm.length() < 1) {
            throw new IllegalArgumentException("illegal signature algorithm!");
        }
        // A plain substring test, e.g. a key reporting "RSA" passes with "SHA256withRSA" but not
        // with a KCDSA algorithm name.
        if ((algorithm.indexOf(privateKey.getGPkiPrivateKey().getKeyAlg())) == -1) {
            throw new IllegalArgumentException("'" + algorithm + "' algorithm is not matched with private key algorithm '" + privateKey.getGPkiPrivateKey().getKeyAlg() + "'.");
        }

    }

    private String toDigestAlgorithm(String algorithm) {
        String alg = algorithm.trim().toUpperCase();
        if (alg.indexOf("HAS160") >= 0) {
            return "HAS160";
        }
        if (alg.indexOf("SHA1") >= 0) {
            return "SHA1";
        }
        if (alg.indexOf("SHA256") >= 0) {
            return "SHA256";
        }

        throw new IllegalArgumentException("not supported algorithm: " + algorithm);
    }

    /**
     * 입력된 데이터 버퍼를 초기화한다.
     */
    @Override
    public void engineDoFinal() {
        // Only clears pending input. The signature object stays ready for more input.
        buffer.reset();
    }

    /**
     * GPKI에서 지원하지 않음
     * 
     * @param key
     *            개인키
     */
    @Override
    public void engineInit(PrivateKey key) {
        throw new IllegalStateException("not supported with GPKI");
    }

    /**
     * GPKI에서 지원하지 않음
     * 
     * @param key
     *            개인키
     */
    @Override
    public void engineInit(SGPrivateKey key) {
        // SGSigner.init(SGPrivateKey) always fails for GPKI keys. Only the overload that also
        // takes a certificate works.
        throw new IllegalStateException("not supported with GPKI");
    }

    /**
     * 서명 객체를 해제하고 입력 버퍼를 초기화한다.
     */
    @Override
    public void engineReset() {
        sign = null;
        buffer.reset();
    }

    /**
     * 버퍼에 입력된 데이터에 대한 전자서명을 생성한다.
     * 
     * @return 서명값
     */
    @Override
    @SneakyThrows
    public byte[] engineSign() {
        byte[] signature = null;
        try {
            // The buffer is cleared only after a successful signature. On failure the collected
            // data stays.
            signature = sign.sign(buffer.toByteArray());
        } catch (GpkiApiException e) {
            throw new SGCryptoException(e);
        }
        buffer.reset();

        if (log.isDebugEnabled()) {
            log.debug("signedData : " + Base64.encode(signature));
        }
        return signature;
    }

    /**
     * 서명을 생성하기 위한 데이터를 입력받아 버퍼에 저장함
     * 
     * @param data
     *            입력 데이터
     */
    @Override
    @SneakyThrows
    public void engineUpdate(byte data[]) {
        if (log.isDebugEnabled()) {
            log.debug("Data Length : " + data.length);
        }
        try {
            // ByteArrayOutputStream.write(byte[]) is declared with IOException through
            // OutputStream, hence the catch. A null array throws a NullPointerException when debug
            // logging is on or at this write.
            buffer.write(data);
        } catch (IOException e) {
            throw new SGCryptoException(e);
        }
    }

    /**
     * 개인키를 전달
     * 
     * @param key
     *            개인키
     * @param cert
     *            인증서
     */
    @Override
    @SneakyThrows
    public void engineInit(SGPrivateKey key, SGCertificate cert) {
        // Both casts fail with ClassCastException for non-GPKI key or certificate types.
        GPKIPrivateKey privateKey = (GPKIPrivateKey) key;
        GPKICertificate nCert = (GPKICertificate) cert;

        // 서명 알고리즘이 개인키 알고리즘과 맞는지를 체크한다.
        checkAlgorithm(privateKey);

        try {
            // 서명 전에 GPKI API를 초기화한다.
            GpkiApi.init(".");
            sign = new com.gpki.gpkiapi.crypto.Signature();
            // The certificate's public key is passed along with the private key. Only the digest
            // part of the algorithm name is given, e.g. "HAS160withKCDSA" gives "HAS160".
            sign.initSign(privateKey.getGPkiPrivateKey(), nCert.getPublicKey(), this.toDigestAlgorithm(algorithm));

        } catch (GpkiApiException e) {
            throw new SGCryptoException(e);
        }
    }

    /**
     * 특정 위치의 데이터를 서명 대상 버퍼에 입력
     * 
     * @param data
     *            전자서명을 생성할 원본 데이터
     * @param offset
     *            서명을 생성할 원본 데이터의 시작점
     * @param length
     *            서명을 생성할 원본 데이터의 길이
     */
    @Override
    public void engineUpdate(byte[] data, int offset, int length) {
        if (log.isDebugEnabled()) {
            log.debug("Data Length : " + length);
        }
        // Out-of-range offset or length throws an IndexOutOfBoundsException.
        buffer.write(data, offset, length);

    }

    /**
     * GPKI에서 지원하지 않음
     * 
     * @param provider
     * @param key
     *            개인키
     */
    public void engineInit(String provider, com.gpki.gpkiapi.crypto.PrivateKey key) {
        throw new IllegalStateException("not supported with GPKI");
    }
}
