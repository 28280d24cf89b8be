/*
 * Deletes a fingerprint from a lock when its view is clicked. The fingerprint is first placed on
 * the activity's shared lockBean, and then LockManager sends the delete. The callback either
 * reports failure or passes the lock, user and fingerprint number to the presenter's
 * removeFingerprint.
 */
package com.ixrirex.smartlock.home.ui.user

import android.view.View
import android.widget.TextView
import com.ixrirex.smartlock.home.model.bean.FingerprintBean
import com.ixrirex.smartlock.home.utils.LockManager
import com.ixrirex.smartlock.home.utils.ToastUtils

class FingerprintDeleteClickListener(private val fingerprintBean:FingerprintBean, private val activity:UserDetailActivity):View.OnClickListener {
    override fun onClick(view: View?) {
        activity.showLoading("正在删除")
        // deleteFingerprint receives only lockBean, so the fingerprint must be set on it before
        // the call.
        activity.lockBean.fingerprintBean = fingerprintBean
        activity.lockBean.fingerprintBean?.action = 1.toByte()
        LockManager.getInstance().deleteFingerprint(activity.lockBean){status, item->
            // status 0 and 10 mean success
            if(status != 0 && status != 10){
                // On failure, the loading shown at the start of onClick is dismissed here; the
                // success branch does not dismiss it.
                activity.dismissProgress()
                ToastUtils.showToast("删除失败")
            }else{
                // The view cast throws unless the clicked view is a TextView, and ids read from a
                // null item become null map values.
                activity.presenter.removeFingerprint(
                    view as TextView,
                    mapOf(
                        "lockerId" to activity.lockerId,
                        "lockerUserId" to item?.keyBean?.userId,
                        "fingerPrintIndex" to item?.fingerprintBean?.fingerprintNo
                    ))
            }
        }
    }

}
