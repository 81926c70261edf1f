/*
 * Holds a second-level terms group row: a tap on the row flips its checkbox, and a tap on the
 * expand arrow flips the isExpand flag of the item bound to the layout.
 */
package com.priralio.smartotp.ui.common.terms

import android.view.View
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.TextView

import com.priralio.smartotp.databinding.LayoutTermsGroupItem2depthBinding

class TermsGroup2DepthViewHolder(val dataBinding: LayoutTermsGroupItem2depthBinding) : LifecycleViewHolder(dataBinding.root) {

    lateinit var cbTerms: CheckBox
    lateinit var tvTermsTitle: TextView
    lateinit var flExpandArrow: FrameLayout

    var onItemEventListener: OnItemEventListener? = null

    init {
        this.cbTerms = dataBinding.cbTermAgree
        this.tvTermsTitle = dataBinding.tvTermTitle
        this.flExpandArrow = dataBinding.flExpandArrow

        itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                cbTerms.isChecked = !cbTerms.isChecked
            }
        })

        flExpandArrow.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Does nothing when no item is bound; otherwise it writes the inverted flag back
                // onto that item rather than changing any view directly.
                dataBinding.item?.let {
                    val curExpand = it.isExpand
                    it.isExpand = !curExpand
                }
            }
        })
    }
}
