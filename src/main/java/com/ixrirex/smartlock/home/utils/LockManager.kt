/*
 * Drives Bluetooth lock operations through one shared LockManager. Each public operation goes
 * through startOperation, which stores the caller's callback and launches connect on the main
 * scope. connect records currentLock and opens the GATT connection. GattConnectCallback then
 * discovers services, registers this object for lock events, negotiates the MTU and runs the
 * operation's block through onConnected. The lock's reply reaches onLockEvent, which copies its
 * data into currentLock and ends the operation through onResult; onResult clears the callback
 * before calling it, so each callback fires once. Firmware updates loop through onLockEvent chunk
 * by chunk.
 */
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
import callback.LockEventObserver
import com.obtetec.smartlock.libhome.model.Cmd12289Packet
import com.obtetec.smartlock.libhome.model.Cmd12293Packet
import com.obtetec.smartlock.libhome.model.Cmd12297Packet
import com.obtetec.smartlock.libhome.model.Cmd12432Packet
import com.obtetec.smartlock.libhome.model.Cmd12433Packet
import com.obtetec.smartlock.libhome.model.Packet
import java.util.Calendar
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger

/**
 * Connects to one lock at a time and runs the pending lock operation after the MTU step. The
 * lock's reply, an error or a timeout ends the operation in its callback (status, lock).
 */
class LockManager : LockEventObserver {
    /**
     * The lock of the latest connect; replies, retries and disconnects all read it.
     */
    private var currentLock: LockBean? = null
    /**
     * -1 during the check in connect, 0 when the device was already connected, 12299 for a new
     * connection. 12299 selects high connection priority and turns off retries.
     */
    private var connectFlag: Int = 0
    /**
     * Set from connect until onConnected, a connect failure or a matching disconnect; while set,
     * new operations get -1.
     */
    private var connecting: Boolean = false // 是否处于连接态
    /**
     * The pending operation's callback; onResult, reset and release clear it.
     */
    private var callback: ((Int, LockBean?) -> Unit)? = null
    /**
     * Size of the last firmware chunk sent, or 0 when none is outstanding; onLockEvent advances
     * the offset by it.
     */
    private var firmwareChunk = 0

    /**
     * MainScope runs its coroutines on the main thread, so BLE callbacks and blocks share that
     * thread.
     */
    private val scope = MainScope()
    /**
     * Retries left after connect failures; onResult restores it to 5.
     */
    private var reconnectCount = 5


    companion object {
        /**
         * Most bytes sent in one firmware data command.
         */
        private const val FIRMWARE_CHUNK = 128
        /**
         * The only instance; getInstance hands it out to every caller.
         */
        private val manager = LockManager()

        @JvmStatic
        fun getInstance(): LockManager = manager
    }

    /** Runs the RF card operation set on the lock: rfCardBean.action 1 deletes the card, 0 adds it. */
    fun execute(lockBean: LockBean?, cb: (Int, LockBean?) -> Unit) = startOperation(lockBean, cb) { lock ->
        val key = lock?.keyBean
        // A missing card, or any action other than 1, takes the add branch.
        val card = lock?.rfCardBean
        if (card?.action?.toInt() == 1) {
            // The delete command takes the card index as text.
            BleLockManager.getInstance().sendKeyDelete(key?.keyId, card.index.toString(), card.action)
        } else {
            // A card without an index is added at index 0.
            BleLockManager.getInstance().sendKeyAdd(key?.userId, key?.keyId, key?.optionUserId, card?.index ?: 0, 0, 0, 0, 0, null)
        }
    }

    /** Opens the lock with the user's key and auth code; the reply brings the battery level. */
    fun openLock(lockBean: LockBean?, cb: (Int, LockBean?) -> Unit) = startOperation(lockBean, cb) { lock ->
        val authCode = lock?.authCode?.toByteArray() ?: ByteArray(0)
        BleLockManager.getInstance().sendOpenDoor(
            lock?.keyBean?.keyId, lock?.keyBean?.userId, lock?.keyBean?.openMode ?: 0, 0, authCode.size.toByte(), authCode, false
        )
    }

    fun addKey(lockBean: LockBean?, cb: (Int, LockBean?) -> Unit) = startOperation(lockBean, cb) { lock ->
        val key = lock?.keyBean
        // Start and expire dates are strings parsed as Int; null or non-numeric text becomes 0.
        BleLockManager.getInstance().sendAddUser(
            key?.keyId, key?.userId, key?.authUserId, key?.password, key?.openMode ?: 0, key?.role ?: 0,
            key?.startDate?.toIntOrNull() ?: 0, key?.expireDate?.toIntOrNull() ?: 0, key?.keyType ?: 0,
            key?.optionUserId, 0, 0, null, false
        )
    }

