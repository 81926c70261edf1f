/*
 * Turns a push message into a signing prompt without transition animations. PushData comes from
 * the launching intent, and KEY_CALL_BRIDGE picks one of two screens: an embedded
 * SignBridgeFragment or a SignReqArrivedFragment dialog. A positive answer opens CertMainActivity
 * carrying the push's transaction id, and the bridge then finishes. A missing intent or missing
 * push data closes the bridge at once.
 */
package com.priralio.smartotp.ui.certification.signing

import android.content.Intent
import android.os.Bundle
import com.priralio.smartotp.R
import com.priralio.smartotp.fcm.PushData
import com.priralio.smartotp.framework.vo.certification.Certification
import com.priralio.smartotp.ui.certification.main.CertMainActivity
import com.priralio.smartotp.ui.common.BaseActivity

class SignBridgeActivity: BaseActivity() {

    companion object {
        val TAG: String = SignBridgeActivity::class.java.simpleName
        val KEY_CALL_BRIDGE = "KEY_CALL_BRIDGE"
    }

    override fun finish() {
        super.finish()
        // Clearing the transition after super.finish() removes the closing animation for each
        // finish() call below.
        overridePendingTransition(0, 0) // 애니메이션 제거
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Called before super.onCreate so the opening transition is also suppressed.
        overridePendingTransition(0, 0)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sign_bridge)
        setFragmentID(R.id.main_container)

        if (intent == null) {
            // The return ends onCreate here, so nothing below reads a null intent.
            finish()
            return
        }

        // The safe cast gives null both for a missing extra and for one of another type; either
        // case reaches finish() in the last else.
        val data = intent.getSerializableExtra("KEY_PUSH_DATA") as? PushData
        if (data != null) {
            // True embeds SignBridgeFragment in the layout with the full card details; absent or
            // false shows SignReqArrivedFragment as a dialog with a shorter summary.
            if (intent.getBooleanExtra(KEY_CALL_BRIDGE, false)) {
                // Both values are read now so that the click listener can pass them on later.
                val keyForceAuth = intent.getBooleanExtra("KEY_FORCE_AUTH", false)

                val certContent = intent.getSerializableExtra("KEY_CERT_CONTENT") as? Certification.CertContent

                val fragment = SignBridgeFragment().apply {
                    arguments = Bundle().apply {
                        putSerializable("cert_service_cd", data.certServiceCd)
                        putString("company_logo_url", data.companyLogoURL)
                        putString("cpname", data.cpname)
                        putString("cert_user_nm", data.certUserNm)
                        putString("cert_title", data.certTitle)
                        putString("cert_end_dttm", data.certEndDttm)
                        putString("cs_phone_no", data.certCSPhoneNo)
                    }
                }

                // This branch sets the listener on the activity itself, while the dialog branch
                // sets it on the fragment.
                dialogClickListener = (object : OnClickListener {
                    override fun onClick(isPositive: Boolean) {
                        if (isPositive) {
                            // If the fragment has no context, for example because it is detached,
                            // nothing is started and the bridge stays open.
                            val activity = fragment.context

                            if (activity != null) {
                                val intent = Intent(activity, CertMainActivity::class.java).apply {
                                    putExtra("KEY_SIGN_CERT_REQUEST", true)
                                    putExtra("KEY_CERT_TXID", data.certTxId)
                                    // The certificate content is only added when present, so
                                    // CertMainActivity gets no extra at all rather than a null
                                    // one.
                                    certContent?.let { putExtra("KEY_CERT_CONTENT", it) }
                                    putExtra("KEY_FORCE_AUTH", keyForceAuth)
                                }
                                // If startActivity throws, runCatching swallows the exception and
                                // finish() is skipped, leaving the bridge open.
                                runCatching {
                                    fragment.startActivity(intent)
                                    finish()
                                }
                            }

                        } else {
                            // Declining still opens CertMainActivity, but without the sign-request
                            // extras.
                            val intent = Intent(fragment.context, CertMainActivity::class.java)
                            runCatching {
                                fragment.startActivity(intent)
                                finish()
                            }
                        }
                    }

                })

                runCatching {
                    addFragment(fragment)
                }

            } else {
                val fragment = SignReqArrivedFragment().apply {
                    arguments = Bundle().apply {
                        putSerializable("cert_service_cd", data.certServiceCd)
                        putString("cpname", data.cpname)
                        putString("cert_title", data.certTitle)
                        putString("cert_end_dttm", data.certEndDttm)
                    }
                }

                fragment.dialogClickListener = object : OnClickListener {
                    override fun onClick(isPositive: Boolean) {
                        if (isPositive) {
                            val intent = Intent(fragment.context, CertMainActivity::class.java).apply {
                                putExtra("KEY_SIGN_CERT_REQUEST", true)
                                putExtra("KEY_CERT_TXID", data.certTxId)
                                // With CLEAR_TOP and SINGLE_TOP, a CertMainActivity already in the
                                // task has the activities above it cleared and receives this
                                // intent instead of being recreated.
                                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            }
                            runCatching {
                                fragment.startActivity(intent)
                                finish()
                            }
                        } else {
                            // Declining in the dialog only closes the bridge and opens no other
                            // screen.
                            finish()
                        }
                    }
                }

                runCatching {
                    showDialogFragment(fragment, "")
                }
            }
        } else {
            // Without push data there is nothing to show, so the bridge closes.
            finish()
        }
    }

}
