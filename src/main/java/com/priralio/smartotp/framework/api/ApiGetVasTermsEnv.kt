/*
 * Fetches VAS terms display settings over the network and converts them into text, layout and
 * button styles for the caller. onProcess chooses a network protocol by billType and awaits it. On
 * success, applyFreeTermsEnv or applyPaidTermsEnv turns the response contents into a
 * ResGetVasTermsEnv, which is stored in a shared field and wrapped in a Result. Colour strings
 * become ColorStateList objects, either through createColorStateList or through inline state
 * lists. Every return that carries a body sets that field first, and each failure path substitutes
 * an empty free or paid object paired with an error code.
 */
package com.priralio.smartotp.framework.api

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.Log

import com.priralio.smartotp.framework.api.request.ReqGetVasTermsEnv
import com.priralio.smartotp.framework.api.response.ResGetVasFreeTermsEnv
import com.priralio.smartotp.framework.api.response.ResGetVasPaidTermsEnv
import com.priralio.smartotp.framework.api.response.ResGetVasTermsEnv
import com.priralio.smartotp.framework.network.StatusCode
import com.priralio.smartotp.framework.network.protocol.vas.FirstTermsEnv
import com.priralio.smartotp.framework.vo.ButtonStyle
import com.priralio.smartotp.framework.vo.FontStyle
import com.priralio.smartotp.framework.vo.LayoutStyle
import com.priralio.smartotp.framework.vo.TextStyle
import com.priralio.smartotp.framework.vo.configuration.PassServiceTermsEnv
import com.priralio.smartotp.framework.vo.configuration.TermsColorEnv
import com.priralio.smartotp.framework.vo.configuration.VasTermsEnv

/**
 * The ReqGetVasTermsEnv request supplies vasCd and billType, which onProcess reads before it makes
 * any network call.
 */
class ApiGetVasTermsEnv(context: Context?) : ApiAsyncTask<ReqGetVasTermsEnv, ResGetVasTermsEnv>(context) {
    /**
     * Assigned by one of the apply builders or by an error branch before every body-carrying
     * return in onProcess; as a lateinit, reading it before any assignment throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var resGetVasTermsEnv: ResGetVasTermsEnv

    /**
     * Copied from the request at the start of onProcess and sent in both the free and the paid
     * network request.
     */
    private lateinit var vasCd: String
    /**
     * Chooses the branch in onProcess: "01" builds free terms, while "02", "03" and "04" build
     * paid terms; it is also forwarded in the paid request.
     */
    private lateinit var billType: String

    /**
     * Returns the companion TAG, the simple class name.
     */
    override val tag: String get() {
        return TAG
    }

    /**
     * ColorStateList returns the colour of the first state set a view matches, so order matters
     * here: a view that is both disabled and pressed gets the disable colour. The empty set
     * matches any state, so normal acts as the fallback and must stay last. The minus sign marks a
     * state that must be absent. Here a pressed and selected view matches the pressed entry.
     */
    private fun createColorStateList(termsColor: TermsColorEnv): ColorStateList {
        val cStates = arrayOf(
                intArrayOf(-android.R.attr.state_enabled),  // disabled
                intArrayOf(android.R.attr.state_pressed),  // pressed
                intArrayOf(android.R.attr.state_selected), // selected
                intArrayOf()
        )
        // Colours pair with the state sets by index. Color.parseColor throws
        // IllegalArgumentException on a string it cannot parse, and onProcess catches that as
        // invalid response data.
        val cColors = intArrayOf(
                Color.parseColor(termsColor.disable),
                Color.parseColor(termsColor.pressed),
                Color.parseColor(termsColor.selected),
                Color.parseColor(termsColor.normal)
        )
        return ColorStateList(cStates, cColors)
    }

