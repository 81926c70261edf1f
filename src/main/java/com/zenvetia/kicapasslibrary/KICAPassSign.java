/*
 * Signs caller data with a certificate and private key held in a SimpleStore, and re-encrypts that
 * private key when its password changes. passSign, passDetachedSign and passChangePW each read the
 * wrapped private key from the store and unwrap it through KICAPassKeyStore. They try the device
 * ID alias first, then the supplied password alias, then each alias returned by getSearchAlias
 * unless the patch preference is set, and turn the result into an SGPrivateKey. Each result goes
 * to the callback as JSON and is also left in fields that the getters read once the call returns.
 */
package com.zenvetia.kicapasslibrary;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import androidx.core.content.ContextCompat;

import com.veltavio.secure.simplestore.SimpleStore;
import com.ellazo.pdf.api.pkcs7.SGPDFSignedDataGenerator;
import com.sg.welleza.api.SGAPI;
import com.sg.welleza.api.crypto.SGBase64;
import com.sg.welleza.api.crypto.SGRsaCipher;
import com.sg.welleza.api.exception.SGCryptoException;
import com.sg.welleza.api.key.SGCertificate;
import com.sg.welleza.api.key.SGCertificateFactory;
import com.sg.welleza.api.key.SGKeyFactory;
import com.sg.welleza.api.key.SGPrivateKey;
import com.sg.welleza.api.pkcs7.SGSignedDataGenerator;
import com.zenvetia.kicapasslibrary.crypto.KICAPassKeyStore;
import com.zenvetia.kicapasslibrary.jsonObject.CertificateInfo;
import com.zenvetia.kicapasslibrary.jsonObject.SignResponse;
import com.zenvetia.kicapasslibrary.util.KICACertUtil;
import com.zenvetia.kicapasslibrary.util.KICAPassResult;
import com.zenvetia.kicapasslibrary.util.PassDefine;
import com.zenvetia.kicapasslibrary.util.PassLog;
import com.zenvetia.kicapasslibrary.util.PassUtil;
import com.zenvetia.kicapasslibrary.util.PreferenceUtil;

import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;

import javax.crypto.SecretKey;

public class KICAPassSign {
	
	static {
		// Runs once when the class is loaded, so SGAPI.init() has already been called before any
		// method here uses the SG key, certificate or signing classes.
		SGAPI.init();
	}
	
	/**
	 * Supplies the store lookup, the KICAPassKeyStore instances, the patch preference and the
	 * device ID, so it must stay valid for as long as this object is used.
	 */
	private Context mContext = null;

	/**
	 * Together with mResultMsg, this is overwritten on every path that reports to the callback, so
	 * the getters show the outcome of the most recent operation only.
	 */
	private int mResultCode = KICAPassResult.CODE_SUCCESS; // 결과코드
	private String mResultMsg = KICAPassResult.MESSAGE_SUCCESS; // 결과메세지

	/**
	 * Cleared to null just before signing starts and set only when signing succeeds. A failure
	 * before that point leaves the value from an earlier call in place.
	 */
	private String base64SignedData; // 전자서명 값
	/**
	 * Replaced only when a signing call succeeds. On any failure it keeps the previous call's
	 * certificate details.
	 */
	private CertificateInfo certInfo; // 인증서 정보를 저장하는 객체
	/**
	 * Reset to null at the start of both signing methods. It is set only when the caller passes a
	 * non-blank RSA public key.
	 */
	private String encRValue = null;

