/*
 * Shows PassLogin.NeedInfos entries as rows with a name, a label chosen from the entry's flag, and
 * a delete area. The owner fills the list through setInfoList and gets delete taps through
 * itemClick, reading the row position from the clicked view's tag. It can then call removeItem.
 * onCreateViewHolder saves the parent's context, which onBindViewHolder needs for its label
 * strings.
 */
package com.priralio.smartotp.ui.passlogin.main

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.priralio.smartotp.R
import com.priralio.smartotp.framework.vo.passlogin.PassLogin

class PassLoginMainSiteInfoListAdapter :
  RecyclerView.Adapter<RecyclerView.ViewHolder>() {
  val infoList = ArrayList<PassLogin.NeedInfos>()
  var itemClick: View.OnClickListener? = null

  var context: Context? = null

  companion object {
    val TAG = PassLoginMainSiteInfoListAdapter::class.java.simpleName
  }

  override fun getItemCount(): Int {
    return infoList.count()
  }

  inner class ItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val tv_is_mandantory = itemView.findViewById<TextView>(R.id.tv_is_mandantory)
    val tv_column_name = itemView.findViewById<TextView>(R.id.tv_column_name)
    val ll_delete = itemView.findViewById<LinearLayout>(R.id.ll_delete)
  }

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    (holder as ItemHolder).run {
      tv_column_name?.text = infoList[position].name

      // Only a flag of exactly "N" gets the necessary label and hides delete. Any other value,
      // null included, gets the selection label with delete shown.
      if ("N" == infoList[position].flag) {
        tv_is_mandantory?.text = context!!.getString(R.string.pass_login_necessary)
        ll_delete?.visibility = View.GONE
      } else {
        tv_is_mandantory?.text = context!!.getString(R.string.pass_login_selection)
        ll_delete?.visibility = View.VISIBLE
      }

      ll_delete?.setOnClickListener(object: View.OnClickListener {
        override fun onClick(view: View) {
          // Row position bound here, so the listener knows which entry was tapped.
          view.tag = position
          itemClick?.onClick(view)
        }
      })
    }

  }

  override fun onCreateViewHolder(
    parent: ViewGroup,
    viewType: Int
  ): RecyclerView.ViewHolder {
    context = parent.context
    val inflater = LayoutInflater.from(context)
    return ItemHolder(
      inflater.inflate(
        R.layout.layout_pass_login_main_site_info_item,
        parent,
        false
      )
    )
  }

  /**
   * Removes the first equal entry, if any, then redraws every row.
   */
  fun removeItem(item: PassLogin.NeedInfos) {
    if (infoList.isNotEmpty()) {
      infoList.remove(item)
      notifyDataSetChanged()
    }
  }

  /**
   * Copies the entries, so later changes to infos don't reach this list.
   */
  fun setInfoList(infos: ArrayList<PassLogin.NeedInfos>) {
    infoList.run {
      clear()
      addAll(infos)
    }

    notifyDataSetChanged()
  }
}
