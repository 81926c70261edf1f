/*
 * Hosts the app's four-tab main screen and sends whatever started it on to the right next screen.
 * onCreate wires the bottom buttons to a ViewPager whose adapter serves four fragments, each found
 * or created lazily. It then launches createProcess, which reads the intent extras and hands off
 * to postCreateProcess. That step branches on pending push data from dataManager: pushes go
 * through processPushData and processPushEventType, while without a push it opens certificates, a
 * scheme menu, authenticator registration or the event popup, and then logs the entry path. Tab
 * changes from taps, onMoveFragment, onNewIntent and back presses all pass through mainBtnListener
 * and changeFragment, so the selected button and the pager page stay in step.
 */
package com.priralio.smartotp.ui

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.Button
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.ViewPager
import com.priralio.smartotp.R
import com.priralio.smartotp.databinding.ActivityMainBinding
import com.priralio.smartotp.fcm.PushData
import com.priralio.smartotp.framework.api.ApiManager
import com.priralio.smartotp.framework.api.ResultCode
import com.priralio.smartotp.framework.api.getExternalSvcInfo
import com.priralio.smartotp.framework.api.isEnableMdls
import com.priralio.smartotp.framework.api.request.ReqGetExternalSvcInfo
import com.priralio.smartotp.framework.api.request.ReqNetworkExecutor
import com.priralio.smartotp.framework.constants.ExternalServiceId
import com.priralio.smartotp.framework.constants.ExternalServiceUserType
import com.priralio.smartotp.framework.constants.VasProcessType
import com.priralio.smartotp.framework.network.protocol.Request
import com.priralio.smartotp.framework.network.protocol.vas.NewDispEventPopup
import com.priralio.smartotp.framework.network.protocol.vcs.GAPassAuth
import com.priralio.smartotp.framework.network.protocol.vcs.VcsPushLink
import com.priralio.smartotp.framework.vo.auth.AuthRequestInfo
import com.priralio.smartotp.framework.vo.certification.Certification
import com.priralio.smartotp.ui.IntroFragment.IntroAuthEndFragment
import com.priralio.smartotp.ui.IntroFragment.splash.IntentSchemeData
import com.priralio.smartotp.ui.IntroFragment.splash.MenuID
import com.priralio.smartotp.ui.IntroFragment.splash.MenuParams
import com.priralio.smartotp.ui.MainFragment.MainAuthFragment
import com.priralio.smartotp.ui.MainFragment.MainBenefitsFragment
import com.priralio.smartotp.ui.MainFragment.MainMyServiceFragment
import com.priralio.smartotp.ui.MainFragment.setting.MainTotalFragment
import com.priralio.smartotp.ui.certification.main.CertMainActivity
import com.priralio.smartotp.ui.certification.signing.SignBridgeActivity
import com.priralio.smartotp.ui.common.BaseActivity
import com.priralio.smartotp.ui.common.ErrorManager
import com.priralio.smartotp.ui.common.GA
import com.priralio.smartotp.ui.common.GAPATH
import com.priralio.smartotp.ui.common.PassUICompat
import com.priralio.smartotp.ui.common.PassUIRequestCode
import com.priralio.smartotp.ui.common.dialog.PassAlertDialogFragment
import com.priralio.smartotp.ui.common.view.MainMdlsBottomDrawerLayout
import com.priralio.smartotp.ui.common.view.viewpager.PassViewPager
import com.priralio.smartotp.ui.viewmodel.main.MainViewModel
import java.io.Serializable
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlin.math.sqrt
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Several private flags below are set once in createProcess and read later by the push, popup and
 * analytics paths. An accelerometer listener, registered in onResume and removed in onPause, opens
 * the bottom drawer on a shake.
 */
class MainActivity : BaseActivity() {
    companion object {
        private val TAG = MainActivity::class.java.simpleName

        /**
         * onBackPressed looks up this tag; if a fragment is present under it, a back press removes
         * that fragment instead of changing tabs.
         */
        const val TAG_EVENT_POPUP_FRAGMENT = "TAG_EVENT_POPUP_FRAGMENT"

        /**
         * createProcess reads KEY_IS_JOIN_AFTER (through readJoinAfter), KEY_SCHEME, KEY_GO_CERT,
         * KEY_AUTH_COMPLETE and KEY_START_FROM_STR_GAPATH once at start. onNewIntent reads
         * KEY_SELECT_TAB and KEY_SELECT_TAB_PARAMS each time an intent is re-delivered.
         */
        const val KEY_IS_JOIN_AFTER = "key_is_join_after"
        const val KEY_SELECT_TAB = "KEY_SELECT_TAB"
        const val KEY_SELECT_TAB_PARAMS = "KEY_SELECT_TAB_PARAMS"
        const val KEY_MOVE_BENEFITS_PARAMS = "KEY_MOVE_BENEFITS_PARAMS"

        const val KEY_SCHEME = "KEY_SCHEME"
        const val KEY_GO_CERT = "KEY_GO_CERT"
        const val KEY_AUTH_COMPLETE = "KEY_AUTH_COMPLETE"
        const val KEY_START_FROM_STR_GAPATH = "KEY_START_FROM_STR_GAPATH"
    }

    /**
     * viewModels() scopes this to the activity, so the same instance comes back after a
     * configuration change recreates the activity.
     */
    private val viewModel: MainViewModel by viewModels()

    /**
     * The declared order matches the pager positions 0 to 3 used by changeFragment and
     * FragmentPageAdapter.getItem. Because it is an enum it is Serializable, which lets
     * onNewIntent read it from the KEY_SELECT_TAB extra.
     */
    enum class FragmentEnum(internal var tag: String) {
        AUTH("mainAuthFragment"),
        MY_SERVICE("mainMyServiceFragment"),
        BENEFITS("mainBenefitsFragment"),
        TOTAL("mainTotalTagment")
    }

    private lateinit var dataBinding: ActivityMainBinding

