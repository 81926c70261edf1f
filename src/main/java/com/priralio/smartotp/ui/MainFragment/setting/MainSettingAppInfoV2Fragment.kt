/*
 * Shows an app info settings screen whose layout is data-bound to SettingAppInfoViewModel.
 * onCreateView inflates the binding and attaches the view model, then onViewCreated wires the
 * buttons and observes isUpdateNecessary. Each value of that flag sets the view model's
 * updateMessage and shows or hides the update button. A true value lets the button open marketUrl
 * through openUrl.
 */
package com.priralio.smartotp.ui.MainFragment.setting

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.viewModels
import com.priralio.smartotp.R
import com.priralio.smartotp.databinding.FragmentMainSettingStep1AppinfoBinding
import com.priralio.smartotp.ui.common.BaseFragment
import com.priralio.smartotp.ui.viewmodel.setting.SettingAppInfoViewModel

class MainSettingAppInfoV2Fragment: BaseFragment() {
    private val TAG = MainSettingAppInfoV2Fragment::class.java.simpleName

    lateinit var dataBinding: FragmentMainSettingStep1AppinfoBinding

    private val viewModel by viewModels<SettingAppInfoViewModel>()

    private fun openUrl(url: String?) {
        // A null or empty url returns early, so no intent is ever built from it.
        if (url.isNullOrEmpty()) return

        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(url)
        // runCatching keeps a failing startActivity, such as when no app can handle the VIEW
        // intent, from escaping the click handler.
        runCatching {
            startActivity(intent)
        }.onFailure {
            Log.getStackTraceString(it)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dataBinding = DataBindingUtil.inflate<FragmentMainSettingStep1AppinfoBinding>(inflater, R.layout.fragment_main_setting_step1_appinfo, container, false).apply {
            // Needed so LiveData expressions in the layout, such as updateMessage, refresh on
            // changes.
            lifecycleOwner = this@MainSettingAppInfoV2Fragment
            model = viewModel
        }
        return dataBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeViewModelEvent(viewLifecycleOwner, viewModel)

        dataBinding.firstButton.setOnClickListener {
            finishThisFragment()
        }

        dataBinding.licenseLayout.setOnClickListener {
            getBaseActivity()?.addFragment(MainSettingOpenlicenseFragment())
        }

        dataBinding.secondButton.apply {
            this.visibility = View.GONE
        }
        // Each true emission sets the click listener again, replacing the earlier one.
        viewModel.isUpdateNecessary.observe(viewLifecycleOwner) {
            if(it) {
                viewModel.updateMessage.value = resources.getString(R.string.home_setting_step1_app_info_need_update)

                dataBinding.btUpdate.visibility = View.VISIBLE
                dataBinding.btUpdate.setOnClickListener {
                    // marketUrl is read at click time, so the latest value is used rather than the
                    // one present when the flag changed.
                    val url = viewModel.marketUrl.value
                    if (url != null) openUrl(url)
                }
            } else {
                viewModel.updateMessage.value = resources.getString(R.string.home_setting_step1_app_info_activate)

                dataBinding.btUpdate.visibility = View.GONE
            }
        }
        // Posting runs the version request after the observer above is registered.
        view.post {
            viewModel.getLatestAppVersion()
        }
    }
}