    /**
     * Builds the paid result from six text styles (top title, vas and fee text; bottom vas, join
     * and join-info text) plus a LayoutStyle for the button. The button's inline state list
     * requires pressed and not selected, so a pressed and selected button falls through to its
     * selected colour, unlike the lists from createColorStateList.
     */
    private fun applyPaidTermsEnv(env: VasTermsEnv) {
        // Null texts become empty strings, but a null nested section or colour string still throws
        // while the styles are built. The field is assigned only after construction finishes, so a
        // failure leaves it untouched for onProcess to replace.
        resGetVasTermsEnv = ResGetVasPaidTermsEnv(
                TextStyle(
                        env.top.titleText ?: "",
                        env.top.titleTextSize.fontSize.toInt(),
                        createColorStateList(env.top.titleTextColor),
                        FontStyle.fromString(env.top.titleTextSize.fontStyle)
                ),
                TextStyle(
                        env.top.vasText ?: "",
                        env.top.vasTextSize.fontSize.toInt(),
                        createColorStateList(env.top.vasTextColor),
                        FontStyle.fromString(env.top.vasTextSize.fontStyle)
                ),
                TextStyle(
                        env.top.vasFeeText ?: "",
                        env.top.vasFeeTextSize.fontSize.toInt(),
                        createColorStateList(env.top.vasFeeTextColor),
                        FontStyle.fromString(env.top.vasFeeTextSize.fontStyle)
                ),
                TextStyle(
                        env.bottom.vasText ?: "",
                        env.bottom.vasTextSize.fontSize.toInt(),
                        createColorStateList(env.bottom.vasTextColor),
                        FontStyle.fromString(env.bottom.vasTextSize.fontStyle)
                ),
                TextStyle(
                        env.bottom.joinText ?: "",
                        env.bottom.joinTextSize.fontSize.toInt(),
                        createColorStateList(env.bottom.joinTextColor),
                        FontStyle.fromString(env.bottom.joinTextSize.fontStyle)
                ),
                TextStyle(
                        env.bottom.joinInfoText ?: "",
                        env.bottom.joinInfoTextSize.fontSize.toInt(),
                        createColorStateList(env.bottom.joinInfoTextColor),
                        FontStyle.fromString(env.bottom.joinInfoTextSize.fontStyle)
                ),
                LayoutStyle(
                        env.bottom.buttonSize.width.toInt(),
                        env.bottom.buttonSize.height.toInt(),
                        ColorStateList(
                                arrayOf(
                                        intArrayOf(-android.R.attr.state_enabled),  // disabled
                                        intArrayOf(android.R.attr.state_pressed, -android.R.attr.state_selected),  // pressed
                                        intArrayOf(android.R.attr.state_selected), // selected
                                        intArrayOf()
                                ),
                                intArrayOf(
                                        Color.parseColor(env.bottom.buttonColor.disable),
                                        Color.parseColor(env.bottom.buttonColor.pressed),
                                        Color.parseColor(env.bottom.buttonColor.selected),
                                        Color.parseColor(env.bottom.buttonColor.normal)
                                )
                        )
                )
        )
    }

    /**
     * Builds the free result from a top text, a detail text and a ButtonStyle that wraps the
     * button label's text style with its width, height and background colours. The top text and
     * button background use the pressed-and-not-selected rule; the detail and label use
     * createColorStateList.
     */
    private fun applyFreeTermsEnv(env: PassServiceTermsEnv) {
        resGetVasTermsEnv = ResGetVasFreeTermsEnv(
                TextStyle(
                        env.top.text ?: "",
                        env.top.textSize.fontSize.toInt(),
                        ColorStateList(
                                arrayOf(
                                        intArrayOf(-android.R.attr.state_enabled),  // disabled
                                        intArrayOf(android.R.attr.state_pressed, -android.R.attr.state_selected),  // pressed
                                        intArrayOf(android.R.attr.state_selected), // selected
                                        intArrayOf()
                                ),
                                intArrayOf(
                                        Color.parseColor(env.top.textColor.disable),
                                        Color.parseColor(env.top.textColor.pressed),
                                        Color.parseColor(env.top.textColor.selected),
                                        Color.parseColor(env.top.textColor.normal)
                                )
                        ),
                        FontStyle.fromString(env.top.textSize.fontStyle)
                ),
                TextStyle(
                        env.top.textDetail ?: "",
                        env.top.textDetailSize.fontSize.toInt(),
                        createColorStateList(env.top.textDetailColor),
                        FontStyle.fromString(env.top.textDetailSize.fontStyle)
                ),
                ButtonStyle(
                        TextStyle(
                                env.bottom.text ?: "",
                                env.bottom.textSize.fontSize.toInt(),
                                createColorStateList(env.bottom.textColor),
                                FontStyle.fromString(env.bottom.textSize.fontStyle)
                        ),
                        env.bottom.buttonSize.width.toInt(),
                        env.bottom.buttonSize.height.toInt(),
                        ColorStateList(
                                arrayOf(
                                        intArrayOf(-android.R.attr.state_enabled),  // disabled
                                        intArrayOf(android.R.attr.state_pressed, -android.R.attr.state_selected),  // pressed
                                        intArrayOf(android.R.attr.state_selected), // selected
                                        intArrayOf()
                                ),
                                intArrayOf(
                                        Color.parseColor(env.bottom.buttonColor.disable),
                                        Color.parseColor(env.bottom.buttonColor.pressed),
                                        Color.parseColor(env.bottom.buttonColor.selected),
                                        Color.parseColor(env.bottom.buttonColor.normal)
                                )
                        )
                )
        )
    }

