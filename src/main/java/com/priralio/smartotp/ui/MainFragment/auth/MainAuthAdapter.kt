/*
 * Feeds a RecyclerView a mixed list of AuthMainItem entries, handing the creation and binding of
 * each row to a delegate looked up by view type. getItemViewType maps each item's subclass to a
 * constant. onCreateViewHolder asks that type's delegate for a holder, and onBindViewHolder hands
 * the same item to the same delegate. The adapter's recyclerView and itemClick are copied onto
 * each Holder before binding, so delegate click listeners can report back. context is set only
 * when a holder is created, so binding depends on creation having happened first.
 */
package com.priralio.smartotp.ui.MainFragment.auth

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.priralio.smartotp.R
import com.priralio.smartotp.framework.vo.auth.AuthMainItem
import java.util.ArrayList

class MainAuthAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder?>() {
    /**
     * Callback that a delegate calls with the tapped view and the bound item; the adapter only
     * stores it and passes it on to holders.
     */
    interface ItemClick {
        fun onClick(view: View?, item: AuthMainItem)
    }

    var recyclerView: RecyclerView? = null
    var itemClick: ItemClick? = null
    var itemList: ArrayList<AuthMainItem> = ArrayList()
    var context: Context? = null
    /**
     * Two lookups: the view type gives a delegate class key, and that key gives the delegate
     * instance. The result is null if either map has no entry.
     */
    private fun getDelegateForViewType(viewType: Int): IAdapterDelegate<RecyclerView.ViewHolder?, Any?>? {
        return DelegateMap.delegateInstances[DelegateMap.delegateClassByType[viewType]] as IAdapterDelegate<RecyclerView.ViewHolder?, Any?>?
    }

    private fun getDelegateForHolder(holder: RecyclerView.ViewHolder): IAdapterDelegate<RecyclerView.ViewHolder?, Any?>? {
        return DelegateMap.delegateInstances[DelegateMap.delegateClassByViewHolder[holder.javaClass]] as IAdapterDelegate<RecyclerView.ViewHolder?, Any?>?
    }

    override fun getItemCount(): Int {
        return itemList.size
    }

    override fun getItemViewType(position: Int): Int {
        val item = itemList[position]
        // Subclasses not listed here fall to VIEW_TYPE_EMPTY (0); for example, a NoticeItem yields
        // VIEW_TYPE_NOTICE (8).
        return when (item) {
            is AuthMainItem.DefaultServiceItem -> VIEW_TYPE_DEFAULT_AUTH
            is AuthMainItem.SessionAuthItem -> VIEW_TYPE_SESSION_AUTH
            is AuthMainItem.VasItem -> VIEW_TYPE_VAS
            is AuthMainItem.EventItem -> VIEW_TYPE_EVENT
            is AuthMainItem.InfoNoticeItem -> VIEW_TYPE_INFO_NOTICE
            is AuthMainItem.AssetsHeaderItem -> VIEW_TYPE_ASSETS_HEADER
            is AuthMainItem.AssetsItem -> VIEW_TYPE_ASSETS
            is AuthMainItem.NoticeItem -> VIEW_TYPE_NOTICE
            is AuthMainItem.BenefitsItem -> VIEW_TYPE_BENEFITS
            is AuthMainItem.ErrorItem -> VIEW_TYPE_ERROR
            else -> VIEW_TYPE_EMPTY
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (itemList.size == 0) {
            return
        }
        val item = itemList[position]
        // Set before the delegate binds, because delegate click listeners read holder.itemClick at
        // the moment of a tap.
        if (holder is Holder) {
            holder.recyclerView = recyclerView
            holder.itemClick = itemClick
        }
        val delegate = getDelegateForViewType(getItemViewType(position))
        // Binding is skipped while context is still null, which holds until onCreateViewHolder has
        // run once; a view type with no delegate leaves the row unbound.
        if (delegate != null && context != null) {
            delegate.onBindViewHolder(context!!, holder, item, position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Kept so that later onBindViewHolder calls can pass a non-null context to delegates.
        context = parent.context
        // Falls back to an empty layout when no delegate provides a holder for this view type
        return if (getDelegateForViewType(viewType)?.onCreateViewHolder(parent.context, parent, viewType) != null) {
            getDelegateForViewType(viewType)!!.onCreateViewHolder(parent.context, parent, viewType)
        } else Holder(LayoutInflater.from(parent.context).inflate(R.layout.layout_empty, parent, false))
    }

    open class Holder(var itemView: View) : RecyclerView.ViewHolder(itemView) {
        var recyclerView: RecyclerView? = null
        var itemClick: ItemClick? = null
        var isRecycled = false
    }

    companion object {
        val TAG: String = MainAuthAdapter::class.java.simpleName
        const val VIEW_TYPE_EMPTY = 0
        const val VIEW_TYPE_DEFAULT_AUTH = 1
        const val VIEW_TYPE_SESSION_AUTH = 2
        const val VIEW_TYPE_VAS = 3
        const val VIEW_TYPE_EVENT = 4
        const val VIEW_TYPE_INFO_NOTICE = 5
        const val VIEW_TYPE_ASSETS_HEADER = 6
        const val VIEW_TYPE_ASSETS = 7
        const val VIEW_TYPE_NOTICE = 8
        const val VIEW_TYPE_BENEFITS = 9
        const val VIEW_TYPE_ERROR = 10
    }
}
