/*
 * Copies a user's stored data from DataManagerV1 into DataManager. Nothing is copied unless both
 * appUserId and appUserPartIdx are non-empty. If writing either of those throws, migration stops;
 * if only the second write fails, the id has already been written. The PIN and FINGERPRINT
 * failed-auth counts, the advertising consent and the service terms version are each copied in
 * their own try, so one failure does not skip the rest.
 */
package com.priralio.smartotp.framework.data

import android.util.Log
import com.priralio.fido.authenticator.AuthenticatorType

class DataMigrationV1 {

    companion object {
        val TAG: String = DataMigrationV1::class.java.simpleName
    }

    fun convert(from: DataManagerV1, to: DataManager) {
        val appUserId = from.appUserId
        val appUserPartIdx = from.appUserPartIdx

        if (appUserId.isNullOrEmpty() || appUserPartIdx.isNullOrEmpty()) {
            return
        }

        try {
            to.setAppUserId(appUserId)
            to.setAppUserPartIdx(appUserPartIdx)
        } catch (e: Exception) {
            Log.getStackTraceString(e)
            return
        }

        try { to.setAuthFailedCount(AuthenticatorType.PIN, from.getAuthFailedCount(AuthenticatorType.PIN)) }
        catch (e: Exception) { Log.getStackTraceString(e) }

        try { to.setAuthFailedCount(AuthenticatorType.FINGERPRINT, from.getAuthFailedCount(AuthenticatorType.FINGERPRINT)) }
        catch (e: Exception) { Log.getStackTraceString(e) }

        try { to.setAdvertisingAgree(from.isAdvertisingAgree()) }
        catch (e: Exception) { Log.getStackTraceString(e) }

        try { to.setServiceTermsAgreeAppVersionCode(from.serviceTermsAgreeAppVersionCode) }
        catch (e: Exception) { Log.getStackTraceString(e) }
    }
}
