package com.sg.welleza.api.crypto.impl;

import com.ellazo.km.KMRsaCipher;
import com.sg.welleza.api.crypto.RsaCipherSPI;
import com.sg.welleza.api.exception.SGCryptoException;
import com.sg.welleza.api.key.SGCertificate;
import com.sg.welleza.api.key.SGPrivateKey;
import com.sg.welleza.api.key.impl.KMPrivateKeyWrapper;

import java.security.PublicKey;

/**
 * RSA 암호화 구현체이다.
 * 
 */
public class KMRsaCipherWrapper extends RsaCipherSPI {

	/**
	 * Created in the constructor and never replaced, so every engine method delegates without a
	 * null check.
	 */
	KMRsaCipher cipher = null;
	
    /**
     * 인자로 받은 알고리즘 스트링으로 KMRsaCipher 객체를 생성
     * 
     * @param algorithm 알고리즘 스트링
     */
    public KMRsaCipherWrapper(String algorithm) {
    	cipher = new KMRsaCipher(algorithm);
    }

	/**
	 * 입력된 데이터에 대하여 초기화시 설정된 모드(encrypt/decrypt)에 따라 암호화/복호화를 수행한다.
	 * 
	 * @param input 암호화/복호화할 데이터가 포함되어 있는 버퍼
	 * @param offset 암호화/복호화할 데이터가 시작하는 offset
	 * @param inputLen 암호화/복호화할 데이터의 길이
	 * @return 암호화/복호화 결과가 저장되어 있는 버퍼
	 */
	@Override
	public byte[] engineDoFinal(byte[] input, int offset, int inputLen) {
	    return cipher.doFinal(input, offset, inputLen);
	}
	
    /**
     * 암호화 모듈 사용을 위한 초기화 작업을 수행한다.
     * 
     * @param cert 인증서(공개키)
     */
    @Override
    public void engineInit(SGCertificate cert) {
    	// All init, update and final calls go straight to KMRsaCipher, with no exception mapping.
    	cipher.init(cert);
    }

	/**
	 * input 따라서 부분 결과 반환
	 *
	 * @param input 입력 데이터가 저장되어 있는 버퍼
	 * @param offset input 버퍼에서 암,복호화한 데이터가 시작되는 offset
	 * @param inputLen 암,복호화할 데이터의 길이
	 * @return 부분 암호문이 저장되어 있는 byte[]
	 * @throws SGCryptoException 부분 처리에 실패한 경우
	 */
	@Override
	public byte[] engineUpdate(byte[] input, int offset, int inputLen) throws SGCryptoException {
	    return cipher.update(input, offset, inputLen);
	}

	@Override
	public void engineInit(PublicKey key) throws SGCryptoException {
	    cipher.init(key);
	}

	@Override
	public void engineInit(SGPrivateKey key) throws SGCryptoException {
	    // Only KMPrivateKeyWrapper is accepted; any other SGPrivateKey gives a ClassCastException.
	    cipher.init(((KMPrivateKeyWrapper)key).getKMPrivateKey());
	}

	@Override
	public void engineInit(int opmode, SGPrivateKey key) throws SGCryptoException {
	    cipher.init(opmode, ((KMPrivateKeyWrapper)key).getKMPrivateKey());
	}
}
