/*
 * Maps each menu identifier to its string code and to a parser that turns a raw parameter string
 * into MenuParams. Only VAS_MAIN decodes anything, while MDL_MAIN and INVALID always return
 * NoParams.
 */
package com.priralio.smartotp.ui.IntroFragment.splash

import android.util.Base64
import com.google.gson.Gson
import java.net.URLDecoder

enum class MenuID {

    MDL_MAIN {
        override val strMenuID: String
            get() = "MDL_MAIN"

        override fun parseParams(params: String): MenuParams {
            return MenuParams.NoParams
        }
    },
    VAS_MAIN {
        override val strMenuID: String
            get() = "VAS_MAIN"

        // params is Base64-encoded, URL-encoded JSON; any failure (including a null result) yields NoParams
        override fun parseParams(params: String): MenuParams {
            return runCatching<MenuParams> {
                val gson = Gson()
                // Flag 0 is Base64 DEFAULT. A key missing from the JSON leaves the matching field
                // null, even vasCd, because Gson fills fields reflectively rather than through the
                // constructor.
                return@runCatching gson.fromJson(
                    URLDecoder.decode(String(Base64.decode(params, 0)), "UTF-8"),
                    MenuParams.VasParams::class.java
                )
            }.getOrElse { MenuParams.NoParams }
        }
    },
    INVALID {
        override val strMenuID: String
            get() = ""

        override fun parseParams(params: String): MenuParams {
            return MenuParams.NoParams
        }
    };

    abstract fun parseParams(params: String): MenuParams
    abstract val strMenuID: String
}