	private String testCert = "MIIFzTCCBLWgAwIBAgIEBGDnCDANBgkqhkiG9w0BAQsFADBKMQswCQYDVQQGEwJLUjENMAsGA1UECgwES0lDQTEVMBMGA1UECwwMQWNjcmVkaXRlZENBMRUwEwYDVQQDDAxzaWduR0FURSBDQTUwHhcNMTgwNjE4MDAwMDM5WhcNMTkwNzExMTQ1OTU5WjCBkjELMAkGA1UEBhMCS1IxDTALBgNVBAoMBEtJQ0ExEzARBgNVBAsMCmxpY2Vuc2VkQ0ExFjAUBgNVBAsMDVRFU1TrsJzquInsmqkxFjAUBgNVBAsMDVRFU1Tsnbjspp3shJwxETAPBgNVBAsMCFJB7IS87YSwMRwwGgYDVQQDDBPthYzsiqTtirgo6rCc7J24LUEpMIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA4WfYxfmi1rU+ThWaZm7P/RSMJlXuJW3OtATNbrNsUvZE7grzkfsgnB99EdWyEJo/HZSxiyYtmiHJDU81S/Tw2ah0PSEqU2qDAKwOEP2yZIEmnTzAXjXGdN4V0PvkfY69C/pvTsKrtGnh2wpMSVQuwy+lx/WWPfLH8x5Swn0GLYToQhGyS2fgCqbM2gDYfQ5CdBfAumEjEiJgEwKhULZQgIS734SzD5YjxZ3dxYzbRABrDzWFKRrlz0sKgNq4LbKdITWtVxq3TDzkbuGKQTl5vmIGqk/xErl8NgH/FB+lFLm9r3spgl8CVgM/5U71l698WP4fGrkKjSkg+X1NhxyAlQIDAQABo4ICcDCCAmwwgY8GA1UdIwSBhzCBhIAU2L467EWZxZ7jnOqBH9IdErA2PoihaKRmMGQxCzAJBgNVBAYTAktSMQ0wCwYDVQQKDARLSVNBMS4wLAYDVQQLDCVLb3JlYSBDZXJ0aWZpY2F0aW9uIEF1dGhvcml0eSBDZW50cmFsMRYwFAYDVQQDDA1LSVNBIFJvb3RDQSA0ggIQHTAdBgNVHQ4EFgQUBD71KUl8YAPsMG08jIH6TF9IrXQwDgYDVR0PAQH/BAQDAgbAMHUGA1UdIARuMGwwagYKKoMajJpEBQIBAjBcMCwGCCsGAQUFBwIBFiBodHRwOi8vd3d3LnNpZ25nYXRlLmNvbS9jcHMuaHRtbDAsBggrBgEFBQcCAjAgHh7HdAAgx3jJncEcspQAIKz1x3jHeMmdwRzHhbLIsuQwgYsGA1UdEQSBgzCBgIEVcHVyZTI3MTNAc2lnbmdhdGUuY29toGcGCSqDGoyaRAoBAaBaMFgME+2FjOyKpO2KuCjqsJzsnbgtQSkwQTA/BgoqgxqMmkQKAQEBMDEwCwYJYIZIAWUDBAIBoCIEIObTPJjyBtgMTMMQyUjtA7PESwxjl+v9Qf/Avk60PEPGMF4GA1UdHwRXMFUwU6BRoE+GTWxkYXA6Ly9sZGFwLnNpZ25nYXRlLmNvbTozODkvb3U9ZHA3cDY0NjAsb3U9Y3JsZHAsb3U9QWNjcmVkaXRlZENBLG89S0lDQSxjPUtSMEQGCCsGAQUFBwEBBDgwNjA0BggrBgEFBQcwAYYoaHR0cDovL29jc3Auc2lnbmdhdGUuY29tOjkwMjAvT0NTUFNlcnZlcjANBgkqhkiG9w0BAQsFAAOCAQEATnludfpuFwp0umB+2lg39bc9aAIULYA/NGpGDQuh75QwG7dC0QLBsCP6kCdEmVe4SRJtcSE75oGeHG2iyDniruGjcP5UZqw6NF1teYCo/BlQPfIcqJPknEPuQx9wRXZquT9abeuCrJF88W5yegOnqUL20B+Qkv6L+k2kVGg9HfVrjZiqCnprBNxE5iaQUhsEMNcjwdcsiqYQRigBhf1hdo2oqvJ9AHpZpUEEiXwbrFPrjRrn+CYiaBrNlttiDf5aeR+i97coOAxYYtTlr42efYQ+R9XCr9j9MiEKx621p799cp8sUMQmwMfUbJxTGfcY06VfbudLjcIKRGlLCj7LDw==";
	private String testKey = "MIIFEDAaBggqgxqMmkQBDzAOBAipBiUap98YGAICBAAEggTwKPm6oO+BkOC7kzz0I2nQpKi4qkJu35PgB/zNBx0EP1U8DoRn7/KHnA6A5xmpOqFHaImndHa7G6k3t7gDz8SRYJblFeksSnV8IxJsDpNPYepMpuuFdJrX9ZQc/xmONJGgsTaTR0DMOBBGsPwuLFeO7fAD7wlM5lXjmvC3Ge6NZ4gsH66cLJNOcI58rl8PJCN8jBz52+YuadLmQgw2CxlmAnyVfPaPLrHJU+MufG8PH7RWy7S91a1mrDRbX7KR3J5qd37MsjoELmWar9lvm2Jd+j0+mahS2bfLLJeSKL+krCRQzzti5ARTnWN7XUbDkA8pYlhZByNPkUpmOi8F8Nj0eQwUkc0gVG64SvTCJjY3h9uFOi4O0lEbfVhhq+UyQb6MwDneHIFsrBuHXgjNbQBeDUDjw7ZoQrVLlubNNvoNO258IJHGGzDI7qx42pv+zHn6kT/EAqYirLbyE2p5IIIW0c4ie0TOzm3V1uCO0+gA4088b0UYrpUGccX9hOYygzzqUh/3jpKUqgaSP+QZ6Os4AHbHkmnZSXjLPizCdnvu7/M1Sj5HNOTWoWnFkwJfBAe3qqdkky3TFQ2VA7D02TeicWkPfLGrDa74fheAowZ63g67CiJAaxj4Ntpp6f/peg4uLdlg7moiPQQu5hQggEP8MhjksdkLAxruLCS3hkCygcDTvWcjMcecJEFutHr7k1t2mdRo/tNeiLRH25sIDq4kf4RWblT0+hSRzDcUkvRTs4Shjemyq5ZuJUw42avmJ7a/f5ujUJEwbHNsNrhSLkTej7WW+/HPufExfQ/6etlld1+/xoXude2q5tg7oDbZArVjGsVKGkkEL+PIYsYOtSg0nD3AUIbv5RkDk3k0SbkwfKa67pcPzrICWS5A5iqvF9sOCe6PqIxS52HVNnk/ftBN/hYbNDTQLvm5t0qbrOt8A56PuQjASfRiK+sIIZwCWvL8RZtsMiwaX9tKTFOptwyWNtSkDkLtv9903m4oohANlbeOe2+A8iNszF/fB2ykN9Uukz3z75AindE1AcStGP5Ea7QCUBPiZnVF2mgO4/tzBKozLCfXnabm1SanFvZjnpsCwYv7EzBQkAV5a1RiLW3/G7r7xM8d6BpIJ7dpXrPeO4acYXZJgAgxZXYZCAASsTGgdHPpOewFy/IubDrRoS81KyxPCZqB+ThTELRJXQtGNHYCw0D8I4IZxDnYsIxqbxaJkbzdJ8otHSNIFGDdlerHOGZoTUZazMYzaVEWPNv+Iau+7e09ynYeOz+xQQrJgbE9HWsyIxCFO5pJu/X2zSH0vbPM/yDMirYl2XdxVettTlYUoCCdnyr20Sx0tcO+UPhJ31i2IpPIfAloH00+C3yMc1zeHWFmA+9NllShEHfr30JusmYVDrt7SkjBtrEWOyosND66LMx/c8fvWexjGEp6N1fxAzX/21gAehxFFkrP83zbvUHUmN8q+kn2kuyh+Gzgu5SR99incQVANA+MxyDT3X+qyWzmFY+eQAbCNX4iP11fG0rzdFQOHxnfGdgqcjU2eoA3CN4YBxoPXP9vxL6eWh3Cc/se9zjWj+6UNZinTG9A0OrSXrvR286mvqE8KgsxcUPzGo40YNKY+Cr0KOaTTrFqsKFyqXNUqzRjCtbTUrdKb0ky+hux4VQnSZK9R6ReNzTi3L01VMF9i/oC8eFjpw==";
	
