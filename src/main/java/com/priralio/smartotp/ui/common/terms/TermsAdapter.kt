/*
 * Feeds a flat list of term rows into a RecyclerView and picks one of four data-bound layouts per
 * row from the item's concrete class and, for nested rows, its parent's expansion state.
 * getItemViewType maps each item to a view type, and onCreateViewHolder inflates the matching
 * layout and makes the holder its own lifecycle owner. onBindViewHolder then gives the holder the
 * item and the shared listener. LifecycleViewHolder holders are resumed on attach and destroyed on
 * detach. setTermList only swaps the backing rows, so callers must refresh the adapter afterwards.
 */
package com.priralio.smartotp.ui.common.terms

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.priralio.smartotp.R
import com.priralio.smartotp.databinding.LayoutTermsChildItem3depthBinding
import com.priralio.smartotp.databinding.LayoutTermsChildItemBinding
import com.priralio.smartotp.databinding.LayoutTermsGroupItem2depthBinding
import com.priralio.smartotp.databinding.LayoutTermsGroupItemBinding

class TermsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        val TAG: String = TermsAdapter::class.java.simpleName

        /**
         * VIEW_TYPE_NONE marks rows that render as a blank View: unrecognised items, and nested
         * rows whose parent is collapsed.
         */
        private const val VIEW_TYPE_NONE = 0
        private const val VIEW_TYPE_GROUP = 1
        private const val VIEW_TYPE_GROUP_2DEPTH = 2
        private const val VIEW_TYPE_CHILD = 3
        private const val VIEW_TYPE_CHILD_3DEPTH = 4
    }

    /**
     * The rows are kept flat with no nesting structure here, so every row's visibility is decided
     * on its own in getItemViewType.
     */
    private val termList: MutableList<TermItemInterface> = mutableListOf()

    /**
     * Returns null for positions at or past the end, such as position 5 on a 5-row list, so
     * binding and typing skip the row instead of throwing.
     */
    private fun getItemAt(position: Int): TermItemInterface? {
        val item: TermItemInterface?
        if(termList.size > position) {
            item = termList[position]
        } else {
            item = null
        }
        return item
    }

    private var onItemEventListener: OnItemEventListener? = null

    override fun getItemCount(): Int = termList.size

    override fun getItemViewType(position: Int): Int {
        var viewType = VIEW_TYPE_NONE
        getItemAt(position)?.run {
            // The 2-depth check must come before the TermGroupItem check, because
            // TermGroup2DepthItem extends TermGroupItem and would otherwise get the plain group
            // type.
            if(this is TermGroup2DepthItem<*>) {
                // A collapsed parent turns this row into an empty holder rather than removing it,
                // so positions stay stable while groups open and close.
                viewType = if(this.isParentExpand) VIEW_TYPE_GROUP_2DEPTH else VIEW_TYPE_NONE
            } else if(this is TermGroupItem<*>) {
                viewType = VIEW_TYPE_GROUP
            } else if(this is TermChild3DepthItem<*>) {
                viewType = if(this.isParentExpand) VIEW_TYPE_CHILD_3DEPTH else VIEW_TYPE_NONE
            } else if(this is TermChildItem<*>) {
                viewType = VIEW_TYPE_CHILD
            }
        }
        return viewType
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        // The view type already chose the holder class, so each cast normally matches. If it does
        // not, as? leaves the binding item null instead of crashing.
        getItemAt(position)?.run {
            if(viewHolder is TermsGroupViewHolder) {
                // Runs on every bind, including rebinds of recycled holders, before the listener
                // and the item are assigned.
                viewHolder.onStared()
                // The listener is copied at bind time, so a listener set later reaches only
                // holders bound after that point.
                viewHolder.onItemEventListener = onItemEventListener
                viewHolder.dataBinding.item = this as? TermGroupItem<*>
            } else if(viewHolder is TermsGroup2DepthViewHolder) {
                viewHolder.onStared()
                viewHolder.onItemEventListener = onItemEventListener
                viewHolder.dataBinding.item = this as? TermGroup2DepthItem<*>
            } else if(viewHolder is TermsChildViewHolder) {
                viewHolder.onStared()
                viewHolder.onItemEventListener = onItemEventListener
                viewHolder.dataBinding.item = this as? TermChildItem<*>
            } else if(viewHolder is TermsChild3DepthViewHolder) {
                viewHolder.onStared()
                viewHolder.onItemEventListener = onItemEventListener
                viewHolder.dataBinding.item = this as? TermChild3DepthItem<*>
            }
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val context = viewGroup.context
        // If the inflater service is missing, every row falls back to an empty holder instead of
        // failing.
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as? LayoutInflater

        val holder: RecyclerView.ViewHolder
        if(inflater == null) {
            holder = TermsEmptyViewHolder(View(context))
        } else {
            when(viewType) {
                VIEW_TYPE_GROUP -> {
                    val binding: LayoutTermsGroupItemBinding = DataBindingUtil.inflate(inflater, R.layout.layout_terms_group_item, viewGroup, false)
                    val viewHolder = TermsGroupViewHolder(binding)
                    // The holder is the binding's lifecycle owner, so binding updates follow the
                    // onResumed and onDestroyed calls the adapter makes on attach and detach.
                    binding.lifecycleOwner = viewHolder
                    viewHolder.onCreated()
                    holder = viewHolder
                }
                VIEW_TYPE_GROUP_2DEPTH -> {
                    val binding: LayoutTermsGroupItem2depthBinding = DataBindingUtil.inflate(inflater, R.layout.layout_terms_group_item_2depth, viewGroup, false)
                    val viewHolder = TermsGroup2DepthViewHolder(binding)
                    binding.lifecycleOwner = viewHolder
                    viewHolder.onCreated()
                    holder = viewHolder
                }
                VIEW_TYPE_CHILD -> {
                    val binding: LayoutTermsChildItemBinding = DataBindingUtil.inflate(inflater, R.layout.layout_terms_child_item, viewGroup, false)
                    val viewHolder = TermsChildViewHolder(binding)
                    binding.lifecycleOwner = viewHolder
                    viewHolder.onCreated()
                    holder = viewHolder
                }
                VIEW_TYPE_CHILD_3DEPTH -> {
                    val binding: LayoutTermsChildItem3depthBinding = DataBindingUtil.inflate(inflater, R.layout.layout_terms_child_item_3depth, viewGroup, false)
                    val viewHolder = TermsChild3DepthViewHolder(binding)
                    binding.lifecycleOwner = viewHolder
                    viewHolder.onCreated()
                    holder = viewHolder
                }
                else -> {
                    // viewType 이 핸들링하고 있는 타입이 아닌 경우 TermsEmptyViewHolder 를 반환하도록 예외처리
                    holder = TermsEmptyViewHolder(View(context))
                }
            }
        }
        return holder
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        // Holders that are not LifecycleViewHolder, such as the blank fallback rows, receive no
        // lifecycle calls.
        if(holder is LifecycleViewHolder) {
            holder.onResumed()
        }
    }

    /**
     * Each detach calls onDestroyed, and a later reattach of the same holder calls onResumed
     * again.
     */
    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        (holder as? LifecycleViewHolder)?.onDestroyed()
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
    }

    fun setOnItemEventListener(onItemEventListener: OnItemEventListener) {
        this.onItemEventListener = onItemEventListener
    }

    /**
     * Copies the given rows into the adapter's own list, so later edits to the caller's list do
     * not show up. No change notification is sent from here.
     */
    fun setTermList(termList: List<TermItemInterface>) {
        this.termList.clear()
        this.termList.addAll(termList)
    }
}
