/*
 * Fills a popup menu list. The adapter gives each row a new ItemViewHolder delegate, which finds
 * its icon and label once in onCreated. In bindData it marks the selected entry with a visible
 * icon and bold text.
 */
package com.ixrirex.smartlock.home.widget

import android.graphics.Typeface
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.ixrirex.smartlock.home.R
import com.ixrirex.smartlock.home.widget.LockRecordPopupWindow.MenuItem
import com.obtetec.base.adapter.BaseItemDelegate
import com.obtetec.base.adapter.BaseListAdapter
import com.obtetec.base.adapter.ItemDelegate
import logging.Logger

class LockRecordPopupAdapter : BaseListAdapter<MenuItem>() {

    class ItemViewHolder : BaseItemDelegate<MenuItem>() {

        private lateinit var iv: ImageView
        private lateinit var tv: TextView

        override fun onCreated() {
            iv = findView(R.id.lock_record_pop_item_iv)
            tv = findView(R.id.lock_record_pop_item_tv)
        }

        override fun bindData(data: MenuItem?, pos: Int) {
            tv.text = data?.text
            Logger.log("pos : $pos, MenuItem isSelected is ${data?.isSelected}")
            // A null item takes the else branch and shows as unselected; INVISIBLE keeps the
            // icon's space so the labels stay aligned.
            if (data != null && data.isSelected) {
                iv.visibility = View.VISIBLE
                tv.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            } else {
                iv.visibility = View.INVISIBLE
                tv.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
            }
        }

        override fun getLayoutId(): Int {
            return R.layout.activity_lock_record_popup_window_item
        }

    }

    override fun getDelegate(viewType: Int): ItemDelegate<MenuItem> {
        return ItemViewHolder()
    }
}
