package com.sg.welleza.api.crypto;

import com.sg.welleza.api.exception.SGException;
import com.sg.welleza.api.key.SGCertificate;

import java.security.PublicKey;

/**
 * Contract for verification implementations. engineInit comes first, then engineUpdate any number
 * of times, then engineVerify. engineReset clears collected data so the same instance can verify
 * another signature.
 */
public abstract class SignVerifierSPI {

    /**
     * 서명검증을 수행할 개체의 공개키를 전달하기 위한 API
     * 
     * @param pbKey
     *            전자서명을 검증할 사용자의 공개키
     */
    public abstract void engineInit(PublicKey pbKey) throws SGException;

    /**
     * 서명검증 초기화
     * 
     * @param cert
     *            인증서 객체
     */
    public abstract void engineInit(SGCertificate cert);

    /**
     * 다중 서명 검증을 수행할 경우 이전 내용을 초기화 함
     */
    public abstract void engineReset();

    /**
     * 서명 값을 입력 받아 검증함
     * 
     * @param signedData
     *            서명 검증에 필요한 서명값
     * @return 검증결과
     */
    public abstract boolean engineVerify(byte[] signedData);

    /**
     * 해당 데이터 전체에 대한 서명검증을 위함
     * 
     * @param plainData
     *            전자서명을 생성할 원본 데이터
     */
    public abstract void engineUpdate(byte[] plainData);

    /**
     * 특정 위치의 데이터에 대한 전자 서명 검증을 위함
     * 
     * @param plainData
     *            전자서명을 생성할 원본 데이터
     * @param offset
     *            서명을 생성할 원본 데이터의 시작점
     * @param length
     *            서명을 생성할 원본 데이터의 길이
     * @throws SGException
     */
    public abstract void engineUpdate(byte plainData[], int offset, int length) throws SGException;

}
