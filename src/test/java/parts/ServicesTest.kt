/*
 * Drives RemoteService through its AIDL binder and ForegroundService's firmware download against a
 * FakeLock from the ScreenTest base and a local HttpServer. setUp serves a 200-byte image at
 * /fw.bin on a free loopback port, and tearDown stops the server. Each case waits for the app to
 * write a frame, reads its command, answers with reply, and repeats, so the expected commands must
 * be read in the order the service sends them.
 */
package parts

import android.content.Intent
import app.database2.LockDatabase
import ble.FakeLock
import com.ixrirex.smartlock.home.IClientListener
import com.ixrirex.smartlock.home.IRemoteService
import com.ixrirex.smartlock.home.model.bean.FirmwareBean
import com.ixrirex.smartlock.home.model.bean.KeyBean
import com.ixrirex.smartlock.home.model.bean.LockBean
import com.ixrirex.smartlock.home.model.bean.ResponseBase
import com.ixrirex.smartlock.home.service.ForegroundService
import com.ixrirex.smartlock.home.service.RemoteService
import com.sun.net.httpserver.HttpServer
import contract.LockInfoContract.DownloadListener
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import screens.ScreenTest
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.net.InetSocketAddress
import java.nio.ByteBuffer

@RunWith(RobolectricTestRunner::class)
class ServicesTest : ScreenTest() {
    private val address = "AA:BB:CC:DD:EE:21"
    /**
     * Byte i holds i * 7 truncated to a byte, so the content differs by offset and a misplaced
     * chunk would not match.
     */
    private val image = ByteArray(200) { (it * 7).toByte() }
    /**
     * Port 0 lets the system pick a free port, which download reads back from files.address.port.
     */
    private val files = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)

    @Before
    fun setUp() {
        // Any request under /fw.bin gets status 200 with the whole image; other paths such as
        // /missing.bin match no context, so the server answers 404.
        files.createContext("/fw.bin") { it.sendResponseHeaders(200, image.size.toLong()); it.responseBody.use { out -> out.write(image) } }
        files.start()
        // Drops the cached database so the services open the current user's store.
        LockDatabase.getInstance().clearCachedInstance()
    }

    @After
    fun tearDown() = files.stop(0)

    /**
     * The lock id is the address, and the firmware frames are decoded with that address as their
     * key.
     */
    private fun lockBean() = LockBean().apply { lockId = address; keyBean = KeyBean().apply { lockId = address; keyId = "K1"; userId = "U1" } }

    private fun binder() = IRemoteService.Stub.asInterface(Robolectric.buildService(RemoteService::class.java).create().get().onBind(Intent()))

    /**
     * Reads the first two payload bytes as a big-endian command, matching the layout reply writes.
     */
    private fun FakeLock.command(key: String = this.key) = ByteBuffer.wrap(request(key)).getShort(0).toInt()

    /** Lets the service's database or download work finish and its results reach the lock. */
    private fun FakeLock.await(done: () -> Boolean) = repeat(40) { if (!done()) settle(100) }

    @Test
    fun remoteServiceSyncsTimeThenLogsAndNotifiesOnlyTheRegisteredClient() {
        val lock = fakeLock(address)
        val service = binder()
        val history = ByteArray(41)

        // After setParams, the lock first receives 0x300c and then, once that is answered, 0x3009.
        service.setParams(address, cloud.baseUrl)
        lock.await { lock.frames().isNotEmpty() }
        assertEquals(0x300c, lock.command())
        lock.reply(0x300c, 0, ByteArray(4))
        assertEquals(0x3009, lock.command())
        lock.reply(0x3009, 0, history)

        var notified = 0
        val client = object : IClientListener.Stub() {
            override fun notifyListener() { notified++ }
        }
        service.registerCallback(client)
        service.sendParams(address, cloud.baseUrl)
        // sendParams leads to one more 0x3009, the third frame, and answering it notifies the
        // registered client once.
        lock.await { lock.frames().size == 3 }
        assertEquals(0x3009, lock.command())
        lock.reply(0x3009, 0, history)
        assertEquals(1, notified)

        service.unregisterCallback(client)
        service.sendParams(address, cloud.baseUrl)
        // After unregistering, the same exchange leaves the count at 1.
        lock.await { lock.frames().size == 4 }
        lock.reply(0x3009, 0, history)
        assertEquals(1, notified)
    }

    @Test
    fun aSecondSetParamsLeavesTheConnectedLockAndSyncsTheTimeOfTheNewOne() {
        val first = fakeLock(address)
        // fresh = false keeps the first lock registered alongside this one.
        val second = fakeLock("AA:BB:CC:DD:EE:22", fresh = false)
        val service = binder()
        service.setParams(address, cloud.baseUrl)
        first.await { first.frames().isNotEmpty() }
        assertEquals(0x300c, first.command())
        first.reply(0x300c, 0, ByteArray(4))
        assertEquals(0x3009, first.command())

        // Switching the address makes the second lock receive its own 0x300c first.
        service.setParams(second.mac, cloud.baseUrl)
        second.await { second.frames().isNotEmpty() }
        assertEquals(0x300c, second.command())
    }

    private fun download(path: String, lock: FakeLock, bean: LockBean): List<Int> {
        val service = (Robolectric.buildService(ForegroundService::class.java).create().get()
            .onBind(Intent()) as ForegroundService.LocalBinder).getService()
        val results = mutableListOf<Int>()
        var downloaded = false
        val listener = object : DownloadListener {
            override fun onDownloadFinished() { downloaded = true }
            override fun onSoftVersionUpdated(lockerId: String?, softVersion: String?, softVersionCode: Int?, response: ResponseBase<Boolean>) {}
            override fun onLockStatusSaved(response: ResponseBase<Boolean>) {}
            override fun onFirmwareResponse(response: ResponseBase<FirmwareBean>) {}
        }
        // The URL points at the local server on its chosen port and the given path.
        val firmware = FirmwareBean().apply { url = "http://127.0.0.1:${files.address.port}$path"; fileVersion = 0x0E140805 }
        service.downloadFirmware(listener, bean, firmware) { results += it }
        // Waits until the download has finished and either a result or a first frame to the lock
        // has appeared.
        lock.await { downloaded && (results.isNotEmpty() || lock.frames().isNotEmpty()) }
        return results
    }

    @Test
    fun foregroundServiceDownloadsTheFirmwareAndWritesItToTheLockInChunks() {
        val lock = fakeLock(address)
        val bean = lockBean()
        val results = download("/fw.bin", lock, bean)
        // Firmware frames are read with the address as their key, not with the lock's own key.
        assertEquals(0x3090, lock.command(address))
        lock.reply(0x3090, 0)
        lock.reply(0x3091, 0)
        assertEquals(0x3091, lock.command(address))
        // The last chunk carries the image's final 72 bytes, offsets 128 to 200, starting at
        // payload offset 87.
        assertArrayEquals(image.copyOfRange(128, 200), lock.request(address).copyOfRange(87, 159))
        // No result is reported until the final chunk is acknowledged.
        assertTrue(results.isEmpty())
        lock.reply(0x3091, 0)
        assertEquals(listOf(0), results)
        // The result is 0, and dataOffset has advanced to the full image size of 200.
        assertEquals(200, bean.firmwareBean?.dataOffset)
    }

    @Test
    fun aFailedDownloadReportsMinusOneAndWritesNothing() {
        val lock = fakeLock(address)
        // A 404 answer reports -1, and the lock never receives a frame.
        assertEquals(listOf(-1), download("/missing.bin", lock, lockBean()))
        assertTrue(lock.frames().isEmpty())
    }
}
