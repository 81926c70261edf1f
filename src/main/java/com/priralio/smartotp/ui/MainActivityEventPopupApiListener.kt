/*
 * Handles the server's answer on whether to show an event popup. On a successful reply flagged Y,
 * it picks a container by display level, loads a web-bridge fragment with the event page into it,
 * and logs a GA event. A touch listener on the popup area then removes that fragment on the next
 * press. The shared fragment tag links the two steps.
 */
package com.priralio.smartotp.ui

import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.lifecycle.lifecycleScope
import com.priralio.smartotp.Constants
import com.priralio.smartotp.R
import com.priralio.smartotp.framework.api.ApiListener
import com.priralio.smartotp.framework.api.Result
import com.priralio.smartotp.framework.api.ResultCode
import com.priralio.smartotp.framework.network.protocol.vas.NewDispEventPopup
import com.priralio.smartotp.ui.MainFragment.MainEventPopupFragment
import com.priralio.smartotp.ui.common.GA
import com.priralio.smartotp.ui.common.view.WebBridgeFragment
import com.priralio.smartotp.util.DeviceUtil
import kotlinx.coroutines.launch
import java.net.URLEncoder

class MainActivityEventPopupApiListener<T>(
    private val activity: MainActivity,
) : ApiListener<NewDispEventPopup.ResNewDisplayEventPopup> {
    override fun onResult(
        requestId: Int,
        result: Result<NewDispEventPopup.ResNewDisplayEventPopup>,
    ) {
        // Any result code other than SUCCESS is ignored, so no popup is shown.
        if (ResultCode.SUCCESS == result.resultCode) {
            val contents = result.apiResponse?.contents
            // Only "Y" or "y" pass the filter; any other value, or a missing field, becomes "N".
            val dispPopupYes = contents?.dispEventPopupYn?.takeIf { it == "Y" || it == "y" }
                ?: "N"

            // A missing event sequence returns here, before the display flag is looked at, so no
            // popup is shown.
            val eventSeq = contents?.eventSeq ?: return
            if (dispPopupYes == "Y" || dispPopupYes == "y") {
                val dispLevel = contents?.dispLevel
                // Levels 1, 2 and 3 map to the full, mid and small containers; an unknown or null
                // level falls back to the full one.
                val popupContainerId = when (dispLevel) {
                    "1" -> R.id.full_popup_container
                    "2" -> R.id.mid_popup_container
                    "3" -> R.id.small_popup_container
                    else -> R.id.full_popup_container
                }
                // the mid-size popup spans the screen width at a 360:406 ratio
                if (popupContainerId == R.id.mid_popup_container) {
                    val toastW = DeviceUtil.getLCDWidth(activity)
                    // Integer math: on a screen 1080 pixels wide, the height is 1080 * 406 / 360 =
                    // 1218.
                    val toastH = toastW * 406 / 360
                    val v = activity.findViewById<FrameLayout>(popupContainerId)
                    val lp = v.layoutParams
                    lp.width = toastW
                    lp.height = toastH
                }
                // runCatching swallows any exception thrown while building or committing the
                // transaction, and the touch listener below is still set up.
                runCatching {
                    activity.supportFragmentManager.beginTransaction().apply {
                        // Completed authentication takes priority: position 3 if auth is complete,
                        // else 2 after joining, else 1.
                        val dispPosition =
                            if (activity.isAuthComplete) {
                                "3"
                            } else if (activity.isJoinAfter) {
                                "2"
                            } else {
                                "1"
                            }
                        val eventPopupFragment = MainEventPopupFragment()
                        val bundle = Bundle()
                        // The popup page is requested by POST with these form fields; the site URL
                        // is URL-encoded so its own & and = characters don't break the body.
                        val config = WebBridgeFragment.ConfigFragment(
                            url = Constants.URL.VAS.getHost() + "/vas/web/event2.0/popup/view",
                            postData = "appUserId=" + activity.dataManager.appUserId +
                                    "&appUserPartIdx=" + activity.dataManager.appUserPartIdx +
                                    "&eventSeq=" + eventSeq +
                                    "&dispPosition=" + dispPosition +
                                    "&siteUrl=" + URLEncoder.encode(activity.dataManager.appStartPath.toString(), "UTF-8"),
                            gaPath = "event_pop",
                        )
                        bundle.putSerializable(
                            "KEY_CONFIG",
                            config,
                        )
                        eventPopupFragment.arguments = bundle
                        // This tag is how the touch listener later finds the fragment to remove
                        // it.
                        add(popupContainerId, eventPopupFragment, "TAG_EVENT_POPUP_FRAGMENT")
                        // Allowing state loss keeps the commit from throwing if the activity has
                        // already saved its state.
                        commitAllowingStateLoss()
                        activity.googleAnalytics(GA.GA.strCode, GA.EVENT_POP.strCode)
                    }
                }
                // touching the popup area dismisses the event popup
                activity.findViewById<RelativeLayout>(R.id.popup_container)?.apply {
                    // Only ACTION_DOWN and ACTION_POINTER_DOWN trigger removal; moves and releases
                    // change nothing.
                    setOnTouchListener { _: View?, e: MotionEvent? ->
                        e?.takeIf {
                            it.action == MotionEvent.ACTION_DOWN || it.action == MotionEvent.ACTION_POINTER_DOWN
                        }?.apply {
                            runCatching {
                                activity.lifecycleScope.launch {
                                    // If no fragment with this tag is attached, nothing is
                                    // removed.
                                    activity.supportFragmentManager.findFragmentByTag("TAG_EVENT_POPUP_FRAGMENT")?.apply {
                                        this@MainActivityEventPopupApiListener.activity.supportFragmentManager.beginTransaction().run {
                                            remove(this@apply)
                                            commitAllowingStateLoss()
                                        }
                                    }
                                }
                            }
                        }
                        // Returning false leaves the touch unconsumed, so the view's own touch
                        // handling still runs.
                        false
                    }
                }
            }
        }
    }

}
