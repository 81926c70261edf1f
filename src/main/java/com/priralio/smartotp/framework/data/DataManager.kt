/*
 * Keeps the app's authentication-related state as a process-wide singleton, split between an
 * in-memory ConcurrentHashMap cache and the "API_SHARED_PREF" preference store reached through
 * SharedPrefManager. Sensitive strings pass through encryptMsg and decryptMsg, which lazily build
 * a DataCipherUtil from the application context and use the device MDN as key material, while
 * flags such as visibility or permission are stored as plain Y/N or 1/0 text. update should run
 * before stored data is relied on: it compares the stored schema number with VERSION and, when
 * older, migrates from DataManagerV1 before invoking the caller's callback. clear drops only
 * in-memory state, whereas reset also wipes the preference store. Changes to the admin VAS order
 * list are announced to observers of vasAdminOrderListObserver.
 */
package com.priralio.smartotp.framework.data

import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.priralio.fido.authenticator.AuthenticatorType
import com.priralio.smartotp.Application
import com.priralio.smartotp.fcm.PushData
import com.priralio.smartotp.framework.constants.DefaultServiceId
import com.priralio.smartotp.framework.vo.Authenticator
import com.priralio.smartotp.framework.vo.User
import com.priralio.smartotp.framework.vo.VasInfo
import com.priralio.smartotp.framework.vo.VocLog
import com.priralio.smartotp.framework.vo.auth.CardBanner
import com.priralio.smartotp.framework.vo.configuration.Alarm
import com.priralio.smartotp.util.DeviceUtil
import java.util.Collections
import java.util.Observable
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.LinkedBlockingQueue
import java.util.function.Consumer

/**
 * DataManager - 인증에 필요한 각종 정보를 저장/관리한다.
 */
class DataManager private constructor() {
    /**
     * Observable.setChanged is protected, so this subclass exists to call it; without setChanged
     * first, notifyObservers would notify nobody.
     */
    private class DataManagerObservable: Observable() {
        fun onDataChanged() {
            setChanged()
            notifyObservers()
        }
    }

