/*
 * Shows the registration-complete screen and wires its three buttons to close, open the main auth
 * screen, or open the mobile driver licence screen. On view creation it notifies drawer status
 * observers, sets the shake-motion flag in dataManager, and sends an analytics event. Which event
 * is sent depends on isStartFromDrawer in the view model it shares with MdlsOCRActivity.
 */
package com.priralio.smartotp.ui.mdls.ocr

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import com.priralio.smartotp.R
import com.priralio.smartotp.ui.MainActivity
import com.priralio.smartotp.ui.common.BaseFragment
import com.priralio.smartotp.ui.common.GA
import com.priralio.smartotp.ui.common.PassUICompat
import com.priralio.smartotp.ui.common.view.MdlsDrawerStatusChangeObservable
import com.priralio.smartotp.ui.viewmodel.mdls.MdlsOcrActivityViewModel
import kotlinx.android.synthetic.main.fragment_mdls_reg_complete.*

class MdlsRegCompleteFragment : BaseFragment() {

    // activityViewModels returns the activity's existing instance, so the flags read from the
    // intent in MdlsOCRActivity are visible here.
    private val activityViewModels: MdlsOcrActivityViewModel by activityViewModels()

    companion object {
        val TAG = MdlsRegCompleteFragment::class.java.simpleName
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_mdls_reg_complete, container, false)
    }

    override fun onResume() {
        super.onResume()
        setDim(false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs each time the view is created, so a recreated view notifies observers again.
        MdlsDrawerStatusChangeObservable.onStatusChanged()

        btn_close?.setOnClickListener { finishThisFragment() }
        btn_go_to_main?.setOnClickListener {
            PassUICompat.startMain(this, MainActivity.FragmentEnum.AUTH)
        }
        btn_use_mdls?.setOnClickListener {
            // The maintenance message from dataManager is passed along, and this fragment finishes
            // in the callback.
            PassUICompat.startMobileDriverLicense(this, dataManager.mdlsMaintenanceMessage) {
                finishThisFragment()
            }
        }

        // The block runs once the lifecycle is at least CREATED, which already holds by
        // onViewCreated.
        lifecycleScope.launchWhenCreated {
            dataManager.isAllowMdlsShakeMotion = true
        }

        // For example, a launch with KEY_IS_START_FROM_DRAWER true sends MDL_OCR_SUC, and
        // otherwise MDL_ICON_OCR_SUC.
        if (activityViewModels.isStartFromDrawer) {
            googleAnalytics(GA.GA.strCode, GA.MDL_OCR_SUC.strCode)
        } else {
            googleAnalytics(GA.GA.strCode, GA.MDL_ICON_OCR_SUC.strCode)
        }
    }
}
