/*
 * Reads and writes app settings in one private SharedPreferences file, opened through App.context
 * by each static function. The string setters ignore null or empty input, so a stored value cannot
 * be cleared through them, and the string getters return an empty string when nothing was saved.
 * Most writes use apply, which updates memory at once and writes to disk in the background. The
 * privacy agreement and base API URL use commit, which writes synchronously. Lock data version,
 * mute and share values are stored under keys built from the current user's id or a lock id.
 */
package com.ixrirex.smartlock.home.utils

import android.content.Context.MODE_PRIVATE
import android.text.TextUtils
import com.ixrirex.smartlock.home.App

class PreferenceUtils {
    companion object {
        /**
         * A null or empty token is dropped and the previous token stays stored.
         */
        fun setDeviceToken(deviceToken: String?) {
            if (!TextUtils.isEmpty(deviceToken)) {
                App.context.getSharedPreferences("SmartLock_SharePreferences", MODE_PRIVATE).edit().putString("DEVICE_TOKEN", deviceToken).apply()
            }
        }

        /**
         * Gives an empty string until a token has been saved.
         */
        fun getDeviceToken(): String? {
            return App.context.getSharedPreferences("SmartLock_SharePreferences", MODE_PRIVATE).getString("DEVICE_TOKEN", "")
        }

        /**
         * Same rule as setDeviceToken: empty input keeps the previous phone number.
         */
        fun setLastLoginPhone(phone: String?) {
            if (!TextUtils.isEmpty(phone)) {
                App.context.getSharedPreferences("SmartLock_SharePreferences", MODE_PRIVATE).edit().putString("LAST_LOGIN_PHONE", phone).apply()
            }
        }

        fun getLastLoginPhone(): String? {
            return App.context.getSharedPreferences("SmartLock_SharePreferences", MODE_PRIVATE).getString("LAST_LOGIN_PHONE", "")
        }

        fun setLastLockId(lockId: String?) {
            if (!TextUtils.isEmpty(lockId)) {
                App.context.getSharedPreferences("SmartLock_SharePreferences", MODE_PRIVATE).edit().putString("LAST_LOCK_ID", lockId).apply()
            }
        }

        fun getLastLockId(): String? {
            return App.context.getSharedPreferences("SmartLock_SharePreferences", MODE_PRIVATE).getString("LAST_LOCK_ID", "")
        }

        /**
         * Uses commit, so the choice is on disk before this returns.
         */
        fun setAgreePrivacyAgreement(isAgree: Boolean) {
            App.context.getSharedPreferences("SmartLock_SharePreferences", MODE_PRIVATE).edit().putBoolean("AgreePrivacyAgreement", isAgree).commit()
        }

        /**
         * Defaults to false, so the agreement counts as not given until it is set.
         */
        fun isAgreePrivacyAgreement(): Boolean {
            return App.context.getSharedPreferences("SmartLock_SharePreferences", MODE_PRIVATE).getBoolean("AgreePrivacyAgreement", false)
        }

        fun setAutoLogin(value: Boolean) {
            App.context.getSharedPreferences("SmartLock_SharePreferences", MODE_PRIVATE).edit().putBoolean("is_auto_login", value).apply()
        }

        /**
         * Defaults to true: auto login stays on until setAutoLogin(false) is called.
         */
        fun isAutoLogin(): Boolean {
            return App.context.getSharedPreferences("SmartLock_SharePreferences", MODE_PRIVATE).getBoolean("is_auto_login", true)
        }

        fun setFirstLogin(value: Boolean) {
            App.context.getSharedPreferences("SmartLock_SharePreferences", MODE_PRIVATE).edit().putBoolean("is_first_login", value).apply()
        }

        /**
         * Defaults to true until setFirstLogin(false) is stored.
         */
        fun isFirstLogin(): Boolean {
            return App.context.getSharedPreferences("SmartLock_SharePreferences", MODE_PRIVATE).getBoolean("is_first_login", true)
        }

        /**
         * The !! holds because the default is non-null and setBaseApiUrl only stores a non-null
         * String.
         */
        fun getBaseApiUrl(): String {
            return App.context.getSharedPreferences("SmartLock_SharePreferences", MODE_PRIVATE).getString("BASE_API_URL", "https://api.lockservice.example")!!
        }

        fun setBaseApiUrl(url: String) {
            App.context.getSharedPreferences("SmartLock_SharePreferences", MODE_PRIVATE).edit().putString("BASE_API_URL", url).commit()
        }

        fun setLockDataVersion(version: Long?) {
            // A null version leaves the stored value untouched. The getter returns 0 until a
            // version is set. It is kept per user, as each user's locks have their own database.
            if (version != null) {
                // If the user id is 42, the key is lock_data_version_42. The getter must run while
                // the same user is current, or it reads another user's key.
                App.context.getSharedPreferences("SmartLock_SharePreferences", MODE_PRIVATE).edit().putLong("lock_data_version_" + UserManager.getInstance().userId, version).apply()
            }
        }

        fun getLockDataVersion(): Long {
            return App.context.getSharedPreferences("SmartLock_SharePreferences", MODE_PRIVATE).getLong("lock_data_version_" + UserManager.getInstance().userId, 0)
        }

        /**
         * For lock id A1 the key is is_mute_A1. A null id is ignored. An empty id is not rejected
         * and gives the key is_mute_.
         */
        fun setMuteFlag(lockId: String?, muteFlag: Int) {
            if (lockId != null) {
                App.context.getSharedPreferences("SmartLock_SharePreferences", MODE_PRIVATE).edit().putInt("is_mute_$lockId", muteFlag).apply()
            }
        }

        /**
         * A null lock id, or a lock with no stored flag, gives 0.
         */
        fun getMuteFlag(lockId: String?): Int {
            if (lockId == null) return 0
            return App.context.getSharedPreferences("SmartLock_SharePreferences", MODE_PRIVATE).getInt("is_mute_$lockId", 0)
        }

        /**
         * For lock id A1 the key is is_share_lock_record_A1. A null id is ignored.
         */
        fun setShareFlag(lockId: String?, shareFlag: Int) {
            if (lockId != null) {
                App.context.getSharedPreferences("SmartLock_SharePreferences", MODE_PRIVATE).edit().putInt("is_share_lock_record_$lockId", shareFlag).apply()
            }
        }

        fun getShareFlag(lockId: String?): Int {
            if (lockId == null) return 0
            return App.context.getSharedPreferences("SmartLock_SharePreferences", MODE_PRIVATE).getInt("is_share_lock_record_$lockId", 0)
        }
    }
}