	/**
	 * Only stores the context; no key or store access happens until an operation is called.
	 */
	public KICAPassSign(Context context){
		mContext = context;
	}
	
	/*========================================================================================
	접근자 Getter
	========================================================================================*/
	public int getResultCode(){
		return mResultCode;
	}

	public String getResultMessage(){
		return mResultMsg;
	}

	/**
	 * 전자서명값 리턴
	 */
	public String getBase64SignedData(){
		return this.base64SignedData;
	}

	/**
	 * 서명용 인증서 정보 리턴
	 */
	public CertificateInfo getCertInfo(){
		return this.certInfo;
	}

	public String getEncRValue() { return this.encRValue; }

	public void getSearchAliasTest(){
		try {
			KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
			keyStore.load(null);
			Enumeration<String> aliasEnum = keyStore.aliases();
			while (aliasEnum.hasMoreElements()) {
				String alias = aliasEnum.nextElement();
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Uses ANDROID_ID when PassUtil.isAndroidQ() is true. Otherwise it uses the telephony device
	 * ID, and returns null if READ_PHONE_STATE has not been granted, so callers must handle a null
	 * result.
	 */
	@SuppressLint("HardwareIds")
	public String getDeviceID() {
		String deviceId = null;

		if(PassUtil.isAndroidQ()){
			deviceId = Settings.Secure.getString(mContext.getContentResolver(),
					Settings.Secure.ANDROID_ID);
			PassLog.d("### deviceID : "+deviceId);
		}else{
			TelephonyManager telManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
			if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
				// Permission not granted
			} else {
				// Permission granted
				deviceId = telManager.getDeviceId();
			}
		}

		return deviceId;
	}
	
	/**
	 * True when KICACertUtil finds certificate information for this context, false when
	 * getCertificateInfo returns null.
	 */
	public boolean getSignCertState(){
		KICACertUtil certUtil = new KICACertUtil();
		
		return  certUtil.getCertificateInfo(mContext)!= null ? true : false;
	}

	/**
	 * Takes a yyyyMMddHHmmss string, builds a Calendar from it in the default time zone, and
	 * compares it with the current time. For example, "20180611144558" becomes 2018, month index 5
	 * (June), day 11, 14:45:58.
	 */
	public boolean isExpireCert(String certExpiryDttm_originData){
		// 현재일자와 비교해서 만료된 인증서 인가 확인
		Calendar currentDt = Calendar.getInstance();
		// 만료일자 타입 : 20180611144558 -- 잘라서 넣어야함.
		Calendar expiryDt = Calendar.getInstance();

		// Fixed offsets require at least 14 characters, or substring throws. substring(12) takes
		// everything after the minutes, so any characters after the seconds end up in the seconds
		// parse and make parseInt fail.
		int year = Integer.parseInt(certExpiryDttm_originData.substring(0, 4));
		int month = Integer.parseInt(certExpiryDttm_originData.substring(4, 6));
		month -= 1;// 캘린더가 0 월부터 시작이므로 -1 해줌
		int date = Integer.parseInt(certExpiryDttm_originData.substring(6, 8));
		int hour = Integer.parseInt(certExpiryDttm_originData.substring(8, 10));
		int min = Integer.parseInt(certExpiryDttm_originData.substring(10, 12));
		int sec = Integer.parseInt(certExpiryDttm_originData.substring(12));

		// set() leaves the millisecond field at the current time's value, so the expiry instant
		// can carry a fraction of a second from now.
		expiryDt.set(year, month, date, hour, min, sec);

		// CurrentDate
		Date currentDtTime = currentDt.getTime();
		// Expiry Date
		Date expiryDtTime = expiryDt.getTime();

		long currentTime = currentDtTime.getTime();
		long expiryTime = expiryDtTime.getTime();

		// ms -> second
		int leftTime = (int) ((expiryTime - currentTime) / 1000);
		PassLog.d("leftTime : " + leftTime);
		boolean isExpried = false;
		// The difference is truncated toward zero before this test. An expiry 500 ms in the past
		// gives -500/1000 = 0, which is reported as not expired, and exactly zero also counts as
		// valid.
		if (leftTime < 0) {
			PassLog.d("만료 된 인증서");
			isExpried = true;
		} else {
			PassLog.d("만료 안 된 인증서");
		}
		return isExpried;
	}

	/**
	 * 비밀번호 변경을 수행한다.
	 */
	public void passChangePW(HashMap<String, String> param, KICAPassLibraryCallback callback){
		// Expects the device ID, the old password and the new password under their PassDefine
		// keys. A missing key yields null from HashMap.get.
		SignResponse response = new SignResponse();
		KICACertUtil mCertUtil = new KICACertUtil();
		String deviceID = null;
		String oldPassword = null;
		String newPassword = null;

		deviceID = param.get(PassDefine.KEY_DEVICEID);
		oldPassword = param.get(PassDefine.KEY_OLDVALUE);
		newPassword = param.get(PassDefine.KEY_NEWVALUE);

		// 암호화된 개인키 불러오
		byte[] encPriKey = {};
		try{
			SimpleStore store= KICACertUtil.getInstance(mContext);
			// A store exception ends the call with CODE_SIMPLESTORE_ERROR. The length check below
			// treats an empty array as no stored key.
			encPriKey  = store.Get(PassDefine.KEY_WB_EncKey);
		}catch (Exception e){
			mResultCode = KICAPassResult.CODE_SIMPLESTORE_ERROR;
			mResultMsg = e.getMessage();

			response.setResultCode(mResultCode);
			response.setResultMsg(mResultMsg);
			callback.onResult(response.toJSON());
			return ;
		}

		// 저장된 개인키가 없으면 fail
		if(encPriKey.length == 0){
			PassLog.e("getEncPriKey fail..");

			// The same GETCERT_FAIL code the signing methods use is reported here when no wrapped
			// key is stored.
			mResultCode = KICAPassResult.CODE_SIGN_GETCERT_FAIL;
			mResultMsg = KICAPassResult.MESSAGE_SIGN_GETCERT_FAIL;

			response.setResultCode(mResultCode);
			response.setResultMsg(mResultMsg);
			callback.onResult(response.toJSON());
			return ;
		}

		KICAPassKeyStore keyStore = new KICAPassKeyStore(mContext); //  KICAPassKeyStore

		// 디바이스 아이디로 시도
		SecretKey key = null;
		try {
			// A failure here is only printed. key stays null and the decrypt call below decides
			// whether to fall back.
			key = keyStore.getHWAuthKey_M(deviceID);
			PassLog.d("getHWAuthKey_M : "+key);
		} catch (Exception e) {
			e.printStackTrace();
		}

		byte[] decPriKey = null;
		try {
			// The first attempt unwraps with the device ID alias. Any exception moves to the
			// old-password alias and then to the alias scan, all inside the catch.
			decPriKey = keyStore.decryptEncryptedKeyData_M(key, encPriKey, deviceID);
		} catch (Exception e) {

			// 기존 비밀번호 alias 로 시도
			SecretKey uniqueKeyHwKey = keyStore.getHWAuthKey_M(oldPassword);
			try {
				// The second attempt treats the old password itself as a key-store alias.
				decPriKey = keyStore.decryptEncryptedKeyData_M(uniqueKeyHwKey, encPriKey, oldPassword);
			} catch (Exception oldPwError) {
				PassLog.d("### oldValue err : " + oldPwError.getMessage());
				// 1. keyStore 에 있는 alias 검색해보기.
				List<String> mAliasList = keyStore.getSearchAlias();

				PassLog.d("#### mAliasList ::"+mAliasList.toString());

				// 패치 유무 판단해서 복호화 할지 안할지
				boolean isPatched = PreferenceUtil.getBooleanSharedPreference(mContext, PassDefine.KEY_SP_Patch);

				// When the patch preference is true, no alias scan happens, so decPriKey stays
				// null and the call fails below.
				if(isPatched){
					// 패치한 이력이 있으면
					decPriKey = null;
				}else{
					// The loop does not stop at the first success. Each alias that decrypts
					// overwrites decPriKey and a failing one leaves it, so with aliases [a, b, c]
					// where a and c succeed, c's result is used.
					for(String otherAlias : mAliasList){
						PassLog.d("### otherAlias : "+otherAlias);
						SecretKey otherAliasHwKey = keyStore.getHWAuthKey_M(otherAlias);

						if(otherAliasHwKey == null){
							PassLog.d("### otherAlias( "+otherAlias+" ) key is no data : ");
						}

						if(otherAliasHwKey != null) {
							try {
								decPriKey = keyStore.decryptEncryptedKeyData_M(otherAliasHwKey, encPriKey, otherAlias);
							} catch (Exception aliasError) {
								PassLog.d("## otherAlias : " + otherAlias + "\n err : " + aliasError.getMessage());
							}
						}
					}
				}
			}

			// This null check is reached only when the device-ID attempt threw. It prints that
			// first exception and reports DECPRIKEY_FAIL.
			if(decPriKey == null){
				e.printStackTrace();

				mResultCode = KICAPassResult.CODE_SIGN_DECPRIKEY_FAIL;
				mResultMsg = KICAPassResult.MESSAGE_SIGN_DECPRIKEY_FAIL;

				response.setResultCode(mResultCode);
				response.setResultMsg(mResultMsg);
				callback.onResult(response.toJSON());
				return ;
			}
		}

		PassLog.d("개인키 복호화 완료");

		// 서명용 개인키 생성.
		SGPrivateKey pri = null;
		try {
			// The unwrapped bytes are opened with the old password whichever alias unwrapped them,
			// so a wrong old password ends here with CREATECERT_FAIL.
			pri = SGKeyFactory.getInstance().generatePrivate(0, decPriKey, oldPassword);

		} catch (Exception e) {
			e.printStackTrace();
			mResultCode = KICAPassResult.CODE_SIGN_CREATECERT_FAIL;
			mResultMsg = KICAPassResult.MESSAGE_SIGN_CREATECERT_FAIL;

			response.setResultCode(mResultCode);
			response.setResultMsg(mResultMsg);
			callback.onResult(response.toJSON());
			return ;
		}

		// pri key 변환!
		byte[] encString = mCertUtil.encryptKey(pri, newPassword);
		// encryptKey re-encrypts the private key under newPassword. A null result is reported as
		// CHANGEPW_FAIL before the store is touched.
		if(encString == null){
			mResultCode = KICAPassResult.CODE_CHANGEPW_FAIL;
			mResultMsg = KICAPassResult.MESSAGE_CHANGEPW_FAIL;

			response.setResultCode(mResultCode);
			response.setResultMsg(mResultMsg);
			callback.onResult(response.toJSON());

			return ;
		}

		PassLog.d("암호화한 개인키 : "+SGBase64.encode(encString));

		// 암호화 키 생성
		byte[] encryptedData = null;
		// The new key is created first; the old-password key is deleted only after the store
		// write succeeds. If either of these calls throws, the change is reported as failed.
		try {
			// The new wrapping key lives under the alias named by newPassword. That is why later
			// calls try the supplied password as an alias after the device ID.
			SecretKey secretKey = keyStore.setHWAuthKeyPair_M(newPassword);
			encryptedData = keyStore.encryptData_M(secretKey, encString, newPassword);
		} catch (Exception e) {
			e.printStackTrace();
			mResultCode = KICAPassResult.CODE_CHANGEPW_FAIL;
			mResultMsg = KICAPassResult.MESSAGE_CHANGEPW_FAIL;

			response.setResultCode(mResultCode);
			response.setResultMsg(mResultMsg);
			callback.onResult(response.toJSON());
			return ;
		}

		SimpleStore encStore = KICACertUtil.getInstance(mContext);
		// The stored key is removed before the new one is written. If Set then fails, the
		// previous encrypted key is written back under KEY_WB_EncKey.
		encStore.Del(PassDefine.KEY_WB_EncKey);

		try {
			// A false return from Set is turned into an exception, so a failed write and a thrown
			// write both reach the restore branch.
			if(!encStore.Set(PassDefine.KEY_WB_EncKey, encryptedData)) throw new IllegalStateException(KICAPassResult.MESSAGE_CHANGEPW_FAIL);
		} catch (Exception e) {
			try {
				// Writes back the wrapped key bytes read at the start. If this restore also fails,
				// the error is only printed.
				encStore.Set(PassDefine.KEY_WB_EncKey, encPriKey);
			} catch (Exception restoreError) {
				restoreError.printStackTrace();
			}
			// This path reports through KICAPassResult and also records the outcome in
			// mResultCode/mResultMsg.
			mResultCode = KICAPassResult.CODE_SIMPLESTORE_ERROR;
			mResultMsg = e.getMessage();
			callback.onResult(new KICAPassResult(mResultCode, mResultMsg).toJSON());
			return ;
		}

		try {
			// Deletion is skipped when old and new passwords are equal, because that alias now
			// holds the key just created. The null check also skips it when no old password was
			// given.
			if(oldPassword != null && !oldPassword.equals(newPassword)){
				// A failure to delete the old key pair is only printed, and success is still
				// reported.
				KICAPassKeyStore.deleteHWAuthKeyPair(oldPassword);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 성공
		mResultCode = KICAPassResult.CODE_SUCCESS;
		mResultMsg = KICAPassResult.MESSAGE_SUCCESS;

		response.setResultCode(mResultCode);
		response.setResultMsg(mResultMsg);
		callback.onResult(response.toJSON());
	}

	/**
	 * 전자서명 원문을 전자서명 한다.
	 */
	public void passSign(HashMap<String, String> param, KICAPassLibraryCallback callback){
		// Expects the password under KEY_UNIQUEKEY, the text to sign, the device ID, and
		// optionally a Base64 RSA public key under KEY_RSAPUBKEY.
		SignResponse response = new SignResponse();
		
		String password = null;
		String signTarget = null;
		String deviceID = null;
		String rsaPubKey = null;

		// Cleared first so an R value from an earlier call can never be returned with this call's
		// result.
		encRValue = null;
		password = param.get(PassDefine.KEY_UNIQUEKEY);
		signTarget = param.get(PassDefine.KEY_SIGNTARGET);
		deviceID = param.get(PassDefine.KEY_DEVICEID);
		rsaPubKey = param.get(PassDefine.KEY_RSAPUBKEY);


		// 인증서와 암호화 개인키를 SimpleStore에서 불러온다.
		byte[] signCert = {};
		byte[] encPriKey = {};
		try {
			SimpleStore store= KICACertUtil.getInstance(mContext);
			// Both the certificate and the wrapped key must be present. If either is empty, the
			// call reports GETCERT_FAIL.
			signCert = store.Get(PassDefine.KEY_WB_SignCert);
			encPriKey  = store.Get(PassDefine.KEY_WB_EncKey);
		} catch (Exception e) {
			mResultCode = KICAPassResult.CODE_SIMPLESTORE_ERROR;
			mResultMsg = e.getMessage();

			response.setResultCode(mResultCode);
			response.setResultMsg(mResultMsg);
			callback.onResult(response.toJSON());
			return ;
		}

		// 저장된 인증서 또는 개인키가 없으면 fail
		if(signCert.length == 0 || encPriKey.length == 0){
			PassLog.e("getEncPriKey fail..");

			mResultCode = KICAPassResult.CODE_SIGN_GETCERT_FAIL;
			mResultMsg = KICAPassResult.MESSAGE_SIGN_GETCERT_FAIL;

			response.setResultCode(mResultCode);
			response.setResultMsg(mResultMsg);
			callback.onResult(response.toJSON());
			return ;
		}

		KICAPassKeyStore keyStore = new KICAPassKeyStore(mContext); //  KICAPassKeyStore

		// 디바이스 아이디로 시도
		SecretKey key = null;
		try {
			// As in passChangePW, a failure here is only printed and the decrypt attempt that
			// follows decides what happens next.
			key = keyStore.getHWAuthKey_M(deviceID);
			PassLog.d("getHWAuthKey_M : "+key);
		} catch (Exception e) {
			e.printStackTrace();
		}

		byte[] decPriKey = null;
		try {
			decPriKey = keyStore.decryptEncryptedKeyData_M(key, encPriKey, deviceID);
		} catch (Exception e) {

			PassLog.d("### deviceId : "+ deviceID + "\n err : "+e.getMessage());

			PassLog.d("### uniqueKey err : "+e.getMessage());
			// Falls back to the caller's password as the alias, then to the alias scan below.
			SecretKey uniqueKeyHwKey = keyStore.getHWAuthKey_M(password);
			try {
				decPriKey = keyStore.decryptEncryptedKeyData_M(uniqueKeyHwKey, encPriKey, password);
			} catch (Exception uniqueKeyError) {
				PassLog.d("### uniqueKey err : "+uniqueKeyError.getMessage());
				// 1. keyStore 에 있는 alias 검색해보기.
				List<String> mAliasList = keyStore.getSearchAlias();

				PassLog.d("#### mAliasList ::"+mAliasList.toString());

				// 패치 유무 판단해서 복호화 할지 안할지
				boolean isPatched = PreferenceUtil.getBooleanSharedPreference(mContext, PassDefine.KEY_SP_Patch);
				if(isPatched){
					// 패치한 이력이 있으면
					decPriKey = null;
				}else{
					// Same scan as in passChangePW. A null alias key is skipped, and the last
					// alias that decrypts wins.
					for(String otherAlias : mAliasList){
						PassLog.d("### otherAlias : "+otherAlias);
						SecretKey otherAliasHwKey = keyStore.getHWAuthKey_M(otherAlias);

						if(otherAliasHwKey == null){
							PassLog.d("### otherAlias( "+otherAlias+" ) key is no data : ");
						}

						if(otherAliasHwKey != null) {
							try {
								decPriKey = keyStore.decryptEncryptedKeyData_M(otherAliasHwKey, encPriKey, otherAlias);
							} catch (Exception aliasError) {
								PassLog.d("## otherAlias : " + otherAlias + "\n err : " + aliasError.getMessage());
							}
						}
					}
				}
			}

			// Reached only when the device-ID attempt threw and no fallback produced a key.
			if(decPriKey == null){
				e.printStackTrace();

				mResultCode = KICAPassResult.CODE_SIGN_DECPRIKEY_FAIL;
				mResultMsg = KICAPassResult.MESSAGE_SIGN_DECPRIKEY_FAIL;

				response.setResultCode(mResultCode);
				response.setResultMsg(mResultMsg);
				callback.onResult(response.toJSON());
				return ;
			}
		}

		PassLog.d("개인키 복호화 완료");

		// 서명용 개인키 생성. & 서명용 인증서 생성
		SGPrivateKey pri = null;
		SGCertificate cert = null;

		try {
			// Builds the private key with the caller's password and the certificate from the
			// stored bytes. A failure of either one gives CREATECERT_FAIL.
			pri = SGKeyFactory.getInstance().generatePrivate(0, decPriKey, password);

			cert = SGCertificateFactory.getInstance().generateCertificate(signCert);
		} catch (Exception e) {
			e.printStackTrace();

			mResultCode = KICAPassResult.CODE_SIGN_CREATECERT_FAIL;
			mResultMsg = KICAPassResult.MESSAGE_SIGN_CREATECERT_FAIL;

			response.setResultCode(mResultCode);
			response.setResultMsg(mResultMsg);
			callback.onResult(response.toJSON());
			return ;
		}

		// RValue 추가
		if(rsaPubKey!=null && rsaPubKey.trim().length() > 0){
			try {
				// The key's random value is RSA-encrypted with the caller's public key. Any
				// failure stops the call with RVALUE_FAIL before the expiry check and before
				// signing.
				encRValue = encryptRandomData(rsaPubKey, pri.getRandom());
			} catch (Exception e) {
				e.printStackTrace();
				mResultCode = KICAPassResult.CODE_SIGN_RVALUE_FAIL;
				mResultMsg = KICAPassResult.MESSAGE_SIGN_RVALUE_FAIL;

				response.setResultCode(mResultCode);
				response.setResultMsg(mResultMsg);
				callback.onResult(response.toJSON());
				return ;
			}
		}

		// java Date 모듈로 만료일자 판단
		boolean isExpried = isExpireCert(cert.getEndDate());
		// Expiry is checked only after the key, the certificate and the optional R value are
		// ready, so those failures are reported first.
		if(isExpried){
			PassLog.e("저장된 인증서가 만료되었습니다.");
			mResultCode = KICAPassResult.CODE_SIGN_CERT_EXPIRE;
			mResultMsg = KICAPassResult.MESSAGE_SIGN_CERT_EXPIRE;

			response.setResultCode(mResultCode);
			response.setResultMsg(mResultMsg);
			callback.onResult(response.toJSON());

			return ;
		}

		// The sign target must be non-null, since getBytes runs outside any try. It encodes with
		// the platform default charset, which is UTF-8 on Android.
		byte[] msg = signTarget.getBytes();
		
		base64SignedData = null;
		try {
			// Creates the signed data with a SHA-256 digest, the stored certificate and the
			// private key as signer, and the message bytes as content.
			SGSignedDataGenerator gen = new SGSignedDataGenerator("SHA-256");
			gen.init(0);
			gen.addSignerCertificate(cert, pri);
			gen.update(msg);
			
			byte[] signedData = gen.getEncoded();
			// A null encoding is reported with its own DIGITALSIGN_NULL code, separate from a
			// thrown error.
			if(signedData == null){
				mResultCode = KICAPassResult.CODE_SIGN_DIGITALSIGN_NULL;
				mResultMsg = KICAPassResult.MESSAGE_SIGN_DIGITALSIGN_NULL;

				response.setResultCode(mResultCode);
				response.setResultMsg(mResultMsg);
				callback.onResult(response.toJSON());
				return ;
			}
			base64SignedData = SGBase64.encode(signedData);
			// Removes any newline characters from the Base64 text so the signature is a single
			// line.
			base64SignedData = base64SignedData.replaceAll("\n", "");
			PassLog.d("전자서명값 : "+base64SignedData);
			
		} catch (Exception e) {
			e.printStackTrace();
			PassLog.e("전자서명실패 : "+e.getMessage());

			mResultCode = KICAPassResult.CODE_SIGN_DIGITALSIGN_FAIL;
			mResultMsg = KICAPassResult.MESSAGE_SIGN_DIGITALSIGN_FAIL;

			response.setResultCode(mResultCode);
			response.setResultMsg(mResultMsg);
			callback.onResult(response.toJSON());
			return ;
		}

		// 인증서 정보 저장
		certInfo = new CertificateInfo();
		// The end date fed to PassUtil.getDate is the same yyyyMMddHHmmss string that isExpireCert
		// parsed.
		certInfo.setSubjectDN(cert.getSubjectDN());
		certInfo.setEndDttm(PassUtil.getDate(cert.getEndDate()));
		certInfo.setStartDttm(PassUtil.getDate(cert.getStartDate()));
		certInfo.setIssuerDN(cert.getIssuerDN());
		certInfo.setSerialNo(cert.getSerialNumber());
		certInfo.setVersion(String.valueOf(cert.getVersion()));
		certInfo.setSignAlgorithm(cert.getSigAlgName());
		// The certificate's public key is encoded as DER, then Base64 on a single line.
		certInfo.setPublicKey(SGBase64.encode(cert.getX509Certificate().getPublicKey().getEncoded()).replaceAll("\n", ""));

		mResultCode = KICAPassResult.CODE_SUCCESS;
		mResultMsg = KICAPassResult.MESSAGE_SUCCESS;

		response.setResultCode(mResultCode);
		response.setResultMsg(mResultMsg);
		response.setDigitalSignature(base64SignedData);
		response.setCertificateInfo(certInfo);
		// The R value goes into the response only when it is non-blank, so callers that passed no
		// public key get no R value field.
		if(encRValue!=null && encRValue.trim().length() > 0){
			response.setEncRValue(encRValue);
		}
		callback.onResult(response.toJSON());
	}

	/**
	 * 분리 전자서명 원문을 전자서명 값을 생성하여 결과 리턴.
	 * callback 함수를 통해 결과를 리턴
	 */
	public void passDetachedSign(HashMap<String, String> param, KICAPassLibraryCallback callback){
		// Follows the same steps as passSign with three differences. The alias scan calls decrypt
		// even when an alias key is null, the private key is built with the two-argument
		// generatePrivate, and the message goes to SGPDFSignedDataGenerator through updatePdfHash.
		SignResponse response = new SignResponse();

		String password = null;
		String signTarget = null;
		String deviceID = null;
		String rsaPubKey = null;

		// Cleared first so an R value from an earlier call is never returned with this result.
		encRValue = null;
		password = param.get(PassDefine.KEY_UNIQUEKEY);
		signTarget = param.get(PassDefine.KEY_SIGNTARGET);
		deviceID = param.get(PassDefine.KEY_DEVICEID);
		rsaPubKey = param.get(PassDefine.KEY_RSAPUBKEY);

		// 인증서와 암호화 개인키를 SimpleStore에서 불러온다.
		byte[] signCert = {};
		byte[] encPriKey = {};
		try {
			SimpleStore store= KICACertUtil.getInstance(mContext);
			signCert = store.Get(PassDefine.KEY_WB_SignCert);
			encPriKey  = store.Get(PassDefine.KEY_WB_EncKey);
		} catch (Exception e) {
			mResultCode = KICAPassResult.CODE_SIMPLESTORE_ERROR;
			mResultMsg = e.getMessage();

			response.setResultCode(mResultCode);
			response.setResultMsg(mResultMsg);
			callback.onResult(response.toJSON());
			return ;
		}

		// 저장된 인증서 또는 개인키가 없으면 fail
		if(signCert.length == 0 || encPriKey.length == 0){
			PassLog.e("getEncPriKey fail..");

			mResultCode = KICAPassResult.CODE_SIGN_GETCERT_FAIL;
			mResultMsg = KICAPassResult.MESSAGE_SIGN_GETCERT_FAIL;

			response.setResultCode(mResultCode);
			response.setResultMsg(mResultMsg);
			callback.onResult(response.toJSON());
			return ;
		}

		KICAPassKeyStore keyStore = new KICAPassKeyStore(mContext); //  KICAPassKeyStore

		// 디바이스 아이디로 시도
		SecretKey key = null;
		try {
			key = keyStore.getHWAuthKey_M(deviceID);
			PassLog.d("getHWAuthKey_M : "+key);
		} catch (Exception e) {
			e.printStackTrace();
		}

		byte[] decPriKey = null;
		try {
			decPriKey = keyStore.decryptEncryptedKeyData_M(key, encPriKey, deviceID);
		} catch (Exception e) {

			PassLog.d("### deviceId : "+ deviceID + "\n err : "+e.getMessage());

			// Second attempt with the caller's password as the alias, reached only after the
			// device-ID attempt threw.
			SecretKey uniqueKeyHwKey = keyStore.getHWAuthKey_M(password);
			try {
				decPriKey = keyStore.decryptEncryptedKeyData_M(uniqueKeyHwKey, encPriKey, password);
			} catch (Exception uniqueKeyError) {
				PassLog.d("### uniqueKey err : "+uniqueKeyError.getMessage());
				// 1. keyStore 에 있는 alias 검색해보기.
				List<String> mAliasList = keyStore.getSearchAlias();

				// 패치 유무 판단해서 복호화 할지 안할지
				boolean isPatched = PreferenceUtil.getBooleanSharedPreference(mContext, PassDefine.KEY_SP_Patch);
				if(isPatched){
					// 패치한 이력이 있으면
					decPriKey = null;
				}else{
					for(String otherAlias : mAliasList){
						PassLog.d("### otherAlias : "+otherAlias);
						SecretKey otherAliasHwKey = keyStore.getHWAuthKey_M(otherAlias);

						try {
							// A null alias key is passed straight to decrypt. Any exception is
							// logged and the loop moves on, keeping the last successful result.
							decPriKey = keyStore.decryptEncryptedKeyData_M(otherAliasHwKey, encPriKey, otherAlias);
						} catch (Exception aliasError) {
							PassLog.d("### otherAlias : " + otherAlias + "\n err : " + aliasError.getMessage());
						}
					}
				}
			}

			if(decPriKey == null){
				e.printStackTrace();

				mResultCode = KICAPassResult.CODE_SIGN_DECPRIKEY_FAIL;
				mResultMsg = KICAPassResult.MESSAGE_SIGN_DECPRIKEY_FAIL;

				response.setResultCode(mResultCode);
				response.setResultMsg(mResultMsg);
				callback.onResult(response.toJSON());
				return ;
			}
		}

		PassLog.d("개인키 복호화 완료");

		// 서명용 개인키 생성. & 서명용 인증서 생성
		SGPrivateKey pri = null;
		SGCertificate cert = null;

		try {
			// Unlike passSign, this uses the two-argument generatePrivate.
			pri = SGKeyFactory.getInstance().generatePrivate(decPriKey, password);
			cert = SGCertificateFactory.getInstance().generateCertificate(signCert);
		} catch (Exception e) {
			e.printStackTrace();

			mResultCode = KICAPassResult.CODE_SIGN_CREATECERT_FAIL;
			mResultMsg = KICAPassResult.MESSAGE_SIGN_CREATECERT_FAIL;

			response.setResultCode(mResultCode);
			response.setResultMsg(mResultMsg);
			callback.onResult(response.toJSON());
			return ;
		}

		// RValue 추가
		if(rsaPubKey!=null && rsaPubKey.trim().length() > 0){
			try {
				encRValue = encryptRandomData(rsaPubKey, pri.getRandom());
			} catch (Exception e) {
				e.printStackTrace();
				mResultCode = KICAPassResult.CODE_SIGN_RVALUE_FAIL;
				mResultMsg = KICAPassResult.MESSAGE_SIGN_RVALUE_FAIL;

				response.setResultCode(mResultCode);
				response.setResultMsg(mResultMsg);
				callback.onResult(response.toJSON());
				return ;
			}
		}

		// java Date 모듈로 만료일자 판단
		boolean isExpried = isExpireCert(cert.getEndDate());
		if(isExpried){
			PassLog.e("저장된 인증서가 만료되었습니다.");
			mResultCode = KICAPassResult.CODE_SIGN_CERT_EXPIRE;
			mResultMsg = KICAPassResult.MESSAGE_SIGN_CERT_EXPIRE;

			response.setResultCode(mResultCode);
			response.setResultMsg(mResultMsg);
			callback.onResult(response.toJSON());

			return ;
		}

		// The sign target must be non-null, because getBytes runs outside any try.
		byte[] msg = signTarget.getBytes();

		base64SignedData = null;
		try {
			SGPDFSignedDataGenerator gen = new SGPDFSignedDataGenerator("SHA-256");

			gen.init(1);
			gen.addSignerCertificate(cert, pri);
			// The message bytes go to updatePdfHash rather than update, and the generator is
			// initialised with 1 instead of 0.
			gen.updatePdfHash(msg);

			byte[] signedData = gen.getEncoded();
			if(signedData == null){
				mResultCode = KICAPassResult.CODE_SIGN_DIGITALSIGN_NULL;
				mResultMsg = KICAPassResult.MESSAGE_SIGN_DIGITALSIGN_NULL;

				response.setResultCode(mResultCode);
				response.setResultMsg(mResultMsg);
				callback.onResult(response.toJSON());
				return ;
			}
			base64SignedData = SGBase64.encode(signedData);
			// Removes newlines so the signature is one Base64 line, as in passSign.
			base64SignedData = base64SignedData.replaceAll("\n", "");
			PassLog.d("전자서명값 : "+base64SignedData);

		} catch (Exception e) {
			e.printStackTrace();

			mResultCode = KICAPassResult.CODE_SIGN_DIGITALSIGN_FAIL;
			mResultMsg = KICAPassResult.MESSAGE_SIGN_DIGITALSIGN_FAIL;

			response.setResultCode(mResultCode);
			response.setResultMsg(mResultMsg);
			callback.onResult(response.toJSON());
			return ;
		}

		// 인증서 정보 저장
		certInfo = new CertificateInfo();
		certInfo.setSubjectDN(cert.getSubjectDN());
		certInfo.setEndDttm(PassUtil.getDate(cert.getEndDate()));
		certInfo.setStartDttm(PassUtil.getDate(cert.getStartDate()));
		certInfo.setIssuerDN(cert.getIssuerDN());
		certInfo.setSerialNo(cert.getSerialNumber());
		certInfo.setVersion(String.valueOf(cert.getVersion()));
		certInfo.setSignAlgorithm(cert.getSigAlgName());
		certInfo.setPublicKey(SGBase64.encode(cert.getX509Certificate().getPublicKey().getEncoded()).replaceAll("\n", ""));

		mResultCode = KICAPassResult.CODE_SUCCESS;
		mResultMsg = KICAPassResult.MESSAGE_SUCCESS;

		response.setResultCode(mResultCode);
		response.setResultMsg(mResultMsg);
		response.setDigitalSignature(base64SignedData);
		response.setCertificateInfo(certInfo);
		// The R value is included only when it is non-blank.
		if(encRValue!=null && encRValue.trim().length() > 0){
			response.setEncRValue(encRValue);
		}
		callback.onResult(response.toJSON());
	}


	/**
	 * 임의의 바이트 데이터를 공개키로 암호화 하는 API
	 */
	public String encryptRandomData(String recvEncRValue_Base64, byte[] randombyte) throws NoSuchAlgorithmException, InvalidKeySpecException{
		// The first argument is decoded from Base64 and parsed as an X.509-encoded RSA public key.
		// The random bytes are encrypted with it, and the ciphertext comes back as Base64.
		byte[] encRValue_bytes = null;
		String encRValue = null;

		encRValue_bytes = SGBase64.decode(recvEncRValue_Base64);

		// NoSuchAlgorithmException and InvalidKeySpecException propagate, so both signing methods
		// report them as RVALUE_FAIL.
		KeyFactory keyFac = KeyFactory.getInstance("RSA");
		X509EncodedKeySpec x509ek = new X509EncodedKeySpec(encRValue_bytes);
		PublicKey pubKey= keyFac.generatePublic(x509ek);

		byte[] cipherText = null;
		try {
			SGRsaCipher rsaCipher = new SGRsaCipher("RSA");
			rsaCipher.init(pubKey);
			// An SGCryptoException from init or doFinal is only printed here, and cipherText stays
			// null.
			cipherText = rsaCipher.doFinal(randombyte);
		} catch (SGCryptoException e) {
			e.printStackTrace();
		}
		encRValue = SGBase64.encode(cipherText);

		return encRValue;
	}
}