    companion object {
        val TAG = DataManager::class.java.simpleName

        /**
         * Volatile makes the instance written inside the synchronized block visible to threads
         * that read it on getInstance's unlocked fast path.
         */
        @Volatile
        private var sInstance: DataManager? = null

        /** Kotlin callers read the singleton in property form. */
        val instance: DataManager
            /**
             * The property getter would otherwise compile to a JVM method named getInstance,
             * clashing with the JvmStatic function below, so it gets a different JVM name.
             */
            @JvmName("instanceValue") get() = getInstance()

        private const val ALIAS_NAME = "API_SHARED_PREF"
        /**
         * Schema number of the preference store; update migrates any stored number lower than
         * this, and onUpdate steps from 0 to 1 to 2.
         */
        private const val VERSION = 2

        private const val KEY_APP_USER_ID = "APP_USER_ID"
        private const val KEY_APP_USER_PART_IDX = "APP_USER_PART_IDX"
        private const val KEY_TEMP_APP_USER_ID = "APP_TEMP_USER_ID"
        private const val KEY_TEMP_APP_USER_PART_IDX = "APP_TEMP_USER_PART_IDX"
        private const val KEY_TRID = "TRID"

        private const val KEY_FOREGROUND_PUSH_AUTH = "KEY_FOREGROUND_PUSH_AUTH"

        /**
         * 푸시 정보
         */
        private const val KEY_PUSH_KEY = "PUSH_KEY"
        private const val KEY_PUSH_DATA = "PUSH_DATA"

        /**
         * 로그인 후 설정되는 정보
         */
        private const val KEY_LOGIN_TIME_STAMP = "LOGIN_TIME_STAMP"

        /**
         * 사용자 USIM 정보를 실시간으로 감지 및 단말에 백업할지 여부
         */
        private const val KEY_IS_USIM_TO_MEMORY = "IS_USIM_TO_MEMORY"

        /**
         * USIM / 메모리에 현재 등록된 USIM 정보와 Authenticator 가 정합성이 맞는지, 서버와 클라이언트가 정합성이 맞는지 정보를 가지는 필드
         */
        private const val KEY_NEED_UPDATE_AUTHENTICATORS = "NEED_UPDATE_AUTHENTICATORS"

        private const val KEY_AUTHENTICATORS = "AUTHENTICATORS"
        private const val KEY_FAIL_CNT_PIN = "FAIL_CNT_PIN"
        private const val KEY_FAIL_CNT_FINGERPRINT = "FAIL_CNT_FINGERPRINT"
        private const val KEY_FAIL_CNT_BIOMETRIC = "FAIL_CNT_BIOMETRIC"

        /**
         * 사용자 인증 대기 모드 여부
         */
        private const val KEY_HEALTH_SVC_WAIT_VERIFY = "KEY_HEALTH_SVC_WAIT_VERIFY"

        /**
         * 광고 수신 동의 여부
         */
        private const val KEY_ADVERTISING_AGREE = "ADVERTISING_AGREE"

        private const val KEY_USER = "USER"
        private const val KEY_SERVICE_TERMS_AGREE_APP_VERSION_CODE = "KEY_SERVICE_TERMS_AGREE_APP_VERSION_CODE"
        private const val KEY_PASS_CERT_UNIQUE_VALUE = "KEY_PASS_CERT_UNIQUE_VALUE"
        private const val KEY_PASS_CERT_UNIQUE_VALUE_FLAG = "KEY_PASS_CERT_UNIQUE_VALUE_FLAG"

        /**
         * 현재 기기에 등록된 USIM 정보와 서버에 있는 USIM 정보가 정합성이 맞는 여부의 정보
         */
        private const val KEY_IS_REQ_REG_AUTHENTICATOR = "KEY_IS_REQ_REG_AUTHENTICATOR"

        private const val KEY_USER_CHECK_PERMISSION = "KEY_USER_CHECK_PERMISSION"
        private const val KEY_SHARED_PREF_VERSION = "SHARED_PREF_VERSION"
        private const val KEY_ALARM_CONFIG = "KEY_ALARM_CONFIG"
        private const val KEY_INSTALL_REFERRER = "KEY_INSTALL_REFERRER"
        private const val KEY_REFERRER = "KEY_REFERRER"

        /**
         * 공사 중 정보
         */
        private const val KEY_MDLS_MAINTENANCE_MESSAGE = "KEY_MDLS_MAINTENANCE_MESSAGE"

        /**
         * 모바일운전면허증 서비스에서 사용자가 설정한 기기 흔들기 동작 정보
         */
        private const val KEY_ALLOW_MDSL_SHAKE_MOTION = "KEY_ALLOW_MDSL_SHAKE_MOTION"

        /**
         * Visibility keys are this prefix plus vasCd, "_" and cardSeq, e.g. vasCd "A1" and cardSeq
         * "7" give ASSETS_ISVISIBLE_VASA1_7.
         */
        private const val KEY_ASSETS_ISVISIBLE_VAS_PREFIX = "ASSETS_ISVISIBLE_VAS"

        ///////////////////////////////////////////////////
        // voc 
        private const val KEY_VOC = "VOC"
        private const val KEY_UNDERBAR = "_"


        @JvmStatic
        fun getInstance(): DataManager {
            // Double-checked locking: the unlocked read serves the common case, and the second
            // check inside synchronized stops two racing threads from each creating an instance.
            return sInstance ?: synchronized(this) {
                sInstance ?: DataManager().also { sInstance = it }
            }
        }
    }

    /**
     * Holds session values that are lost with the process; ConcurrentHashMap rejects null values,
     * which is why several setters store a placeholder or an empty string instead of null.
     */
    private val cache = ConcurrentHashMap<String, Any>()
    /**
     * Created on the first encrypt or decrypt and set back to null by clear, so the next call
     * builds a fresh one.
     */
    private var cipherUtil: DataCipherUtil? = null

    private val externalSvcList = Collections.synchronizedList(emptyList<String>().toMutableList())
    private val externalSvcInfoMap = ConcurrentHashMap<String, VasInfo>()

    private val vasIdAdminOrderList = Collections.synchronizedList(emptyList<String>().toMutableList())
    private val assetsInfoMap = ConcurrentHashMap<String, CardBanner>()

    /**
     * Absent entries read as false in isDefaultServiceUsable.
     */
    private val defaultServiceUsableMap = ConcurrentHashMap<DefaultServiceId, Boolean>()

