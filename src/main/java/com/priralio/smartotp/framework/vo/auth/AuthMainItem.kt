/*
 * Defines the row models for a screen list as one sealed family of Java-serializable items. Each
 * subclass holds the mutable, mostly nullable fields for one kind of row, from session OTP data to
 * card, benefit, asset and notice entries. CardObject and BenefitsObject sit outside the family.
 * Each of them pairs an errorCode with a banner list. BenefitsBanner and NoticeContents are
 * Gson-mapped data classes whose JSON keys match their property names.
 */
package com.priralio.smartotp.framework.vo.auth

import com.google.gson.annotations.SerializedName
import com.priralio.smartotp.framework.constants.AppCurrentState
import com.priralio.smartotp.framework.network.protocol.vas.AssetTitle
import java.io.Serializable
import java.util.ArrayList

/**
 * Being sealed, every subtype is declared in this file, so a `when` over an AuthMainItem can cover
 * all row kinds without an else branch.
 */
sealed class AuthMainItem : Serializable {
    /**
     * Session 데이터 OBJECT
     * serviceId : 서비스아이디
     * otpCode : 인증번호
     * otpCodeReqDt : 인증번호 생성시간
     * policyId : 정책아이디
     * isClickClose : 세션 닫기 가능 여부
     * curStatus : 현재 상태 값
     */
    class SessionAuthItem : AuthMainItem() {
        var compName: String? = null
        var otpPushYn: String? = null
        var isClickClose: Boolean = false    // 이전 화면에서 이벤트가 발생되었는지 FLAG
        var serviceId: String? = null
        var otpCode: String? = null
        var otpCodeReqDt: String? = null
        var policyId: String? = null
        var cpName: String? = null
        var pTransactionId: String? = null
        /**
         * Although the type is nullable, a new item starts as NORMAL rather than null. Readers
         * only see null if something assigns it.
         */
        var curStatus : AppCurrentState? = AppCurrentState.NORMAL
    }

    class InfoNoticeItem : AuthMainItem() {
        /**
         * The list starts as null, not empty, so callers must tell "not loaded" apart from an
         * empty list.
         */
        var cardList: ArrayList<CardBanner>? = null
        override fun equals(other : Any?) : Boolean {
            if (other == null) return false
            if (super.equals(other) === false) return false
            val param = other as? InfoNoticeItem
            return if (param != null) {
                this.cardList == param.cardList
            }else
                false
        }
    }

    class InfoClickItem : AuthMainItem() {
        var clickItem: CardBanner? = null
    }

    class DefaultServiceItem : AuthMainItem() {
        var isPassLoginEnable: Boolean = false  // 패스 간편 로그인
        var isPassCertEnable: Boolean = false  // 패스 인증서
        var isIdcardEnable: Boolean = false  // ID 카드
        /**
         * A freshly built item reports CLICK_AUTH_CONFIRM, and all three enable flags start false
         * until set.
         */
        var clickType: DefaultServiceClickType = DefaultServiceClickType.CLICK_AUTH_CONFIRM
    }

    /**
     * 기본서비스 클릭타입 구분값
     */
    enum class DefaultServiceClickType {
        CLICK_AUTH_CONFIRM,
        CLICK_PASS_CERT,
        CLICK_PASS_LOGIN,
        CLICK_PASS_IDCARD,
        CLICK_PASS_QR_CHECK_IN
    }

    /**
     * This is neither an AuthMainItem nor Serializable. It carries an errorCode next to the card
     * list it accompanies.
     */
    class CardObject {
        var errorCode: String? = null
        var cardList: ArrayList<CardBanner>? = null
    }

    class BenefitsObject {
        var errorCode: String? = null
        var bannerList: ArrayList<BenefitsBanner>? = null
    }

    class EventItem : AuthMainItem() {
        var cardInfo: BenefitsBanner? = null
    }

    class VasItem : AuthMainItem() {
        var cardInfo: BenefitsBanner? = null
    }

    class AssetsHeaderItem : AuthMainItem() {
        var bannerItem: AssetTitle? = null
    }

    class AssetsItem : AuthMainItem() {
        var cardInfo: CardBanner? = null
        /**
         * TYPE_MIDDLE is the default, so only the items at the edges need an explicit TYPE_FIRST
         * or TYPE_END.
         */
        var cardBackgroundType: AssetsBackgroundType = AssetsBackgroundType.TYPE_MIDDLE

        override fun equals(other : Any?) : Boolean {
            if (other == null) return false
            if (super.equals(other) === false) return false
            val param = other as? AssetsItem
            return if (param != null) {
                true
            }else
                false
        }
    }

    enum class AssetsBackgroundType {
        TYPE_FIRST,
        TYPE_MIDDLE,
        TYPE_END
    }

    class NoticeItem : AuthMainItem() {
        var noticeItemList: ArrayList<NoticeContents>? = null
    }

    class BenefitsItem : AuthMainItem() {
        var cardList: ArrayList<BenefitsBanner>? = null
    }

    class BenefitsClickItem : AuthMainItem() {
        var clickItem: BenefitsBanner? = null
        /**
         * -1 is the value before a position is assigned. Consumers should check it before using it
         * as a list index.
         */
        var index : Int = -1
    }

    /**
     * ErrorItem and EmptyItem carry no fields, so the subtype alone tells the row kind.
     */
    class ErrorItem : AuthMainItem()

    class EmptyItem : AuthMainItem()

    /**
     * All thirteen properties default to null, so Kotlin also generates a no-argument constructor,
     * and any JSON key Gson does not find stays null. Data-class equality compares all thirteen
     * properties.
     */
    data class BenefitsBanner (
        @SerializedName("idx") var idx: String? = null,		              //".get(idx)"
        @SerializedName("bannerType") var bannerType: String? = null,		      //".get(bannerType)"
        @SerializedName("cardType") var cardType: String? = null,			      //".get(cardType)"
        @SerializedName("vasTitle") var vasTitle: String? = null,			      //".get(vasTitle)"
        @SerializedName("vasCd") var vasCd: String? = null,			          //".get(vasCd)"
        @SerializedName("bannerContentsText") var bannerContentsText: String? = null,       //".get(bannerContentsText)"
        @SerializedName("buttonText") var buttonText: String? = null,               //".get(buttonText)"
        @SerializedName("linkType") var linkType: String? = null,			          //".get(linkType)"
        @SerializedName("linkUrl") var linkUrl: String? = null,			          //".get(linkUrl)"
        @SerializedName("eventImgUrl") var eventImgUrl: String? = null,		          //".get(eventImgUrl)"
        @SerializedName("eventSeq") var eventSeq: String? = null,		          //".get(eventSeq)"
        @SerializedName("mdlBannerType") var mdlBannerType: String? = null,
        @SerializedName("bannerLinkType") var bannerLinkType: String? = null
    ) : Serializable

    /**
     * The properties are val, so a NoticeContents cannot change after construction, unlike the
     * var-based items above.
     */
    data class NoticeContents(
        @SerializedName("noticeTitle") val noticeTitle : String? = null,		         // 공지사항
        @SerializedName("noticeType") val noticeType : String? = null,		         // 공지사항 링크 타입
        @SerializedName("noticeUrl") val noticeUrl: String? = null,		         // 공지사항 링크 URL
    ) : Serializable
}