    /**
     * Reuses a fragment already held by supportFragmentManager (by tag, or by type for benefits),
     * for example after state restore, or else creates one. The as? cast falls back to a new
     * instance if the tag holds another type.
     * The instance is created on first access, which can be from getItem.
     */
    private val mainAuthFragment: MainAuthFragment by lazy {
        supportFragmentManager.findFragmentByTag(FragmentEnum.AUTH.tag)?.let { fragment ->
            fragment as? MainAuthFragment
        }
        ?: MainAuthFragment()
    }
    private val mainMyServiceFragment: MainMyServiceFragment by lazy {
        supportFragmentManager.findFragmentByTag(FragmentEnum.MY_SERVICE.tag)?.let { fragment ->
            fragment as? MainMyServiceFragment
        }
        ?: MainMyServiceFragment()
    }
    /**
     * Looked up by type rather than by tag. The same lazily held instance is returned by
     * getItem(2) and used by initWebView in onPageSelected and by moveTab in onMoveFragment, so
     * all three refer to one object.
     */
    private val mainBenefitsFragment: MainBenefitsFragment by lazy {
        supportFragmentManager.fragments.filterIsInstance<MainBenefitsFragment>().firstOrNull()
        ?: MainBenefitsFragment()
    }
    private val mainTotalFragment: MainTotalFragment by lazy {
        supportFragmentManager.findFragmentByTag(FragmentEnum.TOTAL.tag)?.let { fragment ->
            fragment as? MainTotalFragment
        }
        ?: MainTotalFragment()
    }
    /**
     * Set from KEY_IS_JOIN_AFTER in createProcess, copied into the view model, and used by
     * processEventPopup to pick display position "2".
     */
    var isJoinAfter: Boolean = false
    private var isGoCert: Boolean = false
    /**
     * processPushData sets this to true and it is passed to startVAS. The no-push start path and
     * the EVENT_POPUP push category set it back to false.
     */
    private var isPushProcess: Boolean = false
    /**
     * Deep-link data taken from KEY_SCHEME. postCreateProcess acts only on a MenuCall whose menu
     * is MDL_MAIN or VAS_MAIN.
     */
    private var intentSchemeData: IntentSchemeData? = null
    var isAuthComplete: Boolean = false
    /**
     * Entry path formatted into the GA path codes. The intent can override it, push handling
     * rewrites it per push type, and it falls back to the icon path when missing or empty.
     */
    private var strGaPath = GAPATH.ICON.strGAPath
    private var isReqAuthCustomerCenter: Boolean = false

    /**
     * One handler serves all four tab buttons, for real taps and for callOnClick from
     * onMoveFragment, so analytics, selection, drawer closing and the page change happen the same
     * way in both cases. An unknown view id keeps the AUTH default, so the pager goes to page 0.
     */
    private val mainBtnListener = View.OnClickListener { v ->
        var fragmentEnum = FragmentEnum.AUTH
        when (v.id) {
            R.id.bt_auth -> {
                fragmentEnum = FragmentEnum.AUTH

                // This is the only branch that formats strGaPath into its code, and a formatting
                // exception here is swallowed so the tab still switches.
                try {
                    googleAnalytics(
                        GA.GA.strCode,
                        String.format(
                            GA.PATH_MAIN.strCode,
                            strGaPath
                        )
                    )
                } catch (ignore: Exception) {
                }
            }

            R.id.bt_my_service -> {
                fragmentEnum = FragmentEnum.MY_SERVICE
                googleAnalytics(
                    GA.GA.strCode,
                    GA.SVC.strCode
                )
            }

            R.id.bt_benefits -> {
                fragmentEnum = FragmentEnum.BENEFITS
                googleAnalytics(
                    GA.GA.strCode,
                    GA.BENEFIT.strCode
                )
            }

            R.id.bt_total -> {
                fragmentEnum = FragmentEnum.TOTAL
                googleAnalytics(
                    GA.GA.strCode,
                    GA.ALL.strCode
                )
            }
            else -> {
                // Do nothing
            }
        }

        // All Button Unselcte
        findViewById<Button>(R.id.bt_auth)?.isSelected = false
        findViewById<Button>(R.id.bt_my_service)?.isSelected = false
        findViewById<Button>(R.id.bt_benefits)?.isSelected = false
        findViewById<Button>(R.id.bt_total)?.isSelected = false

        // Selecting the clicked view after clearing all four leaves only that button selected.
        // onBackPressed checks whether bt_auth is selected to choose between the exit dialog and
        // returning to AUTH.
        v.isSelected = true

        // Closing an open drawer here means any tab change, including one started by
        // onMoveFragment, leaves the drawer closed.
        if (findViewById<MainMdlsBottomDrawerLayout>(R.id.bottom_drawer)?.isOpened == true) {
            findViewById<MainMdlsBottomDrawerLayout>(R.id.bottom_drawer)?.close()
        }

        changeFragment(fragmentEnum)
    }

    private var sensorManager: SensorManager? = null

