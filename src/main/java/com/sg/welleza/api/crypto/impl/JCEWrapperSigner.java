/*
 * Signs data with a java.security.Signature whose provider follows the private key.
 * engineInit(SGPrivateKey) unwraps a JCEWrapperPrivateKey, records its provider name in
 * providerName and hands the raw key to engineInit(PrivateKey). That method checks the algorithm,
 * looks up the Signature and calls initSign. The engineUpdate overloads then feed data and
 * engineSign returns the signature bytes. engineReset drops the Signature, so init must run again
 * before further use.
 */
package com.sg.welleza.api.crypto.impl;

import com.ellazo.logging.Logger;
import com.ellazo.logging.LoggerFactory;
import com.sg.welleza.api.crypto.SignerSPI;
import com.sg.welleza.api.exception.SGCryptoException;
import com.sg.welleza.api.key.SGCertificate;
import com.sg.welleza.api.key.SGPrivateKey;
import com.sg.welleza.api.key.impl.JCEWrapperPrivateKey;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.Security;
import java.security.Signature;

import lombok.SneakyThrows;

public class JCEWrapperSigner extends SignerSPI{
	
	private static Logger log = LoggerFactory.getInstance().getLogger(JCEWrapperSigner.class);
    
    /**
     * Set only by engineInit(SGPrivateKey) and kept afterwards, so a later direct
     * engineInit(PrivateKey) reuses the last recorded provider, or the default lookup while still
     * null.
     */
    String providerName;
    /**
     * JCEWrapper Signer 객체 생성
     */
    public JCEWrapperSigner(String algocode) {
        algorithm = algocode;
    }

	protected Signature sign = null;
    protected String algorithm = "SHA1withRSA";

    
    @Override
    public void engineDoFinal() {
    	try {
    		// Signature.sign resets the object to its state after initSign, so this discards
    		// buffered data; the signature and any exception, including one from a null sign, are
    		// thrown away.
    		sign.sign();
    	} catch (Exception ex) {
    	}
    }
    
    @Override
    @SneakyThrows
    public void engineInit(SGPrivateKey pri) {
		if(pri instanceof JCEWrapperPrivateKey == false) throw new SGCryptoException("invalid PrivateKey Object keyType: " + pri.getKeyType());
    	JCEWrapperPrivateKey priv = (JCEWrapperPrivateKey)pri;
    	providerName = priv.getProviderName();
    	PrivateKey the_private_key = priv.getPrivateKey();
    	
    	engineInit(the_private_key);
    }
    
	@Override
	public void engineReset() {
		sign = null;
	}

    @Override
    @SneakyThrows
    public byte[] engineSign() {
    	try {
			return sign.sign();
    	} catch (java.security.SignatureException e) {
    		throw new SGCryptoException("sg.signer.failSign", e);
    	} catch (Exception e) {
    		throw new SGCryptoException(e);
    	}
    }
    
    /**
	 * 단일 데이터 입력 수행
	 * 
	 * @param data 입력 데이터를 받는 버퍼
	 */
	@Override
	@SneakyThrows
	public void engineUpdate(byte []data) {
	    try {
	       	sign.update(data);
	    } catch (java.security.SignatureException e) {
	      	throw new SGCryptoException("sg.signer.failUpdate", e);
	    } catch(Exception e){
		 throw new SGCryptoException(e);
	    }
	}
	
    @Override
    public void engineUpdate(byte []data, int offset, int length) throws SGCryptoException {
        try {
            sign.update(data, offset, length);
        } catch (java.security.SignatureException e) {
                throw new SGCryptoException("sg.signer.failUpdate", e);
        } catch(Exception e) {
            throw new SGCryptoException(e);
        }
    }
    
	
	/**
	 * 개인키로 서명 초기화 수행 (인증서는 사용하지 않음)
	 * 
	 * @param pri 서명에 사용될 개인키
	 * @param cert 인증서
	 */
    @Override
    public void engineInit(SGPrivateKey pri, SGCertificate cert)  {
		engineInit(pri);
    }
    
	
	@Override
	public void engineInit(PrivateKey key) throws SGCryptoException  {
		// Check algorithm and key
		checkAlgorithm(key);

		// Any failure with the named provider, including Security.getProvider returning null for
		// an unregistered name, falls back to the default lookup; only if that also fails is a
		// no-such-algorithm error raised that names both the algorithm and the provider.
		try {
			if(providerName == null){
				sign = Signature.getInstance(algorithm);
            }
            else{
                sign = Signature.getInstance(algorithm, Security.getProvider(providerName));
            }
		} catch (Exception ex) {
			try{
				sign = Signature.getInstance(algorithm);
			}
			catch(NoSuchAlgorithmException ex1){
				throw new SGCryptoException("sg.common.noSuchAlgorithm", new NoSuchProviderException("cannot find algorithm '" + algorithm + "' with provider '" + providerName + "'."));
			}
		}
		try{
			// Either lookup has set sign by this point; a key the Signature rejects maps to the
			// invalid-key code.
			sign.initSign(key);
		}catch(InvalidKeyException e){
			throw new SGCryptoException("sg.common.invalidKey",e);
		}
	}

	/**
	 * 알고리즘과 키 정보가 맞는지 검사
	 * 
	 * @param key
	 */
	private void checkAlgorithm(PrivateKey key){
		if ((algorithm == null) || (algorithm.length() < 1))
			throw new IllegalArgumentException("illegal signature algorithm!");
		
		// This is a substring match: with "SHA256withRSA" an RSA key gives index 10 and passes
		// while an EC key gives -1 and throws, and "SHA256withECDSA" would accept an EC key
		// because "EC" occurs in it.
		int idx = algorithm.indexOf(key.getAlgorithm());
		
		if (idx == -1 ) {
			StringBuffer sb = new StringBuffer();
			sb.append("'").append(algorithm);
			sb.append("' algorithm is not matched with private key algorithm '");
			sb.append(key.getAlgorithm()).append("'.");
			
			throw new IllegalArgumentException(sb.toString());
		}
	}
}
