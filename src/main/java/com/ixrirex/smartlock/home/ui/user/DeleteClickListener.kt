/*
 * Deletes an RF card when its delete view is clicked: the card goes through LockManager on the
 * activity's shared lockBean, and on success the presenter removes the card's record.
 */
package com.ixrirex.smartlock.home.ui.user

import android.view.View
import android.widget.TextView
import com.ixrirex.smartlock.home.model.bean.RFCardBean
import com.ixrirex.smartlock.home.utils.LockManager
import com.ixrirex.smartlock.home.utils.ToastUtils

class DeleteClickListener(private val card: RFCardBean, private val activity: UserDetailActivity) : View.OnClickListener {
    override fun onClick(deleteTextView: View) {
        //删除门卡
        activity.showLoading("正在删除")
        // The card and action 1 are set on the activity's shared lockBean, so the execute request
        // carries them.
        activity.lockBean.rfCardBean = card
        activity.lockBean.rfCardBean?.action = 1
        LockManager.getInstance().execute(activity.lockBean) { status, lockBean ->
            // statuses 0 and 10 are both handled as success
            if (status == 0 || status == 10) {
                // Assumes the listener is attached to a TextView; any other view throws
                // ClassCastException.
                val text = deleteTextView as TextView
                // The user id and index come from the callback's lockBean; if it is null, the map
                // gets null values.
                activity.presenter.removeRfCard(
                    text,
                    mapOf("lockerId" to activity.lockerId, "lockerUserId" to lockBean?.keyBean?.userId, "rfcardIndex" to lockBean?.rfCardBean?.index)
                )
            } else {
                // Only the failure path hides the progress here.
                activity.dismissProgress()
                ToastUtils.showToast("删除失败")
            }
        }
    }
}
