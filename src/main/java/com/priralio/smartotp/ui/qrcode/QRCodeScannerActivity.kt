/*
 * Hosts the QR authentication screen. Tabs switch one container between a scanner fragment (tab 0)
 * and a PIN-input fragment (tab 1); each fragment is created lazily once and reused through the
 * base class's switchFragment. onCreate registers the container id and the tab listener before
 * showing the scanner, and onDestroy removes the listener again. The public startCompleteFragment
 * shows a completion fragment in a separate container, and calling it while that fragment is
 * present removes it instead.
 */
package com.priralio.smartotp.ui.qrcode

import android.os.Bundle
import androidx.core.os.bundleOf
import com.google.android.material.tabs.TabLayout
import com.priralio.smartotp.R
import com.priralio.smartotp.ui.common.BaseActivity
import com.priralio.smartotp.ui.common.fontViews.PassButton

class QRCodeScannerActivity : BaseActivity() {

    private val qrCodeScannerFragment : QRCodeScannerFragment by lazy{ QRCodeScannerFragment() }
    private val qrPinInputFragment : QRPinInputFragment by lazy{ QRPinInputFragment() }

    private val qrCodeAuthCompleteFragment : QRCodeAuthCompleteFragment by lazy{ QRCodeAuthCompleteFragment() }

    private fun showQrCodeScannerFragment() {
        switchFragment(qrCodeScannerFragment)
    }

    private fun showQrPinInputFragment() {
        switchFragment(qrPinInputFragment)
    }

    private val tabSelectedListener = object : TabLayout.OnTabSelectedListener {
        override fun onTabReselected(tab: TabLayout.Tab?) {
        }

        override fun onTabUnselected(tab: TabLayout.Tab?) {
        }

        override fun onTabSelected(tab: TabLayout.Tab?) {
            // A null tab falls back to position 0, the scanner; any position other than 0 or 1
            // changes nothing.
            val position = tab?.position ?: 0
            when (position) {
                0 -> {
                    showQrCodeScannerFragment()
                }
                1 -> {
                    showQrPinInputFragment()
                }
            }
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_qr_auth)
        // Registered before the first switchFragment call below, which shows the scanner as the
        // initial tab.
        setFragmentID(R.id.fragment_container)

        findViewById<PassButton>(R.id.bt_back)?.setOnClickListener {
            finish()
        }


        findViewById<TabLayout>(R.id.tabLayout)?.apply {
            addOnTabSelectedListener(tabSelectedListener)
        }

        showQrCodeScannerFragment()

    }

    override fun onDestroy() {
        super.onDestroy()

        findViewById<TabLayout>(R.id.tabLayout)?.apply {
            removeOnTabSelectedListener(tabSelectedListener)
        }
    }


    /**
     * 인증 완료 화면(QRCodeAuthCompleteFragment)을 표시한다.
     * 이미 추가되어 있으면 제거만 하고 돌아간다.
     */
    private val qrCodeAuthCompleteFragmentTag = "TAG_COMPLETE_FRAGMENT"
    fun startCompleteFragment(cpName: String, isAuthQR: Boolean) {

        // 이전에 추가된 화면 중복 제거
        val frag = supportFragmentManager.findFragmentByTag(qrCodeAuthCompleteFragmentTag)
        // If the tagged fragment already exists, the call only removes it and returns. commitNow
        // removes it synchronously, so the next call's tag lookup no longer finds it.
        frag?.let {
            supportFragmentManager.beginTransaction().let {
                it.remove(frag)
                it.commitNowAllowingStateLoss()
            }

            return
        }

        // The same lazily created instance is reused on every call; the local-push flag is always
        // true, and only the name and QR flag change.
        qrCodeAuthCompleteFragment.arguments = bundleOf(
            Pair("key_auth_is_reg_local_push", true),
            Pair("key_auth_end_cpname", cpName),
            Pair("key_is_auth_qr", isAuthQR)
        )

        supportFragmentManager.beginTransaction().let {
            // The fragment goes into its own container, not fragment_container, under the tag
            // searched above. commitAllowingStateLoss lets this run even after state is saved.
            it.replace(R.id.fragment_qrauthcomplete, qrCodeAuthCompleteFragment, qrCodeAuthCompleteFragmentTag)
            it.commitAllowingStateLoss()
        }

    }

    companion object {
        private val TAG = QRCodeScannerActivity::class.java.simpleName
    }
}
