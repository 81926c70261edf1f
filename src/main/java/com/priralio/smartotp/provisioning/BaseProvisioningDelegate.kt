/*
 * Base delegate for a provisioning activity: subclasses override process, the lifecycle and result
 * hooks, and getResultBundle, then call returnActivity to end the job. returnActivity merges the
 * held data bundle with the result bundle and sets the activity result. It then either hands the
 * bundle to the post action or finishes the activity without a transition. Positive clicks on the
 * done and fail dialogs route into returnActivity.
 */
package com.priralio.smartotp.provisioning

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import com.priralio.smartotp.R
import com.priralio.smartotp.framework.function.TripleConsumer

import java.lang.ref.WeakReference

/**
 * The activity is held weakly so the delegate never keeps it alive. Every use goes through
 * activity, which may return null once the activity is gone.
 */
open class BaseProvisioningDelegate constructor(activity: ProvisioningActivity) {
  private val activityRef: WeakReference<ProvisioningActivity> =
      WeakReference(activity)

  /**
   * When set, this replaces finishing the activity in returnActivity and receives the activity,
   * the merged bundle and the result flag.
   */
  private var postAction: TripleConsumer<Activity, Bundle, Boolean>? = null

  @JvmField protected var data: Bundle? = null

  val activity: ProvisioningActivity?
    get() = activityRef.get()

  fun setPostAction(postAction: TripleConsumer<Activity, Bundle, Boolean>?) { this.postAction = postAction }

  fun getData(): Bundle? = data

  fun setData(data: Bundle?) { this.data = data }

  open fun process() {

  }

  open fun returnActivity(result: Boolean, intent: Intent?) {
    val bundle = Bundle()
    data?.let {
      bundle.putAll(it)
    }
    // Result entries are added after data, so on a key collision the value from getResultBundle
    // wins.
    getResultBundle()?.let {
      bundle.putAll(it)
    }

    // 10 marks a failed provisioning result
    val resultCode: Int = if (result) {
      Activity.RESULT_OK
    } else {
      10
    }

    activity?.let {
      // With a null intent the result carries no extras, and the merged bundle reaches only the
      // post action.
      if (intent == null) {
        it.setResult(resultCode)
      } else {
        intent.putExtras(bundle)
        it.setResult(resultCode, intent)
      }
    }

    if (postAction != null) {
      // The activity may already be gone here, so the post action can receive null.
      postAction!!.accept(activity, bundle, result)
    } else {
      activity?.apply {
        finish()
        overridePendingTransition(0, 0)
      }
      // After this, activity returns null, so any hook called later finds no activity to act on.
      activityRef.clear()
    }
  }

  open fun returnActivity(result: Boolean) {
    // An empty Intent is passed so the merged bundle is always attached to the result as extras.
    returnActivity(result, Intent())
  }

  protected open fun getResultBundle(): Bundle? {
    return null
  }

  open fun onStart() {

  }

  open fun onResume() {

  }

  open fun onPause() {

  }

  open fun onStop() {

  }

  open fun onResult(requestCode: Int, resultCode: Int, data: Intent?) {

  }

  open fun onClickDialogPositive(requestCode: Int): Boolean {
    when (requestCode) {
      R.id.dialog_provisioning_process_done -> {
        returnActivity(true)
        return true
      }
      R.id.dialog_provisioning_process_fail -> {
        returnActivity(false)
        return true
      }
    }
    return false
  }

  open fun onClickDialogNegative(requestCode: Int): Boolean {
    when (requestCode) {
      // Negative clicks on the done and fail dialogs are consumed without returning a result; any
      // other code returns false.
      R.id.dialog_provisioning_process_done, R.id.dialog_provisioning_process_fail, -> {
        return true
      }
    }
    return false
  }

  open fun finish() {

  }

  companion object {
    val TAG: String = BaseProvisioningDelegate::class.java.simpleName
  }
}