    var appStartPath: String = "app"
    private val dataObservable: DataManagerObservable = DataManagerObservable()
    /**
     * Observers registered here are notified by setVasIdAdminOrderList and are all removed by
     * clear.
     */
    val vasAdminOrderListObserver : Observable = dataObservable

    /**
     * Returns "" for null or empty input and also when encryption throws, so callers cannot tell a
     * failure from an empty value.
     */
    private fun encryptMsg(msg: String?): String {
        if (msg.isNullOrEmpty()) return ""
        var result = ""
        try {
            if (cipherUtil == null) cipherUtil = DataCipherUtil(context!!)
            // 단말 MDN 값을 암호화 키 재료로 사용한다
            result = cipherUtil!!.encrypt(msg, DeviceUtil.getMDN(context).toByteArray())
        } catch (e: Exception) {
            Log.getStackTraceString(e)
        }
        return result
    }

    private val context: Context?
        private get() = Application.context

    /**
     * Mirrors encryptMsg: null, empty or undecryptable input yields "". When the MDN is empty a
     * null key is passed to the cipher instead of empty bytes.
     */
    private fun decryptMsg(msg: String?): String {
        if (msg.isNullOrEmpty()) return ""
        var result = ""
        try {
            if (cipherUtil == null) {
                cipherUtil = DataCipherUtil(context!!)
            }
            val mdn = DeviceUtil.getMDN(context)
            result = if (mdn.isEmpty()) {
                cipherUtil!!.decrypt(msg, null)
            } else {
                cipherUtil!!.decrypt(msg, mdn.toByteArray())
            }
        } catch (e: Exception) {
            Log.getStackTraceString(e)
        }
        return result
    }

    /**
     * Steps the stored schema forward one version at a time. For oldVersion 0 it writes 1 and
     * recurses; for 1 it waits for DataManagerV1.prepare, copies its data with DataMigrationV1,
     * writes 2 and recurses; 2 or any other value reaches the tail below. With no context, or when
     * a step throws here, it also falls to the tail, which writes VERSION and calls back with 0.
     */
    private fun onUpdate(oldVersion: Int, callback: Consumer<Any>) {
        if (context != null) {
            when (oldVersion) {
                0 -> {
                    try {
                        setVersion(oldVersion + 1)
                        onUpdate(oldVersion + 1, callback)
                        return
                    } catch (e: Exception) {
                        Log.getStackTraceString(e)
                    }
                }
                1 -> {
                    try {
                        val migration = DataMigrationV1()
                        // The return after this call leaves the rest to the prepare callback, so
                        // the final callback.accept runs only after conversion; the result flag
                        // passed to that callback is not consulted.
                        DataManagerV1.getInstance().prepare { result: Boolean ->
                            migration.convert(DataManagerV1.getInstance(), this)
                            setVersion(oldVersion + 1)
                            onUpdate(oldVersion + 1, callback)
                        }
                        return
                    } catch (e: Exception) {
                        Log.getStackTraceString(e)
                    }
                }
            }
        }

        // Reached directly on version 2 and after a failed or skipped step; either way the store
        // is marked current so the migration is not attempted again.
        setVersion(VERSION)
        callback.accept(0)
    }

    /**
     * Empties every in-memory collection and unregisters observers but leaves the preference store
     * untouched; reset is the call that also clears stored preferences.
     */
    fun clear() {
        cache.clear()
        externalSvcInfoMap.clear()
        externalSvcList.clear()
        vasIdAdminOrderList.clear()
        assetsInfoMap.clear()
        defaultServiceUsableMap.clear()
        try {
            dataObservable.deleteObservers()
        } catch (t: Throwable) {
        }

        if (cipherUtil != null) cipherUtil = null
    }

    @get:Synchronized
    @set:Synchronized
    var alarmConfiguration: Alarm?
        get() {
            var alarm: Alarm? = null
            try {
                alarm = cache[KEY_ALARM_CONFIG] as? Alarm
            } catch (e: Exception) {
                Log.getStackTraceString(e)
            }
            return alarm
        }
        set(value) {
            // Null is ignored, so the stored alarm can only be removed through clear or reset.
            value?.let {
                cache[KEY_ALARM_CONFIG] = it
            }
        }

