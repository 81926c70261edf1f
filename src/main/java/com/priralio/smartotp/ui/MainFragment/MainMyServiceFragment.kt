/*
 * Shows a service web page through the base web-bridge fragment, starting from a URL built from
 * the user identifiers and start path held by dataManager. The fragment reloads that URL when the
 * activity-scoped MainViewModel reports a notice refresh. It also keeps the service code the page
 * last reported, so the analytics path can name it.
 */
package com.priralio.smartotp.ui.MainFragment

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import com.priralio.smartotp.Constants
import com.priralio.smartotp.ui.common.GAPATH
import com.priralio.smartotp.ui.common.view.WebBridgeFragment
import com.priralio.smartotp.ui.viewmodel.main.MainViewModel

class MainMyServiceFragment : WebBridgeFragment() {
    private val viewModel: MainViewModel by activityViewModels()

    override fun getDefaultConfigFragment(): ConfigFragment {

        val rightView = RightView.NONE

        // defaultUrl already ends with "appUserId=", so the id is appended bare, and the values go
        // in unencoded; e.g. id abc, part index 3 and start path /x give
        // ...appUserId=abc&appUserPartIdx=3&siteUrl=/x.
        val urlBuilder = defaultUrl + dataManager.appUserId + "&appUserPartIdx=" + dataManager.appUserPartIdx + "&siteUrl=" + dataManager.appStartPath


        return ConfigFragment(false, false, false, "", rightView, urlBuilder, "")
    }


    /**
     * This getter writes state: if no service code has arrived yet, it stores the unknown code, so
     * the formatted path always gets a value. A later onVasProcess call overwrites it.
     */
    override val vasGAPath: String get() {

        if (processVasCd.isEmpty())

            processVasCd = GAPATH.UNKNOWN.strGAPath

        return String.format(GAPATH.MY_VAS_CD.strGAPath, processVasCd)
    }

    var defaultUrl = Constants.URL.VAS.getHost() + "/vas/web/service/view?appUserId="
    /**
     * The latest service code reported through onVasProcess. It is empty until the first report or
     * the first read of vasGAPath.
     */
    private var processVasCd: String = ""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Assigned before super.onCreateView runs, so the callback is already set when the base
        // class builds its view.
        onVasProcess = { vasCd ->
            Log.w(TAG, "onVasProcess : $vasCd")
            processVasCd = vasCd
        }

        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observes with the view lifecycle, so events stop after onDestroyView and start again for
        // a recreated view.
        observeViewModelEvent(viewLifecycleOwner, mainViewModel)
    }

    override fun onViewModelEvent(eventId: Int, param: Any) {
        super.onViewModelEvent(eventId, param)

        when (eventId) {
            MainViewModel.AUTH_MAIN_INFO_NOTICE_REFRESH -> {

                // The URL is rebuilt when the event arrives, so current dataManager values are
                // used. It must stay the same as the string built in getDefaultConfigFragment.
                val urlBuilder = defaultUrl + dataManager.appUserId + "&appUserPartIdx=" + dataManager.appUserPartIdx + "&siteUrl=" + dataManager.appStartPath
                Log.w(TAG, "refresh : $urlBuilder")

                // param is typed Any, so only a Boolean true reloads the page; false or a value of
                // any other type leaves the page as it is.
                if (param == true) {
                    refreshUrl(urlBuilder)
                }
            }
        }
    }

    private val mainViewModel: MainViewModel
        get() = viewModel

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        val TAG: String = MainMyServiceFragment::class.java.simpleName
        const val KEY_DETAIL_SEQ_ID: String = "KEY_DETAIL_SEQ_ID"
    }

}
