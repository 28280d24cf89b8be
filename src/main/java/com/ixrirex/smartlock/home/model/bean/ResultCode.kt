/*
 * Negative codes are made on the device by ResponseBase; any code not listed, including 0, falls
 * to the generic failure text.
 */
package com.ixrirex.smartlock.home.model.bean

/** Result codes of the cloud replies and the text shown for each. */
object ResultCode {
    const val EMPTY = -1
    const val EXCEPTION = -2

    @JvmStatic
    fun getErrorTip(code: Int): String = when (code) {
        EMPTY -> "服务器未返回数据"
        EXCEPTION -> "网络异常，请检查网络连接"
        112 -> "门锁不存在"
        116 -> "该用户已有门卡"
        401 -> "登录已失效，请重新登录"
        else -> "操作失败"
    }
}