    /**
     * Order matters here. The zero pending transition and the secure window flag are applied
     * before super.onCreate, and the content view is bound before any findViewById lookup.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        overridePendingTransition(0, 0)
        // M 미만 OS에서는 화면 캡쳐 금지.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
        super.onCreate(savedInstanceState)
        dataBinding = DataBindingUtil.setContentView(this, R.layout.activity_main)
        // Setting the lifecycle owner lets LiveData bound in the layout update the views while
        // this activity is active.
        dataBinding.lifecycleOwner = this

        // This runs before createProcess has read the intent, so strGaPath still holds its initial
        // icon path when this main-screen event is formatted.
        try {
            googleAnalytics(
                GA.GA.strCode, String.format(
                    GA.MAIN.strCode,
                    strGaPath
                )
            )
        } catch (ignore: Throwable) {
        }

        setFragmentID(R.id.fragment_container)

        // Every button gets the same listener; mainBtnListener tells them apart by view id.
        findViewById<Button>(R.id.bt_auth)?.setOnClickListener(mainBtnListener)
        findViewById<Button>(R.id.bt_my_service)?.setOnClickListener(mainBtnListener)
        findViewById<Button>(R.id.bt_benefits)?.setOnClickListener(mainBtnListener)
        findViewById<Button>(R.id.bt_total).setOnClickListener(mainBtnListener)

        supportFragmentManager.registerFragmentLifecycleCallbacks(fragmentLifecycleCallbacks, false)

        // The starting state matches pager page 0: AUTH is selected and currentItem is 0.
        findViewById<Button>(R.id.bt_auth)?.isSelected = true
        findViewById<PassViewPager>(R.id.viewpager)?.let {
            // A limit of 5 exceeds the 4 pages, so the pager keeps every tab's fragment alive
            // instead of destroying pages that are off screen.
            it.offscreenPageLimit = 5
            it.adapter = FragmentPageAdapter(supportFragmentManager)
            it.currentItem = 0
            it.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                // Runs on every page change, whether from a tap or from code. Page 0 refreshes the
                // assets banner title, page 2 asks the benefits fragment to set up its web view,
                // and other pages do nothing here.
                override fun onPageSelected(position: Int) {
                    when (position) {
                        0 -> {
                            viewModel.refreshAssetsBannerTitle()
                        }

                        2 -> {
                            mainBenefitsFragment.initWebView()
                        }
                        else -> {}
                    }
                }

                override fun onPageScrollStateChanged(state: Int) {

                }

            })
        }

        // lifecycleScope launches on Dispatchers.Main.immediate, so from onCreate the body runs at
        // once up to its first real suspension. That means isJoinAfter has already been read from
        // the intent when the next lines copy it into the view model.
        createProcess()
        viewModel.getMainList()
        viewModel.isJoinAfter = isJoinAfter
        // isMdlsEnable emits a pair. A first value of true enables the drawer and calls load();
        // false or a null pair disables it. bottomTap is reassigned on each emission, and any
        // failure is swallowed so the main screen still shows.
        viewModel.isMdlsEnable.observe(this, Observer {
            findViewById<MainMdlsBottomDrawerLayout>(R.id.bottom_drawer)?.let { bottomDrawer ->
                try {
                    bottomDrawer.bottomTap = findViewById(R.id.ll_main_tap_container)
                    if (it?.first == true) {
                        bottomDrawer.isEnabled = true
                        bottomDrawer.load()
                    } else {
                        bottomDrawer.isEnabled = false
                    }
                } catch (ignore: Throwable) {
                }
            }
        })
        // Null if the service is unavailable. onResume and onPause use ?., so shake detection is
        // simply skipped in that case.
        sensorManager = getSystemService(Context.SENSOR_SERVICE) as? SensorManager
    }

    /**
     * Called only when the activity handles the configuration change itself. bottomTap is
     * reassigned to the container view found now, so the drawer tracks the current tab bar.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        findViewById<MainMdlsBottomDrawerLayout>(R.id.bottom_drawer)?.let { bottomDrawer ->
            try {
                bottomDrawer.bottomTap = findViewById(R.id.ll_main_tap_container)
            } catch (ignore: Throwable) {
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in onCreate, so the callbacks object, which captures this
        // activity, is released with it.
        supportFragmentManager.unregisterFragmentLifecycleCallbacks(fragmentLifecycleCallbacks)
    }

    /**
     * Public entry point for switching tabs, used by onNewIntent and onBackPressed. It clicks the
     * matching button rather than calling changeFragment, so the change goes through
     * mainBtnListener. A null value is ignored, which covers a missing or wrongly typed
     * KEY_SELECT_TAB extra.
     */
    fun onMoveFragment(fragmentEnum: FragmentEnum?, params: MainActivityTabParams? = null) {
        if (fragmentEnum == null) return
        when(fragmentEnum){
            FragmentEnum.AUTH -> {
                findViewById<Button>(R.id.bt_auth)?.callOnClick()
            }
            FragmentEnum.MY_SERVICE -> {
                findViewById<Button>(R.id.bt_my_service)?.callOnClick()
            }
            FragmentEnum.BENEFITS -> {
                findViewById<Button>(R.id.bt_benefits)?.callOnClick()
                // Only BenefitsParams is read. For example, BenefitsParams(url = "x") opens the
                // benefits tab and then calls moveTab("x"), while a null or empty url just opens
                // the tab.
                if (params != null && params is MainActivityTabParams.BenefitsParams) {
                    params.url?.let {
                        if (it.isNotEmpty()) {
                            (mainBenefitsFragment).moveTab(it)
                        }
                    }
                }
            }
            FragmentEnum.TOTAL -> {
                findViewById<Button>(R.id.bt_total)?.callOnClick()
            }
        }
    }

    /**
     * Maps each tab to a fixed pager index from 0 to 3 with no scroll animation. These indices
     * must stay aligned with FragmentPageAdapter.getItem and with the positions checked in
     * onPageSelected.
     */
    private fun changeFragment(fragmentEnum: FragmentEnum) {
        when (fragmentEnum) {
            FragmentEnum.AUTH -> {
                findViewById<PassViewPager>(R.id.viewpager)
                    ?.setCurrentItem(0, false)
            }
            FragmentEnum.MY_SERVICE -> {
                findViewById<PassViewPager>(R.id.viewpager)
                    ?.setCurrentItem(1, false)
            }
            FragmentEnum.BENEFITS -> {
                findViewById<PassViewPager>(R.id.viewpager)
                    ?.setCurrentItem(2, false)
            }
            FragmentEnum.TOTAL -> {
                findViewById<PassViewPager>(R.id.viewpager)
                    ?.setCurrentItem(3, false)
            }
        }

    }

