/*
 * Shows the service withdrawal screen with back and home buttons and a list built when the view is
 * created. Each entry of dataManager.allExternalSvcInfo adds one text row to the ll_main
 * container, labelled "- PASS " followed by the entry's title. Rows are added once, in the map's
 * iteration order, and are not refreshed afterwards.
 */
package com.priralio.smartotp.ui.MainFragment.setting

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.viewModels
import com.priralio.smartotp.R
import com.priralio.smartotp.databinding.FragmentMainSettingServiceWithdrawBinding
import com.priralio.smartotp.ui.MainActivity
import com.priralio.smartotp.ui.common.BaseFragment
import com.priralio.smartotp.ui.common.PassUICompat
import com.priralio.smartotp.ui.viewmodel.setting.SettingServiceWithdrawViewModel

class MainSettingServiceWithdrawFragment : BaseFragment() {

    private val viewModel by viewModels<SettingServiceWithdrawViewModel>()
    private lateinit var binding: FragmentMainSettingServiceWithdrawBinding

    /**
     * Adds no handling of its own, so every dialog click goes to BaseFragment.
     */
    override fun onClickDialogPositive(requestCode: Int) {
        super.onClickDialogPositive(requestCode)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding =
            DataBindingUtil.inflate(inflater, R.layout.fragment_main_setting_service_withdraw, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.model = getViewModel()
        binding.lifecycleOwner = this
        requireView().findViewById<Button>(R.id.bt_back).setOnClickListener { finishThisFragment() }
        // Home opens MainActivity on its AUTH fragment through PassUICompat.startMain.
        requireView().findViewById<Button>(R.id.bt_home).setOnClickListener {
            PassUICompat.startMain(this, MainActivity.FragmentEnum.AUTH)
        }

        // One row per registered external service
        for (entry in dataManager.allExternalSvcInfo) {
            // The container is passed so the row's layout params fit a LinearLayout, but
            // attachToRoot is false, so the row appears only through the explicit addView below.
            val itemView = layoutInflater.inflate(
                R.layout.layout_main_setting_service_init_item_textview,
                requireView().findViewById<LinearLayout>(R.id.ll_main),
                false
            )
            val tvName = itemView.findViewById<TextView>(R.id.tv_service_name)
            tvName.text = "- PASS " + entry.value.title
            // Each row is appended after whatever ll_main already holds from the layout XML.
            requireView().findViewById<LinearLayout>(R.id.ll_main).addView(itemView)
        }
    }
    
    override fun onDestroyView() {
        super.onDestroyView()
    }
    
    @JvmName("vm") private fun getViewModel(): SettingServiceWithdrawViewModel {
        return viewModel
    }
    
    companion object {
        val TAG: String = MainSettingServiceWithdrawFragment::class.java.simpleName
    }
}
