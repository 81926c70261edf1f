/*
 * Wraps a provider Cipher for RSA behind the RsaCipherSPI contract, keeping the initialized Cipher
 * in one field that engineUpdate and engineDoFinal then reuse. A certificate is decoded to its
 * public key and passed to the public-key init. An SGPrivateKey is first unwrapped with its
 * password through Pkcs5 and then rebuilt as an RSA CRT key. Provider failures are reported as
 * SGCryptoException with a message key, and methods marked SneakyThrows rethrow it even though
 * their signatures declare no checked exception.
 */
package com.sg.welleza.api.crypto.impl;

import com.gpki.gpkiapi.pkcs.Pkcs5;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import com.sg.welleza.api.crypto.RsaCipherSPI;
import com.sg.welleza.api.exception.SGCryptoException;
import com.sg.welleza.api.exception.SGException;
import com.sg.welleza.api.key.SGCertificate;
import com.sg.welleza.api.key.SGPrivateKey;
import com.sg.welleza.api.util.SGUtil;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PublicKey;

import lombok.SneakyThrows;
import zenvetia.core.javax.crypto.BadPaddingException;
import zenvetia.core.javax.crypto.Cipher;
import zenvetia.core.javax.crypto.IllegalBlockSizeException;
import zenvetia.core.javax.crypto.NoSuchPaddingException;
import zenvetia.core.provider.rsa.RSAPrivateCrtKey;

/**
 * RSA cipher over the "ZenveTia_advance" provider. Public keys or certificates set up encryption,
 * private keys set up decryption. engineInit must run before update or doFinal.
 */
public class GPKIRsaCipher extends RsaCipherSPI {

    private static final String asCipherAlgo[] = { "RSA", "RSA-OAEPv2_1" };

    /**
     * Transformation name handed to Cipher.getInstance; the no-argument constructor leaves it as
     * RSA.
     */
    protected String algorithm = "RSA";

    protected Cipher cipher;

    public GPKIRsaCipher(String algorithm) {
        this.algorithm = algorithm;
    }

    public GPKIRsaCipher() {
    }

    private boolean isValidAlgorithm(String algorithm) {
        boolean isVaild = false;
        for (int i = 0; i < asCipherAlgo.length; i++) {
            if (this.algorithm.equals(asCipherAlgo[i]))
                isVaild = true;
        }
        return isVaild;
    }

    @Override
    @SneakyThrows
    public byte[] engineDoFinal(byte[] data, int offset, int length) {
        try {
            return cipher.doFinal(data, offset, length);
        } catch (IllegalBlockSizeException e) {
            throw new SGCryptoException("sg.cipher.wrongBlockSize", e);
        } catch (BadPaddingException e) {
            throw new SGCryptoException("sg.common.noSuchPadding", e);
        }
    }

    @Override
    @SneakyThrows
    public void engineInit(SGCertificate certificate) {
        try {
            // 인증서를 디코딩하여 공개키로 초기화
            engineInit(SGUtil.getAsn1Decode(certificate.getEncoded()).getPublicKey());
        } catch (SGException e) {
            throw new SGCryptoException("sg.cipher.encryptInitFail", e);
        }
    }

    @Override
    public byte[] engineUpdate(byte[] data, int offset, int length) throws SGCryptoException {
        // The cipher field stays null until some engineInit succeeds, so this guard turns an early
        // update into a reported error.
        if (cipher == null)
            throw new SGCryptoException("sg.cipher.moduleInitFail");
        try {
            return cipher.update(data, offset, length);
        } catch (ArrayIndexOutOfBoundsException e) {
            throw new SGCryptoException("sg.common.arrayIndexOutOfBounds", e);
        } catch (Exception e) {
            throw new SGCryptoException("sg.cipher.updateFail", e);
        }
    }

    @Override
    public void engineInit(PublicKey key) throws SGCryptoException {
        try {
            // Each init builds a fresh Cipher and replaces the field, so input fed to an earlier
            // instance is dropped.
            cipher = Cipher.getInstance(algorithm, "ZenveTia_advance");
            // 1: 암호화 모드
            cipher.init(1, key);
        } catch (NoSuchAlgorithmException e) {
            // The algorithm name goes in as a message argument so the error text can name the
            // rejected transformation.
            Object args[] = {algorithm};
            throw new SGCryptoException("sg.cipher.invalidAlgorithm", args, e);
        } catch (NoSuchProviderException e) {
            throw new SGCryptoException("sg.common.noSuchProvider", e);
        } catch (NoSuchPaddingException e) {
            throw new SGCryptoException("sg.common.noSuchPadding", e);
        } catch (InvalidKeyException e) {
            throw new SGCryptoException("sg.common.invalidPublicKey", e);
        } catch (Exception e) {
            throw new SGCryptoException("sg.cipher.encryptInitFail", e);
        }
    }

    @Override
    public void engineInit(SGPrivateKey key) {
        // 2: 복호화 모드
        engineInit(2, key);
    }

    @Override
    @SneakyThrows
    public void engineInit(int init, SGPrivateKey key) {
        try {
            // The stored key bytes are decrypted with the key's own password through Pkcs5, and
            // the recovered key bytes are parsed as an ASN.1 sequence.
            ASN1Sequence asn1PriKey = ASN1Sequence.getInstance(ASN1Object.fromByteArray((new Pkcs5()).decrypt(key.getEncoded(), key.getPassword()).getKey()));
            // Element 2 of that sequence must be an octet string holding the encoded CRT key; a
            // shorter sequence or another type there falls through to the generic catch and
            // becomes decryptInitFail.
            RSAPrivateCrtKey raePriKey = new RSAPrivateCrtKey(ASN1OctetString.getInstance(asn1PriKey.getObjectAt(2)).getOctets());
            cipher = Cipher.getInstance(algorithm, "ZenveTia_advance");
            cipher.init(init, raePriKey);
        } catch (NoSuchAlgorithmException e) {
            Object args[] = {algorithm};
            throw new SGCryptoException("sg.cipher.invalidAlgorithm", args, e);
        } catch (NoSuchProviderException e) {
            throw new SGCryptoException("sg.common.noSuchProvider", e);
        } catch (NoSuchPaddingException e) {
            throw new SGCryptoException("sg.common.noSuchPadding", e);
        } catch (InvalidKeyException e) {
            throw new SGCryptoException("sg.cipher.invalidPrivateKey", e);
        } catch (Exception e) {
            throw new SGCryptoException("sg.cipher.decryptInitFail", e);
        }
    }

}
