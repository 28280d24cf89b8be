package com.ixrirex.smartlock.home.model.remote

import okhttp3.logging.HttpLoggingInterceptor
import logging.Logger

/**
 * Forwards HTTP log output to [Logger] under the app tag.
 */
class HttpLogcatSink : HttpLoggingInterceptor.Logger {
    override fun log(message: String) {
        // Every HTTP log line goes out under the single "SmartLock" tag.
        Logger.info("SmartLock", message)
    }
}
