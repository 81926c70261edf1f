package com.sg.welleza.api.crypto;

import com.ellazo.crypto.config.CryptoConfig;
import com.ellazo.logging.Logger;
import com.ellazo.logging.LoggerFactory;
import com.sg.welleza.api.crypto.impl.JCEWrapperSigner;
import com.sg.welleza.api.crypto.impl.KMSignerWrapper;
import com.sg.welleza.api.crypto.impl.NPKISigner;
import com.sg.welleza.api.crypto.impl.RAWSigner;
import com.sg.welleza.api.exception.SGCryptoException;
import com.sg.welleza.api.key.SGCertificate;
import com.sg.welleza.api.key.SGPrivateKey;
import com.sg.welleza.api.util.ClassUtil;

import java.security.PrivateKey;

import zenvetia.core.javax.crypto.Signature;

/**
 * 서명 생성 모듈
 * 
 * <pre>
 * 서명 생성을 위한 전자서명 모듈이다. 개인키의 타입에 따라 NPKI, HSM, GPKI 등 여러 서명 모듈을 초기화 할수 있다.
 * 
 * 실제 서명 구현은 spi 모듈로 분리되어 있으며, 
 * 실제 spi 모듈은 SignerSPI 추상 클래스를 구현하도록 되어있다.
 * </pre>
 */
public class SGSigner {

    /**
     * Logger handle for this class.
     */
    private static Logger log = LoggerFactory.getInstance().getLogger(SGSigner.class);

    protected Signature sign = null;

    protected String algorithm = "SHA1withRSA";

    protected SGPrivateKey privateKey = null;

    /**
     * 실제 서명 구현은 외부 spi 모듈에서 담당한다.
     */
    private SignerSPI spi = null;

    /**
     * 기본 생성자 설정 파일의 정보에서 서명 정책을 설정한다.
     */
    public SGSigner() {
        // When no configuration is loaded, the default "SHA1withRSA" stays in effect. The String
        // constructor skips this lookup and uses the given algorithm as is.
        if (CryptoConfig.getInstance() != null) {
            this.algorithm = CryptoConfig.getInstance().getCryptoInfo().getSignatureAlg().getName();
        }
    }

    /**
     * spi 클래스가 생성되었는지 체크한다.
     */
    private void checkState() {
        if (spi == null) {
            throw new IllegalStateException("not initialized!!");
        }
    }

    /**
     * 키 타입에 따라 서명에 따른 구현체를 등록한다.
     * 
     * @param key
     *            개인키 객체
     */
    private void initSpi(SGPrivateKey key) {
        // Key types are compared exactly and case-sensitively. A null key or key type ends in a
        // NullPointerException here. Both "NPKI" and "EPKI" keys use NPKISigner.
        if (key.getKeyType().equals("NPKI")) {
            spi = new NPKISigner(algorithm);
        } else if (key.getKeyType().equals("EPKI")) {
            spi = new NPKISigner(algorithm);
        } else if (key.getKeyType().equals("HSM")) {
            // These implementations are created by class name, so they only need to be on the
            // classpath when such a key is used.
            spi = (SignerSPI) ClassUtil.getInstance("com.sg.welleza.api.crypto.impl.HSMSigner", algorithm);
        } else if (key.getKeyType().equals("GPKI")) {
            spi = (SignerSPI) ClassUtil.getInstance("com.sg.welleza.api.crypto.impl.GPKISigner", algorithm);
        } else if (key.getKeyType().equals("BIO")) {
            spi = (SignerSPI) ClassUtil.getInstance("com.sg.welleza.api.crypto.impl.BIOSigner", algorithm);
        } else if (key.getKeyType().equals("RAW")) {
            spi = new RAWSigner(algorithm);
        } else if (key.getKeyType().equals("TZ")) {
            spi = (SignerSPI) ClassUtil.getInstance("com.sg.welleza.api.crypto.impl.TZSigner", algorithm);
        } else if (key.getKeyType().equals("NFC")) {
            spi = (SignerSPI) ClassUtil.getInstance("com.sg.welleza.api.crypto.impl.NFCSigner", algorithm);
        } else if (key.getKeyType().equals("SS_TEE")) {
            spi = (SignerSPI) ClassUtil.getInstance("com.samsung.android.authfw.pass.Operation.Cmp.Kica.TeeSigner", algorithm);
        } else if (key.getKeyType().equals("LUNA_HSM")) {
            spi = (SignerSPI) ClassUtil.getInstance("com.ellazo.security.hsm.LunaHSMSigner", algorithm);
        } else if (key.getKeyType().equals("KM")) {
            spi = new KMSignerWrapper(algorithm);
        } else if (key.getKeyType().equals("JCE")) {
            spi = new JCEWrapperSigner(algorithm);
        } else {
            spi = null;
        }

        // Whatever the branch, a null spi ends here, so no caller goes on with an empty
        // implementation.
        if (spi == null) {
            throw new IllegalStateException("not supported key type:"+key.getKeyType());
        }
    }