    /**
     * Persisted encrypted in preferences, unlike the temporary id, which lives only in the cache.
     */
    fun getAppUserId(): String {
        return decryptMsg(SharedPrefManager.readStringData(context, ALIAS_NAME, KEY_APP_USER_ID))
    }

    fun setAppUserId(userId: String) {
        SharedPrefManager.writeStringData(context, ALIAS_NAME, KEY_APP_USER_ID, encryptMsg(userId))
    }

    /** Kotlin callers read the two values in property form too. */
    val appUserId: String
        /**
         * The property and the get function would both compile to getAppUserId on the JVM, so the
         * property getter is renamed; the same holds for appUserPartIdx.
         */
        @JvmName("appUserIdValue") get() = getAppUserId()

    val appUserPartIdx: String
        @JvmName("appUserPartIdxValue") get() = getAppUserPartIdx()

    fun getAppUserPartIdx(): String {
        return decryptMsg(SharedPrefManager.readStringData(context, ALIAS_NAME, KEY_APP_USER_PART_IDX))
    }

    fun setAppUserPartIdx(userPartIdx: String) {
        SharedPrefManager.writeStringData(context, ALIAS_NAME, KEY_APP_USER_PART_IDX, encryptMsg(userPartIdx))
    }

    /**
     * Returns the live map itself, so callers see later changes and can modify it outside the
     * synchronized setter.
     */
    @get:Synchronized
    val allExternalSvcInfo: Map<String, VasInfo>
        get() = externalSvcInfoMap

    @Synchronized
    fun getExternalSvcInfo(strSvcId: String?): VasInfo? {
        return externalSvcInfoMap[strSvcId]
    }

    @Synchronized
    fun setExternalSvcInfo(strSvcId: String, vasInfo: VasInfo) {
        if (strSvcId.isNotEmpty()) {
            externalSvcInfoMap[strSvcId] = vasInfo
        }
    }

    @get:Synchronized
    val allAssetsInfo: Map<String, CardBanner>
        get() = assetsInfoMap

    @Synchronized
    fun getAssetsInfo(vasCd: String, cardSeq: String): CardBanner? {
        // Banners are keyed by vasCd, "-" and cardSeq, e.g. "A1-7"; setAssetsInfo ignores an empty
        // vasCd or cardSeq.
        return assetsInfoMap[vasCd + "-" + cardSeq]
    }
    @Synchronized
    fun setAssetsInfo(vasCd: String, cardSeq: String, assetsInfo: CardBanner) {
        if (vasCd.isNotEmpty() && cardSeq.isNotEmpty()) {
            assetsInfoMap[vasCd + "-" + cardSeq] = assetsInfo
        }
    }

    fun getAssetsMainIsVisible(vasCd: String, cardSeq: String): Boolean {
        val visibleYn = SharedPrefManager.readStringData(context, ALIAS_NAME, KEY_ASSETS_ISVISIBLE_VAS_PREFIX + vasCd + KEY_UNDERBAR + cardSeq)
        // A missing entry counts as visible; only a stored value other than "Y" hides the banner,
        // and setAssetsMainIsVisible writes "N" for that. These values are stored without
        // encryption.
        if (TextUtils.isEmpty(visibleYn) || "Y" == visibleYn) return true
        return false
    }

    fun setAssetsMainIsVisible(vasCd: String, cardSeq: String, visible: Boolean) {
        SharedPrefManager.writeStringData(context, ALIAS_NAME, KEY_ASSETS_ISVISIBLE_VAS_PREFIX + vasCd + KEY_UNDERBAR + cardSeq, (if (visible) "Y" else "N"))
    }

    fun isDefaultServiceUsable(defaultSvcId: DefaultServiceId): Boolean {
        return defaultServiceUsableMap[defaultSvcId] ?: false
    }

    fun setDefaultServiceUsable(defaultSvcId: DefaultServiceId, usable: Boolean) {
        defaultServiceUsableMap[defaultSvcId] = usable
    }

    val user: User?
        get() {
            var user: User? = null
            try {
                user = cache[KEY_USER] as? User
            } catch (e: Exception) {
            }
            return user
        }

    fun setUser(user: User?) {
        // ConcurrentHashMap cannot hold null, so clearing stores a bare Any(), which the safe cast
        // in the user getter turns back into null.
        cache[KEY_USER] = user ?: Any()
    }

