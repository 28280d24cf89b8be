/*
 * Account fields of the signed-in user, plus a helper that maps a lock's userType to its role
 * label.
 */
package com.ixrirex.smartlock.home.model.bean

/** The signed-in user, as login answers it and login.db keeps it. */
class UserBean {
    var userId: String? = null
    var nickname: String? = null
    var phone: String? = null
    var password: String? = null
    var accessToken: String? = null
    var patternLock: String? = null
    var headImg: String? = null

    companion object {
        /** The role label of a lock user type. */
        @JvmStatic
        fun getTag(userType: Int): String = when (userType) {
            // Only 255 and 1 have their own labels; 0 and every other value get the last one.
            255 -> "超级管理员"
            1 -> "管理员"
            else -> "普通用户"
        }
    }
}
