package com.sg.welleza.api.crypto.impl;

import com.sg.welleza.api.crypto.RsaCipherSPI;
import com.sg.welleza.api.exception.SGCryptoException;
import com.sg.welleza.api.exception.SGException;
import com.sg.welleza.api.key.SGCertificate;
import com.sg.welleza.api.key.SGPrivateKey;
import com.sg.welleza.api.key.impl.JCEWrapperPrivateKey;
import com.sg.welleza.api.key.impl.RAWCertificate;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import lombok.SneakyThrows;

/**
 * RSA 알고리즘으로 암호화/복호화를 수행하는 클래스이다.
 * 
 */
public class JCEWrapperRsaCipher extends RsaCipherSPI {
    
	/**
	 * 빈 JCEWrapperRsaCipher를 생성한다.
	 */
	public JCEWrapperRsaCipher() {
	    algorithm = "RSA";	// 기본 알고리즘
	}
	
	/**
	 * 주어진 알고리즘으로 JCEWrapperRsaCipher를 생성한다.
	 * 
	 * @param algorithm 알고리즘 스트링
	 */
	public JCEWrapperRsaCipher(String algorithm) {
	    this.algorithm = algorithm;
	}
	
	private static final String[] asCipherAlgo = new String[]{"RSA", "RSA-OAEPv2_1"};
	
	
    
    /**
     * 입력된 데이터에 대하여 초기화 시 설정된 모드(encrypt/decrypt)에 따라 암호화/복호화를 수행한다.
     * 
     * @param input 암호화/복호화할 데이터가 포함되어 있는 버퍼
     * @param offset 암호화/복호화할 데이터가 시작하는 offset
     * @param inputLen 암호화/복호화할 데이터의 길이
     * @return 암호화/복호화 결과가 저장되어 있는 버퍼
     * @throws SGCryptoException 블록 크기 또는 패딩이 잘못된 경우
     */
    @Override
    @SneakyThrows
    public byte[] engineDoFinal(byte[] input, int offset, int inputLen) {
        // @SneakyThrows lets the checked SGCryptoException leave this method even though the
        // overridden signature declares none.
        byte[] output = null;
        try {
            output = cipher.doFinal(input, offset, inputLen);
        } catch(IllegalBlockSizeException e) {
            throw new SGCryptoException("sg.cipher.wrongBlockSize", e);
        } catch(BadPaddingException e) {
            throw new SGCryptoException("sg.common.noSuchPadding", e);
        }
        return output;
    }
    
    
    /**
     * 암호화 모듈 사용을 위한 초기화 작업을 수행한다.
     * 
     * @param cert 암호화에 사용될 인증서(공개키)
     * @exception SGCryptoException 인자로 주어진 인증서가 암호화에 사용할 수 없는 경우
     */
    @Override
    @SneakyThrows
    public void engineInit(SGCertificate cert) {
        try{
            // Only RAWCertificate is accepted; any other SGCertificate gives a ClassCastException,
            // which is not caught here.
            engineInit(((RAWCertificate)cert).getPublicKey());
        }
        catch(SGException e){
            SGCryptoException ex = new SGCryptoException("sg.cipher.encryptInitFail", e);
            ex.initCause(e);
            throw ex;
        }
    }
    
    
    /**
     * input 따라서 부분 결과 반환
     * 
     * @param input 입력 데이터가 저장되어 있는 버퍼
     * @param offset input 버퍼에서 암,복호화한 데이터가 시작되는 offset
     * @param inputLen 암,복호화할 데이터의 길이
     * @return 부분 암호문이 저장되어 있는 byte[]
     * @throws SGCryptoException cipher.init이 수행되지 않은 경우
     */
    @Override
    public byte[] engineUpdate(byte[] input, int offset, int inputLen)	throws SGCryptoException {
        // Called before any engineInit, this reports an init failure instead of a
        // NullPointerException.
        if (cipher == null)
            throw new SGCryptoException("sg.cipher.moduleInitFail");
            try {
        		return cipher.update(input, offset, inputLen);
            } catch(java.lang.ArrayIndexOutOfBoundsException e) {
        		throw new SGCryptoException("sg.common.arrayIndexOutOfBounds", e);
            } catch(Exception e) {
        		throw new SGCryptoException("sg.cipher.updateFail", e);
            }	
            
    }
    
