package com.ixrirex.smartlock.home.ui.user

import android.view.View
import android.widget.TextView
import com.ixrirex.smartlock.home.model.bean.BlueKeyBean
import com.ixrirex.smartlock.home.utils.LockManager
import com.ixrirex.smartlock.home.utils.ToastUtils

class BlueKeyDeleteClickListener(private val bean:BlueKeyBean,private val activity:UserDetailActivity):View.OnClickListener {
    override fun onClick(view: View?) {
        activity.showLoading("正在删除")
        // the key's user id carries the blue key id for the lock command and is restored in the callback
        activity.lockBean.keyBean?.userId = bean.blueKeyId
        // deleteBlueKey receives only lockBean, so the key to delete must be placed on it
        // first.
        activity.lockBean.blueKeyBean = bean
        LockManager.getInstance().deleteBlueKey(activity.lockBean){status, item->
            activity.lockBean.keyBean?.userId = activity.keyWrapper?.lockUserId
            // status 0 and 10 mean success
            if(status != 0 && status != 10){
                // Only the failure path dismisses the loading shown at the start of onClick.
                activity.dismissProgress()
                ToastUtils.showToast("删除失败")
            }else{
                // The server record is removed only after the lock reports success, using the key
                // from the callback item rather than from bean.
                activity.presenter.removeBlueToothCard(
                    view as TextView,item?.blueKeyBean,
                    mapOf(
                        "lockerId" to activity.lockerId,
                        "blueToothCardId" to  item?.blueKeyBean?.blueKeyId
                    )
                )
            }
        }
    }

}
