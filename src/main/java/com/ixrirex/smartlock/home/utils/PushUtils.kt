package com.ixrirex.smartlock.home.utils

import android.app.Activity
import com.umeng.message.PushAgent

object PushUtils {

    /** Registers the device for push and keeps the device token it gets. */
    @JvmStatic
    fun initUmeng(activity: Activity) {
        PushAgent.getInstance(activity).register(object : PushAgent.RegisterCallback {
            override fun onSuccess(deviceToken: String) {
                PreferenceUtils.setDeviceToken(deviceToken)
            }
        })
    }
}