    /**
     * Builds a new list on each read from whatever List is cached, keeping only Authenticator
     * elements; nothing cached yields an empty list.
     */
    val authenticators: ArrayList<Authenticator>
        get() {
            val auths = arrayListOf<Authenticator>()
            try {
                val cachedObject = cache[KEY_AUTHENTICATORS]
                if (cachedObject is List<*>) {
                    auths.addAll(cachedObject.filterIsInstance<Authenticator>())
                }
            } catch (e: Exception) {
                Log.getStackTraceString(e)
            }
            return auths
        }

    fun setAuthenticators(authenticators: ArrayList<Authenticator>) {
        cache[KEY_AUTHENTICATORS] = authenticators
    }

    /**
     * PIN, FINGERPRINT and BIOMETRIC each have their own encrypted counter; a null or other type,
     * a missing value or unparsable text all give 0. E.g. an entry that decrypts to "3" returns 3.
     */
    fun getAuthFailedCount(authenticatorType: AuthenticatorType?): Int {
        var result = 0
        if (authenticatorType == null) return result
        var key = ""
        when (authenticatorType) {
            AuthenticatorType.PIN -> key = KEY_FAIL_CNT_PIN
            AuthenticatorType.FINGERPRINT -> key = KEY_FAIL_CNT_FINGERPRINT
            AuthenticatorType.BIOMETRIC -> key = KEY_FAIL_CNT_BIOMETRIC
            else -> return result
        }
        val authFailedCount = SharedPrefManager.readStringData(context, ALIAS_NAME, key)
        val decrypt = decryptMsg(authFailedCount)
        if (decrypt.isEmpty()) {
            return result
        }
        try {
            result = Integer.parseInt(decrypt)
        } catch (nfe: NumberFormatException) {
            Log.getStackTraceString(nfe)
        }
        return result
    }

    /**
     * Writes nothing for a null type or one outside the three mapped kinds.
     */
    fun setAuthFailedCount(authenticatorType: AuthenticatorType?, authFailedCount: Int) {
        if (authenticatorType == null) return
        var key = ""
        when (authenticatorType) {
            AuthenticatorType.PIN -> key = KEY_FAIL_CNT_PIN
            AuthenticatorType.FINGERPRINT -> key = KEY_FAIL_CNT_FINGERPRINT
            AuthenticatorType.BIOMETRIC -> key = KEY_FAIL_CNT_BIOMETRIC
            else -> return
        }
        SharedPrefManager.writeStringData(context, ALIAS_NAME, key, encryptMsg(authFailedCount.toString()))
    }

    val pushKey: String
        get() {
            return cache[KEY_PUSH_KEY] as? String ?: ""
        }

    fun setPushKey(key: String) {
        cache[KEY_PUSH_KEY] = key
    }

    fun getPushData(): PushData? {
        var pushData: PushData? = null
        try {
            pushData = cache[KEY_PUSH_DATA] as? PushData
        } catch (e: Exception) {
        }
        return pushData
    }

    fun setPushData(pushData: PushData?) {
        // Same placeholder as setUser, read back as null by getPushData.
        cache[KEY_PUSH_DATA] = pushData ?: Any()
    }

    /**
     * Long.MIN_VALUE signals that no login time was recorded; the literal key equals
     * KEY_LOGIN_TIME_STAMP.
     */
    fun getLoginTimeStamp(): Long {
        val stamp = cache["LOGIN_TIME_STAMP"] as? Long
        return stamp ?: Long.MIN_VALUE
    }

    fun setLoginTimeStamp(stamp: Long) {
        cache["LOGIN_TIME_STAMP"] = stamp
    }

    fun isForegroundPushAuth(): Boolean {
        val result = cache[KEY_FOREGROUND_PUSH_AUTH] as? Boolean
        return result ?: false
    }

    fun setForegroundPushAuth(isForegroundPushAuth: Boolean) {
        cache[KEY_FOREGROUND_PUSH_AUTH] = isForegroundPushAuth
    }

    fun isNeedUpdateAuthenticators(): Boolean {
        val result = cache[KEY_NEED_UPDATE_AUTHENTICATORS] as? Boolean
        // Unlike the other cached flags this one defaults to true, so authenticators count as
        // needing an update until setNeedUpdateAuthenticators(false) is called.
        return result == null || result
    }

