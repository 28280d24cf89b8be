package com.ixrirex.smartlock.home.utils

import android.bluetooth.BluetoothGatt
import android.os.Build
import com.afollestad.materialdialogs.MaterialDialog
import com.clj.fastble.BleManager
import com.clj.fastble.callback.BleGattCallback
import com.clj.fastble.callback.BleMtuChangedCallback
import com.clj.fastble.data.BleDevice
import com.clj.fastble.exception.BleException
import com.ixrirex.smartlock.home.model.bean.LockBean
import com.ixrirex.smartlock.home.model.bean.PrivateKeyBean
import com.obtetec.smartlock.libhome.manager.BleLockManager
import app.database2.LockDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger

/**
 * Connects to one lock at a time and runs the pending lock operation after the MTU step.
 */
class LockUtils {
    private var currentLock: LockBean? = null
    private var connectFlag: Int = 0
    private var connecting: Boolean = false // 是否处于连接态

    private val scope = MainScope()
    private var reconnectCount = 5


    suspend fun readLockInfo(lockBean: LockBean) {
        connect(lockBean) {
            BleLockManager.getInstance().sendQueryKey(lockBean.lockId, lockBean.keyBean?.userId)
        }
    }

    suspend fun bindBlueKey(lockBean: LockBean?) {
        connect(lockBean) {
            BleLockManager.getInstance().connect(lockBean?.blueKeyBean?.blueKeyId)
            BleLockManager.getInstance().sendBindBlueKey(
                lockBean?.keyBean?.optionUserId,
                lockBean?.blueKeyBean?.blueKeyId,
                lockBean?.keyBean?.keyId,
                null,
                0,
                0,
                null,
                null
            )
        }
    }

    suspend fun readBlueKey(lockBean: LockBean?) {
        connect(lockBean) {
            BleLockManager.getInstance().sendReadBlueKey(lockBean?.lockId)
        }
    }

    suspend fun loadPrivateKey(lockId: String?, keyId: String?): PrivateKeyBean? {
        // Runs the database query on the IO dispatcher, off the main thread.
        return withContext(Dispatchers.IO) {
            LockDatabase.getCachedInstance().queryPrivateKey(lockId, keyId)
        }
    }


    private fun onResult(code: Int, lock: LockBean?, lockStateChange: Boolean) {

    }


    /**
     * 重连
     */
    suspend fun connectRetry(block: suspend (LockBean?) -> Unit) {
        delay(100)
        // Retries with currentLock rather than the lock from the original call.
        connect(currentLock, block)
    }

    /**
     * Runs the pending lock operation once the MTU negotiation has finished.
     */
    suspend fun onConnected(block: suspend (LockBean?) -> Unit) {
        block(currentLock)
    }

    private suspend fun connect(lockBean: LockBean?, block: suspend (LockBean?) -> Unit) {
        // With a null lock or lockId nothing happens, and the block never runs.
        lockBean?.lockId?.let {
            // Only one connection runs at a time. A request made while connecting reports -1 and
            // is dropped without running its block.
            if (connecting) {
                onResult(-1, lockBean, false)
                return
            }
            currentLock = lockBean
            setConnecting(true)
            connectFlag = -1

            val bleDevice = BleManager.getInstance().h(it)
            if (bleDevice != null && BleManager.getInstance().u(bleDevice)) {
                connectFlag = 0
                doConnect(lockBean, block)
                return
            }
            connectFlag = 12299
            doConnect(lockBean, block)
        }

    }

    private suspend fun doConnect(lockBean: LockBean?, block: suspend (LockBean?) -> Unit) {
        lockBean?.lockId?.let {
            if (!BleManager.getInstance().I()) {
                onResult(-3, lockBean, false)
                return
            }

            val bleDevice = BleManager.getInstance().h(it)

            if (bleDevice == null) {
                setConnecting(false)
                onResult(-4, lockBean, false)
                return
            }

            BleManager.getInstance().D(
                bleDevice,
                30000,
                GattConnectCallback(block)
            )
        }

    }


