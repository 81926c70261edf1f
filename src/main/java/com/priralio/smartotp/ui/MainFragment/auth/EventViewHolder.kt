/*
 * Holder for the event banner row. It looks up the container, banner image, texts and subscription
 * icon once, so EventDelegate can fill them on each bind.
 */
package com.priralio.smartotp.ui.MainFragment.auth

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.priralio.smartotp.R

class EventViewHolder(itemView: View?) : MainAuthAdapter.Holder(itemView!!) {
    val rlContainer: RelativeLayout? = itemView!!.findViewById(R.id.ll_container)

    val ivBanner: ImageView? = itemView!!.findViewById(R.id.iv_event_bg)
    val tvTitle: TextView? = itemView!!.findViewById(R.id.tv_title)
    val tvDesc: TextView? = itemView!!.findViewById(R.id.tv_description)
    val tvBtnText: TextView? = itemView!!.findViewById(R.id.tv_button_text)

    /**
     * Icon whose background and visibility come from the user's service state.
     */
    val ivScription: ImageView? = itemView!!.findViewById(R.id.iv_scription)
}