    /**
     * Reads the start-up extras into fields and then runs postCreateProcess inside lifecycleScope,
     * so its suspending network calls are cancelled when the activity is destroyed.
     */
    private fun createProcess(): Job = lifecycleScope.launch {
        isJoinAfter = readJoinAfter()
        strGaPath = intent?.getStringExtra(KEY_START_FROM_STR_GAPATH) ?: GAPATH.ICON.strGAPath
        isAuthComplete = intent?.getBooleanExtra(
            KEY_AUTH_COMPLETE,
            false
        ) ?: false
        isGoCert = intent?.getBooleanExtra(KEY_GO_CERT, false) ?: false

        // After the extra is removed, later reads of this Intent object in this instance no longer
        // see the scheme.
        intentSchemeData = intent?.getParcelableExtra(KEY_SCHEME)
        intent?.removeExtra(KEY_SCHEME)

        // A missing extra already falls back to ICON on the line above; this line covers an extra
        // that is present but empty.
        if (strGaPath.isNullOrEmpty()) strGaPath = GAPATH.ICON.strGAPath

        postCreateProcess()
    }

    /**
     * Returns false when there is no intent or the extra is absent.
     */
    private fun readJoinAfter(): Boolean {
        val intent = intent
        return if (intent != null) {
            intent.getBooleanExtra(KEY_IS_JOIN_AFTER, false)
        } else false
    }

    /**
     * Decides what opens first after the main screen. Pending push data wins. Without it,
     * KEY_GO_CERT opens certificates, otherwise a valid scheme MenuCall is handled, otherwise
     * authenticator registration opens when required, and if none of these apply the event popup
     * is requested. Both analytics blocks then run after whichever branch returns, and each
     * swallows its own errors.
     */
    private suspend fun postCreateProcess() {
        val pushData = dataManager.getPushData()

        if (pushData == null) {
            if (isGoCert) {
                PassUICompat.startCertificate(this)
            } else if (intentSchemeData != null && intentSchemeData !is IntentSchemeData.Invalid) {
                when (intentSchemeData) {
                    is IntentSchemeData.MenuCall -> {
                        val menuId = (intentSchemeData as IntentSchemeData.MenuCall).menuId
                        when (menuId) {
                            // 모바일 운전면허
                            MenuID.MDL_MAIN -> {
                                // isEnableMdls returns a pair: the first value decides whether the
                                // driver licence screen opens, and the second is the URL handed to
                                // it.
                                val result = ApiManager.isEnableMdls(application)
                                val startMdls = result.first
                                val urlMdls = result.second
                                if (startMdls) {
                                    PassUICompat.startMobileDriverLicense(
                                        this,
                                        urlMdls
                                    )
                                }
                            }
                            // 부가서비스
                            MenuID.VAS_MAIN -> {
                                // A MenuCall whose params are not VasParams gives null here, so
                                // nothing is started.
                                val menuParams =
                                    ((intentSchemeData as IntentSchemeData.MenuCall).params) as? MenuParams.VasParams
                                menuParams?.let {
                                    PassUICompat.startVAS(
                                        this,
                                        ProcessType.MOVE,
                                        null,
                                        it.vasCd,
                                        it.vasLinkUrl,
                                        false,
                                        strGaPath,
                                        PassUIRequestCode.REQ_ACTIVITY_EXT_SVC.ordinal,
                                        "${dataManager.appStartPath}_detailCp",
                                        "",
                                        it.parameters ?: ""
                                    )
                                }

                            }
                            else -> {
                                // nop
                            }
                        }
                    }
                    else -> {
                        // nop
                    }
                }

            } else {
                // A completed auth start sets the app start path to "auth". That value later
                // becomes part of the "_detailCp" string passed to startVAS.
                if (isAuthComplete) dataManager.appStartPath = "auth"

                // While registration is pending, the authenticator manager opens instead of the
                // event popup. onActivityResult clears the flag when that screen returns, so the
                // next pass through here goes to the popup.
                if (dataManager.isReqRegAuthenticator()) {
                    PassUICompat.startAuthenticatorManager(
                        this@MainActivity,
                        true,
                        PassUIRequestCode.REQ_ACTIVITY_AUTHENTICATOR_MANAGER.ordinal
                    )
                } else {
                    isPushProcess = false
                    processEventPopup()
                }
            }
        } else {
            processPushData(pushData)
        }

        try {
            val strPath = String.format(GA.PATH_MAIN.strCode, strGaPath)

            // Referrer source for the pass-auth log: the install referrer if non-empty, else the
            // referrer, else an empty string.
            val from = when {
                !dataManager.installReferrer.isNullOrEmpty() -> dataManager.installReferrer ?: ""
                !dataManager.referrer.isNullOrEmpty() -> dataManager.referrer ?: ""
                else -> ""
            }
            val reqGAPassAuth = GAPassAuth.ReqGAPassAuth(strPath, from)

            val executor =
                ReqNetworkExecutor({ GAPassAuth() }, reqGAPassAuth)
            // No callback is passed, so the response is not handled here.
            ApiManager.executeNetwork<_, com.priralio.smartotp.framework.network.protocol.Response, _, _>(this, executor)
        } catch (ignore: Exception) {
        }

        try {
            val strPath = String.format(GA.PATH_MAIN.strCode, strGaPath)
            googleAnalytics(GA.GA.strCode, strPath)

        } catch (ignore: Exception) {
        }
    }

    /**
     * Asks the server for the event popup at a display position: "1" by default, "2" after
     * joining, and "3" after auth complete, which wins when both flags are set. The result is
     * handled on the UI thread, and MainActivityEventPopupApiListener runs only if
     * ErrorManager.ApiErrorControl returns true for the result.
     */
    private fun processEventPopup() {
        var dispPosition = "1"
        if (isJoinAfter) {
            dispPosition = "2"
        }

        if (isAuthComplete) {
            dispPosition = "3"
        }

        val request = NewDispEventPopup.ReqNewDisplayEventPopup(
            dataManager.appUserId,
            dataManager.appUserPartIdx,
            dispPosition
        )

        val executor = ReqNetworkExecutor({ NewDispEventPopup() }, request)
        ApiManager.executeNetwork<_, NewDispEventPopup.ResNewDisplayEventPopup, _, _>(this, executor) { id, result ->
            runOnUiThread { if (ErrorManager.ApiErrorControl(this, result)) MainActivityEventPopupApiListener<Any>(this).onResult(id, result) }
        }
    }