    fun setNeedUpdateAuthenticators(isNeedUpdateAuthenticators: Boolean) {
        cache[KEY_NEED_UPDATE_AUTHENTICATORS] = isNeedUpdateAuthenticators
    }

    /**
     * True only for a stored value that decrypts to "Y"; absent or undecryptable data means no
     * consent.
     */
    fun isAdvertisingAgree(): Boolean {
        val agree = decryptMsg(SharedPrefManager.readStringData(context, ALIAS_NAME, KEY_ADVERTISING_AGREE))
        if (!TextUtils.isEmpty(agree) && "Y" == agree) return true
        return false
    }

    fun setAdvertisingAgree(agree: Boolean) {
        SharedPrefManager.writeStringData(context, ALIAS_NAME, KEY_ADVERTISING_AGREE, encryptMsg(if (agree) "Y" else "N"))
    }

    /**
     * Returns 0 when nothing is stored or the decrypted text does not parse as a number.
     */
    fun getServiceTermsAgreeAppVersionCode(): Int {
        val versionCodeStr = decryptMsg(SharedPrefManager.readStringData(context, ALIAS_NAME, KEY_SERVICE_TERMS_AGREE_APP_VERSION_CODE))
        var versionCode = 0
        try {
            versionCode = Integer.parseInt(versionCodeStr)
        } catch (e: Exception) {
            Log.getStackTraceString(e)
        } catch (e: Error) {
            Log.getStackTraceString(e)
        }
        return versionCode
    }

    fun setServiceTermsAgreeAppVersionCode(versionCode: Int) {
        SharedPrefManager.writeStringData(context, ALIAS_NAME, KEY_SERVICE_TERMS_AGREE_APP_VERSION_CODE, encryptMsg(versionCode.toString()))
    }

    fun isHealthProtectorEnterWaitingVerifyMode(): Boolean {
        val waitMode = cache[KEY_HEALTH_SVC_WAIT_VERIFY] as? Boolean
        return waitMode ?: false
    }

    fun setHealthProtectorEnterWaitingVerifyMode(waitMode: Boolean) {
        cache[KEY_HEALTH_SVC_WAIT_VERIFY] = waitMode
    }

    /**
     * The temporary identifiers and TRID are encrypted yet kept only in the cache, so they vanish
     * with clear, reset or the process.
     */
    fun setTempAppUserId(temporaryUserId: String) {
        cache[KEY_TEMP_APP_USER_ID] = encryptMsg(temporaryUserId)
    }

    fun setTempAppUserPartIdx(temporaryPartIdx: String) {
        cache[KEY_TEMP_APP_USER_PART_IDX] = encryptMsg(temporaryPartIdx)
    }

    fun getTempAppUserId(): String {
        val tempUserid = cache[KEY_TEMP_APP_USER_ID] as? String
        return decryptMsg(tempUserid)
    }

    fun getTempAppUserPartIdx(): String {
        val tempPartIdx = cache[KEY_TEMP_APP_USER_PART_IDX] as? String
        return decryptMsg(tempPartIdx)
    }

    fun setTrId(trId: String) {
        cache[KEY_TRID] = encryptMsg(trId)
    }

    fun getTrId(): String {
        val trId = cache[KEY_TRID] as? String
        return decryptMsg(trId)
    }

    fun isReqRegAuthenticator(): Boolean {
        val result = cache[KEY_IS_REQ_REG_AUTHENTICATOR] as? Boolean
        return result ?: false
    }

    fun setReqRegAuthenticator(isReqRegAuthenticator: Boolean) {
        cache[KEY_IS_REQ_REG_AUTHENTICATOR] = isReqRegAuthenticator
    }

    /**
     * Starts at 1, so a missing or unparsable saved version is treated as 1 and update runs the
     * DataManagerV1 migration. The version is kept as plain text.
     */
    fun getVersion(): Int {
        var version = 1
        val versionStr = SharedPrefManager.readStringData(context, ALIAS_NAME, KEY_SHARED_PREF_VERSION)
        try {
            version = Integer.parseInt(versionStr)
        } catch (e: Exception) {
            Log.getStackTraceString(e)
        } catch (e: Error) {
            Log.getStackTraceString(e)
        }
        return version
    }

