/*
 * Holds a child terms row with two detail targets: the detail frame and the arrow frame both send
 * the same adapter position to the listener, and a tap elsewhere on the row flips the checkbox.
 */
package com.priralio.smartotp.ui.common.terms

import android.view.View
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.TextView

import com.priralio.smartotp.databinding.LayoutTermsChildItemBinding

class TermsChildViewHolder(val dataBinding: LayoutTermsChildItemBinding) : LifecycleViewHolder(dataBinding.root) {

    lateinit var cbTerms: CheckBox
    lateinit var tvTermsTitle: TextView
    lateinit var flTermShowDetail: FrameLayout
    lateinit var flTermShowDetailArrow: FrameLayout

    /**
     * Both detail frames use this one listener; while it is null their taps are ignored.
     */
    var onItemEventListener: OnItemEventListener? = null

    init {

        this.cbTerms = dataBinding.cbTermAgree
        this.tvTermsTitle = dataBinding.tvTermTitle
        this.flTermShowDetail = dataBinding.flTermShowDetail
        this.flTermShowDetailArrow = dataBinding.flDetailArrow

        this.flTermShowDetail.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                onItemEventListener?.onClick(adapterPosition)
            }
        })

        flTermShowDetailArrow.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                onItemEventListener?.onClick(adapterPosition)
            }
        })

        // Taps on either detail frame are handled by that frame, so only the rest of the row
        // toggles the checkbox.
        itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                cbTerms.isChecked = !cbTerms.isChecked
            }
        })
    }
}
