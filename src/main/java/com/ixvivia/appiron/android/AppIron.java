package com.ixvivia.appiron.android;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Messenger;

import com.ixvivia.appiron.android.common.AppIronEventListener;

import java.net.URLEncoder;

public class AppIron {
    private static final int BARUN_CRYPTO = 1;
    private static final int CRYPTO_TYPE = 0;
    private static final int RAON_CRYPTO = 0;

    private static String LIBNAME = "AppIron-jni_v2.11.7";

    static {
        // CRYPTO_TYPE is 0, which equals RAON_CRYPTO, so only KeySharp_Android_Core is loaded
        // here. It is loaded before LIBNAME.
        if(CRYPTO_TYPE == BARUN_CRYPTO) {
            System.loadLibrary("KeySharpCryptoV1_2");
            System.loadLibrary("slkms");
            System.loadLibrary("scspclient");
        } else if(CRYPTO_TYPE == RAON_CRYPTO) {
            System.loadLibrary("KeySharp_Android_Core");
        }
        System.loadLibrary(LIBNAME);
    }


    private Context context;
    private String version;
    private String packageName;
    static AppIron instance = null;

    public String macAddr;

    private AppIron(Context context) {
        // The application context is kept so that the singleton does not hold an Activity for the
        // life of the process.
        this.context = context.getApplicationContext();

        try {
			PackageInfo pkgInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			packageName = pkgInfo.packageName;
			// version becomes versionName, a dash, then versionCode. For example, "1.2" and 12
			// give "1.2-12". A null versionName gives "null-12".
			version = pkgInfo.versionName;
			version += "-";
			version += pkgInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		String releaseKey = null;
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
		    if((info != null) && (info.metaData != null)){
		        String tmp = info.metaData.getString("APPIRON_RELEASE_KEY"); 
		        if(tmp != null){
		        	releaseKey = tmp;
		        }
		    }
		} catch (PackageManager.NameNotFoundException e) { }
		
		// When the manifest meta-data APPIRON_RELEASE_KEY is present, packageName gets the key in
		// upper case and in brackets. For example, "com.example.app" and key "ab1" give
		// "com.example.app[AB1]". This value is sent as appName by authApp(String) and
		// authApp(String, int).
		if(packageName != null && releaseKey != null){
			StringBuffer tmp = new StringBuffer(packageName);
			tmp.append("[").append(releaseKey.toUpperCase()).append("]");
			packageName = tmp.toString();
		}
	}

	/**
	 * Singleton. Only the context from the first call is used; later contexts are ignored.
	 */
	public synchronized static AppIron getInstance(Context context) {
		if(instance == null) {
			instance = new AppIron(context);
		}

		return instance;
	}


    public int isDebuggable = 0;
    private String stoken;
    private String ssessionid;
    private String scode;

	/********************************************************
	 *  AppIron로부터 받은 Token 정보를 URL 인코딩하여 반환한다.
	 *  @return 인코딩된 Token
	 ********************************************************/
    public String getEncodedSToken() { return URLEncoder.encode(getSToken()); }


	/********************************************************
	 *  AppIron로부터 받은 Token 정보를 URL 인코딩하여 반환한다.
	 *  @return 인코딩된 Token
	 ********************************************************/
    public String getEncodedToken() { return URLEncoder.encode(getToken()); }

	/********************************************************
	 *  AppIron로부터 받은 결과 Code를 반환한다.
	 *  @return 결과코드
	 ********************************************************/
    public String getSCode() { return this.scode; }

	/********************************************************
	 *  AppIron로부터 받은 SessionID 정보를 반환한다.
	 *  @return SessionID
	 ********************************************************/
    public String getSSessionId() { return this.ssessionid; }

	/********************************************************
	 *  AppIron로부터 받은 Token 정보를 반환한다.
	 *  @return Token
	 ********************************************************/
    public String getSToken() { return this.stoken; }

    /**
     * These are set by the AppIronService thread after each authApp call. stoken and ssessionid
     * stay null until the first code "0000".
     */
    void setSCode(String scode) {
        this.scode = scode;
    }

    void setSSessionId(String ssessionid) {
        this.ssessionid = ssessionid;
    }

    void setSToken(String stoken) {
        this.stoken = stoken;
    }

	/****************************************************************
	 * AppIron Admin에서 설정한 AppIron Key와 Secret 값으로 기기를 등록한다.
	 *
	 ****************************************************************/
    public synchronized String registDevice(String deviceKey, String deviceSecret) {
        return registDevice(context, deviceKey, deviceSecret);
    }

	/****************************************************************
	 * AppIron 기기 고유값을 반환한다.
	 *
	 ****************************************************************/
    public String getAppIronDeviceId() {
        return getAppIronDeviceId(context);
    }

	/****************************************************************
	 * 내부 인증을 수행하고 결과를 반환한다.
	 *
	 ****************************************************************/
    public String internalAuthApp() {
        return internalAuthApp(context);
    }

