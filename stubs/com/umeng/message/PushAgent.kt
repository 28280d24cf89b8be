// Stand-in for the Umeng push SDK's PushAgent (the push service can't be had here): registering
// the device hands out a device token made on this machine, on the main looper.
package com.umeng.message

import android.content.Context
import android.os.Handler
import android.os.Looper
import java.util.UUID

class PushAgent private constructor() {

    interface RegisterCallback {
        fun onSuccess(deviceToken: String)
    }

    fun register(callback: RegisterCallback) {
        val token = deviceToken ?: UUID.randomUUID().toString().replace("-", "").also { deviceToken = it }
        Handler(Looper.getMainLooper()).post { callback.onSuccess(token) }
    }

    companion object {
        private var deviceToken: String? = null

        @JvmStatic
        fun getInstance(@Suppress("UNUSED_PARAMETER") context: Context): PushAgent = PushAgent()
    }
}
