/*
 * Simulates a BLE lock for Robolectric tests. The constructor builds a shadow GATT with the
 * service layout for the chosen mode and registers it with BleManager under the lock's address.
 * Tests then alternate between request, which decodes the latest frame the app wrote, and reply,
 * which sends an answer back as notifications. Both directions go through SecurePacket by way of
 * the companion's decode and frame helpers, so tests compare plain payloads. settle drives the
 * main looper and sleeps in real time so that work finishing on other threads is seen, and read
 * records which frames have already been consumed.
 */
package ble

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattService
import android.os.Looper
import app.database2.LockDatabase
import com.clj.fastble.BleManager
import com.ixrirex.smartlock.home.utils.LockManager
import com.obtetec.smartlock.libhome.model.SecurePacket
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBluetoothGatt
import java.nio.ByteBuffer
import java.time.Duration
import java.util.UUID

/**
 * A lock in range of the FastBle stand-in: registered under [mac] with the GATT layout of
 * discoverServices mode 3 (fff0: fff1 notify, fff2 write) or 4 (c0e0: c0e1 for both). It reads the
 * frames the app writes and answers with reply frames cut into 20-byte notifications, under [key],
 * the communication key the service issued for the lock to the user acting. [fresh] first forgets
 * every other device and the connection state.
 */
class FakeLock(val mac: String, val key: String, mode: Int = 3, fresh: Boolean = true) {
    /**
     * BleManager, LockManager and the lock database are process-wide singletons, so without this
     * step devices, connection state and the cached database from an earlier test would leak into
     * this one.
     */
    init {
        if (fresh) {
            BleManager.clear()
            LockManager.getInstance().reset()
            LockDatabase.getInstance().clearCachedInstance()
        }
        // The shadow GATT belongs to the remote device at mac, which is the same address
        // BleManager is later keyed by.
        val gatt = ShadowBluetoothGatt.newInstance(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac))
        // Mode 3 selects the fff0 service and any other mode selects c0e0; uuid expands the
        // eight-hex-digit prefix into the Bluetooth base UUID.
        val service = BluetoothGattService(uuid(if (mode == 3) "0000fff0" else "f000c0e0"), BluetoothGattService.SERVICE_TYPE_PRIMARY)
        (if (mode == 3) listOf("0000fff1", "0000fff2") else listOf("f000c0e1")).forEach {
            // Characteristics are created with zero properties and zero permissions, so only their
            // UUIDs tell the layouts apart.
            service.addCharacteristic(BluetoothGattCharacteristic(uuid(it), 0, 0))
        }
        // The service must be added as discoverable before discoverServices runs, or discovery
        // would report no services.
        shadowOf(gatt).addDiscoverableService(service)
        gatt.discoverServices()
        // getWritten and pushNotification later find this device by the same mac.
        BleManager.registerDevice(mac, gatt)
    }

    /**
     * Runs the main looper for [millis] of looper time, then (without moving the clock) until
     * [done] holds, giving the operation's key look-up on the IO dispatcher time to finish.
     */
    fun settle(millis: Long = 400, done: () -> Boolean = { true }) {
        val looper = shadowOf(Looper.getMainLooper())
        // Advances looper time in ten steps of millis / 10 each, for example ten 40 ms steps for
        // 400. The 5 ms real sleeps let other threads post their results in between. A millis
        // below 10 advances no looper time at all.
        repeat(10) { looper.idleFor(Duration.ofMillis(millis / 10)); Thread.sleep(5) }
        // Allows up to 250 rounds with a 20 ms sleep each, about five seconds in total. If done
        // never holds, it returns without failing, and the caller's own assertion reports the
        // problem.
        for (i in 0 until 250) {
            looper.idle()
            if (done()) return
            Thread.sleep(20)
        }
    }

    /**
     * These are the frames BleManager recorded as written to this lock's address.
     */
    fun frames(): List<ByteArray> = BleManager.getWritten(mac)

    /**
     * Counts the frames already consumed by request, so each call waits for a frame written after
     * the previous call.
     */
    private var read = 0

    /**
     * The plain payload of the last frame written, after waiting for one written since the last
     * call (the operation looks its key up on the IO dispatcher first).
     */
    fun request(key: String = this.key): ByteArray {
        // Waits until more frames exist than were seen at the last call.
        settle { frames().size > read }
        // All frames so far are marked read even when several arrived, and only the last one is
        // decoded.
        read = frames().size
        return decode(frames().last(), key).payload
    }

    /** Answers with a reply frame whose payload is [cmd], [status] and [body]. */
    fun reply(cmd: Int, status: Int, body: ByteArray = ByteArray(0), key: String = this.key) {
        // ByteBuffer writes big-endian, so the layout is two command bytes, one status byte, then
        // the body. For example, cmd 0x300c with status 0 and a 4-byte body gives 7 bytes starting
        // 30 0C 00.
        val payload = ByteBuffer.allocate(3 + body.size).putShort(cmd.toShort()).put(status.toByte()).put(body).array()
        // The frame uses cipher 3 and is cut into 20-byte notifications, the last possibly
        // shorter; a 45-byte frame goes out as 20, 20 and 5 bytes.
        frame(payload, key = key).toList().chunked(20).forEach { BleManager.pushNotification(mac, it.toByteArray()) }
        // Lets the app handle the reply before the caller reads the next request.
        settle()
    }

    companion object {
        const val KEY_HEX = "00112233445566778899AABBCCDDEEFF"

        fun uuid(prefix: String): UUID = UUID.fromString("$prefix-0000-1000-8000-00805f9b34fb")

        /** Reads a frame; [key] is the hex key of cipher 3, or the string key of cipher 2. */
        fun decode(frame: ByteArray, key: String = KEY_HEX): SecurePacket =
            SecurePacket().apply { setKeyHex(key); setDeviceId(key) }.parseBytes(frame)

        /**
         * The key is set both as the hex key and as the device id, the same way decode sets it, so
         * frame and decode round-trip with the same key.
         */
        fun frame(payload: ByteArray, cipher: Int = 3, key: String = KEY_HEX): ByteArray =
            SecurePacket().apply { setKeyHex(key); setDeviceId(key); setCipherMode(cipher.toByte()); setPayload(payload) }.toBytes()

        /** A NUL-padded text field of [size] bytes. */
        fun text(value: String, size: Int): ByteArray = value.toByteArray().copyOf(size)
    }
}