    /**
     * Sends the caller's appName and appVer instead of the values read from the package, with 30
     * for both timeouts.
     */
    @Deprecated
    public synchronized String authApp(String targetSvr, String appName, String appVer) {
        return authApp(context, targetSvr, appName, appVer, 30, 30);
    }

    /**
     * Uses packageName, with the release key suffix if present, and version, with 30 for both
     * timeouts.
     */
    public synchronized String authApp(String targetSvr) {
        return authApp(context, targetSvr, packageName, version, 30, 30);
    }

    private Intent serviceIntent;

    public void startService(final String targets, AppIronEventListener listener) throws Exception {
        // Uses default_interval (50) and default_timeout (1800).
        startService(targets, default_interval, listener);
    }

    /****************************************************************
     * 현재 실행되고 있는 AppIron Service를 종료한다.
     ********************************************************************/
    public void stopService() {
        // Stops only the service started by the last startService call on this instance. It does
        // nothing if startService was never called.
        if(serviceIntent != null) {
            this.context.stopService(serviceIntent);
        }
    }
    public synchronized String authApp(String targetSvr, int timeout) {
        // Accepts 1 to 60 inclusive. The same value is passed as both timeout and clientTimeout.
        if(timeout < 1 || timeout > 60) {
            throw new RuntimeException("Invalid timeout value.");
        } else {
            return authApp(context, targetSvr, packageName, version, timeout, timeout);
        }
    }
    /****************************************************************
     * AppIron과 통신을 하는 메서드로 Thread로 되었기 때문에 자동으로
     * AppIron Controller와 주기적으로 연결을 하게 된다.
     * Target Server는 AppIron Controller 주소를 입력하세요.
     * Interval은 몇초 주기로 Service를 동작시킬지 적는 항목이다.(초단위로 입력)
     * AuthApp 결과값은 콜백으로 받을수 있다.
     * 콜백으로 전달된 Message객체에 AppIron Status코드와 AppIron Session ID/Token 값이 포함된다.
     ********************************************************************/
    public void startService(final String targets, int interval, final AppIronEventListener listener) throws Exception {
        startService(targets, interval, default_timeout, listener);
    }
    /**
     * Both values are in seconds. interval is converted to milliseconds in startService.
     */
    private int default_timeout = 1800;
    private int default_interval = 50;
    /****************************************************************
     * Timeout은 Service를 동작시킬 시간(초단위)이며, 60보다 작으면 기본값을 사용한다.
     * 예) 300 -> 5분, 1800 -> 30분, 3600 -> 60분
     ********************************************************************/
    public void startService(final String target, int interval, int timeout, final AppIronEventListener listener) throws Exception {
        if(target == null) {
            throw new Exception("AppIron Target Server is null.");
        }

        // Values below 60 fall back to 1800. For example, 30 becomes 1800, while 60 stays 60.
        if(timeout < 60) {
            timeout = default_timeout;
        }

        // The service thread passes interval straight to Thread.sleep, so 50 becomes 50000 ms.
        // timeout stays in seconds.
        interval *= 1000;

        serviceIntent = new Intent();
        serviceIntent.setClass(this.context, AppIronService.class);
        serviceIntent.putExtra("appiron.authapp.timeout", timeout);
        serviceIntent.putExtra("appiron.authapp.interval", interval);
        serviceIntent.putExtra("appiron.authapp.url", target);
        // The listener is wrapped in a Messenger. Each report arrives with what set to the numeric
        // status code and obj set to a String[] of {sessionId, token}.
        serviceIntent.putExtra("appiron.authapp.callbackhandler", new Messenger(listener));

        // If the service is already running, it only stores the new intent. A running thread keeps
        // its old settings.
        this.context.startService(serviceIntent);
    }




    /**
     * AppIron 사용 등록을 하는 메서드이다.
     * Context는 AppIronActivity 또는 해당 기능을 호출 할 수 있는 Context를 적는다.
     * key는 AppIron Admin에서 등록한 AppIron Key, secret은 AppIron Admin에서 등록한 app Secret Code를 적는다.
     */
    public native String registDevice(Context context, String key, String secret);

    /**
     * AppIron에서 고유값을 얻기 위한 메서드이다.
     */
    public native String getAppIronDeviceId(Context context);

    /**
     * AppIron 사용시에 사용되는 AuthApp 함수이다.
     * Context는 AppIronActivity 또는 해당 기능을 호출 할 수 있는 Context를 적는다.
     * appName은 app 이름, appVer은 app 버전정보를 지정한다.
     * @return statusCode 값을 반환한다. 성공시는 0000반환 한다.
     */
    public native String authApp(Context context, String targetSvr, String appName, String appVer, int timeout, int clientTimeout);

    public native String internalAuthApp(Context context);


    /********************************************************
     *  AppIron로부터 받은 SessionID 정보를 반환한다.
     *  @return SessionID
     ********************************************************/
    public native String getSessionId();

    /********************************************************
     *  AppIron로부터 받은 Token 정보를 반환한다.
     *  @return Token
     ********************************************************/
    public native String getToken();
}
