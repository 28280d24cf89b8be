/*
 * Sends log text to Android's Log at debug, info or error level. Most methods are aliases that
 * lead to the same few Log calls.
 */
package logging

import android.util.Log

/**
 * The app's one logger: writes to Android's log under [TAG].
 */
object Logger {
    const val TAG = "SmartLock"

    @JvmStatic
    fun log(message: String?) {
        // Kotlin's toString on a null String? gives the text "null", so a null message is still
        // logged.
        Log.d(TAG, message.toString())
    }

    @JvmStatic
    fun debug(message: String?) {
        Log.d(TAG, message.toString())
    }

    @JvmStatic
    fun i(message: String?) {
        Log.i(TAG, message.toString())
    }

    /**
     * The only method that takes its own tag instead of TAG.
     */
    @JvmStatic
    fun info(tag: String, message: String?) {
        Log.i(tag, message.toString())
    }

    @JvmStatic
    fun e(message: String?) {
        Log.e(TAG, message.toString())
    }

    @JvmStatic
    fun e(throwable: Throwable?) {
        // A null throwable logs the text "null" with no stack trace.
        Log.e(TAG, throwable?.message.toString(), throwable)
    }

    @JvmStatic
    fun error(message: String?) {
        e(message)
    }

    @JvmStatic
    fun error(throwable: Throwable?) {
        e(throwable)
    }

    @JvmStatic
    fun logError(throwable: Throwable?) {
        e(throwable)
    }
}
