/*
 * Looks up the five service buttons once, when the holder is built. The passed view must be
 * non-null, because the !! calls throw otherwise. A button is null if its id is missing from the
 * layout.
 */
package com.priralio.smartotp.ui.MainFragment.auth

import android.view.View
import android.widget.Button

import com.priralio.smartotp.R

class DefaultServiceViewHolder(itemView: View?) : MainAuthAdapter.Holder(itemView!!) {
    val btnAuthConfirm: Button? = itemView!!.findViewById(R.id.btn_auth_confirm)
    val btnCert: Button? = itemView!!.findViewById(R.id.btn_cert)
    val btnLogin: Button? = itemView!!.findViewById(R.id.btn_login)
    val btnIdCard: Button? = itemView!!.findViewById(R.id.btn_id_card)
    val btnQRCheckIn: Button? = itemView!!.findViewById(R.id.btn_qr_check_in)
}