    /**
     * Routes an EVENT push by its link category, and the detail id's meaning depends on the
     * category. It is the KEY_DETAIL_SEQ_ID for EVENT and NOTICE, a service id for the
     * external-service cases, and a URL for WEB_URL. A null category falls through to the else
     * branch.
     */
    private fun processPushEventType(pushLinkCategory: PushData.PushLinkCategory?, pushLinkDetailId: String?) {
        when (pushLinkCategory) {
            PushData.PushLinkCategory.EVENT -> {
                // EVENT and NOTICE differ only in the SettingMenu value. Both open the settings
                // screen as a shortcut with the detail id in the argument bundle, and a failed
                // start is ignored.
                val intent = Intent(this, MainSettingActivity::class.java)
                intent.putExtra("setting_menu", MainSettingActivity.SettingMenu.EVENT)
                intent.putExtra("key_is_shortcut", true)
                intent.putExtra("key_request_menu_argument_bundle_data", Bundle().apply {
                    putString("KEY_DETAIL_SEQ_ID", pushLinkDetailId)
                })
                try {
                    startActivity(intent)
                } catch (ignore: Throwable) {
                }
            }
            PushData.PushLinkCategory.NOTICE -> {
                val intent = Intent(this, MainSettingActivity::class.java)
                intent.putExtra("setting_menu", MainSettingActivity.SettingMenu.NOTICE)
                intent.putExtra("key_is_shortcut", true)
                intent.putExtra("key_request_menu_argument_bundle_data", Bundle().apply {
                    putString("KEY_DETAIL_SEQ_ID", pushLinkDetailId)
                })
                try {
                    startActivity(intent)
                } catch (ignore: Throwable) {
                }
            }
            PushData.PushLinkCategory.EXTERNAL_SERVICE_JOIN -> {
                val infoItemExtSvcId = pushLinkDetailId ?: ""
                // A null or empty id ends handling here, before any network call.
                if (infoItemExtSvcId.isEmpty()) return

                // The service info is requested first, and startVAS starts a paid join only if
                // ApiErrorControl returns true for the response.
                lifecycleScope.launch {
                    val request = ReqGetExternalSvcInfo(infoItemExtSvcId)
                    val result = ApiManager.getExternalSvcInfo(this@MainActivity, request)
                    if (ErrorManager.ApiErrorControl(this@MainActivity, result)) {
                        PassUICompat.startVAS(
                            this@MainActivity,
                            ProcessType.JOIN,
                            VasProcessType.PAID,
                            infoItemExtSvcId,
                            "",
                            isPushProcess,
                            strGaPath,
                            PassUIRequestCode.REQ_ACTIVITY_EXT_SVC.ordinal,
                            "${dataManager.appStartPath}_detailCp"
                        )
                    }
                }
            }
            PushData.PushLinkCategory.EXTERNAL_SERVICE_MOVE -> {
                val infoItemExtSvcId = pushLinkDetailId ?: ""
                if (infoItemExtSvcId.isEmpty()) return

                lifecycleScope.launch {
                    val request = ReqGetExternalSvcInfo(infoItemExtSvcId)
                    val result = ApiManager.getExternalSvcInfo(this@MainActivity, request)
                    if (ErrorManager.ApiErrorControl(this@MainActivity, result)) {
                        // MOVE needs the link URL, which is read from dataManager by id. If
                        // nothing is stored for this id, the coroutine ends without opening
                        // anything.
                        val info = dataManager.getExternalSvcInfo(infoItemExtSvcId) ?: return@launch

                        PassUICompat.startVAS(
                            this@MainActivity,
                            ProcessType.MOVE,
                            null,
                            infoItemExtSvcId,
                            info.vasLinkUrl,
                            isPushProcess,
                            strGaPath,
                            PassUIRequestCode.REQ_ACTIVITY_EXT_SVC.ordinal,
                            "${dataManager.appStartPath}_detailCp"
                        )
                    }
                }
            }
            PushData.PushLinkCategory.WEB_URL -> {
                if (pushLinkDetailId != null) {
                    PassUICompat.startExternalWebBrowser(this, pushLinkDetailId)
                }
            }
            // isPushProcess is cleared right after the popup request is issued.
            PushData.PushLinkCategory.EVENT_POPUP -> {
                processEventPopup()
                isPushProcess = false
            }
            else -> {
                // nop
            }
        }
    }

