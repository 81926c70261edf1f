/*
 * Looks up the banner container and title once, when the header row is built, so each bind can
 * reuse them.
 */
package com.priralio.smartotp.ui.MainFragment.auth

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.priralio.smartotp.R

class AssetsHeaderViewHolder(itemView: View?)  : MainAuthAdapter.Holder(itemView!!) {
    val clAssets: ConstraintLayout? = itemView?.findViewById(R.id.cl_assets)
    val tvAssetsBannerTitle: TextView? = itemView?.findViewById(R.id.tv_assets_banner_title)
}
