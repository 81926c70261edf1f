/*
 * Holds a banner title and its link type and URL, which Gson reads from a reply's "contents"
 * object; the setters are private, so other code can read but not change them.
 */
package com.priralio.smartotp.framework.network.protocol.vas

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class AssetTitle : Serializable {
    companion object {
        /**
         * Holds the class's simple name, "AssetTitle".
         */
        val TAG: String = AssetTitle::class.java.simpleName
    }

    @SerializedName("bannerTitle")
    var bannerTitle: String? = null
        private set

    @SerializedName("linkType")
    var linkType: String? = null
        private set

    @SerializedName("linkUrl")
    var linkUrl: String? = null
        private set
}
