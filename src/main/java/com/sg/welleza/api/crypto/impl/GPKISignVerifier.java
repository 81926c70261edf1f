package com.sg.welleza.api.crypto.impl;

import com.gpki.gpkiapi.crypto.PublicKey;
import com.gpki.gpkiapi.crypto.Signature;
import com.gpki.gpkiapi.exception.GpkiApiException;
import com.ellazo.logging.Logger;
import com.ellazo.logging.LoggerFactory;
import com.sg.welleza.api.crypto.SignVerifierSPI;
import com.sg.welleza.api.exception.SGCryptoException;
import com.sg.welleza.api.exception.SGException;
import com.sg.welleza.api.key.SGCertificate;
import com.sg.welleza.api.key.impl.GPKICertificate;
import com.sg.welleza.common.util.Base64;

import java.io.ByteArrayOutputStream;

import lombok.SneakyThrows;

/**
 * GPKI 전자서명 검증 모듈
 * 
 * 입력된 데이터를 버퍼에 모아 두었다가 engineVerify() 호출 시 한 번에 검증한다.
 */
public class GPKISignVerifier extends SignVerifierSPI {

    private static Logger log = LoggerFactory.getInstance().getLogger(GPKISignVerifier.class);

    /**
     * Set by engineInit(SGCertificate). Stays null until then.
     */
    private com.gpki.gpkiapi.crypto.Signature sign = null;

    private String algorithm = "SHA1withRSA";

    /**
     * All input is held in memory until engineVerify, so memory grows with the data size.
     */
    private ByteArrayOutputStream buffer = new ByteArrayOutputStream();

    public GPKISignVerifier(String algorithm) {
        this.algorithm = algorithm;
    }

    private String parseAlgorithm(String algorithm) {
        // Matching is case-insensitive on a substring, e.g. "sha256WithRSA" gives "SHA256". Names
        // without a supported digest are rejected.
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
     * 공개키로 초기화하는 기능은 GPKI에서 지원하지 않음
     * 
     * @param pbKey
     *            전자서명을 검증할 사용자의 공개키
     */
    @Override
    public void engineInit(java.security.PublicKey pbKey) {
        throw new IllegalStateException("not supported with GPKI");
    }

    /**
     * 서명검증 초기화
     * 
     * @param certificate
     */
    @Override
    @SneakyThrows
    public void engineInit(SGCertificate certificate) {
        try {
            // Only GPKICertificate is accepted. Any other SGCertificate throws a
            // ClassCastException.
            GPKICertificate gpkiCertificate = (GPKICertificate) certificate;
            com.gpki.gpkiapi.crypto.PublicKey pbKey = null;

            pbKey = gpkiCertificate.getPublicKey();

            sign = new com.gpki.gpkiapi.crypto.Signature();
            sign.initVerify(pbKey, parseAlgorithm(algorithm));

            // 다중 서명을 지원하기 위해서 바이트 스트림 초기화
            buffer = new ByteArrayOutputStream();
        } catch (GpkiApiException e) {
            throw new SGCryptoException(e);
        }

    }

    /**
     * 입력된 데이터 버퍼를 초기화한다.
     */
    @Override
    public void engineReset() {
        buffer.reset();
    }

    /**
     * 서명검증을 위한 데이터를 입력 받음
     * 
     * @param plainData
     *            전자서명을 생성할 원본 데이터
     */
    @Override
    public void engineUpdate(byte plainData[]) {
        // Null input is ignored instead of failing.
        if (plainData == null)
            return;

        engineUpdate(plainData, 0, plainData.length);
    }

    /**
     * 입력된 데이터에 대한 전자 서명 검증.
     * 
     * @param signedData
     *            전자서명 값
     * @return 검증 성공 시 true, 실패 시 예외 발생
     */
    @Override
    @SneakyThrows
    public boolean engineVerify(byte signedData[]) {
        boolean isVerified = false;
        try {
            // Failure is reported by GpkiApiException, never by a false return. The method returns
            // true or throws.
            sign.verify(buffer.toByteArray(), signedData);
            isVerified = true;

            // 검증은 종료 되었으니 다음 사용자의 서명을 처리하기 위해서 버퍼 초기화
            buffer.reset();

        } catch (GpkiApiException e) {
            throw new SGException("sg.verifier.failVerify", e);
        }

        if (log.isDebugEnabled()) {
            log.debug("signedData : " + Base64.encode(signedData));
            log.debug("isVerified : " + isVerified);
        }

        return isVerified;
    }

    /**
     * 특정 위치의 데이터를 검증 대상 버퍼에 입력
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
        // An offset or length outside the array throws an IndexOutOfBoundsException.
        buffer.write(data, offset, length);
    }

}
