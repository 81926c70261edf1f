/*
 * Verifies signatures through a Signature object held in the sign field. One of the engineInit
 * overloads must run first, choosing the public key and how the Signature is looked up. The
 * engineUpdate overloads then feed the signed data, and engineVerify checks the signature bytes
 * against it. Failures are rethrown as SGCryptoException or SGException codes, and @SneakyThrows
 * lets the checked ones escape methods that declare none.
 */
package com.sg.welleza.api.crypto.impl;

import com.ellazo.logging.Logger;
import com.ellazo.logging.LoggerFactory;
import com.sg.welleza.api.crypto.SignVerifierSPI;
import com.sg.welleza.api.exception.SGCryptoException;
import com.sg.welleza.api.exception.SGException;
import com.sg.welleza.api.key.SGCertificate;
import com.sg.welleza.api.key.impl.RAWCertificate;
import com.sg.welleza.common.util.Base64;

import java.security.PublicKey;

import lombok.SneakyThrows;

import zenvetia.core.javax.crypto.Signature;

/**
 * 검증 메커니즘 wrapper 클래스
 * 
 */
public class JCEWrapperSignVerifier extends SignVerifierSPI{

	private static Logger log = LoggerFactory.getInstance().getLogger(JCEWrapperSignVerifier.class);
	
    /**
     * Verifier 객체 생성 및 바탕 알고리즘 설정   
     * 
     * @param algocode 서명 알고리즘
     */
	public JCEWrapperSignVerifier(String algocode){
		algorithm = algocode;
	}
	
    /**
     * 초기화 수행
     */
	@Override
	@SneakyThrows
	public void engineInit(SGCertificate cert) {
            // Only RAWCertificate is accepted, because the public key is read through its
            // getPublicKey.
            if(cert instanceof RAWCertificate == false) throw new SGCryptoException("sg.common.invalidKey");
            try {
		java.security.PublicKey key = ((RAWCertificate)cert).getPublicKey();
                // The certificate path always uses the ZenveTia_advance provider.
                // engineInit(PublicKey) names no provider.
                sign = Signature.getInstance(algorithm, "ZenveTia_advance");
				sign.initVerify(key);
		} catch (java.security.NoSuchProviderException e) {
				throw new SGCryptoException("sg.common.noSuchProvider", e);
		}catch(java.security.InvalidKeyException e) {
				throw new SGCryptoException("sg.common.invalidKey", e);
	    }catch(Exception e) {
	    		throw new SGException("sg.verifier.failInit", e);
	    }
    }

    
	
	protected Signature sign = null;
	protected String  algorithm = "SHA1withRSA";
	
    /**
     * 빈 데이터로 verify()를 호출하여 검증 상태를 초기화한다.
     */
	@Override
	public void engineReset() {
            try {
                sign.verify("".getBytes());
            } catch(Exception ex) {
            }
    }
	
    /**
     * 단일 데이터 입력시 호출
     * 
     * @param data 입력 데이터를 받는 버퍼 
     */
	@Override
	@SneakyThrows
	public void engineUpdate(byte[] data) {
            // A null array is ignored here, while the ranged overload passes its array straight to
            // the Signature.
            if (data == null)
                    return;
            try {
                sign.update(data);
            } catch (java.security.SignatureException e) {
                    throw new SGCryptoException("sg.verifier.failUpdate", e);
            }catch(Exception e) {
    		throw new SGException(e);
            }
    }
	
	@Override
	public void engineUpdate(byte []data, int offset, int length) throws SGException {
            try {
                sign.update(data, offset, length);
            } catch (java.security.SignatureException e) {
                    throw new SGCryptoException("sg.verifier.failUpdate", e);
            }catch(Exception e) {
				throw new SGException(e);
			}
    }
    
	@Override
	@SneakyThrows
	public boolean engineVerify(byte[] signData)   {
		boolean isVerified = false;

		try {
			// Any exception, including the null-pointer failure when no engineInit has run, is
			// wrapped under the verify-failure code.
			isVerified = sign.verify(signData);
		}catch(Exception e)	{
			throw new SGException("sg.verifier.failVerify", e);
		}

		// The signature is Base64-encoded only when debug logging is on, so the encoding cost is
		// skipped otherwise.
		if (log.isDebugEnabled()) {
			log.debug("signedData : " + Base64.encode(signData));
			log.debug("isVerified : " + isVerified);
		}

		return isVerified;
	}
    
    
    @Override
    public void engineInit(PublicKey pubKey) throws SGException {
    	try {
            sign = Signature.getInstance(algorithm);
        	sign.initVerify(pubKey);
        }catch(java.security.InvalidKeyException e) {
        	throw new SGCryptoException("sg.common.invalidKey", e);
        }catch(Exception e) {
        	throw new SGException("sg.verifier.failInit", e);
        }
    }

	
}
