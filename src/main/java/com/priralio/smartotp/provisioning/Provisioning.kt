/*
 * Builds the intents that launch ProvisioningActivity, one nested object per job. Each object sets
 * the KEY_WORK_TYPE string that names the job and adds that job's extras. Login, registration,
 * deregistration, main-authenticator change and direct authentication also set key_auth_work and
 * is_on_stop_retry. The VAS jobs pass the service code under EXTERNAL_SVC_ID or VAS_CD, depending
 * on the job. The SDK-helper variants reuse their base job's keys, with IS_FROM_SDK set to true.
 */
package com.priralio.smartotp.provisioning

import android.content.Context
import android.content.Intent

import androidx.core.os.bundleOf

import com.priralio.fido.authenticator.AuthenticatorType
import com.priralio.smartotp.framework.constants.VasProcessType
import com.priralio.smartotp.framework.vo.auth.AuthRequestInfo
import com.priralio.smartotp.ui.AuthActivity

/**
 * Being sealed, this class has no subtypes outside this file, and its objects hold no state, only
 * intent builders.
 */
sealed class Provisioning {

  object Login : Provisioning() {

    /**
     * Login defaults is_on_stop_retry to true, while Registration, Deregistration and
     * ChangeMainAuthenticator default it to false.
     */
    fun getIntent(context: Context, isOnStopRetry: Boolean = true): Intent {
      return Intent(context, ProvisioningActivity::class.java).apply {
        putExtras(bundleOf(
            "KEY_WORK_TYPE" to "LOGIN",
            "key_auth_work" to AuthActivity.AUTH_WORK_TYPE.LOGIN,
            "is_on_stop_retry" to isOnStopRetry
        ))
      }
    }
  }

  object Registration : Provisioning() {

    fun getIntent(context: Context, authenticatorType: AuthenticatorType,
        isMainAuth: Boolean, isOnStopRetry: Boolean = false): Intent {
      return Intent(context, ProvisioningActivity::class.java).apply {
        // Only the authenticator's aaid is stored, not the AuthenticatorType itself.
        putExtras(bundleOf(
            "KEY_WORK_TYPE" to "REGISTRATION",
            "key_auth_work" to AuthActivity.AUTH_WORK_TYPE.REGISTRATION,
            "is_on_stop_retry" to isOnStopRetry,
            "key_auth_type" to authenticatorType.aaid,
            "is_main_auth" to isMainAuth,

        ))
      }
    }
  }


  object Deregistration : Provisioning() {

    fun getIntent(context: Context, authenticatorType: AuthenticatorType, isOnStopRetry: Boolean = false): Intent {
      return Intent(context, ProvisioningActivity::class.java).apply {
        putExtras(bundleOf(
            "KEY_WORK_TYPE" to "DEREGISTRATION",
            "key_auth_work" to AuthActivity.AUTH_WORK_TYPE.DEREGISTRATION,
            "is_on_stop_retry" to isOnStopRetry,
            "key_auth_type" to authenticatorType.aaid,
        ))
      }
    }
  }

  object ChangeMainAuthenticator : Provisioning() {

    fun getIntent(context: Context, authenticatorType: AuthenticatorType, isOnStopRetry: Boolean = false): Intent {
      return Intent(context, ProvisioningActivity::class.java).apply {
        // The KEY_WORK_TYPE string here is "CHANGE_MAIN", while key_auth_work uses
        // CHANGE_MAIN_AUTHENTICATOR.
        putExtras(bundleOf(
            "KEY_WORK_TYPE" to "CHANGE_MAIN",
            "key_auth_work" to AuthActivity.AUTH_WORK_TYPE.CHANGE_MAIN_AUTHENTICATOR,
            "is_on_stop_retry" to isOnStopRetry,
            "key_auth_type" to authenticatorType.aaid,
        ))
      }
    }
  }

  object VasJoin : Provisioning() {

    /**
     * gaPath and subSiteUrl default to empty strings, so their keys are present in every join
     * intent.
     */
    fun getIntent(context: Context, vasCd: String, vasJoinProcessType: VasProcessType,
                  gaPath: String = "", subSiteUrl: String = "") : Intent {
      return Intent(context, ProvisioningActivity::class.java).apply {
        // bundleOf throws IllegalArgumentException for a value type a Bundle cannot hold, so
        // VasProcessType must be storable in a Bundle.
        putExtras(bundleOf(
            "KEY_WORK_TYPE" to "EXTERNAL_SVC_JOIN",
            "EXTERNAL_SVC_ID" to vasCd,
            "JOIN_TYPE" to vasJoinProcessType,
            "JOIN_FROM_GA_PATH" to gaPath,
            "IS_FROM_SDK" to false,
            "SUB_SITE_URL" to subSiteUrl
        ))
      }
    }
  }

