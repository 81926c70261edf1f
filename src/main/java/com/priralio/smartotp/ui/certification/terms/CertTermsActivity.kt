/*
 * Hosts the certification terms screen: it reads a list of DefaultServiceTerm from the launching
 * intent and passes it to a new CertTermsFragment, which is switched in after cl_main is set as
 * the fragment ID, with no transition animation.
 */
package com.priralio.smartotp.ui.certification.terms

import android.os.Bundle
import com.priralio.smartotp.R
import com.priralio.smartotp.framework.vo.defaultservice.DefaultServiceTerm
import com.priralio.smartotp.ui.common.BaseActivity

class CertTermsActivity : BaseActivity() {

    var terms: ArrayList<DefaultServiceTerm>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        overridePendingTransition(0, 0)
        setContentView(R.layout.activity_cert_terms)
        setFragmentID(R.id.cl_main)
        // The safe cast leaves terms null when the extra is missing or of another type, and then
        // the fragment is created without an arguments bundle.
        terms = intent?.getSerializableExtra(KEY_CERT_TERMS) as? ArrayList<DefaultServiceTerm>

        switchFragment(CertTermsFragment().apply {
            terms?.let {
                arguments = Bundle().apply {
                    putSerializable(KEY_CERT_TERMS, it)
                }
            }
        })
    }

    companion object {

        val TAG: String = CertTermsActivity::class.java.simpleName

        const val KEY_CERT_TERMS = "KEY_CERT_TERMS"
    }
}
