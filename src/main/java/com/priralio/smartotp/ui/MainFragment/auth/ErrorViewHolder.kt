/*
 * Holder for the error row, exposing the refresh button that ErrorDelegate wires to itemClick.
 */
package com.priralio.smartotp.ui.MainFragment.auth

import android.view.View
import android.widget.Button

import com.priralio.smartotp.R

class ErrorViewHolder(itemView: View?) : MainAuthAdapter.Holder(itemView!!) {
    val btnRefresh: Button? = itemView!!.findViewById(R.id.btn_refresh)
}