  /**
   * This object builds the same extras as VasJoin, except that IS_FROM_SDK is true.
   */
  object VasJoinFromSDKHelper : Provisioning() {

    fun getIntent(context: Context, vasCd: String, vasJoinProcessType: VasProcessType,
                  gaPath: String = "", subSiteUrl: String = "") : Intent {
      return Intent(context, ProvisioningActivity::class.java).apply {
        putExtras(bundleOf(
            "KEY_WORK_TYPE" to "EXTERNAL_SVC_JOIN",
            "EXTERNAL_SVC_ID" to vasCd,
            "JOIN_TYPE" to vasJoinProcessType,
            "JOIN_FROM_GA_PATH" to gaPath,
            "IS_FROM_SDK" to true,
            "SUB_SITE_URL" to subSiteUrl
        ))
      }
    }
  }

  object VasRetract : Provisioning() {

    fun getIntent(context: Context, vasCd: String) : Intent {
      return Intent(context, ProvisioningActivity::class.java).apply {
        // Retract and multi-CTN change carry the service code under VAS_CD, not the
        // EXTERNAL_SVC_ID key that the join jobs use.
        putExtras(bundleOf(
            "KEY_WORK_TYPE" to "EXTERNAL_SVC_RETRACT",
            "VAS_CD" to vasCd,
            "IS_FROM_SDK" to false
        ))
      }
    }
  }

  object VasChangeMultiCtn : Provisioning() {

    fun getIntent(context: Context, vasCd: String) : Intent {
      return Intent(context, ProvisioningActivity::class.java).apply {
        putExtras(bundleOf(
            "KEY_WORK_TYPE" to "EXTERNAL_SVC_CHANGE_MULTI_CTN",
            "VAS_CD" to vasCd,
            "IS_FROM_SDK" to false
        ))
      }
    }
  }

  object VasCheckNeedTermsReAgree : Provisioning() {

    fun getIntent(context: Context, vasCd: String) : Intent {
      return Intent(context, ProvisioningActivity::class.java).apply {
        // No IS_FROM_SDK key is set for this job, unlike the other VAS jobs.
        putExtras(bundleOf(
            "KEY_WORK_TYPE" to "EXTERNAL_SVC_CHECK_NEED_TERMS_REAGREE",
            "VAS_CD" to vasCd
        ))
      }
    }
  }

  object Authenticate : Provisioning() {

    // 직접인증
    fun getIntent(context: Context, authRequestInfo: AuthRequestInfo?, isOnStopRetry: Boolean = true): Intent {
      return Intent(context, ProvisioningActivity::class.java).apply {
        putExtras(bundleOf(
            "KEY_WORK_TYPE" to "AUTHENTICATE",
            "key_auth_work" to AuthActivity.AUTH_WORK_TYPE.AUTHENTICATE,
            "is_on_stop_retry" to isOnStopRetry
        ))

        // The key is added only when authRequestInfo is non-null, so a null request leaves
        // auth_request_info absent.
        authRequestInfo?.apply {
          putExtra("auth_request_info", authRequestInfo)
        }
      }
    }
  }

  object AuthenticateFromSDKHelper : Provisioning() {

    // SDK 직접인증
    fun getIntent(context: Context, vasCd: String): Intent {
      // Starts from the Authenticate intent with no request info and retry on, then merges in
      // VAS_CD and IS_FROM_SDK, keeping the earlier keys.
      return Authenticate.getIntent(context, null, true).apply {
        putExtras(bundleOf(
            "VAS_CD" to vasCd,
            "IS_FROM_SDK" to true
        ))
      }
    }
  }

  object MoveVasSetting : Provisioning() {

    // movaspage
    fun getIntent(context: Context, vasCd: String) : Intent {
      return Intent(context, ProvisioningActivity::class.java).apply {
        // IS_FROM_SDK is always true for this job, which has no separate non-SDK builder.
        putExtras(bundleOf(
            "KEY_WORK_TYPE" to "KEY_MOVE_VAS_SETTING",
            "VAS_CD" to vasCd,
            "IS_FROM_SDK" to true
        ))
      }
    }
  }
}