    fun setVersion(version: Int) {
        SharedPrefManager.writeStringData(context, ALIAS_NAME, KEY_SHARED_PREF_VERSION, version.toString())
    }

    val installReferrer: String?
        get() {
            var referrer: String? = ""
            try {
                referrer = (cache[KEY_INSTALL_REFERRER] as? String)?.toString() ?: ""
            } catch (e: Exception) {
            }
            return referrer
        }

    /**
     * Null becomes "" because the cache cannot hold null.
     */
    fun setInstallReferrer(referrer: String?) {
        var referrer = referrer
        if (referrer == null) referrer = ""
        cache[KEY_INSTALL_REFERRER] = referrer
    }

    val referrer: String?
        get() {
            var referrer: String? = ""
            try {
                referrer = (cache[KEY_REFERRER] as? String)?.toString() ?: ""
            } catch (e: Exception) {
            }
            return referrer
        }

    fun setReferrer(referrer: String?) {
        var referrer = referrer
        if (referrer == null) referrer = ""
        cache[KEY_REFERRER] = referrer
    }

    val mdlsMaintenanceMessage: String
        get() {
            var message = ""
            try {
                message = cache[KEY_MDLS_MAINTENANCE_MESSAGE].toString()
            } catch (t: Throwable) {
            }
            return message
        }

    fun setMdlsMaintenanceMessage(message: String) {
        cache[KEY_MDLS_MAINTENANCE_MESSAGE] = message
    }

    fun setUserCheckPermission(isSet: Boolean) {
        SharedPrefManager.writeStringData(context, ALIAS_NAME, KEY_USER_CHECK_PERMISSION, (if (isSet) "Y" else "N"))
    }

    /**
     * False when the key was never written. An empty stored value falls back to DataManagerV1's
     * flag; otherwise only the plain text "Y" gives true.
     */
    val isUserCheckPermission: Boolean
        get() {
            var result = false
            if (SharedPrefManager.hasData(context, ALIAS_NAME, KEY_USER_CHECK_PERMISSION)) {
                val decrypt = SharedPrefManager.readStringData(context, ALIAS_NAME, KEY_USER_CHECK_PERMISSION)
                // 저장된 값이 없으면 이전 버전 저장소의 값을 사용한다
                if (decrypt == null || decrypt.isEmpty()) result = DataManagerV1.getInstance().isUserCheckPermission else {
                    if (decrypt == "Y") result = true
                }
            }
            return result
        }

    /**
     * Returns the shared synchronized list itself, not a copy; changes made through it skip the
     * observer notification that setVasIdAdminOrderList sends.
     */
    @Synchronized
    fun getVasIdAdminOrderList(): MutableList<String> {
        return vasIdAdminOrderList
    }
    @Synchronized
    fun setVasIdAdminOrderList(value: MutableList<String>){
        vasIdAdminOrderList.clear()

        vasIdAdminOrderList.addAll(value)
        try {
            // Observers are told only after the new contents are in place, so they read the
            // complete list.
            dataObservable.onDataChanged()
        } catch (t: Throwable){}
    }

    @Synchronized
    fun getExternalSvcList(): MutableList<String> {
        return externalSvcList
    }
    /**
     * Replaces the contents in place; unlike the admin order list, no observers are notified.
     */
    @Synchronized
    fun setExternalSvcList(value: MutableList<String>){
        externalSvcList.clear()
        externalSvcList.addAll(value)
    }

    /**
     * Stored encrypted as "Y" or "N"; anything else, including nothing stored, reads as false.
     */
    var isAllowMdlsShakeMotion: Boolean
        get() {
            val result = decryptMsg(SharedPrefManager.readStringData(context, ALIAS_NAME, KEY_ALLOW_MDSL_SHAKE_MOTION))
            return "Y" == result
        }
        set(isAllowMdlsShakeMotion) {
            val newValue = if (isAllowMdlsShakeMotion) "Y" else "N"
            SharedPrefManager.writeStringData(context, ALIAS_NAME, KEY_ALLOW_MDSL_SHAKE_MOTION, encryptMsg(newValue))
        }