    /**
     * Handles one pending push. It marks a push as in progress, cancels a fixed notification id,
     * and then dispatches on the push type. Early returns leave the main screen unchanged when a
     * service lookup fails or yields nothing.
     */
    private suspend fun processPushData(pushData: PushData) {
        isPushProcess = true
        (getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager)?.cancel(112)
        when (pushData.type) {
            PushData.PushType.EVENT -> {
                // linkCategory
                val pushLinkCategory = pushData.linkCategory

                // linkDetailId
                val pushLinkDetailId = pushData.linkDetailId

                // EVENT pushes use the event-push path for any later VAS launch.
                strGaPath = GAPATH.EVENT_PUSH.strGAPath
                processPushEventType(pushLinkCategory, pushLinkDetailId)
            }

            PushData.PushType.EXTERNAL_SVC -> {
                dataManager.appStartPath = "vasPush"

                // This branch targets the NICE service id whatever the push contains, since
                // pushData is not read here.
                val svcCd = ExternalServiceId.NICE.strSvcId
                val request = ReqGetExternalSvcInfo(svcCd)
                strGaPath = String.format(
                    GAPATH.SVC_EXT_CD_PUSH.strGAPath,
                    ExternalServiceId.NICE.strSvcId
                )

                val result = ApiManager.getExternalSvcInfo(this, request)
                if (!ErrorManager.ApiErrorControl(this, result)) return

                val info = dataManager.getExternalSvcInfo(ExternalServiceId.NICE.strSvcId) ?: return

                // The user type selects the link. NONE ends handling, FREE gets the push-link
                // response's freeLinkUrl, and every other type gets paidLinkUrl. A null response
                // gives a null link.
                val linkUrl = when (info.userType) {
                    ExternalServiceUserType.NONE -> return
                    else -> {
                        val reqNetworkExecutor =
                            ReqNetworkExecutor({ VcsPushLink() }, Request("", "", ""))
                        val resultPushLink =
                            suspendCoroutine<com.priralio.smartotp.framework.api.Result<VcsPushLink.ResVcsPushLink>> { continuation ->
                                ApiManager.executeNetwork(this, reqNetworkExecutor) { _, it ->
                                    continuation.resume(it)
                                }
                            }
                        // On failure the error is shown through ApiErrorControl and nothing is
                        // launched.
                        if (resultPushLink.resultCode != ResultCode.SUCCESS) {
                            ErrorManager.ApiErrorControl(this, resultPushLink)
                            return
                        }
                        val response = resultPushLink.apiResponse as VcsPushLink.ResVcsPushLink?
                        // 무료 사용자는 무료 링크, 그 외는 유료 링크
                        when (info.userType) {
                            ExternalServiceUserType.FREE -> response?.freeLinkUrl
                            else -> response?.paidLinkUrl
                        }
                    }
                }

                PassUICompat.startVAS(
                    this,
                    ProcessType.MOVE,
                    null,
                    ExternalServiceId.NICE.strSvcId,
                    linkUrl,
                    isPushProcess,
                    String.format(GAPATH.PUSH_VAS_CD.strGAPath, ExternalServiceId.NICE.strSvcId),
                    PassUIRequestCode.REQ_ACTIVITY_EXT_SVC.ordinal,
                    "${dataManager.appStartPath}_detailCp"
                )
            }
            PushData.PushType.CERT, PushData.PushType.CERT_REQ_EXPIRE_ALERT -> {
                // CERT and CERT_REQ_EXPIRE_ALERT share this handling, and only the analytics event
                // differs; both are formatted with the push's cpname. After the activity is
                // started, the pending push data in dataManager is cleared.
                dataManager.appStartPath = "etcPush"
                if (PushData.PushType.CERT == pushData.type) {
                    googleAnalytics(
                        GA.GA.strCode,
                        String.format(GA.PASSCERTI_REQUEST_COMPANY_PUSH_BTN_OK.strCode, pushData.cpname)
                    )

                }
                else if(PushData.PushType.CERT_REQ_EXPIRE_ALERT == pushData.type){
                    googleAnalytics(
                        GA.GA.strCode,
                        String.format(GA.PASSCERTI_REQUEST_REPEAT_COMPANY_PUSH_BTN_OK.strCode, pushData.cpname)
                    )
                }

                // 신규인증서 요청 (데이터 없음)
                if (PushData.PushType.CERT_NEW_REQ == pushData.type) {
                    val intent = Intent(this@MainActivity, CertMainActivity::class.java)
                    intent.putExtra("KEY_NEW_CERT_REQUEST", true)
                    startActivity(intent)
                }
                // 메인에서 서명요청 처리
                else {
                    // The push data goes to SignBridgeActivity with the bridge flag and forced
                    // auth. The certificate content from this activity's own start intent is
                    // forwarded only when it is a Certification.CertContent.
                    val intent = Intent(this@MainActivity, SignBridgeActivity::class.java)
                    intent.putExtra("KEY_PUSH_DATA", pushData)
                    intent.putExtra(SignBridgeActivity.KEY_CALL_BRIDGE, true)
                    var certContent = this@MainActivity.intent.getSerializableExtra("KEY_CERT_CONTENT")

                    if (certContent is Certification.CertContent) {
                        intent.putExtra(
                            "KEY_CERT_CONTENT",
                            certContent as? Certification.CertContent
                        )
                    }
                    intent.putExtra("KEY_FORCE_AUTH", true)
                    startActivity(intent)
                }

                // clear
                dataManager.setPushData(null)
            }

            // Opens CertMainActivity flagged as a new request; pushData itself is not forwarded.
            PushData.PushType.CERT_NEW_REQ -> {
                dataManager.appStartPath = "etcPush"
                val intent = Intent(this@MainActivity, CertMainActivity::class.java)
                intent.putExtra("KEY_NEW_CERT_REQUEST", true)
                startActivity(intent)
            }
            PushData.PushType.PUSH_APP_LINK -> {
                dataManager.appStartPath = "vasPush"

                val pushAppLink = pushData.pushAppLink

                // A missing or empty app link ends handling before the analytics path is changed.
                if (pushAppLink.isNullOrEmpty()) return
                strGaPath = String.format(
                    GAPATH.SVC_EXT_CD_PUSH.strGAPath,
                    pushData.vasCd
                )

                // LINK and DETAIL both open the service using the link URL from the fetched info.
                // JOIN starts a paid join with an empty URL. Any other value does nothing.
                when (pushAppLink) {
                    "NV-VAS-LINK", "NV-VAS-DETAIL" -> {
                        dataManager.appStartPath = "vasPush"

                        val svcCd = pushData.vasCd

                        val request = ReqGetExternalSvcInfo(svcCd)
                        val result = ApiManager.getExternalSvcInfo(this, request)
                        if (!ErrorManager.ApiErrorControl(this, result)) return

                        val info = dataManager.getExternalSvcInfo(svcCd) ?: return

                        PassUICompat.startVAS(
                            this,
                            ProcessType.MOVE,
                            null,
                            svcCd,
                            info.vasLinkUrl,
                            isPushProcess,
                            String.format(GAPATH.PUSH_VAS_CD.strGAPath, pushData.vasCd),
                            PassUIRequestCode.REQ_ACTIVITY_EXT_SVC.ordinal,
                            "${dataManager.appStartPath}_detailCp"
                        )

                    }
                    "NV-VAS-JOIN" -> {
                        val svcCd = pushData.vasCd

                        val request = ReqGetExternalSvcInfo(svcCd)
                        val result = ApiManager.getExternalSvcInfo(this, request)
                        if (!ErrorManager.ApiErrorControl(this, result)) return

                        PassUICompat.startVAS(
                            this,
                            ProcessType.JOIN,
                            VasProcessType.PAID,
                            svcCd,
                            "",
                            isPushProcess,
                            String.format(GAPATH.PUSH_VAS_CD.strGAPath, pushData.vasCd),
                            PassUIRequestCode.REQ_ACTIVITY_EXT_SVC.ordinal,
                            "${dataManager.appStartPath}_detailCp"
                        )
                    }
                    else -> {
                        // nop
                    }
                }
            }
            // Uses the same popup flow as the no-push start, with the display position chosen from
            // isJoinAfter and isAuthComplete.
            PushData.PushType.NEW_DISPLAY_EVENT -> processEventPopup()
            PushData.PushType.PASS_LOGIN -> {
            }
            else -> {}
        }
    }