    // 지정한 provider에서 찾지 못하면 기본 provider로 다시 시도한다.
    Cipher getCipher(String algo, String providerName) throws NoSuchAlgorithmException, NoSuchPaddingException{
        // A null providerName uses the default provider lookup. If the named provider is missing
        // or lacks the algorithm, the lookup is retried once without a provider; the retry passes
        // null, so it recurses at most one level. NoSuchPaddingException is never retried.
        try{
            return providerName == null? Cipher.getInstance(algo):Cipher.getInstance(algo, providerName);
        }
        catch(NoSuchAlgorithmException e){
            if(providerName == null) throw e;
            return getCipher(algo, null);
        }
        catch(NoSuchProviderException e){
            return getCipher(algo, null);
        }
    }
    
    /**
     * 암호화 모듈 사용을 위한 초기화 작업을 수행한다.
     * 
     * @param pubKey 암호화에 사용될 공개키
     * @throws SGCryptoException 모듈의 초기화에 실패한 경우
     */
    @Override
    @SneakyThrows
    public void engineInit(PublicKey pubKey) {
        try { 
            // providerName is null until a private-key init sets it, so this uses the provider of
            // the last private key. There is no fallback to the default lookup here.
            if(providerName == null){
                cipher = Cipher.getInstance(algorithm);
            }
            else{
                cipher = Cipher.getInstance(algorithm, providerName);
            }
            // This path always encrypts, whatever mode was used before.
            cipher.init(Cipher.ENCRYPT_MODE, pubKey);
		}catch(java.security.NoSuchAlgorithmException e){
            Object[] args = new Object[]{algorithm};

			throw new SGCryptoException("sg.cipher.invalidAlgorithm", args, e);
		}catch(java.security.NoSuchProviderException e){
			throw new SGCryptoException("sg.common.noSuchProvider", e);
		}
        catch(java.security.InvalidKeyException e){
            throw new SGCryptoException("sg.common.invalidPublicKey", e);
        }
		catch(Exception e) {
			throw new SGCryptoException("sg.cipher.encryptInitFail", e);
		} 
    }
    
    /**
     * 복호화 단계 초기화를 위해 개인키를 인자로 받는다.
     * 
     * @param pri 복호화시 사용할 개인키
     * @exception SGCryptoException 인자로 주어진 개인키의 타입이 잘못된 경우 발생
     */
    @Override
    public void engineInit(SGPrivateKey pri) throws SGCryptoException {
    	// A private key given alone always means decryption.
    	engineInit(Cipher.DECRYPT_MODE, pri);
    }
    
    
    /**
     * 복호화 단계 초기화를 위해 모드와 개인키를 인자로 받는다.
     *
     * @param opmode			encrypt/decrypt mode
     * @param key			복호화시 사용할 개인키
     * @exception SGCryptoException 인자로 주어진 개인키의 타입이 잘못된 경우 발생
     */
    @Override
    public void engineInit(int opmode, SGPrivateKey key) throws SGCryptoException {
        try	{
        	// Only JCEWrapperPrivateKey is accepted. This SGCryptoException, and the
        	// NullPointerException from a null key, are both rethrown by the last catch as
        	// sg.cipher.decryptInitFail.
        	if(key instanceof JCEWrapperPrivateKey == false) throw new SGCryptoException("invalid PrivateKey Object keyType: " + key.getKeyType());
			
        	// Stored on the instance, so a later engineInit(PublicKey) uses the same provider.
        	providerName = ((JCEWrapperPrivateKey)key).getProviderName();
            PrivateKey privateKey = ((JCEWrapperPrivateKey)key).getPrivateKey();
        	
            
        	cipher = this.getCipher(algorithm, providerName);
            // Any opmode other than ENCRYPT_MODE decrypts.
            cipher.init(opmode == Cipher.ENCRYPT_MODE ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, privateKey);
        }
		catch(java.security.NoSuchAlgorithmException e){
            Object[] args = new Object[]{algorithm};
        	
        	throw new SGCryptoException("sg.cipher.invalidAlgorithm", args, e);
		}
		catch(NoSuchPaddingException e){
			throw new SGCryptoException("sg.common.noSuchPadding", e);
		}
        catch(java.security.InvalidKeyException e){
            throw new SGCryptoException("sg.cipher.invalidPrivateKey", e);
        }
        catch(Exception e){
            throw new SGCryptoException("sg.cipher.decryptInitFail", e);
        }
    }
    
    protected Cipher cipher;
    protected String algorithm = "RSA";
    protected String providerName;
}
