/*
 * Finds the container, banner, title, description, button text and subscription badge views of a
 * VAS row once, so VasDelegate can bind them repeatedly.
 */
package com.priralio.smartotp.ui.MainFragment.auth

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.priralio.smartotp.R

/**
 * The !! throws on a null itemView before any lookup runs.
 */
class VasViewHolder(itemView: View?) : MainAuthAdapter.Holder(itemView!!) {
    val rlContainer = itemView?.findViewById<RelativeLayout>(R.id.ll_container)
    val ivBanner = itemView?.findViewById<ImageView>(R.id.iv_banner)
    val tvTitle = itemView?.findViewById<TextView>(R.id.tv_title)
    val tvDesc = itemView?.findViewById<TextView>(R.id.tv_desc)
    val tvBtnText = itemView?.findViewById<TextView>(R.id.tv_button_text)
    val ivScription = itemView?.findViewById<ImageView>(R.id.iv_scription)
}
