package com.ixrirex.smartlock.home.utils

/**
 * Stands for the third-party SDK the app starts with its device id (a plain stand-in: the SDK is
 * not part of this project, so init starts nothing), and holds the cloud service's base-URL setting.
 */
class ThirdPartySdk {

    fun init(deviceId: String?) {
    }

    companion object {

        val sdk = ThirdPartySdk()

        /**
         * The base-URL setting (PreferenceUtils), read at each use so a new setting takes effect.
         */
        val baseUrl: String
            get() = PreferenceUtils.getBaseApiUrl()

        fun init(deviceId: String?) {
            sdk.init(deviceId)
        }
    }
}
