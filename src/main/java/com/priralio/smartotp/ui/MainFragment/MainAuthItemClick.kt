/*
 * Turns taps on main-screen list items into navigation, analytics events or a list reload,
 * choosing the action from the item's runtime subclass and, inside each branch, from a string code
 * such as a click type, link type, assets type or notice type. Each branch reads the item's
 * nullable card or banner data, substitutes empty strings for missing values, usually sends a GA
 * event through the fragment, and then hands off to a PassUICompat launcher or starts an activity
 * directly. The fragment supplies the launching context and the shared state: the click timestamp
 * and timeout, the view model and dataManager.
 */
package com.priralio.smartotp.ui.MainFragment

import android.content.Intent
import android.net.Uri
import android.os.SystemClock
import android.view.View
import com.priralio.smartotp.framework.constants.VasProcessType
import com.priralio.smartotp.framework.vo.auth.AuthMainItem
import com.priralio.smartotp.framework.vo.auth.AuthMainItem.DefaultServiceClickType
import com.priralio.smartotp.ui.MainActivity
import com.priralio.smartotp.ui.MainAuthHistoryActivity
import com.priralio.smartotp.ui.MainFragment.auth.MainAuthAdapter
import com.priralio.smartotp.ui.MainSettingActivity
import com.priralio.smartotp.ui.MainSettingTranslucentActivity
import com.priralio.smartotp.ui.ProcessType
import com.priralio.smartotp.ui.common.GA
import com.priralio.smartotp.ui.common.GAPATH
import com.priralio.smartotp.ui.common.PassUICompat
import com.priralio.smartotp.ui.common.PassUIRequestCode

/**
 * Adapter click callback bound to one MainAuthFragment, which it uses as the launcher, the
 * analytics sink and the holder of the debounce timestamp.
 */
class MainAuthItemClick(private val fragment: MainAuthFragment) : MainAuthAdapter.ItemClick {

