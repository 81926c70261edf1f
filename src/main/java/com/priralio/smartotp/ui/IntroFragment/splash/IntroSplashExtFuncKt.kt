/*
 * Turns an incoming intent Uri into an IntentSchemeData case by reading its query parameters.
 * getParseScheme picks a parser from the "sc" parameter, and each parser returns its own case when
 * its required parameters are present, or Invalid when they are not. Any exception thrown while
 * parsing is caught and also yields Invalid, so callers always get a non-null result.
 */
package com.priralio.smartotp.ui.IntroFragment.splash

import android.net.Uri

fun IntroSplashV2Fragment.parseRpScheme(intentUri: Uri): IntentSchemeData {
    val sid = intentUri.getQueryParameter("SID")
    if (sid != null) {
        val token = intentUri.getQueryParameter("appToken")
        // Both SID and appToken are needed; if either is missing the result is Invalid.
        if (token != null) {
            return IntentSchemeData.RP(sid, token)
        }
    }
    return IntentSchemeData.Invalid
}

fun IntroSplashV2Fragment.parseMdlsScheme(intentUri: Uri): IntentSchemeData {
    val mdlsTransactionId = intentUri.getQueryParameter("TID")
    if(mdlsTransactionId!=null){
        return IntentSchemeData.MobileDriverLicense(mdlsTransactionId)
    }
    return IntentSchemeData.Invalid
}

fun IntroSplashV2Fragment.parsePassLoginScheme(intentUri: Uri): IntentSchemeData {
    val passLoginTxId = intentUri.getQueryParameter("loginTxId")
    // Only loginTxId is required; packageName and callbackScheme fall back to "", so
    // "?loginTxId=7" gives PassLogin("7", "", "").
    val clientPackageName = intentUri.getQueryParameter("packageName") ?:""
    val callbackScheme = intentUri.getQueryParameter("callbackScheme") ?:""
    if(passLoginTxId!=null) {
        return IntentSchemeData.PassLogin(passLoginTxId,clientPackageName,callbackScheme)
    }
    return IntentSchemeData.Invalid
}

fun IntroSplashV2Fragment.parseMenuCallScheme(intentUri: Uri): IntentSchemeData {
    val menuId = intentUri.getQueryParameter("menuId")
    if(menuId!=null) {
        val parameters = intentUri.getQueryParameter("parameters")
        // An unknown menuId still yields a MenuCall, carrying MenuID.INVALID, and a missing
        // parameters value is parsed as "".
        val menu = MenuID.values().firstOrNull {
            it.strMenuID ==menuId
        } ?: MenuID.INVALID
        return IntentSchemeData.MenuCall(menu,menu.parseParams(parameters ?: ""))
    }
    return IntentSchemeData.Invalid
}

internal fun IntroSplashV2Fragment.getParseScheme(intentUri:Uri) = runCatching {
    "intentUri: $intentUri"

    // Any selector value not listed below gives Invalid.
    when(intentUri.getQueryParameter("sc")){
        "001" -> parseRpScheme(intentUri)
        "003" -> parseMdlsScheme(intentUri)
        "002" -> parsePassLoginScheme(intentUri)
        "998" -> parseMenuCallScheme(intentUri)
        "999" -> IntentSchemeData.AppLaunchFromScheme
        // With no selector, the RP parse is tried first, so a Uri that has SID, appToken and
        // loginTxId becomes RP, not PassLogin.
        null,"" ->{
            parseRpScheme(intentUri).let {
                if(it is IntentSchemeData.Invalid) {
                    parsePassLoginScheme(intentUri)
                }else {
                    it
                }
            }
        }
        else->IntentSchemeData.Invalid
    }
}.getOrNull() ?: IntentSchemeData.Invalid