    /**
     * Tab requests on a re-delivered intent switch tabs through onMoveFragment. Wrong types become
     * null through the safe casts and are ignored, and any exception is swallowed.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        try {
            onMoveFragment(
                intent.getSerializableExtra(KEY_SELECT_TAB) as? FragmentEnum,
                intent.getSerializableExtra(KEY_SELECT_TAB_PARAMS) as? MainActivityTabParams
            )
        } catch (ignore: Exception) {
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Any return from the authenticator manager clears the pending-registration flag, whatever
        // the result code. Request codes are enum ordinals, so the start call and this check must
        // use the same enum entry.
        if (requestCode == PassUIRequestCode.REQ_ACTIVITY_AUTHENTICATOR_MANAGER.ordinal) {
            dataManager.setReqRegAuthenticator(false)
        }
    }

    /**
     * Neither of the two main dialogs has a negative action; other request codes go to the base
     * handler.
     */
    override fun onClickDialogNegative(requestCode: Int) {
        when (requestCode) {
            R.id.dialog_home_fido_regist, R.id.dialog_main_app_terminated -> {
                // nop
            }
            else -> {
                super.onClickDialogNegative(requestCode)
            }
        }
    }

    override fun onClickDialogPositive(requestCode: Int) {
        when (requestCode) {
            // The isFinishing and isDestroyed check stops a late dialog click from starting the
            // settings screen from an activity that is closing.
            R.id.dialog_home_fido_regist -> if (!isFinishing && !isDestroyed) {
                val moveAuthIntent =
                    Intent(this@MainActivity, MainSettingActivity::class.java).apply {
                        putExtra(
                            "setting_menu",
                            MainSettingActivity.SettingMenu.AUTHENTICATOR_MANAGER
                        )
                        putExtra("key_is_shortcut", true)
                    }
                startActivity(moveAuthIntent)
            }
            R.id.dialog_main_app_terminated -> {
                // The positive button on the exit dialog shown by onBackPressed finishes the
                // activity.
                finish()
            }
            else -> {
                super.onClickDialogPositive(requestCode)
            }
        }
    }

    /**
     * After a successful authentication other than PASS login, shows IntroAuthEndFragment over the
     * main screen, and fragmentLifecycleCallbacks hides the tab bar and drawer while it is
     * attached. The title is cpName, or compName when cpName is empty, and stays null for requests
     * that are not IdentificationInfo.
     */
    override fun onResultAuthenticate(isSuccess: Boolean, authRequestInfo: AuthRequestInfo?) {

        // 인증 성공
        if (isSuccess && authRequestInfo !is AuthRequestInfo.PassLoginInfo) {
            var finalTitle: String? = null

            (authRequestInfo as? AuthRequestInfo.IdentificationInfo)?.let {
                val cpName: String = it.cpName

                finalTitle = if (cpName.isEmpty()) {
                    it.compName
                } else {
                    cpName
                }
            }
            val bundle = Bundle()
            bundle.putString("key_auth_end_title", finalTitle)
            // With isReqAuthCustomerCenter false, the end type is SITE and local push registration
            // is requested; with it true, the type is COMMON and registration is not requested.
            bundle.putSerializable(
                "key_auth_end_type",
                if (isReqAuthCustomerCenter) IntroAuthEndFragment.AuthEndType.COMMON
                else IntroAuthEndFragment.AuthEndType.SITE
            )
            bundle.putBoolean("key_auth_is_reg_local_push", !isReqAuthCustomerCenter)
            bundle.putSerializable("key_app_device_type", PushData.PushDeviceType.PC)
            addFragment(IntroAuthEndFragment().apply { arguments = bundle })
        }
    }

    override fun onResume() {
        super.onResume()

        // Shake detection listens only while the user setting allows it. onPause unregisters
        // whether or not registration happened.
        if (dataManager.isAllowMdlsShakeMotion) {
            sensorManager?.registerListener(
                sensorListener,
                sensorManager?.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_NORMAL
            )
        }

        // A pending drawer refresh is applied once, and the flag is cleared so later resumes do
        // not repeat it.
        findViewById<MainMdlsBottomDrawerLayout>(R.id.bottom_drawer)?.let { bottomDrawer ->
            if (bottomDrawer.isRequireRefresh) {
                bottomDrawer.refresh()
                bottomDrawer.isRequireRefresh = false
            }
        }

        // Each queued refresh action runs once with 0, and the collection is cleared afterwards so
        // the next resume starts empty. A failing action does not stop the rest.
        viewModel.refreshInfoNoticeAction.forEach {
            try {
                it.value.accept(0)
            } catch (ignore: Throwable) {
            }
        }
        viewModel.refreshInfoNoticeAction.clear()
        viewModel.refreshAssetsBannerTitle()
    }