    /**
     * 서명 처리를 마무리한다.
     */
    public void doFinal() {
        // doFinal is separate from sign(). sign() and sign(byte[]) do not call it.
        checkState();
        spi.engineDoFinal();
    }

    /**
     * 서명 생성 초기화
     * 
     * @param key
     *            개인키 객체
     */
    public void init(SGPrivateKey key) {
        // Each init picks a new implementation from the key type, so one SGSigner may switch key
        // types between uses.
        initSpi(key);
        spi.engineInit(key);
    }

    /**
     * 개인키 정보를 지우고 서명 구현체의 상태를 초기화한다.
     */
    public void reset() {
        // privateKey is cleared before the state check, so it is cleared even when reset() then
        // throws for a missing init.
        privateKey = null;
        checkState();
        spi.engineReset();
    }

    /**
     * 입력된 데이터에 대한 서명을 생성한다.
     * 
     * @return 서명값
     */
    public byte[] sign() {
        checkState();
        return spi.engineSign();
    }

    /**
     * 서명에 필요한 실제 테이터를 업데이트 한다.
     * 
     * @param data
     */
    public void update(byte data[]) {
        checkState();
        spi.engineUpdate(data);
    }

    /**
     * 서명 생성 초기화
     * 
     * @param key
     *            개인키 객체
     * @param cert
     *            인증서 객체
     */
    public void init(SGPrivateKey key, SGCertificate cert) {
        initSpi(key);
        spi.engineInit(key, cert);
    }

    /**
     * 해당 데이터 전체에 대한 전자 서명 생성
     * 
     * @param data
     *            전자서명을 생성할 원본 데이터
     * @return 서명값
     * @throws SGCryptoException
     */
    public byte[] sign(byte data[]) throws SGCryptoException {
        // A null data array throws a NullPointerException here.
        return sign(data, 0, data.length);
    }

    /**
     * 특정 위치의 데이터를 서명 대상으로 입력
     * 
     * @param data
     *            전자서명을 생성할 원본 데이터
     * @param offset
     *            서명을 생성할 원본 데이터의 시작점
     * @param length
     *            서명을 생성할 원본 데이터의 길이
     * @throws SGCryptoException
     */
    public void update(byte data[], int offset, int length) throws SGCryptoException {
        checkState();
        spi.engineUpdate(data, offset, length);
    }

    /**
     * 특정 위치의 데이터에 대한 전자 서명 생성
     * 
     * @param data
     *            전자서명을 생성할 원본 데이터
     * @param offset
     *            서명을 생성할 원본 데이터의 시작점
     * @param length
     *            서명을 생성할 원본 데이터의 길이
     * @return 서명값
     * @throws SGCryptoException
     */
    public byte[] sign(byte data[], int offset, int length) throws SGCryptoException {
        // Only the given range is signed, e.g. offset 4, length 10 signs bytes 4 to 13.
        update(data, offset, length);
        return sign();
    }

    /**
     * NPKI 서명 모듈로 서명 생성 초기화
     * 
     * @param key
     *            개인키 객체
     * @throws SGCryptoException
     *             알고리즘 설정 오류 또는 알고리즘 초기화 오류
     */
    public void init(PrivateKey key) throws SGCryptoException {
        // This overload never looks at a key type and always uses NPKISigner with the current
        // algorithm.
        spi = new NPKISigner(algorithm);
        spi.engineInit(key);
    }

    /**
     * static signing method
     * 
     * @param key
     * @param data
     * @return byte[] sign
     */
    public static byte[] sign(SGPrivateKey key, byte data[]) {
        // Each call builds a fresh signer, so the algorithm comes from configuration or the
        // default. The signer is reset after signing, and nothing is kept between calls.
        SGSigner s = new SGSigner();
        s.init(key);
        s.update(data);
        byte signature[] = s.sign();
        s.reset();
        return signature;
    }

    /**
     * 서명 알고리즘을 인자로 받는 생성자
     * 
     * @param algorithm
     */
    public SGSigner(String algorithm) {
        this.algorithm = algorithm;
    }
}
