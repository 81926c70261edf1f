/*
 * Holds a third-level terms row: a tap anywhere on the row flips its checkbox, while a tap on the
 * arrow frame reports the row's adapter position to whatever listener has been set.
 */
package com.priralio.smartotp.ui.common.terms

import android.view.View
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.TextView

import com.priralio.smartotp.databinding.LayoutTermsChildItem3depthBinding

class TermsChild3DepthViewHolder(val dataBinding: LayoutTermsChildItem3depthBinding) :
    LifecycleViewHolder(dataBinding.root) {

    lateinit var cbTerms: CheckBox
    lateinit var tvTermsTitle: TextView
    lateinit var flDetailArrow: FrameLayout

    /**
     * While left null, arrow taps do nothing; assign it after construction to receive the
     * position.
     */
    var onItemEventListener: OnItemEventListener? = null

    init {
        this.cbTerms = dataBinding.cbTermAgree
        this.tvTermsTitle = dataBinding.tvTermTitle
        this.flDetailArrow = dataBinding.flDetailArrow
        this.flDetailArrow.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // The position is read when the tap happens, not when the row was bound.
                onItemEventListener?.onClick(adapterPosition)
            }
        })

        itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                cbTerms.isChecked = !cbTerms.isChecked
            }
        })
    }
}
