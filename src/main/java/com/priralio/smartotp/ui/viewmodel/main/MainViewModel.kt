/*
 * Builds the main screen. getMainList starts about a dozen API requests at once in viewModelScope,
 * then awaits them in a fixed order and turns the results into a list of AuthMainItem rows. It
 * sends the rows and other results through sendToEvent, tagged with the integer codes from the
 * companion object. authMainList and cardBannerList are shared state: getMainList clears and
 * refills them, and refreshInfoNotice and resetAssetsList read them later, so those two do nothing
 * useful until a getMainList run has filled them. Follow-up loads report through the same event
 * channel, each in its own coroutine: info notice details, asset details, badge state, the version
 * check and the asset header. onCleared detaches the property change listener and push observer
 * that the rest of the class sets up.
 */
package com.priralio.smartotp.ui.viewmodel.main

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.priralio.smartotp.framework.api.ApiManager
import com.priralio.smartotp.framework.api.ResultCode
import com.priralio.smartotp.framework.api.isEnableMdls
import com.priralio.smartotp.framework.api.isEnablePassCert
import com.priralio.smartotp.framework.api.isEnablePassLogin
import com.priralio.smartotp.framework.api.getSessionAuth
import com.priralio.smartotp.framework.api.requestAssetBannerList
import com.priralio.smartotp.framework.api.requestAssetTitleList
import com.priralio.smartotp.framework.api.requestBenefitsList
import com.priralio.smartotp.framework.api.requestCardBannerInfo
import com.priralio.smartotp.framework.api.requestCardBannerList
import com.priralio.smartotp.framework.api.requestDisplayBadgeMySvc
import com.priralio.smartotp.framework.api.requestFinancialList
import com.priralio.smartotp.framework.api.requestMainNoticeList
import com.priralio.smartotp.framework.constants.AppCurrentState
import com.priralio.smartotp.framework.constants.DefaultServiceId
import com.priralio.smartotp.framework.network.protocol.AppVersion
import com.priralio.smartotp.framework.network.protocol.GetSessionAuth
import com.priralio.smartotp.framework.network.protocol.Request
import com.priralio.smartotp.framework.network.protocol.vas.AssetBannerList
import com.priralio.smartotp.framework.network.protocol.vas.AssetTitleList
import com.priralio.smartotp.framework.network.protocol.vas.BenefitsList
import com.priralio.smartotp.framework.network.protocol.vas.CardBannerInfo
import com.priralio.smartotp.framework.network.protocol.vas.CardBannerList
import com.priralio.smartotp.framework.network.protocol.vas.DisplayBadgeMySvc
import com.priralio.smartotp.framework.network.protocol.vas.FinancialList
import com.priralio.smartotp.framework.network.protocol.vas.MainNoticeList
import com.priralio.smartotp.framework.vo.auth.AuthMainItem
import com.priralio.smartotp.framework.vo.auth.CardBanner
import com.priralio.smartotp.ui.common.GA
import com.priralio.smartotp.ui.viewmodel.PassBaseViewModel
import com.priralio.smartotp.ui.viewmodel.PassViewModelEvent
import com.priralio.smartotp.util.AppUtils
import java.beans.PropertyChangeListener
import java.util.function.Consumer
import java.util.Observer
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class MainViewModel(application: Application) : PassBaseViewModel(application) {

    companion object {
        val TAG: String = MainViewModel::class.java.simpleName

        /**
         * Event codes carried by PassViewModelEvent.Event so the screen can tell payloads apart.
         * They only need to be distinct, and they are not declared in numeric order, so check
         * every value before adding a new code.
         */
        const val AUTH_MAIN_LIST: Int = 1000
        const val AUTH_MAIN_ASSETS_DETAIL: Int = 1001
        const val AUTH_MAIN_INFO_NOTICE_DETAIL: Int = 1002
        const val AUTH_MAIN_INFO_NOTICE_REFRESH: Int = 1008
        const val SESSION_AUTH_REMOVE: Int = 1003
        const val VAS_ASSET_RESET: Int = 1004
        const val VAS_INITED: Int = 1005
        const val SETTING_ALRAM_BADGE_VISIBLE: Int = 1006
        const val VAS_REFRESH: Int = 1007
        const val EVENT_REFRESH: Int = 1009
        const val FINANCIAL_LIST: Int = 1010
        const val ASSETS_LIST: Int = 1011
        const val ASSETS_DETAIL_INFO: Int = 1012
        const val ASSETS_DETAIL_ERROR: Int = 1013
        const val SETTING_UPDATE_BTN_VISIBLE: Int = 1014
        const val VAS_ASSET_HEADER_REFRESH: Int = 1015
        const val EVENT_ID_SEND_FIREBASE: Int = 99
    }

    /**
     * Rows last posted with AUTH_MAIN_LIST. The same ArrayList instance is sent every time, so
     * observers hold a reference to this field. refreshInfoNotice searches it for the
     * InfoNoticeItem row.
     */
    private val authMainList = ArrayList<AuthMainItem>()
    var isInited = false
    /**
     * Asset banners of type "00" and "01" from the last getMainList run. It includes "01" cards
     * that are currently hidden, so resetAssetsList can rebuild the visible set without a new
     * request.
     */
    internal val cardBannerList = ArrayList<CardBanner>()
    /**
     * Stored consumers keyed by string. onCleared empties this map.
     */
    var refreshInfoNoticeAction: HashMap<String, Consumer<Any?>> =
        hashMapOf()
    /**
     * When true, getMainList places the pending session-auth row right after the default service
     * row.
     */
    var isJoinAfter = false
    /**
     * Receives the whole pair from isEnableMdls in getMainList. The Boolean says whether the
     * service is enabled, and the String is also saved as the mdls maintenance message.
     */
    var isMdlsEnable = MutableLiveData<Pair<Boolean, String>>()

    // VasInfo(userType, resetCardData)와 CardBanner(isVisibleAssetsData)의 변경을 받아 화면 정보를 갱신 합니다.
    internal val propertyChangeListener: PropertyChangeListener by lazy(PropertyChangeListenerProvider(this))

    /**
     * Ignores both Observer arguments and simply reloads the badge. It is added to
     * PushNotiObserver in initExternalSvcList and removed in onCleared, so these two calls must
     * stay paired.
     */
    private val badgeStateObserver =
        Observer { _, _ ->
            loadBadgeState()
        }

    /**
     * runCatching only wraps adding the observer and creating the coroutine. Exceptions thrown
     * later inside loadExternalSvcList go to viewModelScope, not to this block.
     */
    private fun initExternalSvcList() {
        runCatching {
            PushNotiObserver.addObserver(badgeStateObserver)
            viewModelScope.launch {
                loadExternalSvcList()
            }
        }
    }

    /**
     * The cert and login checks run as async so getMainList can start them together with the other
     * requests. Only the Boolean first element of each pair is kept here, while the mdls check
     * below keeps the whole pair.
     */
    private fun getIsPassCertEnableAsync(): Deferred<Boolean> {
        return viewModelScope.async {
            ApiManager.isEnablePassCert(getApplication()).first
        }
    }

    private fun getIsPassLoginEnableAsync(): Deferred<Boolean> {
        return viewModelScope.async {
            ApiManager.isEnablePassLogin(getApplication()).first
        }
    }

    private fun getIsIdcardEnableAsync(): Deferred<Pair<Boolean, String>> {
        return viewModelScope.async {
            ApiManager.isEnableMdls(getApplication())
        }
    }

    /**
     * Returns a session item only when the call succeeds, the response is non-null, curStatus is
     * not AppCurrentState.OTP and pTransactionId is set. In every other case it returns null,
     * which getMainList reads as "no pending session row".
     */
    private fun getSessionAuthAsync(): Deferred<AuthMainItem.SessionAuthItem?> {
        return viewModelScope.async {
            var authItem: AuthMainItem.SessionAuthItem? = null
            val sessionAuthResult = ApiManager.getSessionAuth(getApplication())
            if (ResultCode.SUCCESS == sessionAuthResult.resultCode) {
                val sessionAuthRes = sessionAuthResult.apiResponse as GetSessionAuth.ResGetSessionAuth?
                if (sessionAuthRes != null && AppCurrentState.OTP != sessionAuthRes.curStatus && sessionAuthRes.pTransactionId != null) {
                    // Copies the response fields one by one into the row type the list adapter
                    // uses.
                    authItem = AuthMainItem.SessionAuthItem().apply {
                        this.curStatus = sessionAuthRes.curStatus
                        this.serviceId = sessionAuthRes.serviceId
                        this.compName = sessionAuthRes.compName
                        this.cpName = sessionAuthRes.cpName
                        this.pTransactionId = sessionAuthRes.pTransactionId
                        this.policyId = sessionAuthRes.policyId
                        this.otpCode = sessionAuthRes.otpCode
                        this.otpCodeReqDt = sessionAuthRes.otpCodeReqDt
                        this.otpPushYn = sessionAuthRes.otpPushYn
                    }
                }
            }
            authItem
        }
    }

    /**
     * On success, cardList is always set: to the contents, or to a new empty list when contents is
     * null. On failure, cardList is left at CardObject's default and only errorCode is filled.
     * getMainList relies on this, treating a null cardList as a failed request.
     */
    private fun getCardListAsync(cardType: String): Deferred<AuthMainItem.CardObject> {
        return viewModelScope.async {
            val bannerListRes = ApiManager.requestCardBannerList(
                getApplication(), CardBannerList.ReqCardBannerList(
                    dataManager.getAppUserId(), dataManager.getAppUserPartIdx(), cardType
                )
            )
            var cardsList = ArrayList<CardBanner>()
            var cardObj = AuthMainItem.CardObject()

            // The response is cast before the result code is checked. On failure it is cast again
            // below just to read statusCode, which is null if apiResponse is null.
            val bannerListResponse = bannerListRes.apiResponse as CardBannerList.ResCardBannerList?
            if (ResultCode.SUCCESS == bannerListRes.resultCode) {
                if (bannerListResponse != null) {
                    bannerListResponse.contents?.let {
                        cardsList = it as ArrayList<CardBanner>
                    }
                }
                cardObj.cardList = cardsList
            } else {
                cardObj.errorCode = (bannerListRes.apiResponse as CardBannerList.ResCardBannerList?)?.statusCode
            }
            cardObj
        }
    }

    /**
     * Same success and failure contract as getCardListAsync, but it fills bannerList. getMainList
     * calls it with "01" for vas banners and "02" for event banners, and refreshInfoNotice calls
     * it with "01".
     */
    private fun getBenefitsListAsync(bannerType: String): Deferred<AuthMainItem.BenefitsObject> {
        return viewModelScope.async {
            val bannerListRes = ApiManager.requestBenefitsList(
                getApplication(), BenefitsList.ReqBenefitsList(
                    dataManager.getAppUserId(), dataManager.getAppUserPartIdx(), bannerType
                )
            )
            var cardsList = ArrayList<AuthMainItem.BenefitsBanner>()
            var benefitsObject = AuthMainItem.BenefitsObject()

            val bannerListResponse = bannerListRes.apiResponse as BenefitsList.ResBenefitsList?
            if (ResultCode.SUCCESS == bannerListRes.resultCode) {
                if (bannerListResponse != null) {
                    bannerListResponse.contents?.let {
                        cardsList = it as ArrayList<AuthMainItem.BenefitsBanner>
                    }
                }
                benefitsObject.bannerList = cardsList
            } else {
                benefitsObject.errorCode = (bannerListRes.apiResponse as BenefitsList.ResBenefitsList?)?.statusCode
            }
            benefitsObject
        }
    }

    /**
     * Has no error field. A failed request gives a header whose bannerItem is null, and
     * getMainList still adds that header row.
     */
    private fun getAssetsTitleListAsync(): Deferred<AuthMainItem.AssetsHeaderItem> {
        return viewModelScope.async {
            val assetsTitleRes = ApiManager.requestAssetTitleList(getApplication())
            val assetsHeaderItem = AuthMainItem.AssetsHeaderItem()
            val assetsTitleResponse = assetsTitleRes.apiResponse as AssetTitleList.ResAssetTitle?
            if (ResultCode.SUCCESS == assetsTitleRes.resultCode) {
                if (assetsTitleResponse != null) {
                    assetsTitleResponse.contents?.let {
                        assetsHeaderItem.bannerItem = it
                    }
                }
            } else {
                assetsHeaderItem.bannerItem = null
            }
            assetsHeaderItem
        }
    }

    /**
     * Never reports failure to the caller. An unsuccessful call, a null response or null contents
     * all return an empty list, and getMainList then leaves out the notice row.
     */
    private fun getMainNoticeListAsync(): Deferred<ArrayList<AuthMainItem.NoticeContents>> {
        return viewModelScope.async {
            val noticeListRes = ApiManager.requestMainNoticeList(
                getApplication(), Request(
                    dataManager.getAppUserId(), dataManager.getAppUserPartIdx(), ""
                )
            )
            var noticeList = ArrayList<AuthMainItem.NoticeContents>()
            val noticeListResponse = noticeListRes.apiResponse as MainNoticeList.ResMainNoticeList?
            if (ResultCode.SUCCESS == noticeListRes.resultCode && noticeListResponse != null) {
                noticeListResponse.contents?.let {
                    noticeList = it as ArrayList<AuthMainItem.NoticeContents>
                }
            }
            noticeList
        }
    }

    /**
     * Like the notice list, any failure yields an empty list. getMainList still posts
     * FINANCIAL_LIST with it.
     */
    private fun getMainFinancialListAsync(): Deferred<ArrayList<FinancialList.FinancialData>> {
        return viewModelScope.async {
            val financialListRes = ApiManager.requestFinancialList(getApplication())
            val financialListResponse = financialListRes.apiResponse as FinancialList.ResFinancialList?
            var financialData = ArrayList<FinancialList.FinancialData>()
            if (ResultCode.SUCCESS == financialListRes.resultCode && financialListResponse != null) {
                financialListResponse.contents?.let {
                    financialData = it as ArrayList<FinancialList.FinancialData>
                }
            }
            financialData
        }
    }

    /**
     * VAS NO 코드로 통합정보고시 카드 상세 정보를 갱신 합니다.
     */
    internal fun refreshInfoNotice(vasCd: String) {
        // The benefits request is started first so it runs while the cards are filtered. Only
        // cards whose vasCd matches are passed on. For example, cards with vasCd A, B, A and vasCd
        // = A give a two-card list.
        val benefitsDeferredList = getBenefitsListAsync("01")
        // If getMainList has not added an InfoNoticeItem, this is null and no refresh is launched.
        // That happens when the info notice list was empty or a request failed before that point.
        val infoTemp = authMainList.firstOrNull { it is AuthMainItem.InfoNoticeItem }
        (infoTemp as? AuthMainItem.InfoNoticeItem)?.cardList?.let {
            val infoList = ArrayList<CardBanner>()
            for (data in it) {
                if (data.vasCd == vasCd) {
                    infoList.add(data)
                }
            }
            refreshInfoNoticeDetail(infoList, benefitsDeferredList)
        }
    }

    /**
     * 카드 노출 설정에 따라 에셋 리스트를 다시 구성 합니다.
     */
    internal fun resetAssetsList() {
        // Rebuilds the asset rows from cardBannerList after a visibility change. Type "00" cards
        // are always kept, and any other type is kept only when dataManager marks that vasCd and
        // cardSeq pair as visible.
        val newCardList = ArrayList<CardBanner>()
        val assetsList = ArrayList<AuthMainItem>()
        // With no stored banners, nothing is posted at all.
        if (!cardBannerList.isNullOrEmpty()) {
            for (index in cardBannerList.indices) {
                if ("00" == cardBannerList[index].assetsType) { // "00" 카드는 무조건 넣어 줍니다.
                    newCardList.add(cardBannerList[index])
                } else if (dataManager.getAssetsMainIsVisible(
                        cardBannerList[index].vasCd ?: "", cardBannerList[index].cardSeq ?: ""
                    )
                ) {
                    newCardList.add(cardBannerList[index])
                }
            }
            for (index in newCardList.indices) {
                val cardItem = AuthMainItem.AssetsItem()
                cardItem.cardInfo = newCardList[index]

                // Row backgrounds depend on position. Three cards give FIRST, MIDDLE, END; two
                // give FIRST, END; a single card gets FIRST, because the index 0 check runs before
                // the last-index check.
                var assetsBackgroundType = AuthMainItem.AssetsBackgroundType.TYPE_MIDDLE
                if (index == 0) {
                    assetsBackgroundType = AuthMainItem.AssetsBackgroundType.TYPE_FIRST
                } else if (index == newCardList.size - 1) {
                    assetsBackgroundType = AuthMainItem.AssetsBackgroundType.TYPE_END
                }
                cardItem.cardBackgroundType = assetsBackgroundType

                assetsList.add(cardItem)
            }
            viewModelScope.launch {
                sendToEvent.value = PassViewModelEvent.Event(VAS_ASSET_RESET, assetsList)
            }
        }

    }

    /**
     * Hands the loading to AssetsDetailLoader in a new coroutine. runCatching covers only starting
     * it.
     */
    internal fun loadAssetsDetail() {
        runCatching {
            viewModelScope.launch {
                AssetsDetailLoader(this@MainViewModel).load()
            }
        }
    }


    /**
     * 에셋 배너 리스트를 요청 합니다.
     */
    private fun getAssetsListAsync(): Deferred<AuthMainItem.CardObject> {
        // Requests the asset banners shown on the main list. It follows the same contract as
        // getCardListAsync: a non-null cardList means success, otherwise errorCode is set.
        return viewModelScope.async {
            val assetsListRes = ApiManager.requestAssetBannerList(getApplication())
            var cardList = ArrayList<CardBanner>()
            var cardObj = AuthMainItem.CardObject()
            val assetsListResponse = assetsListRes.apiResponse as AssetBannerList.ResAssetBannerList?

            if (ResultCode.SUCCESS == assetsListRes.resultCode) {
                if (assetsListResponse != null) {
                    assetsListResponse.contents?.let {
                        cardList = it as ArrayList<CardBanner>
                    }
                }
                cardObj.cardList = cardList
            } else {
                cardObj.errorCode = (assetsListRes.apiResponse as AssetBannerList.ResAssetBannerList?)?.statusCode
            }
            cardObj
        }
    }

    /**
     * 최신 버전을 체크 합니다.
     */
    fun checkLatestAppVersion() {
        // Always posts SETTING_UPDATE_BTN_VISIBLE. The value is true only when the request
        // succeeds, a version string is returned and it compares as newer. A failure, a missing
        // string, or an equal or older version all post false.
        viewModelScope.launch {
            val latestAppVersionRes = ApiManager.getAppVersion(getApplication(), AppVersion.ReqAppVersion())
            var latestVersion = false
            if (ResultCode.SUCCESS == latestAppVersionRes.resultCode) {
                val latestAppVersionResponse = latestAppVersionRes.apiResponse as AppVersion.ResAppVersion?
                val latestVersionStr = latestAppVersionResponse?.appVersion
                val appVer = AppUtils.getCurrentAppVersion(getApplication())
                if (latestVersionStr != null) {
                    // Compared part by part as numbers. A positive result means the server version
                    // is newer than the installed one, e.g. "2.0.0" against "1.5.3".
                    val retStr = AppUtils.compareVersions(latestVersionStr, appVer)
                    if (retStr > 0) {
                        latestVersion = true
                    }
                }
            }
            sendToEvent.value = PassViewModelEvent.Event(SETTING_UPDATE_BTN_VISIBLE, latestVersion)

        }
    }

    /**
     * 신규 메인 리스트를 입력 합니다.
     */
    fun getMainList() {
        // Clears the shared lists, then starts every request before awaiting any of them, so they
        // run in parallel. The order of the awaits below decides the order of the rows.
        viewModelScope.launch {
            authMainList.clear()
            cardBannerList.clear()
            // Every exit path below posts DismissProgress, including the early returns on error,
            // to match this ShowProgress.
            sendToEvent.value = PassViewModelEvent.ShowProgress()
            var currentRowList: ArrayList<AuthMainItem>
            val mainList = ArrayList<AuthMainItem>()

            val isPassLoginDeffered: Deferred<Boolean> = getIsPassLoginEnableAsync()
            val isPassCertDeffered: Deferred<Boolean> = getIsPassCertEnableAsync()
            val isIdCardDeffered: Deferred<Pair<Boolean, String>> = getIsIdcardEnableAsync()
            val sessionAuthDeffered: Deferred<AuthMainItem.SessionAuthItem?> =
                getSessionAuthAsync()
            val cardListDeffered: Deferred<AuthMainItem.CardObject> =
                getCardListAsync("00") // 통합정보고시
            val assetsCardListDeferred: Deferred<AuthMainItem.CardObject> =
                getCardListAsync("01") // 자산
            val cardDeferredList: Deferred<AuthMainItem.CardObject> =
                getAssetsListAsync() // 자산 배너
            val assetsTitleDeferred: Deferred<AuthMainItem.AssetsHeaderItem> =
                getAssetsTitleListAsync() // 자산 문구
            val benefitListDeferred: Deferred<AuthMainItem.BenefitsObject> =
                getBenefitsListAsync("01") // vas
            val noticeListDeferred: Deferred<ArrayList<AuthMainItem.NoticeContents>> =
                getMainNoticeListAsync()
            val eventBenefitListDeferred: Deferred<AuthMainItem.BenefitsObject> =
                getBenefitsListAsync("02") // event
            val financialListDeferred: Deferred<ArrayList<FinancialList.FinancialData>> =
                getMainFinancialListAsync() // 금융성 배너

            // Rows after the default service and session rows collect here. They join authMainList
            // only at the end, so an early error shows just those first rows plus an ErrorItem.
            currentRowList = ArrayList()

            val defaultServiceItem = AuthMainItem.DefaultServiceItem()

            // Each flag is written both to the row and to dataManager under its DefaultServiceId,
            // so other screens can read it.
            val isPassCertEnable = isPassCertDeffered.await()
            defaultServiceItem.isPassCertEnable = isPassCertEnable
            dataManager.setDefaultServiceUsable(DefaultServiceId.PASS_CERTIFICATE, isPassCertEnable)

            val isPassLoginEnable = isPassLoginDeffered.await()
            defaultServiceItem.isPassLoginEnable = isPassLoginEnable
            dataManager.setDefaultServiceUsable(DefaultServiceId.PASS_LOGIN, isPassLoginEnable)

            val isIdCardEnable = isIdCardDeffered.await()
            dataManager.setMdlsMaintenanceMessage(isIdCardEnable.second)
            isMdlsEnable.value = isIdCardEnable
            defaultServiceItem.isIdcardEnable = isIdCardEnable.first
            dataManager.setDefaultServiceUsable(DefaultServiceId.PASS_MDLS, isIdCardEnable.first)

            // The default service row is always the first row, whatever fails later.
            authMainList.add(defaultServiceItem)

            val sessionAuth = sessionAuthDeffered.await()
            if (isJoinAfter && sessionAuth != null) {
                authMainList.add(sessionAuth)
            }

            val cardObjectOT = cardListDeffered.await() // 통합정보고시 infoNotice

            var infoNoticeList = ArrayList<CardBanner>()
            var cardList: ArrayList<CardBanner>?

            if (cardObjectOT.cardList == null) {
                authMainList.add(AuthMainItem.ErrorItem())
                sendToEvent.value = PassViewModelEvent.Event(AUTH_MAIN_LIST, authMainList)
                sendToEvent.value = PassViewModelEvent.DismissProgress
                return@launch
            } else {
                cardList = cardObjectOT.cardList
                // A successful but empty list just leaves out the info notice row. infoNoticeList
                // then stays empty for getInfoNoticeDetail.
                if (!cardList.isNullOrEmpty()) {
                    infoNoticeList = cardList
                    val infoNoticeItem = AuthMainItem.InfoNoticeItem()
                    infoNoticeItem.cardList = cardList
                    currentRowList.add(infoNoticeItem)
                }
            }

            val noticeContentList = noticeListDeferred.await()

            if (noticeContentList.isNotEmpty()) {
                val noticeItem = AuthMainItem.NoticeItem()
                noticeItem.noticeItemList = noticeContentList
                currentRowList.add(noticeItem)
            }

            val vasBenefits = benefitListDeferred.await()

            // A failed vas benefits request aborts the same way, dropping the rows gathered so
            // far.
            if (vasBenefits.bannerList == null) {
                authMainList.add(AuthMainItem.ErrorItem())
                sendToEvent.value = PassViewModelEvent.Event(AUTH_MAIN_LIST, authMainList)
                sendToEvent.value = PassViewModelEvent.DismissProgress
                return@launch
            }

            if (!vasBenefits.bannerList.isNullOrEmpty()) {
                val benefitsList = vasBenefits.bannerList

                // Chooses a row by cardType. For "01", add returns true, so the result is non-null
                // and the elvis branch is skipped. For "02", the first branch gives null, so the
                // elvis branch adds an EventItem. Any other type adds nothing.
                for (benefitsItem in benefitsList!!) {
                    (if (benefitsItem.cardType == "01") {
                        val vasItem =
                            AuthMainItem.VasItem()
                        vasItem.cardInfo = benefitsItem
                        currentRowList.add(vasItem)
                    } else {
                        null
                    })
                        ?: if (benefitsItem.cardType == "02") {
                            val eventItem =
                                AuthMainItem.EventItem()
                            eventItem.cardInfo = benefitsItem
                            currentRowList.add(eventItem)
                        } else {
                        }
                }
            }
            // The header row is added even when the title request failed, in which case its
            // bannerItem is null.
            val assetsTitle = assetsTitleDeferred.await()
            val assetTitleItem = AuthMainItem.AssetsHeaderItem()
            assetTitleItem.bannerItem = assetsTitle.bannerItem
            currentRowList.add(assetTitleItem)

            val cardObject = cardDeferredList.await()
            val assetsList = ArrayList<CardBanner>()

            // A failed asset banner request aborts, so the info notice, notice and vas rows built
            // above are never shown.
            if (cardObject.cardList == null) {
                authMainList.add(AuthMainItem.ErrorItem())
                sendToEvent.value = PassViewModelEvent.Event(AUTH_MAIN_LIST, authMainList)
                sendToEvent.value = PassViewModelEvent.DismissProgress
                return@launch
            }
            cardList = cardObject.cardList

            if (!cardList.isNullOrEmpty()) {
                // Type "00" is always shown. Type "01" is shown only if marked visible, but it is
                // always stored and gets the property listener, so later visibility changes can
                // reach resetAssetsList. Any other assetsType is dropped entirely.
                for (i in 0 until cardList.size) {
                    if ("00" == cardList[i].assetsType) {
                        assetsList.add(cardList[i])
                        cardBannerList.add(cardList[i])
                    } else if ("01" == cardList[i].assetsType) {
                        if (dataManager.getAssetsMainIsVisible(
                                cardList[i].vasCd ?: "", cardList[i].cardSeq ?: ""
                            )
                        ) {
                            assetsList.add(cardList[i])
                        }
                        cardList[i].addPropertyChangeListener(propertyChangeListener)
                        cardBannerList.add(cardList[i])
                    }
                }
                val assetsItems = ArrayList<AuthMainItem>()
                // Uses the same first, middle and end background rule as resetAssetsList. The two
                // must stay in step, or rows change look after a reset.
                for (index in 0 until assetsList.size) {
                    val cardItem = AuthMainItem.AssetsItem()
                    cardItem.cardInfo = assetsList[index]
                    var assetsBackgroundType = AuthMainItem.AssetsBackgroundType.TYPE_MIDDLE
                    if (index == 0) {
                        assetsBackgroundType = AuthMainItem.AssetsBackgroundType.TYPE_FIRST
                    } else if (index == assetsList.size - 1) {
                        assetsBackgroundType = AuthMainItem.AssetsBackgroundType.TYPE_END
                    }
                    cardItem.cardBackgroundType = assetsBackgroundType
                    assetsItems.add(cardItem)
                }
                currentRowList.addAll(assetsItems)
            }

            val eventBenefits = eventBenefitListDeferred.await()

            // A failed event request also aborts, even though cardBannerList and its listeners are
            // already set up.
            if (eventBenefits.bannerList == null) {
                authMainList.add(AuthMainItem.ErrorItem())
                sendToEvent.value = PassViewModelEvent.Event(AUTH_MAIN_LIST, authMainList)
                sendToEvent.value = PassViewModelEvent.DismissProgress
                return@launch
            }
            if (!eventBenefits.bannerList.isNullOrEmpty()) {
                val benefitsItem = AuthMainItem.BenefitsItem()
                val benefitsItemList = eventBenefits.bannerList
                benefitsItem.cardList = benefitsItemList
                currentRowList.add(benefitsItem)
                // Sends one EVENT_ID_SEND_FIREBASE event per banner, with the index appended to
                // the code. Three banners produce the suffixes _0, _1 and _2.
                if (benefitsItemList != null) {
                    for (i in 0 until benefitsItemList.size) {
                        sendToEvent.value =
                            PassViewModelEvent.Event(
                                EVENT_ID_SEND_FIREBASE, "${GA.MAIN_EVENTBANNER.strCode}_${i}"
                            )
                    }
                }
            }
            val emptyItem =
                AuthMainItem.EmptyItem()
            // An EmptyItem is always the last row when the list is built successfully.
            currentRowList.add(emptyItem)

            mainList.addAll(currentRowList)
            authMainList.addAll(mainList)
            sendToEvent.value = PassViewModelEvent.Event(AUTH_MAIN_LIST, authMainList)
            sendToEvent.value = PassViewModelEvent.DismissProgress

            // These results arrive after the main list is shown. ASSETS_LIST is posted only when
            // that request succeeded, while FINANCIAL_LIST is always posted.
            val assetsObjList = assetsCardListDeferred.await()

            assetsObjList.cardList?.let {
                sendToEvent.value = PassViewModelEvent.Event(ASSETS_LIST, it)
            }

            val financialList = financialListDeferred.await()

            sendToEvent.value = PassViewModelEvent.Event(FINANCIAL_LIST, financialList)

            // Detail loading starts only after the list is visible, and it receives the info
            // notice cards, which may be an empty list.
            getInfoNoticeDetail(infoNoticeList)
        }
    }

    /**
     * Starts infoNoticeDetailRefresh in a coroutine with the filtered cards and the pending
     * benefits request from refreshInfoNotice.
     */
    private fun refreshInfoNoticeDetail(
        list: ArrayList<CardBanner>,
        deferred: Deferred<AuthMainItem.BenefitsObject>
    ) {
        viewModelScope.launch {
            infoNoticeDetailRefresh(list, deferred)
        }
    }

    // 메인 리스트 구성 후 통합정보고시 카드 상세 정보를 요청
    @FlowPreview
    private fun getInfoNoticeDetail(list: ArrayList<CardBanner>) {
        // Creates an InfoNoticeDetailAction and invokes it as a function in a new coroutine.
        // runCatching covers only starting the coroutine.
        runCatching {
            viewModelScope.launch {
                InfoNoticeDetailAction(this@MainViewModel, list)()
            }
        }
    }

    // 배지 표시 여부를 조회해 화면에 전달 합니다.
    fun loadBadgeState() {
        // The badge is true only when the call succeeds and dispBadgeYn is exactly "Y". A
        // lowercase "y", a null field or a failure all give false, and an event is always posted.
        viewModelScope.launch {
            var badge = false
            val badgeMySvcResult =
                ApiManager.requestDisplayBadgeMySvc(getApplication())
            if (ResultCode.SUCCESS == badgeMySvcResult.resultCode) {
                val badgeMySvcResponse = badgeMySvcResult.apiResponse as DisplayBadgeMySvc.ResDisplayBadgeMySvc?
                if ("Y" == badgeMySvcResponse?.contents?.dispBadgeYn) {
                    badge = true
                }
            }
            sendToEvent.value = PassViewModelEvent.Event(SETTING_ALRAM_BADGE_VISIBLE, badge)
        }
    }

    fun getAssetsDetail(
        vasCd: String,
        cardType: String,
        cardSeq: String
    ) {
        // Progress is dismissed as soon as the response arrives, before the result is checked.
        // ASSETS_DETAIL_INFO is posted only when the call succeeds with non-null contents; on
        // failure no event is posted.
        viewModelScope.launch {
            sendToEvent.value = PassViewModelEvent.ShowProgress()
            val assetsDetailRes = ApiManager.requestCardBannerInfo(
                getApplication(), CardBannerInfo.ReqCardBannerInfo(
                    dataManager.getAppUserId(),
                    dataManager.getAppUserPartIdx(),
                    vasCd,
                    cardType,
                    cardSeq
                )
            )
            sendToEvent.value = PassViewModelEvent.DismissProgress
            if (ResultCode.SUCCESS == assetsDetailRes.resultCode) {
                val assetsDetailResponse = assetsDetailRes.apiResponse as CardBannerInfo.ResCardBannerInfo?
                assetsDetailResponse?.contents?.let {
                    sendToEvent.value = PassViewModelEvent.Event(ASSETS_DETAIL_INFO, it)
                }
            }
        }
    }

    /**
     * Reuses getAssetsTitleListAsync. A failed request still posts a header item whose bannerItem
     * is null.
     */
    fun refreshAssetsBannerTitle() {
        viewModelScope.launch {
            val assetsTitle = getAssetsTitleListAsync()
            sendToEvent.value = PassViewModelEvent.Event(VAS_ASSET_HEADER_REFRESH, assetsTitle.await())
        }
    }

    /**
     * Removes the shared propertyChangeListener from every value in both dataManager maps, then
     * empties refreshInfoNoticeAction. It also unregisters badgeStateObserver, undoing the
     * addObserver in initExternalSvcList.
     */
    override fun onCleared() {
        super.onCleared()
        for ((_, value) in dataManager.allExternalSvcInfo) {
            value.removePropertyChangeListener(propertyChangeListener)
        }
        for ((_, value) in dataManager.allAssetsInfo) {
            value.removePropertyChangeListener(propertyChangeListener)
        }
        refreshInfoNoticeAction.clear()
        PushNotiObserver.deleteObserver(badgeStateObserver)
    }
}
