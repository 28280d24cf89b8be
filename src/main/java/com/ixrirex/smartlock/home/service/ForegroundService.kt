/*
 * Runs a firmware update for one lock. downloadFirmware enters the foreground, fetches the file on
 * an IO thread, stores it on the LockBean and hands it to LockManager. LockManager's callbacks
 * then update the notification until finish leaves the foreground and reports the status.
 */
package com.ixrirex.smartlock.home.service

import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Binder
import android.os.IBinder
import com.ixrirex.smartlock.home.model.bean.FirmwareBean
import com.ixrirex.smartlock.home.model.bean.LockBean
import com.ixrirex.smartlock.home.utils.LockManager
import com.ixrirex.smartlock.home.utils.NotificationHelper
import com.obtetec.base.BaseService
import contract.LockInfoContract.DownloadListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Bound by the lock info screen: downloads a firmware file and writes it to the lock over
 * Bluetooth, showing the progress in a foreground notification.
 */
class ForegroundService : BaseService() {

    inner class LocalBinder : Binder() {
        /**
         * Returns this very instance, so a bound caller in the same process calls downloadFirmware
         * directly.
         */
        fun getService(): ForegroundService = this@ForegroundService
    }

    private val binder = LocalBinder()

    private val mainScope = MainScope()

    private val client = OkHttpClient()

    override fun onBind(intent: Intent?): IBinder = binder

    /**
     * Downloads the file at firmwareInfo's url, then sends it to the lock in chunks. The callback
     * gets 0 once the whole file is written, else the failing status (-1 when the download failed).
     */
    fun downloadFirmware(
        listener: DownloadListener,
        lockBean: LockBean?,
        firmwareInfo: FirmwareBean?,
        callback: (Int) -> Unit
    ) {
        // A null lock or firmware returns at once: no notification is shown and the callback is
        // never called.
        val lock = lockBean ?: return
        val firmware = firmwareInfo ?: return
        // Tapping the notification starts the listener's own class as an activity.
        val contentIntent = PendingIntent.getActivity(
            this, 0, Intent(this, listener.javaClass), PendingIntent.FLAG_IMMUTABLE
        )
        NotificationHelper.createNotificationChannel()
        startForeground(
            NotificationHelper.DOWNLOAD_NOTIFICATION_ID,
            NotificationHelper.buildNotification("固件升级", "正在下载固件", contentIntent)
        )
        mainScope.launch {
            val data = withContext(Dispatchers.IO) { download(firmware.url) }
            // Runs on failure too, before the status reaches the callback.
            listener.onDownloadFinished()
            if (data == null) {
                finish(callback, -1)
                return@launch
            }
            // Replaces any earlier firmwareBean, so LockManager reads the new bytes, size and
            // versions.
            lock.firmwareBean = FirmwareBean().apply {
                this.data = data
                fileSize = data.size
                fileVersion = firmware.fileVersion
                version = firmware.version
            }
            LockManager.getInstance().updateFirmware(lock) { status, _ ->
                val sent = lock.firmwareBean?.dataOffset ?: 0
                // A non-zero status ends the update at once. Status 0 with dataOffset equal to the
                // size is success, and anything short of that is progress, for example 51200 of
                // 204800 bytes shows 25%.
                if (status != 0) {
                    finish(callback, status)
                } else if (sent == data.size) {
                    finish(callback, 0)
                } else {
                    val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                    // Uses the same id as the foreground notification, so this replaces its text
                    // instead of adding a second notification.
                    manager.notify(
                        NotificationHelper.DOWNLOAD_NOTIFICATION_ID,
                        NotificationHelper.buildNotification("固件升级", "正在升级 ${sent * 100 / data.size}%", contentIntent)
                    )
                }
            }
        }
    }

    private fun download(url: String?): ByteArray? {
        return try {
            // A null url throws inside the try and, like a non-2xx status or a network error,
            // yields null and so status -1; use closes the response.
            client.newCall(Request.Builder().url(url!!).build()).execute().use {
                if (it.isSuccessful) it.body?.bytes() else null
            }
        } catch (e: Exception) {
            Logger.e(e)
            null
        }
    }

    private fun finish(callback: (Int) -> Unit, status: Int) {
        // Removes the notification; the service itself keeps running while it is bound.
        stopForeground(Service.STOP_FOREGROUND_REMOVE)
        callback(status)
    }

    override fun onDestroy() {
        // A download still in flight is cancelled when withContext returns, so it never reaches
        // the lock update.
        mainScope.cancel()
        super.onDestroy()
    }
}