    /** Deletes the lock user keyBean.userId, acting as keyBean.optionUserId. */
    fun deleteKey(lockBean: LockBean?, cb: (Int, LockBean?) -> Unit) = startOperation(lockBean, cb) { lock ->
        val key = lock?.keyBean
        BleLockManager.getInstance().sendDeleteUser(key?.keyId, key?.optionUserId, key?.authUserId, key?.userId, 0, 0, null)
    }

    /** The caller puts the fob id in keyBean.userId, so the fob goes as the user to delete. */
    fun deleteBlueKey(lockBean: LockBean?, cb: (Int, LockBean?) -> Unit) = deleteKey(lockBean, cb)

    fun deleteFingerprint(lockBean: LockBean?, cb: (Int, LockBean?) -> Unit) = startOperation(lockBean, cb) { lock ->
        BleLockManager.getInstance().sendAuthUpdate(
            lock?.keyBean?.keyId, lock?.fingerprintBean?.fingerprintNo?.toString(), lock?.fingerprintBean?.action ?: 0
        )
    }

    /** Sends the password slot pwdNo with the use-count limit the caller set (0 ends its use). */
    fun deletePassword(lockBean: LockBean?, cb: (Int, LockBean?) -> Unit) = startOperation(lockBean, cb) { lock ->
        val password = lock?.passwordBean
        BleLockManager.getInstance().sendPasswordWithSchedule(
            lock?.keyBean?.userId, lock?.keyBean?.keyId, lock?.keyBean?.optionUserId, 0,
            (password?.pwdNo ?: 0).toByte(), 0, password?.useCountLimit?.toInt() ?: 0, 0, 0, null
        )
    }

