package com.sg.welleza.api.crypto;

import com.sg.welleza.api.exception.SGCryptoException;
import com.sg.welleza.api.key.SGCertificate;
import com.sg.welleza.api.key.SGPrivateKey;

import java.security.PrivateKey;

/**
 * Contract for signing implementations, chosen by SGSigner from the key type. engineInit comes
 * first, then engineUpdate as often as needed, then engineSign. An implementation may refuse init
 * overloads it does not support by throwing.
 */
public abstract class SignerSPI {

    /**
     * 서명 처리를 마무리한다.
     */
    public abstract void engineDoFinal();

    /**
     * 개인키를 전달
     * 
     * @param key
     *            개인키
     */
    public abstract void engineInit(PrivateKey key) throws SGCryptoException;

    /**
     * 개인키를 전달
     * 
     * @param key
     *            개인키
     */
    public abstract void engineInit(SGPrivateKey key);

    /**
     * 개인키를 전달
     * 
     * @param key
     *            개인키
     * @param cert
     *            인증서
     */
    public abstract void engineInit(SGPrivateKey key, SGCertificate cert);

    /**
     * 서명 상태를 초기화한다.
     */
    public abstract void engineReset();

    /**
     * 실제 전자서명 생성
     * 
     * @return 서명값
     */
    public abstract byte[] engineSign();

    /**
     * 서명을 수행할 원본 데이터 입력
     * 
     * @param plainData
     *            서명 수행할 원본 데이터
     */
    public abstract void engineUpdate(byte[] plainData);

    /**
     * 특정 위치의 데이터에 대한 전자 서명 생성
     * 
     * @param plainData
     *            전자서명을 생성할 원본 데이터
     * @param offset
     *            서명을 생성할 원본 데이터의 시작점
     * @param length
     *            서명을 생성할 원본 데이터의 길이
     * @throws SGCryptoException
     */
    public abstract void engineUpdate(byte plainData[], int offset, int length) throws SGCryptoException;
}