    /**
     * Returns one of four outcomes: SUCCESS with built styles, NETWORK_INVALID_RESPONSE_DATA or
     * NETWORK_API_ERROR with an empty body, or ERROR_INVALID_API_PARAMS for a missing request or
     * an unknown billType.
     */
    override suspend fun onProcess(): com.priralio.smartotp.framework.api.Result<ResGetVasTermsEnv> {
        if (request == null) {
            // With no request there is nothing to send, so this returns an error without a body or
            // any network call.
            return com.priralio.smartotp.framework.api.Result(ResultCode.ERROR_INVALID_API_PARAMS)
        } else {
            // The non-null check above is what makes these !! reads succeed.
            vasCd = request!!.vasCd
            billType = request!!.billType

            when (billType) {
                "01" -> {
                    // free terms
                    val networkTask = FirstTermsEnv().apply {
                        // The free request carries only vasCd; billType is not sent on this path.
                        this.request = FirstTermsEnv.ReqFirstTermsEnv(vasCd)
                    }
                    // Suspends until the network task finishes; status code and response are read
                    // only afterwards, so these checks must follow the await.
                    requestNetworkByDeferred(networkTask).await()

                    // Both conditions are required: a SUCCESS status with null contents still
                    // takes the NETWORK_API_ERROR branch.
                    if (StatusCode.SUCCESS == networkTask.getStatusCode() &&
                            networkTask.response?.contents != null) {

                        // Catches any exception thrown while converting the contents, such as an
                        // unparseable colour string.
                        try {
                            applyFreeTermsEnv(networkTask.response?.contents!!)
                            return com.priralio.smartotp.framework.api.Result(ResultCode.SUCCESS, resGetVasTermsEnv)
                        } catch (e: Exception) {
                            Log.getStackTraceString(e)

                            // Stores an empty free object so the caller still receives a body of
                            // the free type along with the error code.
                            resGetVasTermsEnv = ResGetVasFreeTermsEnv()

                            return com.priralio.smartotp.framework.api.Result(ResultCode.NETWORK_INVALID_RESPONSE_DATA, resGetVasTermsEnv)
                        }
                    } else {
                        resGetVasTermsEnv = ResGetVasFreeTermsEnv()

                        // Passes the server's description when a response exists, and an empty
                        // string when the response is null.
                        return com.priralio.smartotp.framework.api.Result(ResultCode.NETWORK_API_ERROR, resGetVasTermsEnv,
                                networkTask.response?.description ?: "")
                    }
                }
                "02",
                "03",
                "04" -> {
                    // paid terms
                    val networkTask = com.priralio.smartotp.framework.network.protocol.vas.VasTermsEnv().apply {
                        // The paid request sends billType along with vasCd, so "02", "03" and "04"
                        // reach the server as distinct values.
                        this.request = com.priralio.smartotp.framework.network.protocol.vas.VasTermsEnv.ReqVasTermsEnv(
                                vasCd, billType)
                    }

                    // Same suspend-then-check ordering as the free branch.
                    requestNetworkByDeferred(networkTask).await()

                    // Same success rule as the free branch: status and non-null contents must both
                    // hold before parsing.
                    if (StatusCode.SUCCESS == networkTask.getStatusCode() &&
                            networkTask.response?.contents != null) {

                        try {
                            applyPaidTermsEnv(networkTask.response?.contents!!)
                            return com.priralio.smartotp.framework.api.Result(ResultCode.SUCCESS, resGetVasTermsEnv)
                        } catch (e: Exception) {
                            Log.getStackTraceString(e)

                            // Stores an empty paid object so the failure result keeps the paid
                            // body type.
                            resGetVasTermsEnv = ResGetVasPaidTermsEnv()

                            return com.priralio.smartotp.framework.api.Result(ResultCode.NETWORK_INVALID_RESPONSE_DATA, resGetVasTermsEnv)
                        }
                    } else {
                        // Network or status failure: an empty paid body plus the server
                        // description, or an empty string.
                        resGetVasTermsEnv = ResGetVasPaidTermsEnv()

                        return com.priralio.smartotp.framework.api.Result(ResultCode.NETWORK_API_ERROR, resGetVasTermsEnv,
                                networkTask.response?.description ?: "")
                    }
                }
                else -> {
                    // An unlisted billType such as "05" makes no network call and returns an empty
                    // free object with ERROR_INVALID_API_PARAMS.
                    resGetVasTermsEnv = ResGetVasFreeTermsEnv()

                    return com.priralio.smartotp.framework.api.Result(ResultCode.ERROR_INVALID_API_PARAMS, resGetVasTermsEnv)
                }
            }
        }
    }

    /**
     * Fixed identity string that this task reports through sendLogIdentity.
     */
    override val sendLogIdentity: String get() {
        return "API_GET_VAS_TERMS_ENV"
    }

    companion object {
        /**
         * Resolves to "ApiGetVasTermsEnv" and is returned by the tag property.
         */
        val TAG: String = ApiGetVasTermsEnv::class.java.simpleName
    }
}
