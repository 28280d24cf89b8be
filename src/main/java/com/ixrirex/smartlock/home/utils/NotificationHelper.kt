/*
 * Creates the app's single notification channel and builds notifications for it, reading the
 * context from App.context. On Android 8.0 and later a notification posted to a channel that does
 * not exist is not shown, so createNotificationChannel must run before any notification from
 * buildNotification is posted.
 */
package com.ixrirex.smartlock.home.utils

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat
import com.ixrirex.smartlock.home.App
import com.ixrirex.smartlock.home.R

class NotificationHelper {
    companion object {
        /**
         * The two IDs are kept distinct because posting with an ID already in use replaces the
         * earlier notification with that ID.
         */
        const val DOWNLOAD_NOTIFICATION_ID = 1
        const val UPLOAD_LOG_NOTIFICATION_ID = 2

        private const val COMMON_NOTIFICATION_CHANNEL_ID = "SMARTLOCK_NOTIFICATION_CHANNEL_ID"

        /**
         * Channels exist only from Android 8.0, so older versions skip this. Calling it again with
         * the same ID does not add a second channel.
         */
        fun createNotificationChannel() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // create the channel object with the unique ID COMMON_NOTIFICATION_CHANNEL_ID
                // 创建带有唯一ID COMMON_NOTIFICATION_CHANNEL_ID的通道对象
                val channel = NotificationChannel(
                    COMMON_NOTIFICATION_CHANNEL_ID,
                    "系统通知",
                    NotificationManager.IMPORTANCE_DEFAULT
                ) // 通道等级，从高到低为IMPORTANCE_HIGH、IMPORTANCE_DEFAULT、IMPORTANCE_LOW、IMPORTANCE_MIN
                // configure the notification channel.
                // 配置通道信息
                channel.description = "系统通知"
                val notificationManager =
                    App.context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                notificationManager.createNotificationChannel(channel)
            }
        }

        /**
         * The notification is dismissed when tapped. The priority setting only takes effect below
         * Android 8.0, where the channel's importance does not apply.
         */
        fun buildNotification(title: String, text: String, pendingIntent: PendingIntent): Notification {
            return NotificationCompat.Builder(App.context, COMMON_NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(R.drawable.umeng_push_notification_default_small_icon)
                .setContentIntent(pendingIntent)
                .setContentTitle(title)
                .setContentText(text)
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT) // 设置该通知优先级
                .setWhen(System.currentTimeMillis())
                .build()
        }
    }
}