    //连接回调
    inner class GattConnectCallback(private val block: suspend (LockBean?) -> Unit) : BleGattCallback() {
        override fun onConnectSuccess(
            bleDevice: BleDevice?,
            gatt: BluetoothGatt?,
            status: Int,
        ) {
            Logger.debug("connect success ${bleDevice?.d()}")
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                BleManager.getInstance().b0(
                    bleDevice,
                    if (connectFlag == 12299) BluetoothGatt.CONNECTION_PRIORITY_HIGH else BluetoothGatt.CONNECTION_PRIORITY_BALANCED
                )
            }
            BleLockManager.getInstance()
                .discoverServices(bleDevice, currentLock?.deviceType ?: 3)
            BleLockManager.getInstance().addObserver(this@LockUtils)

            scope.launch {
                // The MTU request starts 100 ms after service discovery and observer registration,
                // on the main scope.
                delay(100)
                BleManager.getInstance()
                    .setMtu(bleDevice, 512, object : BleMtuChangedCallback() {
                        override fun onMtuChanged(mtu: Int) { //mtu:对于客户端表示最大可以发送多长的数据，对于服务端表示最大可接受多长的数据
                            Logger.debug("onMtuChanged mtu:${mtu}")
                            // The ATT header takes 3 bytes of each packet, so a negotiated MTU of
                            // 512 passes 509.
                            BleManager.getInstance().k0(mtu - 3)
                            // Both MTU outcomes run the pending block, so a failed MTU request
                            // does not stop the lock operation.
                            scope.launch {
                                onConnected(block)
                            }
                        }

                        override fun onSetMTUFailure(exception: BleException?) {
                            Logger.debug("onSetMTUFailure $exception")
                            // 20 is the default ATT MTU of 23 minus the 3-byte header, used when
                            // the MTU request fails.
                            BleManager.getInstance().k0(20)
                            scope.launch {
                                onConnected(block)
                            }
                        }
                    })
            }
        }


        override fun onConnectFail(bleDevice: BleDevice?, exception: BleException?) {
            val mac = bleDevice?.d()
            // Only failures whose MAC contains the current lockId count toward retries. The !!
            // requires currentLock and its lockId to be non-null here.
            if (mac != null && mac.contains(currentLock?.lockId!!)) {
                Logger.debug("connect fail ${exception?.description} reconnectCount is $reconnectCount")
                // Retries only while reconnectCount is above zero and connectFlag is not 12299.
                // The count starts at 5 and is never reset, so once it is used up, every later
                // failure ends the connection immediately.
                if (reconnectCount > 0 && connectFlag != 12299) {
                    reconnectCount--
                    scope.launch {
                        connectRetry(block)
                    }
                } else {
                    ToastUtils.showToast("蓝牙连接失败")
                    setConnecting(false)
                    onResult(-9, currentLock, false)
                }
                return
            }
            Logger.debug("onConnectFail current lockId(${bleDevice?.d()}) not equal last lockId(${currentLock?.lockId})")
            setConnecting(false)
            onResult(-9, currentLock, false)
        }

        override fun onStartConnect() {

        }

        override fun onDisConnected(isActiveDisConnected: Boolean, bleDevice: BleDevice?, gatt: BluetoothGatt?, status: Int) {
            Logger.debug("connect lost ${bleDevice?.d()}")
            val mac = bleDevice?.d()
            // Clears the manager's devices and cache and the connecting state only when the
            // disconnected MAC matches the current lock. Other devices are only logged.
            if (mac != null && mac.contains(currentLock?.lockId!!)) {
                BleLockManager.getInstance().clearDevices()
                BleLockManager.getInstance().clearCache()
                setConnecting(false)
                return
            }
            Logger.debug("onDisConnected current lockId(${bleDevice?.d()}) not equal last lockId(${currentLock?.lockId})")
        }

    }


    /**
     * 设置连接态
     */
    private fun setConnecting(connecting: Boolean) {
        this.connecting = connecting
    }


    object DialogConfirmAction {
        fun onDialogConfirm(dialog: MaterialDialog) {
            DialogUtils.onConfirm()
        }

    }

    object DialogCancelAction {
        fun onDialogCancel(dialog: MaterialDialog) {
        }
    }

}
