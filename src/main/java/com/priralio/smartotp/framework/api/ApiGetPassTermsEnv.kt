/*
 * Builds the button style for the terms screen, using either built-in resource colors or a terms
 * configuration fetched over the network. onProcess picks the path: default styles when the
 * request asks for them, otherwise a FirstTermsEnv call whose bottom section becomes a ButtonStyle
 * with ColorStateLists parsed from color strings. A failed status, missing contents or an
 * exception while building falls back to applyDefaultTermsStyle. The chosen style is stored in the
 * resGetPassTermsEnv field, which every branch sets before the final return reads it. Further
 * helpers build title, detail and checkbox styles from the same kind of color configuration.
 */
package com.priralio.smartotp.framework.api

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.Log
import android.view.ViewGroup

import androidx.core.content.res.ResourcesCompat

import com.priralio.smartotp.R
import com.priralio.smartotp.framework.api.request.ReqGetPassTermsEnv
import com.priralio.smartotp.framework.api.response.ResGetPassTermsEnv
import com.priralio.smartotp.framework.network.StatusCode
import com.priralio.smartotp.framework.network.protocol.vas.FirstTermsEnv
import com.priralio.smartotp.framework.vo.ButtonStyle
import com.priralio.smartotp.framework.vo.FontStyle
import com.priralio.smartotp.framework.vo.LayoutStyle
import com.priralio.smartotp.framework.vo.TextStyle
import com.priralio.smartotp.framework.vo.configuration.PassServiceTermsBottomEnv
import com.priralio.smartotp.framework.vo.configuration.PassServiceTermsTopEnv
import com.priralio.smartotp.framework.vo.configuration.TermsColorEnv

/**
 * Runs as an ApiAsyncTask that takes a ReqGetPassTermsEnv and yields a ResGetPassTermsEnv; the
 * work happens in onProcess.
 */