    override fun onPause() {
        super.onPause()
        try {
            sensorManager?.unregisterListener(sensorListener)
        } catch (ignore: Throwable) {
        }
    }

    // fragment 상태 변경 감지 리스너
    private val fragmentLifecycleCallbacks = object : FragmentManager.FragmentLifecycleCallbacks() {
        // Hiding and showing react only to IntroAuthEndFragment, so other fragments leave the tab
        // bar alone. The callbacks are registered non-recursively, so only fragments directly in
        // supportFragmentManager trigger them.
        override fun onFragmentAttached(fm: FragmentManager, f: Fragment, context: Context) {
            if (f is IntroAuthEndFragment) {
                findViewById<ConstraintLayout>(R.id.ll_main_tap_container)?.visibility = View.GONE
                findViewById<MainMdlsBottomDrawerLayout>(R.id.bottom_drawer)?.visibility =
                    View.GONE
            }
        }

        override fun onFragmentDetached(fm: FragmentManager, f: Fragment) {
            if (f is IntroAuthEndFragment) {
                findViewById<ConstraintLayout>(R.id.ll_main_tap_container)?.visibility = View.VISIBLE
                findViewById<MainMdlsBottomDrawerLayout>(R.id.bottom_drawer)?.visibility =
                    View.VISIBLE
            }
        }
    }

    // 흔들기 감지 시 하단 drawer 열기
    private val sensorListener = object : SensorEventListener {
        // smoothedDelta loses 10% per event before the new delta is added, so a phone at rest
        // decays toward 0. Starting from 10, the first event triggers only if its delta exceeds 3,
        // because 10 × 0.9 = 9 and 9 + delta must be greater than 12.
        private var smoothedDelta = 10f
        // Both values start at standard gravity, so the first reading from a phone at rest gives a
        // delta near zero.
        private var currentAcceleration = SensorManager.GRAVITY_EARTH
        private var previousAcceleration = SensorManager.GRAVITY_EARTH

        override fun onSensorChanged(event: SensorEvent?) {
            val x = event?.values?.get(0) ?: 0f
            val y = event?.values?.get(1) ?: 0f
            val z = event?.values?.get(2) ?: 0f

            previousAcceleration = currentAcceleration
            // Magnitude of the acceleration vector. For example, (0, 0, 9.81) gives 9.81 and (6,
            // 8, 9.81) gives about 14.0.
            currentAcceleration = sqrt(x * x + y * y + z * z)

            val delta = currentAcceleration - previousAcceleration
            smoothedDelta = smoothedDelta * 0.9f + delta
            // Worked case: a smoothedDelta of 1.0 and a jump from 9.8 to 23.8 give 0.9 + 14.0 =
            // 14.9, which is above 12, so a closed drawer opens. The setting is checked again in
            // case it changed while the listener was registered.
            if (smoothedDelta > 12 && dataManager.isAllowMdlsShakeMotion) {
                if (findViewById<MainMdlsBottomDrawerLayout>(R.id.bottom_drawer)?.isClosed == true) {
                    findViewById<MainMdlsBottomDrawerLayout>(R.id.bottom_drawer)?.open()
                }

            }
        }

        override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}

    }

    /**
     * Back handling goes in this order: dim overlay, the drawer's own back handling, closing an
     * open drawer, removing the event popup fragment, showing the exit dialog when AUTH is
     * selected, and otherwise returning to AUTH. Each step returns, so only one applies per press.
     */
    override fun onBackPressed() {
        if (isOnDim()) return

        val isBottomDrawerOpened =
            findViewById<MainMdlsBottomDrawerLayout>(R.id.bottom_drawer)?.isOpened == true

        if (isBottomDrawerOpened && findViewById<MainMdlsBottomDrawerLayout>(R.id.bottom_drawer)?.onBackPressed() == true) return

        if (isBottomDrawerOpened) {
            findViewById<MainMdlsBottomDrawerLayout>(R.id.bottom_drawer)?.close()
            return
        }

        supportFragmentManager.findFragmentByTag(TAG_EVENT_POPUP_FRAGMENT)?.let {
            supportFragmentManager.beginTransaction().run {
                remove(it)
                // commitAllowingStateLoss lets the removal go ahead even after state has been
                // saved, at the cost that it may not be reflected on restore.
                commitAllowingStateLoss()
            }
            return
        }

        findViewById<Button>(R.id.bt_auth)?.let {
            if (it.isSelected) {
                showDialogFragment(PassAlertDialogFragment.buildDialog(false, getString(R.string.common_exit)),
                    "",
                    R.id.dialog_main_app_terminated
                )
                return
            }
        }

        // From any other tab, back returns to AUTH through the button click path, which also
        // selects bt_auth so the next back press shows the exit dialog.
        onMoveFragment(FragmentEnum.AUTH)
    }

    fun setVisibilityBadge(fragmentEnum: FragmentEnum, isShowBadge: Boolean) {
    }

    /**
     * Serves the four tab fragments from the lazy properties, with positions matching
     * changeFragment. Any position past 3 would get a blank Fragment, but getCount of 4 means
     * those positions are not requested.
     */
    inner class FragmentPageAdapter(fm: FragmentManager) :
        FragmentStatePagerAdapter(fm) {
        override fun getItem(position: Int): Fragment {
            return when (position) {
                0 -> mainAuthFragment
                1 -> mainMyServiceFragment
                2 -> mainBenefitsFragment
                3 -> mainTotalFragment
                else -> Fragment()
            }
        }

        override fun getCount(): Int {
            return 4
        }
    }

    /**
     * Extra tab arguments sent as KEY_SELECT_TAB_PARAMS; being Serializable lets them travel in an
     * Intent. Only BenefitsParams is read, by onMoveFragment.
     */
    sealed class MainActivityTabParams : Serializable {
        data class AuthHistoryParams(
            val year: Int? = null,
            val month: Int? = null
        ) : MainActivityTabParams()

        data class BenefitsParams(
            var url: String? = null
        ) : MainActivityTabParams()
    }
}
