package com.ixrirex.smartlock.home.utils

import android.content.Context
import app.database2.LockDatabase
import app.database2.UserDatabase
import com.ixrirex.smartlock.home.model.bean.UserBean

/**
 * The logged-in user's session. The user saved at the last login is read back from the user
 * database on first use, so a started app keeps its session; clear() ends it in both places.
 */
class UserManager private constructor() {

    private var user: UserBean? = null

    private var loaded = false

    private var context: Context? = null

    private val current: UserBean?
        @Synchronized get() {
            if (!loaded) {
                loaded = true
                user = UserDatabase.getOrCreate().getUser()
            }
            return user
        }

    val token: String?
        get() = current?.accessToken

    val phone: String?
        get() = current?.phone

    val gesturePassword: String?
        get() = current?.patternLock

    val userId: String?
        get() = current?.userId

    /** The lock database is per user, so it is reopened for the new one. */
    @Synchronized
    fun setUser(user: UserBean?) {
        this.user = user
        loaded = true
        LockDatabase.getInstance().clearCachedInstance()
    }

    @Synchronized
    fun clear() {
        user = null
        loaded = true
        UserDatabase.getOrCreate().clearUsers()
    }

    fun setContext(context: Context?) {
        this.context = context
    }

    companion object {

        private val instance = UserManager()

        @JvmStatic
        fun getInstance(): UserManager = instance
    }
}
