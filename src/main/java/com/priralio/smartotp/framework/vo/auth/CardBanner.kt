/*
 * Holds a banner that Gson fills from JSON, using the keys given in each SerializedName. Its
 * visibility flag is not a field. It is read from and written to DataManager, keyed by vasCd and
 * cardSeq, and a null key is taken as an empty string. Each write is handed to this instance's
 * PropertyChangeSupport for its listeners.
 */
package com.priralio.smartotp.framework.vo.auth

import com.google.gson.annotations.SerializedName
import com.priralio.smartotp.framework.data.DataManager
import java.beans.PropertyChangeListener
import java.beans.PropertyChangeSupport
import java.io.Serializable


class CardBanner : Serializable {

    companion object {
        val TAG: String = CardBanner::class.java.simpleName
    }

    // 배너
    @SerializedName("vasToken")
    var vasToken: String? = null

    @SerializedName("assetsType")
    val assetsType: String? = null

    @SerializedName("bannerUrl")
    var bannerUrl: String? = null

    @SerializedName("parameters")
    var parameters: Map<String, Any>? = null

    @SerializedName("vasCd")
    val vasCd: String? = null

    @SerializedName("bannerContentsText")
    var bannerContentsText: String? = null

    @SerializedName("bannerTitle")
    var bannerTitle: String? = null

    @SerializedName("idx")
    val idx: String? = null

    @SerializedName("linkType")
    val linkType: String? = null

    @SerializedName("buttonText")
    var buttonText: String? = null

    @SerializedName("cardSeq")
    val cardSeq: String? = null

    @SerializedName("vasLinkUrl")
    var vasLinkUrl: String? = null

    @SerializedName("linkUrl")
    val linkUrl: String? = null

    @SerializedName("cardType")
    var cardType: String? = null

    @SerializedName("vasType")
    var vasType: String? = null

    @SerializedName("noticeSeq")
    var noticeSeq: String? = null

    // 자산 배너 노출 여부 (vasCd, cardSeq 기준으로 DataManager 에 저장하고 변경 시 리스너에 알림)
    var isVisibleAssetsData: Boolean
        get() = DataManager.instance.getAssetsMainIsVisible(
            vasCd ?: "", cardSeq ?: ""
        )
        set(value) {
            // Reading the stored value before writing lets the event carry the previous state, and
            // writing before firing means listeners that read isVisibleAssetsData already see the
            // new value.
            val old = DataManager.instance.getAssetsMainIsVisible(vasCd ?: "", cardSeq ?: "")
            DataManager.instance.setAssetsMainIsVisible(vasCd ?: "", cardSeq ?: "", value)
            // PropertyChangeSupport fires nothing when old equals new, so setting true over a
            // stored true notifies nobody.
            changeSupport.firePropertyChange("isVisibleAssetsData", old, value)
        }

    /**
     * Listeners belong to this instance, so another CardBanner with the same vasCd and cardSeq
     * hears nothing.
     */
    private val changeSupport = PropertyChangeSupport(this)

    fun addPropertyChangeListener(listener: PropertyChangeListener) {
        changeSupport.addPropertyChangeListener(listener)
    }

    fun removePropertyChangeListener(listener: PropertyChangeListener) {
        changeSupport.removePropertyChangeListener(listener)
    }
}