    var isUsimToMemory: Boolean
        get() {
            val result = cache[KEY_IS_USIM_TO_MEMORY] as? Boolean
            return result == true
        }
        set(isUsimToMemory) {
            cache[KEY_IS_USIM_TO_MEMORY] = isUsimToMemory
        }

    fun setUniQueValue(value: String) {
        SharedPrefManager.writeStringData(context, ALIAS_NAME, KEY_PASS_CERT_UNIQUE_VALUE, encryptMsg(value))
    }

    fun getUniQueValue(): String {
        return decryptMsg(SharedPrefManager.readStringData(context, ALIAS_NAME, KEY_PASS_CERT_UNIQUE_VALUE))
    }

    /**
     * Kept as plain "1" or "0"; only "1" reads as true.
     */
    fun setUniqueValueFlag(value: Boolean) {
        SharedPrefManager.writeStringData(context, ALIAS_NAME, KEY_PASS_CERT_UNIQUE_VALUE_FLAG, (if (value) "1" else "0"))
    }

    fun getUniqueValueFlag(): Boolean {
        return "1" == SharedPrefManager.readStringData(context, ALIAS_NAME, KEY_PASS_CERT_UNIQUE_VALUE_FLAG)
    }

    /**
     * Clears the cache and the whole preference store but not the service, asset and order
     * collections that clear empties.
     */
    fun reset() {
        cache.clear()
        val context = context
        if (context != null) SharedPrefManager.clearPreferences(context, ALIAS_NAME)
    }

    /**
     * Reads and consumes the stored log: each line holds one separately encrypted entry whose
     * plain text is id, "___split___" and message. Returns null when nothing is stored; the key is
     * removed after parsing even if some entries were skipped.
     */
    fun getVocLog(): LinkedBlockingQueue<VocLog>? {
        val encVocLogs = SharedPrefManager.readStringData(context, ALIAS_NAME, KEY_VOC)
        if (encVocLogs == null || encVocLogs.isEmpty()) {
            return null
        }
        // A trailing newline leaves an empty last piece that dropLastWhile removes, e.g.
        // "e1\ne2\n" yields two entries.
        val encStrVocLogs = encVocLogs.split("\n".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        if (encStrVocLogs.isEmpty()) {
            return null
        }
        val list = LinkedBlockingQueue<VocLog>()
        for (encStrVocLog in encStrVocLogs) {
            val strVocLog = decryptMsg(encStrVocLog)

            if (TextUtils.isEmpty(encVocLogs)) {
                continue
            }
            try {
                // An entry with fewer than two parts throws on vocLogs[1] and is skipped; since
                // trailing empty pieces are dropped, an entry with an empty message is skipped
                // too. Pieces beyond the second are ignored.
                val vocLogs = strVocLog.split("___split___".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                list.offer(VocLog(vocLogs[0], vocLogs[1]))
            } catch (e: Exception) {
                Log.getStackTraceString(e)
            } catch (e: Error) {
                Log.getStackTraceString(e)
            }
        }
        // 호출되면 해당 데이터를 삭제한다.
        SharedPrefManager.removeData(context, ALIAS_NAME, KEY_VOC)
        return list
    }

    /**
     * Appends rather than overwrites, so entries accumulate until getVocLog consumes them; each
     * new line is encrypted alone so it can be decrypted separately.
     */
    fun setVocLog(log: VocLog?) {
        if (log == null) return
        val tag = log.vocId
        val msg = log.vocMsg

        var savedVocLog = SharedPrefManager.readStringData(context, ALIAS_NAME, KEY_VOC)
        if (savedVocLog == null || savedVocLog.isEmpty()) {
            savedVocLog = ""
        }
        val encNewVocLog = encryptMsg(tag + "___split___" + msg)
        SharedPrefManager.writeStringData(context, ALIAS_NAME, KEY_VOC, savedVocLog + encNewVocLog + "\n")
    }

    /**
     * A store already at or above VERSION is rewritten with VERSION and the callback runs at once;
     * an older one goes through onUpdate, whose callback may come later from
     * DataManagerV1.prepare.
     */
    fun update(callback: Consumer<Any>) {
        val version = getVersion()

        if (VERSION > version) {
            onUpdate(version, callback)
        } else {
            setVersion(VERSION)
            callback.accept(0)
        }
    }
}