    fun syncTime(lockBean: LockBean?, cb: (Int, LockBean?) -> Unit) = startOperation(lockBean, cb) {
        // Calendar months are zero-based, so March (2) is sent as 3. Only year, month, day and
        // hour are sent.
        val now = Calendar.getInstance()
        BleLockManager.getInstance().sendSyncTime(
            now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH),
            now.get(Calendar.HOUR_OF_DAY), null
        )
    }

    /** Reads the open records into lock.openLockRecordList. */
    fun syncLogs(lockBean: LockBean?, cb: (Int, LockBean?) -> Unit) = startOperation(lockBean, cb) { lock ->
        BleLockManager.getInstance().sendHistory(lock?.keyBean?.keyId, lock?.keyBean?.optionUserId, 0, null)
    }

    /**
     * Announces firmwareBean (size, version), then sends its data in chunks; cb gets 0 after each
     * chunk the lock accepts, with dataOffset advanced, and a non-zero status on failure.
     */
    fun updateFirmware(lockBean: LockBean?, cb: (Int, LockBean?) -> Unit) = startOperation(lockBean, cb) { lock ->
        val firmware = lock?.firmwareBean
        // Resetting the offset makes each update start from the first byte.
        firmware?.dataOffset = 0
        BleLockManager.getInstance().setDeviceId(lock?.lockId)
        // ByteBuffer writes big-endian, so version 258 becomes 00 00 01 02.
        val version = java.nio.ByteBuffer.allocate(4).putInt(firmware?.fileVersion ?: 0).array()
        // 0x3090 is 12432, the packet class whose reply makes onLockEvent send the first chunk.
        BleLockManager.getInstance().sendCommand(
            0x3090.toShort(), lock?.keyBean?.keyId, lock?.keyBean?.userId, lock?.keyBean?.optionUserId,
            firmware?.fileSize ?: 0, 4, version
        )
    }

    private fun sendFirmwareChunk(lock: LockBean?) {
        val firmware = lock?.firmwareBean ?: return
        // Takes up to 128 bytes from dataOffset without passing fileSize: with fileSize 300 and
        // offset 256, it copies 44 bytes. firmware.data must be non-null here.
        val chunk = firmware.data!!.copyOfRange(firmware.dataOffset, minOf(firmware.fileSize, firmware.dataOffset + FIRMWARE_CHUNK))
        firmwareChunk = chunk.size
        // 0x3091 is 12433, the packet class whose reply advances the offset in onLockEvent.
        BleLockManager.getInstance().sendCommand(
            0x3091.toShort(), lock.keyBean?.keyId, lock.keyBean?.userId, lock.keyBean?.optionUserId,
            firmware.dataOffset, chunk.size.toByte(), chunk
        )
    }

    fun disconnect() {
        // Only the device that BleLockManager reports as connected is disconnected; with none,
        // nothing happens.
        BleLockManager.getInstance().connectedDevice?.let { BleManager.getInstance().disconnect(it) }
    }

    /** Drops the pending operation; currentLock stays for the disconnect callback that may follow. */
    fun reset() {
        callback = null
        firmwareChunk = 0
        setConnecting(false)
    }

    fun release() {
        // Until a later connect success registers this object again, lock events no longer arrive
        // here.
        BleLockManager.getInstance().removeObserver(this)
        callback = null
    }

    /** A request made while connecting gets -1 at once and leaves the running operation alone. */
    private fun startOperation(lockBean: LockBean?, cb: (Int, LockBean?) -> Unit, block: suspend (LockBean?) -> Unit) {
        if (connecting) {
            cb(-1, lockBean)
            return
        }
        // Replaces any earlier pending callback, which is then never called.
        callback = cb
        // UNDISPATCHED runs connect at once, up to its first suspension, so connecting is already
        // set when this returns and an immediate second request sees it.
        scope.launch(start = CoroutineStart.UNDISPATCHED) { connect(lockBean, block) }
    }

    override fun onLockEvent(packet: Packet) {
        val lock = currentLock
        // A non-zero status skips the data copy and ends the operation with that status.
        if (packet.status.toInt() == 0) {
            when (packet) {
                is Cmd12289Packet -> lock?.authCode = packet.token
                is Cmd12293Packet -> lock?.power = packet.power.toString()
                is Cmd12297Packet -> {
                    // Creates and stores the list when the lock has none, so records from several
                    // packets accumulate.
                    val records = lock?.openLockRecordList ?: mutableListOf<Any>().also { lock?.openLockRecordList = it }
                    records.addAll(packet.records)
                }
                is Cmd12432Packet -> return sendFirmwareChunk(lock)
                is Cmd12433Packet -> {
                    val firmware = lock?.firmwareBean
                    // Example with fileSize 300: the offset goes 0, 128, 256, 300. The first two
                    // steps report 0 and send the next chunk; at 300 the loop stops and the final
                    // onResult reports 0.
                    if (firmware != null && firmwareChunk > 0) {
                        firmware.dataOffset += firmwareChunk
                        if (firmware.dataOffset < firmware.fileSize) {
                            callback?.invoke(0, lock)
                            return sendFirmwareChunk(lock)
                        }
                    }
                }
            }
        }
        // Every other packet, and the final chunk reply, ends the operation with the packet's
        // status.
        onResult(packet.status.toInt(), lock, false)
    }

    /**
     * Bypasses startOperation, so no callback is stored and any result goes to whatever callback
     * is already pending.
     */
    suspend fun readLockInfo(lockBean: LockBean) {
        connect(lockBean) {
            BleLockManager.getInstance().sendQueryKey(lockBean.lockId, lockBean.keyBean?.userId)
        }
    }

    suspend fun bindBlueKey(lockBean: LockBean?) {
        connect(lockBean) {
            // The device id is set to the key's id, not the lock's, before the bind command.
            BleLockManager.getInstance().setDeviceId(lockBean?.blueKeyBean?.blueKeyId)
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

    /**
     * onConnected passes the signed-in user id as keyId to find the communication key.
     */
    suspend fun loadPrivateKey(lockId: String?, keyId: String?): PrivateKeyBean? {
        // Runs the database query on the IO dispatcher, off the main thread.
        return withContext(Dispatchers.IO) {
            LockDatabase.getInstance().queryPrivateKey(lockId, keyId)
        }
    }


    private fun onResult(code: Int, lock: LockBean?, lockStateChange: Boolean) {
        // The callback is cleared before it is called, so a callback that starts a new operation
        // keeps the new one.
        val cb = callback
        callback = null
        firmwareChunk = 0
        reconnectCount = 5
        cb?.invoke(code, lock)
    }


    /**
     * 重连
     */
    suspend fun connectRetry(block: suspend (LockBean?) -> Unit) {
        // connecting is cleared after the pause because connect would otherwise report -1 and drop
        // the retry.
        delay(100)
        setConnecting(false)
        // Retries with currentLock rather than the lock from the original call.
        connect(currentLock, block)
    }

    /**
     * Runs the pending lock operation once the MTU negotiation has finished, with the signed-in
     * user's communication key for the lock (cipher mode 3) set, or none when none is stored.
     */
    suspend fun onConnected(block: suspend (LockBean?) -> Unit) {
        // Clearing connecting here lets new requests start once the block is about to run.
        setConnecting(false)
        BleLockManager.getInstance().setKeyHex(loadPrivateKey(currentLock?.lockId, UserManager.getInstance().userId)?.commKey)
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
            // currentLock is set before the connection starts, since the callbacks read it instead
            // of a parameter.
            currentLock = lockBean
            setConnecting(true)
            connectFlag = -1

            val bleDevice = BleManager.getInstance().getDeviceByMac(it)
            // An existing connection only sets connectFlag to 0; doConnect still calls connect, so
            // both cases go through GattConnectCallback.
            if (bleDevice != null && BleManager.getInstance().isConnected(bleDevice)) {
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
            // Bluetooth off ends the operation with -3.
            if (!BleManager.getInstance().isBlueEnable()) {
                setConnecting(false)
                onResult(-3, lockBean, false)
                return
            }

            val bleDevice = BleManager.getInstance().getDeviceByMac(it)

            // With no device known under the lockId used as a MAC, the operation ends with -4.
            if (bleDevice == null) {
                setConnecting(false)
                onResult(-4, lockBean, false)
                return
            }

            // Connection attempts time out after 30000 ms; the callback carries the block to run
            // after the MTU step.
            BleManager.getInstance().connect(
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
            Logger.debug("connect success ${bleDevice?.mac}")
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // New connections (12299) ask for high priority; reused ones ask for balanced.
                BleManager.getInstance().requestConnectionPriority(
                    bleDevice,
                    if (connectFlag == 12299) BluetoothGatt.CONNECTION_PRIORITY_HIGH else BluetoothGatt.CONNECTION_PRIORITY_BALANCED
                )
            }
            BleLockManager.getInstance()
                .discoverServices(bleDevice, currentLock?.deviceType ?: 3)
            BleLockManager.getInstance().addObserver(this@LockManager)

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
                            BleManager.getInstance().setSplitWriteNum(mtu - 3)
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
                            BleManager.getInstance().setSplitWriteNum(20)
                            scope.launch {
                                onConnected(block)
                            }
                        }
                    })
            }
        }


        override fun onConnectFail(bleDevice: BleDevice?, exception: BleException?) {
            val mac = bleDevice?.mac
            // Only failures whose MAC contains the current lockId count toward retries. The !!
            // requires currentLock and its lockId to be non-null here.
            if (mac != null && mac.contains(currentLock?.lockId!!)) {
                Logger.debug("connect fail ${exception?.description} reconnectCount is $reconnectCount")
                // Retries only while reconnectCount is above zero and connectFlag is not 12299.
                // The count starts at 5 and is restored when an operation ends.
                if (reconnectCount > 0 && connectFlag != 12299) {
                    // With 5 retries, a reused connection gets six attempts before the next
                    // failure reports -9.
                    reconnectCount--
                    scope.launch {
                        connectRetry(block)
                    }
                } else {
                    // After the retries run out, or on a new connection, the operation ends with
                    // -9.
                    ToastUtils.showToast("蓝牙连接失败")
                    setConnecting(false)
                    onResult(-9, currentLock, false)
                }
                return
            }
            Logger.debug("onConnectFail current lockId(${bleDevice?.mac}) not equal last lockId(${currentLock?.lockId})")
            // A failure on another device still clears connecting and ends the current operation
            // with -9.
            setConnecting(false)
            onResult(-9, currentLock, false)
        }

        override fun onStartConnect() {

        }

        override fun onDisConnected(isActiveDisConnected: Boolean, bleDevice: BleDevice?, gatt: BluetoothGatt?, status: Int) {
            Logger.debug("connect lost ${bleDevice?.mac}")
            val mac = bleDevice?.mac
            // Clears the manager's devices and cache and the connecting state only when the
            // disconnected MAC matches the current lock. Other devices are only logged.
            if (mac != null && mac.contains(currentLock?.lockId!!)) {
                BleLockManager.getInstance().clearDevices()
                BleLockManager.getInstance().clearCache()
                setConnecting(false)
                return
            }
            Logger.debug("onDisConnected current lockId(${bleDevice?.mac}) not equal last lockId(${currentLock?.lockId})")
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
            // Runs whatever action DialogUtils holds, once.
            DialogUtils.onConfirm()
        }

    }

    object DialogCancelAction {
        fun onDialogCancel(dialog: MaterialDialog) {
        }
    }

}
