package com.sg.welleza.api.cmp2.impl;

import com.sg.welleza.api.exception.SGCryptoException;
import com.sg.welleza.api.key.SGCertificate;
import com.sg.welleza.api.key.SGCertificateFactory;

import java.security.KeyPair;

/**
 * 사용자 인증 업무에 필요한 사용자 정보를 제공한다.
 * 
 * @see java.lang.Object
 */
public class CMPUserInfo
{
	/**
	 * The values 0 to 26 follow the tag order of the CMP PKIBody choice, from ir to pollRep.
	 */
	public static final int IR = 0;			// 0 - Initialization Request (IR)
	public static final int IP = 1;			// 1 - Initialization Response (IP)
	public static final int CR = 2;			// 2 - Certification Request (CR)
	public static final int CP = 3;			// 3 - Certification Response (CP)
	public static final int P10CR = 4;		// 4 - PKCS #10 Certification Request (P10CR)
	public static final int POPDECC = 5;	// 5 - PoP Challenge Response from User (POPDecC)
	public static final int POPDECR = 6;	// 6 - PoP Challenge Response Answer from CA (POPDecR)
	public static final int KUR = 7;		// 7 - Key Update Request (KUR)
	public static final int KUP = 8;		// 8 - Key Update Response (KUP)
	public static final int KRR = 9;		// 9 - Key Recovery Request (KRR)
	public static final int KRP = 10;		// 10 - Key Recovery Response (KRP)
	public static final int RR = 11;		// 11 - Revocation Request (RR)
	public static final int RP = 12;		// 12 - Revocation Response (RP)
	public static final int CCR = 13;		// 13 - Cross Certification Request (CCR)
	public static final int CCP = 14;		// 14 - Cross Certification Response (CCP)
	public static final int CKUANN = 15;	// 15 - CA Key Update Announcement (CKUANN)
	public static final int CANN = 16;		// 16 - Certification Announcement (CANN)
	public static final int RANN = 17;		// 17 - Revocation Announcement (RANN)
	public static final int CRLANN = 18;	// 18 - CRL Announcement (CRLANN)
	public static final int PKICONF = 19;	// 19 - Confirmation (PKIConf)
	public static final int NESTED = 20;	// 20 - Nested Message (NESTED)
	public static final int GENM = 21;		// 21 - General Message (GENM)
	public static final int GENP = 22;		// 22 - General Response (GENP)
	public static final int ERROR = 23;		// 23 - Error Message (ERROR)
	public static final int CERTCONF = 24;	// 24 - Certificate confirmed (CertConf)
	public static final int POLLREQ = 25;	// 25 - Polling request (PollReq)
	public static final int POLLREP = 26;	// 26 - Polling response (PollRep)
	
	/**
	 * The only constructor always overwrites this default.
	 */
	private int type = IR;

	private String authCode;
	private String idn;
	/**
	 * The signing key pair and the key-management key pair are separate fields and are set
	 * independently.
	 */
	private KeyPair signKeyPair;
	private KeyPair kmKeyPair;
	private String password;
	private String referNumber;
	
	private SGCertificate userCert;
	
	/**
	 * 사용자 종류를 설정하여 인스턴스를 생성하는 생성자 메소드이다.
	 * 
	 * @param Type 사용자 종류
	 */
	public CMPUserInfo(int type) {
		super();
		// Any int is accepted; there is no check against the range 0 to 26.
		this.type= type;
	}
	
	public String getAuthCode() {
		return authCode;
	}
	
	public String getIdn() {
		return idn;
	}
	
	public KeyPair getKmKeyPair() {
		return kmKeyPair;
	}
	
	public String getPassword() {
		return password;
	}
	
	public String getReferNumber() {
		return referNumber;
	}
	
	public KeyPair getSignKeyPair() {
		return signKeyPair;
	}
	
	public SGCertificate getUserCert() {
		return userCert;
	}
	
	/**
	 * 사용자의 인증 코드를 저장한다.
	 * 
	 * @param String 사용자의 랜덤인증번호
	 */
	public void setAuthCode(String authCode) {
		// The setters keep the reference they are given, with no validation, and null is accepted.
		this.authCode= authCode;
	}
	
	/**
	 * 사용자의 실명식별번호(VID:Virtual IDN)를 저장한다.
	 * 
	 * @param String 사용자의 실명식별번호(VID)
	 */
	public void setIdn(String idn) {
		this.idn= idn;
		
	}
	
	/**
	 * 사용자의 암호용 개인키쌍(공개키 + 개인키) 정보를 저장한다.
	 * 
	 * @param KeyPair 사용자의 암호용 개인키쌍
	 */
	public void setKmKeyPair(KeyPair kmKeyPair) {
		this.kmKeyPair= kmKeyPair;
	}
	
	/**
	 * 사용자의 암호를 저장한다.
	 * 
	 * @param String 사용자의 암호
	 */
	public void setPassword(String password) {
		// Kept as a String for as long as this object lives.
		this.password= password;
	}
	
	/**
	 * 사용자의 인증서 요청 번호를 저장한다.
	 * 
	 * @param String 사용자의 인증서 요청 번호
	 */
	public void setReferNumber(String referenceNumber) {
		this.referNumber= referenceNumber;
	}
	
	/**
	 * 사용자의 부호용 개인키쌍(공개키 + 개인키)를 저장한다.
	 * 
	 * @param KeyPair 사용자의 부호용 개인키쌍
	 */
	public void setSignKeyPair(KeyPair signKeyPair) {
		this.signKeyPair= signKeyPair;
	}
	
	/**
	 * 인코딩된 인증서로 사용자의 인증서 정보를 저장한다.
	 * 
	 * @param byte[] 인코딩된 인증서
	 */
	public void setUserCert(byte[] certificate) throws SGCryptoException {
		// Decodes through SGCertificateFactory and then delegates, so both overloads fill the same
		// field. Decoding errors come from the factory.
		setUserCert(SGCertificateFactory.getInstance().generateCertificate(certificate));
	}

	/**
	 * 사용자의 인증서 정보를 저장한다.
	 * 
	 * @param Certificate 인증서 객체
	 */
	public void setUserCert(SGCertificate certificate) {
		this.userCert= certificate;
	}
}
