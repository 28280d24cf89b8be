/*
 * Bound service that other processes drive through the IRemoteService binder to make the
 * LockManager sync a stored lock's clock and records. setParams switches to a new lock: it drops
 * the current connection, loads the lock from LockDatabase off the main thread, then syncs time
 * and, only if that succeeds, logs. sendParams syncs only logs and tells the registered
 * IClientListener when that finishes. onDestroy stops pending coroutines, releases Bluetooth and
 * ends the whole process.
 */
package com.ixrirex.smartlock.home.service

import android.app.Service
import android.content.Intent
import android.os.IBinder
import android.os.Process
import com.clj.fastble.BleManager
import com.ixrirex.smartlock.home.IClientListener
import com.ixrirex.smartlock.home.IRemoteService
import com.ixrirex.smartlock.home.model.bean.LockBean
import com.ixrirex.smartlock.home.model.bean.UnCompleteTask
import com.ixrirex.smartlock.home.model.remote.RemoteRepository
import com.ixrirex.smartlock.home.utils.DeviceInfo
import com.ixrirex.smartlock.home.utils.LockManager
import com.ixrirex.smartlock.home.utils.PreferenceUtils
import com.ixrirex.smartlock.home.utils.ThirdPartySdk
import com.ixrirex.smartlock.home.utils.UserManager
import com.obtetec.base.BaseService
import app.database2.LockDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger

class RemoteService : BaseService() {

    /**
     * Main-thread scope shared by every binder call; cancelled in onDestroy so lookups still
     * running stop there.
     */
    private val mainScope = MainScope()

    private var mClientListener: IClientListener? = null

    /**
     * Runs the queued tasks one at a time, head first: each completion removes the first task and
     * recurses, whatever its status. An empty list goes straight to the time and log sync.
     */
    private fun runTasks(lock: LockBean?, tasks: MutableList<*>) {
        Logger.log("tasks:$tasks")
        if (tasks.isNotEmpty()) {
            val task = tasks[0] as UnCompleteTask
            val userId = lock?.keyBean?.userId
            executeTask(userId, task) {
                tasks.removeAt(0)
                runTasks(lock, tasks)
            }
        } else {
            syncTimeAndLogs(lock)
        }
    }

    /**
     * Type 1 deletes a key and type 2 adds one, both acting as the given user; any other type
     * never calls callback.
     */
    private fun executeTask(optionUserId: String?, task: UnCompleteTask, callback: (Int) -> Unit) {
        if (task.optionType == 1) {
            task.toLockBean().apply {
                keyBean?.optionUserId = optionUserId
            }.also { lock ->
                LockManager.getInstance().deleteKey(lock) { status, _ ->
                    callback(status)
                }
            }
        } else if (task.optionType == 2) {
            task.toLockBean().apply {
                keyBean?.optionUserId = optionUserId
            }.also { lock ->
                LockManager.getInstance().addKey(lock) { status, l ->
                    callback(status)
                    // The callback has already run by now; only a successful add reports lockId,
                    // the key's userId and authCode to the server.
                    if (status == 0) {
                        mainScope.launch {
                            RemoteRepository.getInstance().recoverUserLock(
                                mapOf(
                                    "lockerId" to l?.lockId,
                                    "lockerUserId" to l?.keyBean?.userId,
                                    "authKey" to l?.authCode
                                )
                            )
                        }
                    }
                }
            }
        }

    }

    private val binder = object : IRemoteService.Stub() {
        override fun registerCallback(listener: IClientListener?) {
            mClientListener = listener
        }

        override fun setParams(lockId: String?, baseUrl: String) {
            Logger.log("changeLock:$lockId")
            // The old connection and state are cleared before the new lock is looked up.
            LockManager.getInstance().disconnect()
            LockManager.getInstance().reset()
            applyBaseUrl(baseUrl)
            mainScope.launch {
                val lock =
                    withContext(Dispatchers.IO) { LockDatabase.getInstance().queryLock(lockId) }
                Logger.log("find lock $lock")
                syncTimeAndLogs(lock)
            }
        }

        override fun sendParams(lockId: String?, baseUrl: String) {
            applyBaseUrl(baseUrl)
            mainScope.launch {
                val lock =
                    withContext(Dispatchers.IO) { LockDatabase.getInstance().queryLock(lockId) }
                lock?.let {
                    // Log sync runs as the key's own user.
                    it.keyBean?.optionUserId = it.keyBean?.userId
                    LockManager.getInstance().syncLogs(it) { _, _ ->
                        mClientListener?.notifyListener()
                    }
                }
            }
        }

        override fun unregisterCallback(listener: IClientListener?) {
            // Clears the listener whichever one is passed in.
            mClientListener = null
        }

        private fun applyBaseUrl(url: String) {
            RemoteRepository.getInstance().setBaseUrl(url)
        }

    }

    private fun syncTimeAndLogs(lock: LockBean?) {
        // Time sync runs as the key's own user, the same as sendParams.
        lock?.keyBean?.let {
            lock.keyBean?.optionUserId = lock.keyBean?.userId
        }
        lock?.let {
            LockManager.getInstance().syncTime(it) { status, bean ->
                if (status == 0) {
                    Logger.log("同步时间成功")
                    //同步时间成功后再上传日志
                    it.openLockRecordList?.clear()
                    LockManager.getInstance().syncLogs(it, updateLock)
                } else {
                    Logger.log("同步时间失败")
                }
            }
        }
    }

    override fun onBind(intent: Intent?): IBinder? {
        return binder
    }

    override fun onCreate() {
        super.onCreate()
        Logger.log("onCreate")
        if (DeviceInfo.getMetaData(this, "UMENG_CHANNEL") == "DEV_Channel_08") {
            ThirdPartySdk.init(PreferenceUtils.getDeviceToken())
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Logger.log("onStartCommand")
        // The system won't restart the service after killing it; clients start it again by
        // binding.
        return Service.START_NOT_STICKY
    }

    override fun onDestroy() {
        super.onDestroy()
        Logger.log("RemoteService onDestroy")
        // Cancelling first keeps pending lookups from reaching LockManager after it is released.
        mainScope.cancel()
        UserManager.getInstance().setContext(null)
        LockManager.getInstance().apply {
            disconnect()
            release()
        }
        BleManager.getInstance().destroy()
        // Ending the process drops every singleton and the Bluetooth state, so the next bind
        // begins fresh.
        Process.killProcess(Process.myPid())
    }

}
