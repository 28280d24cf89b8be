package com.ixrirex.smartlock.home.utils

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.widget.Toast
import com.ixrirex.smartlock.home.App

object ToastUtils {

    /** Shows a short toast on the app context; empty texts show nothing. */
    @JvmStatic
    fun showToast(message: String?) {
        if (TextUtils.isEmpty(message)) {
            return
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(App.context, message, Toast.LENGTH_SHORT).show()
        } else {
            Handler(Looper.getMainLooper()).post { showToast(message) }
        }
    }
}

fun showToast(message: String?) = ToastUtils.showToast(message)
