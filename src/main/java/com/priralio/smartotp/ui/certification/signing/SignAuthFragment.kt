/*
 * Shows no content of its own: once its view exists it starts authentication, and when the result
 * arrives it forwards it to the delegate and removes itself.
 */
package com.priralio.smartotp.ui.certification.signing

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.priralio.smartotp.R
import com.priralio.smartotp.framework.vo.auth.AuthRequestInfo
import com.priralio.smartotp.ui.common.BaseFragment

class SignAuthFragment: BaseFragment() {

    companion object {
        val TAG: String = SignAuthFragment::class.java.simpleName
    }

    /**
     * Set by the caller before the result arrives; if it is still null the result is dropped, but
     * the fragment still finishes.
     */
    var onResultAuth: AuthResultDelegate? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_empty, container, false)
    }

    override fun onResultAuthenticate(isSuccess: Boolean, authRequestInfo: AuthRequestInfo?) {
        super.onResultAuthenticate(isSuccess, authRequestInfo)
        onResultAuth?.onResultAuth(isSuccess, authRequestInfo)
        finishThisFragment()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without a "compName" argument the request info is null; otherwise the name is wrapped as
        // PassCertInfo.
        startAuthenticate(arguments?.getString("compName")?.let { AuthRequestInfo.PassCertInfo(it) })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
