/*
 * Shows one LockBean as a list row: onCreated looks up the four text views once, then each
 * bindData call fills the title and content, picks which action button is visible, and wires both
 * buttons to the callback with that row's data and position.
 */
package com.ixrirex.smartlock.home.ui.device.adapter

import android.view.View
import android.widget.TextView
import com.ixrirex.smartlock.home.R
import com.ixrirex.smartlock.home.model.bean.LockBean
import com.obtetec.base.adapter.BaseItemDelegate

class DeviceItemAdapter(
    // flag 1: remote code clicked, flag 2: bind clicked
    private val callback : (flag: Int, data: LockBean?, position: Int) -> Unit
) : BaseItemDelegate<LockBean>() {
    private lateinit var mTvTitle : TextView
    private lateinit var mTvContent : TextView
    private lateinit var mTvRemoteCode : TextView
    private lateinit var mTvBind : TextView

    override fun getLayoutId(): Int = R.layout.fragment_device_item

    override fun onCreated() {
        mTvTitle = findView(R.id.device_item_title)
        mTvContent = findView(R.id.device_item_content)
        mTvRemoteCode = findView(R.id.device_item_remote_code)
        mTvBind = findView(R.id.device_item_bind)
    }

    override fun bindData(data: LockBean?, position: Int) {
        mTvTitle.text = data?.nickname
        mTvContent.text = data?.lockId

        // Only Bind shows when userType is 255 and userState is 4 or 5. For example, userType 255
        // with userState 2 goes to the else branch and shows the remote code button. A null data
        // hides both buttons.
        if (data?.userType == 255 && (data.userState == 4 || data.userState == 5)) {
            mTvRemoteCode.visibility = View.GONE
            mTvBind.visibility = View.VISIBLE
        } else {
            mTvRemoteCode.visibility = if (data?.userType == 255 || data?.userType == 1) {
                View.VISIBLE
            } else {
                View.GONE
            }
            mTvBind.visibility = View.GONE
        }

        // Listeners are set again on every bind, so a reused row reports the item and position it
        // shows now.
        mTvRemoteCode.setOnClickListener {
            callback.invoke(1, data, position)
        }

        mTvBind.setOnClickListener {
            callback.invoke(2, data, position)
        }
    }

}
