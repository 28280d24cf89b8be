package com.ixrirex.smartlock.home.utils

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
        Toast.makeText(App.context, message, Toast.LENGTH_SHORT).show()
    }
}

fun showToast(message: String?) = ToastUtils.showToast(message)
