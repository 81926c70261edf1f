/*
 * Looks up the card container and its three text views once per inflated card row. The fields are
 * nullable, so the delegate reaches them with safe calls, and a missing view makes that step a
 * no-op.
 */
package com.priralio.smartotp.ui.MainFragment.auth

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.priralio.smartotp.R

class AssetsViewHolder(itemView: View?)  : MainAuthAdapter.Holder(itemView!!) {
    val clAssetsContent: ConstraintLayout? = itemView?.findViewById(R.id.cl_assets_contents)
    val tvAssetsTitle: TextView? = itemView?.findViewById(R.id.tv_assets_title)
    val tvAssetsDesc: TextView? = itemView?.findViewById(R.id.tv_assets_desc)
    val tvBtnText: TextView? = itemView?.findViewById(R.id.tv_assets_button_text)
}
