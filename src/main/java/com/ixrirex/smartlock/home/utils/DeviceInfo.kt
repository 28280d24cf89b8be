/*
 * Static helpers that read device and process facts; @JvmStatic lets Java call them on DeviceInfo
 * directly. The process name comes from Application on Android P and later, otherwise from
 * matching this pid in the running process list. isMainProcess compares that name with the package
 * name.
 */
package com.ixrirex.smartlock.home.utils

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Process
import androidx.core.content.ContextCompat

object DeviceInfo {

    /** A meta-data value of the application's manifest entry, as text, or null. */
    @JvmStatic
    fun getMetaData(context: Context, key: String): String? {
        return try {
            // A missing key or an absent meta-data bundle also gives null through the safe calls.
            context.packageManager
                .getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
                .metaData?.get(key)?.toString()
        } catch (e: PackageManager.NameNotFoundException) {
            null
        }
    }

    @JvmStatic
    fun getBrand(): String = Build.BRAND

    @JvmStatic
    fun getModel(): String = Build.MODEL

    @JvmStatic
    fun getOsVersion(): String = Build.VERSION.RELEASE

    @JvmStatic
    fun getColor(context: Context, colorRes: Int): Int = ContextCompat.getColor(context, colorRes)

    @JvmStatic
    fun getCurrentProcessName(context: Context): String? {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName()
        }
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // A null list or no entry for this pid gives null, and isMainProcess is then false.
        return manager.runningAppProcesses?.firstOrNull { it.pid == Process.myPid() }?.processName
    }

    /** The main process carries the package name; the remote service runs in another one. */
    @JvmStatic
    fun isMainProcess(context: Context): Boolean = context.packageName == getCurrentProcessName(context)
}