    override fun onClick(view: View?, item: AuthMainItem) {
        when (item) {
            is AuthMainItem.DefaultServiceItem -> {
                val clickType = item.clickType

                // ignore repeated clicks within the configured interval
                val curTime = SystemClock.uptimeMillis()
                // The timestamp is stored even when the tap is dropped, so a steady run of taps is
                // dropped as a whole. For example, with timeoutMs 500 and taps at 1000, 1300 and
                // 1700, the taps at 1300 and 1700 are both dropped, because each is measured from
                // the tap just before it. Only DefaultServiceItem taps read or write this
                // timestamp.
                val timeDeff = curTime - fragment.timestamp
                fragment.timestamp = curTime
                // The comparison uses <=, so a tap exactly timeoutMs after the previous one is
                // still ignored.
                if (timeDeff <= fragment.timeoutMs) {
                    return
                }

                when (clickType) {
                    DefaultServiceClickType.CLICK_AUTH_CONFIRM -> {
                        fragment.googleAnalytics(GA.GA.strCode, GA.AUTH_ICON_CLICK.strCode)

                        Intent(fragment.context, MainAuthHistoryActivity::class.java).also {
                            // A failure to start the history screen is swallowed, and nothing is
                            // shown to the user.
                            runCatching {
                                fragment.startActivity(it)
                            }
                        }
                    }
                    DefaultServiceClickType.CLICK_PASS_CERT -> {
                        PassUICompat.startCertificate(fragment, LogCertIconClick(fragment))
                    }
                    DefaultServiceClickType.CLICK_PASS_LOGIN -> {
                        PassUICompat.startPassLoginHistory(fragment, LogLoginIconClick(fragment))
                    }
                    DefaultServiceClickType.CLICK_PASS_IDCARD -> {
                        // The code comes from the second value of the pair held by isMdlsEnable.
                        // It is an empty string while that holder has no value.
                        val mdlsCd =
                            fragment.viewModel.isMdlsEnable.value?.second ?: ""
                        PassUICompat.startMobileDriverLicense(
                            fragment,
                            mdlsCd,
                            LogMdlIconClick(fragment)
                        )
                    }
                    DefaultServiceClickType.CLICK_PASS_QR_CHECK_IN -> {
                        PassUICompat.startQRCheckIn(fragment, LogQrCheckInIconClick(fragment))
                    }
                    else -> {}
                }
            }

            is AuthMainItem.SessionAuthItem -> {
                // The same item type serves two purposes: a normal tap starts PIN session
                // authentication and logs MAIN_AUTH_PIN, while a tap flagged as close only removes
                // the card.
                if (item.isClickClose.not()) {
                    fragment.googleAnalytics(GA.GA.strCode, GA.MAIN_AUTH_PIN.strCode)
                    fragment.startSessionAuth(item)
                } else {
                    fragment.removeSessionAuthItem()
                }
            }
            is AuthMainItem.AssetsHeaderItem -> {
                // The Elvis return leaves onClick entirely when there is no banner or no link
                // type, so nothing is logged or opened.
                val linkType = item.bannerItem?.linkType ?: return

                // Link types "1" and "2" open the finance screen with the banner's title and URL.
                // "3" switches to the benefits tab of the main screen. Any other value does
                // nothing.
                when (linkType) {
                    "1", "2" -> {
                        PassUICompat.startFinance(
                            baseUICommon = fragment,
                            vasCd = "",
                            linkType = item.bannerItem?.linkType ?: "",
                            title = item.bannerItem?.bannerTitle ?: "",
                            url = item.bannerItem?.linkUrl ?: "",
                            gaPath = "",
                            requestCode = PassUIRequestCode.NONE.ordinal
                        )
                    }
                    "3" -> {
                        // With no link URL, the benefits tab is not opened at all, rather than
                        // opened with an empty URL.
                        item.bannerItem?.linkUrl?.let {
                            PassUICompat.startMain(
                                fragment,MainActivity.FragmentEnum.BENEFITS,MainActivity.MainActivityTabParams.BenefitsParams().apply {
                                    this.url = it
                                }
                            )
                        }
                    }
                }
            }
            is AuthMainItem.AssetsItem -> {
                // Assets type "01" opens the assets screen and "00" opens the finance screen. A
                // null or any other type ignores the tap.
                val assetsType = item.cardInfo?.assetsType

                when (assetsType) {
                    "01" -> {

                        item.cardInfo?.vasCd?.let {
                            // The GA code acts as a format template with the vasCd substituted
                            // into it, so the event is skipped when vasCd is null, although the
                            // screen below still opens with an empty vasCd.
                            fragment.googleAnalytics(GA.GA.strCode, String.format(GA.MAIN_ASSET_CLICK.strCode, it))
                        }

                        // The gaPath substitutes vasCd (or an empty string) into the
                        // MAIN_ASSET_VAS_CD template. The subSiteUrl is the app start path with
                        // the suffix "_freeCp".
                        PassUICompat.startAssets(
                            baseUICommon = fragment,
                            vasCd = item.cardInfo?.vasCd ?: "",
                            cardSeq = item.cardInfo?.cardSeq ?: "",
                            url = item.cardInfo?.vasLinkUrl ?: "",
                            title = item.cardInfo?.bannerTitle ?: "",
                            gaPath = String.format(GAPATH.MAIN_ASSET_VAS_CD.strGAPath, (item.cardInfo?.vasCd ?: "")),
                            subSiteUrl = "${fragment.dataManager.appStartPath}_freeCp",
                            requestCode = PassUIRequestCode.NONE.ordinal
                        )
                    }

                    "00" -> {

                        item.cardInfo?.let {
                            // The analytics label falls back from vasCd to bannerTitle. If both
                            // are null, null itself is passed to String.format.
                            fragment.googleAnalytics(GA.GA.strCode, String.format(GA.MAIN_FINANCE_CLICK.strCode, item.cardInfo?.vasCd ?: item.cardInfo?.bannerTitle))
                        }

                        // Unlike the assets branch, this call passes the card's linkType and
                        // linkUrl, not vasLinkUrl, and passes no subSiteUrl.
                        PassUICompat.startFinance(
                            baseUICommon = fragment,
                            vasCd = item.cardInfo?.vasCd ?: "",
                            linkType = item.cardInfo?.linkType ?: "",
                            title = item.cardInfo?.bannerTitle ?: "",
                            url = item.cardInfo?.linkUrl ?: "",
                            gaPath = String.format(GAPATH.MAIN_ASSET_VAS_CD.strGAPath, (item.cardInfo?.vasCd ?: "")),
                            requestCode = PassUIRequestCode.NONE.ordinal
                        )
                    }
                    else -> {}
                }
            }
            is AuthMainItem.InfoClickItem -> {
                item.clickItem?.let {

                    val instuId = item.clickItem?.vasCd ?: ""

                    // The notice screen opens even when vasCd is empty. Only the GA event depends
                    // on it.
                    if (instuId.isNotEmpty()) {
                        fragment.googleAnalytics(GA.GA.strCode, String.format(GA.MAIN_INFO_NOTICE_CLICK.strCode, instuId))
                    }

                    PassUICompat.startInfoNoti(
                        baseUICommon = fragment,
                        vasCd = item.clickItem?.vasCd ?: "",
                        url = item.clickItem?.vasLinkUrl ?: "",
                        title = item.clickItem?.bannerTitle ?: "",
                        gaPath = String.format(GAPATH.MAIN_INFO_VAS_CD.strGAPath, (item.clickItem?.vasCd ?: "")),
                        subSiteUrl = "${fragment.dataManager.appStartPath}_freeCp",
                        requestCode = PassUIRequestCode.NONE.ordinal
                    )
                }
            }
            is AuthMainItem.BenefitsClickItem -> {
                item.clickItem?.let {

                    // An index of -1 skips only the analytics event. Navigation below still
                    // happens.
                    if (item.index != -1) {
                        fragment.googleAnalytics(GA.GA.strCode, String.format(GA.MAIN_EVENTBANNER_CLICK.strCode, item.index.toString()))
                    }

                    // The nullable equals returns false for a null linkType, so a missing type
                    // falls through to openBenefitsEvent.
                    if (it.linkType.equals("08")) {

                        // "08" opens the VAS screen in MOVE mode with no join process type and an
                        // empty URL, so only vasCd identifies the destination.
                        PassUICompat.startVAS(
                            baseUICommon = fragment,
                            processType = ProcessType.MOVE,
                            joinVasProcessType = null,
                            vasCd = item.clickItem?.vasCd ?: "",
                            url = "",
                            isPush = false,
                            gaPath = "gapath",
                            requestCode = PassUIRequestCode.NONE.ordinal,
                            subSiteUrl = "${fragment.dataManager.appStartPath}_detailCp"
                        )

                    } else if (it.linkType.equals("06")) {

                        // The card's linkUrl is used when present. Otherwise the URL is a query
                        // string built from dataManager's user id, part index and start path.
                        val url = it?.linkUrl ?: "appUserId=${fragment.dataManager.appUserId}&appUserPartIdx=${fragment.dataManager.appUserPartIdx}&siteUrl=${fragment.dataManager.appStartPath}"

                        // The two guards cover different failures: the outer catch covers building
                        // the intent and parsing the URI, and runCatching covers startActivity
                        // itself, for example when no installed app accepts the link. Both fail
                        // silently.
                        try {
                            Intent(Intent.ACTION_VIEW).also {
                                it.data = Uri.parse(url)
                                // NEW_TASK opens the target in its own task, and
                                // CATEGORY_BROWSABLE limits resolution to activities that accept
                                // links opened from a browser.
                                it.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                it.addCategory(Intent.CATEGORY_BROWSABLE)
                                runCatching {
                                    fragment.startActivity(it)
                                }
                            }
                        } catch (e: Throwable) {

                        }

                    } else {
                        // Every link type other than "08" and "06", including null, is handled by
                        // the fragment's own benefits event flow.
                        fragment.openBenefitsEvent(it)
                    }
                }
            }
            is AuthMainItem.VasItem -> {
                item.cardInfo?.let {

                    item.cardInfo?.vasCd?.let {
                        fragment.googleAnalytics(GA.GA.strCode, String.format(GA.MAIN_SVC_CLICK.strCode, it))
                    }

                    // The defaults mean a join with no process type and an empty URL. Link types
                    // "01" to "04" keep JOIN and choose the join type (for example, "03" gives
                    // JOIN with PAID). Types "05" and "06" switch to MOVE and carry the card's
                    // link URL, and "08" switches to MOVE without one. A null or unknown type
                    // keeps the defaults.
                    var processType = ProcessType.JOIN
                    var vasProcType: VasProcessType? = null
                    var linkUrl = ""

                    when (item.cardInfo?.linkType) {
                        "01" -> vasProcType = VasProcessType.FREE
                        "02" -> vasProcType = VasProcessType.PAID
                        "03" -> vasProcType = VasProcessType.PAID
                        "04" -> vasProcType = VasProcessType.ONE_MONTH_TRIAL
                        "05" -> { processType = ProcessType.MOVE; linkUrl = (item.cardInfo?.linkUrl ?: "") }
                        "06" -> { processType = ProcessType.MOVE; linkUrl = (item.cardInfo?.linkUrl ?: "") }
                        "08" -> processType = ProcessType.MOVE
                    }

                    // The gaPath substitutes vasCd into the MAIN_SVC_VAS_CD template, and the
                    // subSiteUrl is the start path plus "_detailCp".
                    PassUICompat.startVAS(
                        baseUICommon = fragment,
                        processType = processType,
                        joinVasProcessType = vasProcType,
                        vasCd = item.cardInfo?.vasCd ?: "",
                        url = linkUrl,
                        isPush = false,
                        gaPath = String.format(GAPATH.MAIN_SVC_VAS_CD.strGAPath, (item.cardInfo?.vasCd ?: "")),
                        requestCode = PassUIRequestCode.NONE.ordinal,
                        subSiteUrl = "${fragment.dataManager.appStartPath}_detailCp"
                    )
                }
            }
            is AuthMainItem.EventItem -> {
                // This branch follows the same linkType routing as BenefitsClickItem, but has no
                // index check, keys the GA event on vasCd and builds the gaPath from the
                // MAIN_EVENT_VAS_CD template.
                item.cardInfo?.let {

                    item.cardInfo?.vasCd?.let {
                        fragment.googleAnalytics(GA.GA.strCode, String.format(GA.MAIN_EVENT_CLICK.strCode, it))
                    }

                    if (it.linkType.equals("08")) {
                        PassUICompat.startVAS(
                            baseUICommon = fragment,
                            processType = ProcessType.MOVE,
                            joinVasProcessType = null,
                            vasCd = item.cardInfo?.vasCd ?: "",
                            url = "",
                            isPush = false,
                            gaPath = String.format(GAPATH.MAIN_EVENT_VAS_CD.strGAPath, (item.cardInfo?.vasCd ?: "")),
                            requestCode = PassUIRequestCode.NONE.ordinal,
                            subSiteUrl = "${fragment.dataManager.appStartPath}_detailCp"
                        )

                    } else if (it.linkType.equals("06")) {

                        // The fallback when linkUrl is null is the same query string of user id,
                        // part index and start path used in the benefits branch.
                        val url = it?.linkUrl ?: "appUserId=${fragment.dataManager.appUserId}&appUserPartIdx=${fragment.dataManager.appUserPartIdx}&siteUrl=${fragment.dataManager.appStartPath}"

                        try {
                            Intent(Intent.ACTION_VIEW).also {
                                it.data = Uri.parse(url)
                                it.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                it.addCategory(Intent.CATEGORY_BROWSABLE)
                                runCatching {
                                    fragment.startActivity(it)
                                }
                            }
                        } catch (e: Throwable) {

                        }

                    } else {
                        // Link types other than "08" and "06", including null, go to the
                        // fragment's benefits event flow, as they do in the benefits branch.
                        fragment.openBenefitsEvent(it)
                    }
                }
            }
            is AuthMainItem.NoticeItem -> {
                // The notice click is logged before the notice type is checked, so it is counted
                // even when neither branch below runs.
                fragment.googleAnalytics(GA.GA.strCode, GA.MAIN_NOTI_CLICK.strCode)

                // Only the first notice in the list decides the action. A null list or type
                // matches neither branch.
                when (item.noticeItemList?.get(0)?.noticeType) {
                    "01" -> {

                        // The extras open the translucent settings screen directly on its NOTICE
                        // menu, marked as not coming from a shortcut. Any failure to build or
                        // start the activity is swallowed.
                        runCatching {
                            Intent(fragment.context, MainSettingTranslucentActivity::class.java).also {
                                it.putExtra("setting_menu", MainSettingActivity.SettingMenu.NOTICE)
                                it.putExtra("key_is_shortcut", false)
                                fragment.startActivity(it)
                            }
                        }
                    }
                    "02" -> {
                        // Type "02" hands the first notice's URL to the external browser, passing
                        // an empty string when the URL is null.
                        val link = item.noticeItemList?.get(0)?.noticeUrl ?: ""
                        PassUICompat.startExternalWebBrowser(fragment, link)
                    }
                }
            }
            is AuthMainItem.ErrorItem -> {
                // retry loading the main list
                fragment.viewModel.getMainList()
            }
            else -> {}
        }
    }
}
