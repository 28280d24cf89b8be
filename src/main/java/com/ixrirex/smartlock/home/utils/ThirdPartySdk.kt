package com.ixrirex.smartlock.home.utils

/**
 * Stands for the third-party SDK the app starts with its device id (a plain stand-in: init keeps
 * the id it was given), and holds the cloud service's base-URL setting.
 */
class ThirdPartySdk {

    var deviceId: String? = null
        private set

    fun init(deviceId: String?) {
        this.deviceId = deviceId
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