class ApiGetPassTermsEnv(context: Context?) :
    ApiAsyncTask<ReqGetPassTermsEnv, ResGetPassTermsEnv>(context) {

    companion object {
        /**
         * Simple class name, returned through the tag override below.
         */
        val TAG: String = ApiGetPassTermsEnv::class.java.simpleName
    }

    /**
     * Holds the style that onProcess returns; it is lateinit, so reading it before any branch has
     * assigned it would throw UninitializedPropertyAccessException.
     */
    private lateinit var resGetPassTermsEnv: ResGetPassTermsEnv

    // 기본 약관 스타일 적용 함수
    private fun applyDefaultTermsStyle() {
        // Builds the fallback button entirely from app resources, so it needs no network data;
        // every failure branch in onProcess ends here.
        val resources = context.resources

        val allAgreeText = context.getString(R.string.intro_terms_all_agree)
        val nextButtonText = context.getString(R.string.common_next)

        // 버튼 텍스트 색상 상태
        val buttonTextColorStateList = ColorStateList(
            arrayOf(
                intArrayOf(-android.R.attr.state_enabled),   // disable 상태
                intArrayOf(android.R.attr.state_pressed),   // pressed 상태
                intArrayOf()                                 // default
            ),
            intArrayOf(
                ResourcesCompat.getColor(resources, R.color.colorText1, null),    // disable 상태 색상
                ResourcesCompat.getColor(resources, R.color.colorText1, null),  // pressed 상태 색상
                ResourcesCompat.getColor(resources, R.color.colorText2, null)          // default 색상
            )
        )

        // ColorStateList picks the first state row that matches the view, so the disabled row
        // comes first and the empty row, which matches everything, comes last; here disabled or
        // pressed text gets colorText1 and all other states get colorText2.
        val textStyle = TextStyle(
            text = nextButtonText,
            size = 16,
            color = buttonTextColorStateList,
            style = FontStyle.REGULAR
        )

        // 버튼 배경 색상 상태
        val buttonBackgroundColorStateList = ColorStateList(
            arrayOf(
                intArrayOf(-android.R.attr.state_enabled),                                 // disable 상태
                intArrayOf(android.R.attr.state_pressed, -android.R.attr.state_selected), // pressed이면서 NOT selected 상태
                intArrayOf(android.R.attr.state_selected),                                // selected 상태
                intArrayOf()                                                             // default
            ),
            intArrayOf(
                ResourcesCompat.getColor(resources, R.color.colorGray5, null),           // disable 상태 색상
                ResourcesCompat.getColor(resources, R.color.colorPink2, null),   // pressed 상태 색상
                ResourcesCompat.getColor(resources, R.color.colorPink1, null),// selected 상태 색상
                ResourcesCompat.getColor(resources, R.color.colorPink1, null)            // default 색상
            )
        )

        // 버튼 스타일 생성
        val buttonStyle = ButtonStyle(
            textStyle = textStyle,
            width = ViewGroup.LayoutParams.MATCH_PARENT,        // 전체 길이로 설정
            height = ViewGroup.LayoutParams.WRAP_CONTENT,       // 높이는 자동 조정
            color = buttonBackgroundColorStateList
        )

        // In the background list above, a pressed but unselected button gets colorPink2, while a
        // pressed and selected one skips that row, matches the selected row and gets colorPink1;
        // width is MATCH_PARENT and height WRAP_CONTENT. The finished style replaces whatever the
        // field held before.
        resGetPassTermsEnv = ResGetPassTermsEnv(buttonStyle)
    }

    // 텍스트 색상 상태 생성
    private fun createTextColorStateList(env: TermsColorEnv): ColorStateList {
        // Maps the four strings of a TermsColorEnv onto the disable, pressed, selected and default
        // rows in that order; Color.parseColor throws IllegalArgumentException for a string it
        // cannot read, and because pressed is listed before selected, a view that is both gets the
        // pressed color.
        return ColorStateList(
            arrayOf(
                intArrayOf(-android.R.attr.state_enabled),   // disable 상태
                intArrayOf(android.R.attr.state_pressed),   // pressed 상태
                intArrayOf(android.R.attr.state_selected),  // selected 상태
                intArrayOf()                                 // default
            ),
            intArrayOf(
                Color.parseColor(env.disable),             // disable 상태 색상
                Color.parseColor(env.pressed),             // pressed 상태 색상
                Color.parseColor(env.selected),            // selected 상태 색상
                Color.parseColor(env.normal)               // default 상태 색상
            )
        )
    }

    // 체크박스 색상 상태 생성
    private fun createCheckboxColorStateList(env: TermsColorEnv): ColorStateList {
        // Unlike the text list, this keys on the checked state: a pressed checked box shows
        // env.selected and a pressed unchecked box shows env.normal, so env.pressed is never read;
        // for example, an enabled, unchecked, unpressed box falls through to the last row and gets
        // env.normal.
        return ColorStateList(
            arrayOf(
                intArrayOf(-android.R.attr.state_enabled),                                 // disable 상태
                intArrayOf(android.R.attr.state_pressed, android.R.attr.state_checked),   // pressed 상태 (체크됨)
                intArrayOf(android.R.attr.state_pressed, -android.R.attr.state_checked),  // pressed 상태 (체크되지 않음)
                intArrayOf(android.R.attr.state_checked),                               // checked 상태
                intArrayOf()                                                             // default 상태
            ),
            intArrayOf(
                Color.parseColor(env.disable),                                          // disable 상태 색상
                Color.parseColor(env.selected),                                        // pressed 상태 (체크됨) 색상
                Color.parseColor(env.normal),                                          // pressed 상태 (체크되지 않음) 색상
                Color.parseColor(env.selected),                                        // checked 상태 색상
                Color.parseColor(env.normal)                                           // default 상태 색상
            )
        )
    }

    /**
     * Turns the bottom section of the fetched configuration into the button style; a null text
     * becomes an empty label and sizes are converted with toInt(). Any exception thrown here
     * propagates to the try block in onProcess, which then falls back to the default style.
     */
    private fun createBottomButtonStyle(env: PassServiceTermsBottomEnv): ButtonStyle {
        val textStyle = TextStyle(
            text = env.text ?: "",
            size = env.textSize.fontSize.toInt(),
            color = createTextColorStateList(env.textColor),
            style = FontStyle.fromString(env.textSize.fontStyle)
        )

        // Same row order as the default background list, but every color comes from
        // env.buttonColor, so a pressed and selected button shows the selected color.
        val buttonBackgroundColorStateList = ColorStateList(
            arrayOf(
                intArrayOf(-android.R.attr.state_enabled),                                 // disable 상태
                intArrayOf(android.R.attr.state_pressed, -android.R.attr.state_selected), // pressed이면서 selected가 아닌 상태
                intArrayOf(android.R.attr.state_selected),                                // selected 상태
                intArrayOf()                                                             // default 상태
            ),
            intArrayOf(
                Color.parseColor(env.buttonColor.disable),   // disable 상태 색상
                Color.parseColor(env.buttonColor.pressed),   // pressed 상태 색상
                Color.parseColor(env.buttonColor.selected),  // selected 상태 색상
                Color.parseColor(env.buttonColor.normal)     // default 상태 색상
            )
        )

        // Width and height come from the configuration as numbers rather than the MATCH_PARENT and
        // WRAP_CONTENT used in the default style.
        return ButtonStyle(
            textStyle = textStyle,
            width = env.buttonSize.width.toInt(),
            height = env.buttonSize.height.toInt(),
            color = buttonBackgroundColorStateList
        )
    }

    /**
     * Returns, in this order, the top title TextStyle, the detail TextStyle and the checkbox
     * LayoutStyle, typed as List<Any>, so a caller must rely on position and cast each entry.
     */
    private fun createTopTermsStyles(env: PassServiceTermsTopEnv): List<Any> {
        // The title colors repeat the bottom-button row order on env.textColor, while the detail
        // text uses createTextColorStateList, where pressed wins over selected.
        return listOf(
            // 1. Top Title TextStyle
            TextStyle(
                text = env.text ?: "",
                size = env.textSize.fontSize.toInt(),
                color = ColorStateList(
                    arrayOf(
                        intArrayOf(-android.R.attr.state_enabled),   // disable 상태
                        intArrayOf(android.R.attr.state_pressed, -android.R.attr.state_selected), // pressed 상태
                        intArrayOf(android.R.attr.state_selected),
                        intArrayOf()                                  // default 상태
                    ),
                    intArrayOf(
                        Color.parseColor(env.textColor.disable),     // disable 상태 색상
                        Color.parseColor(env.textColor.pressed),     // pressed 상태 색상
                        Color.parseColor(env.textColor.selected),
                        Color.parseColor(env.textColor.normal)       // default 상태 색상
                    )
                ),
                style = FontStyle.fromString(env.textSize.fontStyle)
            ),
            // 2. Top Detail Text TextStyle
            TextStyle(
                text = env.textDetail ?: "",
                size = env.textDetailSize.fontSize.toInt(),
                color = createTextColorStateList(env.textDetailColor),
                style = FontStyle.fromString(env.textDetailSize.fontStyle)
            ),
            // 3. Top Checkbox LayoutStyle
            LayoutStyle(
                width = env.buttonSize.width.toInt(),
                height = env.buttonSize.height.toInt(),
                color = ColorStateList(
                    arrayOf(
                        intArrayOf(-android.R.attr.state_enabled),   // disable 상태
                        intArrayOf(android.R.attr.state_pressed, -android.R.attr.state_selected), // pressed이면서 selected가 아닌 상태
                        intArrayOf(android.R.attr.state_selected),   // selected 상태
                        intArrayOf()                                  // default 상태
                    ),
                    intArrayOf(
                        Color.parseColor(env.buttonColor.disable),   // disable 상태 색상
                        Color.parseColor(env.buttonColor.pressed),   // pressed 상태 색상
                        Color.parseColor(env.buttonColor.selected),  // selected 상태 색상
                        Color.parseColor(env.buttonColor.normal)     // default 상태 색상
                    )
                )
            )
        )
    }

    override val tag: String
        get() = TAG

    /**
     * Fixed identifier string this task reports to its base class.
     */
    override val sendLogIdentity: String
        get() = "API_GET_PASS_TERMS_ENV"

    /**
     * Chooses between the built-in style and the fetched configuration; once a request exists,
     * each branch ends in a SUCCESS result because every failure after that point falls back to
     * applyDefaultTermsStyle.
     */
    override suspend fun onProcess(): Result<ResGetPassTermsEnv> {
        // A missing request is the only case that returns an error result, and that result carries
        // no style.
        if (request == null) {
            return Result(ResultCode.ERROR_INVALID_API_PARAMS)
        }
        // Only an explicit true selects the defaults without a network call; any other value falls
        // through to the fetch.
        if (request?.isDefaultStyle == true) {
            applyDefaultTermsStyle()
        } else {
            val protocol = FirstTermsEnv().apply {
                this.request = FirstTermsEnv.ReqFirstTermsEnv("")
            }

            // await() suspends until the network call completes, so the status code and response
            // read below belong to this request.
            requestNetworkByDeferred(protocol).await()
            // Any status other than SUCCESS uses the default style instead of failing the call.
            if (StatusCode.SUCCESS != protocol.getStatusCode()) {
                applyDefaultTermsStyle()
            } else {
                // On this path only the bottom section of the response contents is used.
                val passServiceTermsEnv = protocol.response?.contents
                if (passServiceTermsEnv == null) {
                    // json config 가 없는 경우 기본 색상 적용
                    applyDefaultTermsStyle()
                } else {
                    // Building is wrapped so that an unreadable color string or size in the
                    // configuration degrades to the default style.
                    try {
                        // 하단 버튼 스타일 생성
                        val bottomButtonStyle = createBottomButtonStyle(passServiceTermsEnv.bottom)
                        resGetPassTermsEnv = ResGetPassTermsEnv(bottomButtonStyle)
                    } catch (e: Exception) {
                        Log.getStackTraceString(e)
                        // 예외 발생 시 기본 색상 적용
                        applyDefaultTermsStyle()
                    }
                }
            }
        }
        // Reaching this line means one of the branches above has set resGetPassTermsEnv.
        return Result(ResultCode.SUCCESS, resGetPassTermsEnv)
    }
}
