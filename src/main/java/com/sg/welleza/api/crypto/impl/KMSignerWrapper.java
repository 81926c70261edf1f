/*
 * Forwards SignerSPI calls to a KMSigner built from the algorithm code and keeps no state of its
 * own. Keys must be KMPrivateKeyWrapper instances, since each init overload that takes an
 * SGPrivateKey casts to that type to obtain the KM private key.
 */
package com.sg.welleza.api.crypto.impl;

import com.ellazo.km.KMSigner;
import com.sg.welleza.api.crypto.SignerSPI;
import com.sg.welleza.api.exception.SGCryptoException;
import com.sg.welleza.api.key.SGCertificate;
import com.sg.welleza.api.key.SGPrivateKey;
import com.sg.welleza.api.key.impl.KMPrivateKeyWrapper;

import java.security.PrivateKey;

/**
 * KMSigner에 대한 wrapper 클래스
 * 
 */
public class KMSignerWrapper extends SignerSPI{

	KMSigner signer = null;
	
    /**
     * KMSigner 객체 생성
     */
    public KMSignerWrapper(String algocode) {
    	signer = new KMSigner(algocode);
    }

    @Override
    public void engineDoFinal() {
    	signer.doFinal();
    }
    
    @Override
    public void engineInit(SGPrivateKey key) {
    	// A key of another SGPrivateKey type fails with ClassCastException rather than an
    	// SGCryptoException.
    	signer.init(((KMPrivateKeyWrapper)key).getKMPrivateKey());
    }
    
	@Override
	public void engineReset() {
		signer.reset();
	}

    @Override
    public byte[] engineSign() {
    	return signer.sign();
    }
    
	@Override
	public void engineUpdate(byte []data) {
		signer.update(data);
	}
	
	@Override
	public void engineInit(PrivateKey key) {
		// Raw PrivateKey objects are refused with an unchecked exception; callers must use an
		// SGPrivateKey overload instead.
		throw new IllegalStateException("not supported with KMSignerWrapper");
	}
	
	@Override
	public void engineUpdate(byte []data, int offset, int length) throws SGCryptoException {
		signer.update(data, offset, length);
	}
    
    @Override
    public void engineInit(SGPrivateKey pri, SGCertificate cert) {
    	signer.init(((KMPrivateKeyWrapper)pri).getKMPrivateKey(), cert);
    }
    
	
}
