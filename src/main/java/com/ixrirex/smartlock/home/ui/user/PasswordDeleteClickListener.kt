/*
 * Deletes a password from a lock when its view is clicked. The password is placed on the
 * activity's shared lockBean with useCountLimit set to zero, and LockManager sends the delete. On
 * success, the lock, user and password number go to the presenter's removePassword.
 */
package com.ixrirex.smartlock.home.ui.user

import android.view.View
import android.widget.TextView
import com.ixrirex.smartlock.home.model.bean.PasswordBean
import com.ixrirex.smartlock.home.utils.LockManager
import com.ixrirex.smartlock.home.utils.ToastUtils

class PasswordDeleteClickListener(private val passwordBean:PasswordBean, private val activity:UserDetailActivity):View.OnClickListener {
    override fun onClick(view: View?) {
        activity.showLoading("正在删除")
        activity.lockBean.passwordBean = passwordBean
        activity.lockBean.passwordBean?.useCountLimit = 0.toByte()
        LockManager.getInstance().deletePassword(activity.lockBean){status, item->
            // status 0 and 10 mean success
            if(status != 0 && status != 10){
                activity.dismissProgress()
                ToastUtils.showToast("删除失败")
            }else{

                // Casting view to TextView throws if this listener is attached to any other kind
                // of view.
                activity.presenter.removePassword(view as TextView,
                    mapOf(
                        "lockerId" to activity.lockerId,
                        "lockerUserId" to item?.keyBean?.userId,
                        "passwordIndex" to item?.passwordBean?.pwdNo
                    ))
            }
        }
    }

}
