/*
 * Drives LockManager operations end to end against a simulated lock. It checks the exact bytes
 * each command puts on the wire, the statuses its callback gets and the packets BleLockManager
 * publishes. Each test records callback statuses in results and observer packets in events. It
 * then reads requests from the simulated lock and feeds replies back to it. Later tests build
 * packets directly to pin down field offsets, text truncation, frame headers, checksums,
 * encryption and signature digests.
 */
package ble

import android.os.Looper
import callback.LockEventObserver
import com.clj.fastble.BleManager
import com.ixrirex.smartlock.home.model.bean.FirmwareBean
import com.ixrirex.smartlock.home.model.bean.KeyBean
import com.ixrirex.smartlock.home.model.bean.LockBean
import com.ixrirex.smartlock.home.utils.ByteUtils
import com.ixrirex.smartlock.home.utils.LockManager
import com.ixrirex.smartlock.home.utils.SignatureUtils
import com.obtetec.smartlock.libhome.manager.BleLockManager
import com.obtetec.smartlock.libhome.model.AccountPacket
import com.obtetec.smartlock.libhome.model.CommandPacket
import com.obtetec.smartlock.libhome.model.ConfigPacket
import com.obtetec.smartlock.libhome.model.DeviceConfigPacket
import com.obtetec.smartlock.libhome.model.ErrorEvent
import com.obtetec.smartlock.libhome.model.ExtendedUserListPacket
import com.obtetec.smartlock.libhome.model.NamePacket
import com.obtetec.smartlock.libhome.model.Packet
import com.obtetec.smartlock.libhome.model.PacketTimeoutEvent
import com.obtetec.smartlock.libhome.model.SecurePacket
import com.obtetec.smartlock.libhome.model.StatusPacket
import com.obtetec.smartlock.libhome.model.UserInfoPacket
import com.obtetec.smartlock.libhome.model.WifiConfigRequest
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import screens.ScreenTest
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import kotlinx.coroutines.runBlocking
import java.nio.ByteBuffer
import java.security.MessageDigest
import java.time.Duration

/**
 * Robolectric gives a main Looper, so a timeout can be reached by idling it instead of waiting in
 * real time.
 */
@RunWith(RobolectricTestRunner::class)
class BleLockTest : ScreenTest() {
    private val lockMac = MAC
    private val manager = LockManager.getInstance()
    /**
     * Every packet the observer gets, in arrival order. Tests read the last one.
     */
    private val events = mutableListOf<Packet>()
    private val observer = LockEventObserver { events += it }
    private val results = mutableListOf<Int>()

    /**
     * A lock bean with a fixed key, so each request field can be checked by value at its offset.
     */
    private fun bean(deviceType: Int = 3) = LockBean().apply {
        lockId = lockMac
        this.deviceType = deviceType
        keyBean = KeyBean().apply {
            keyId = "K1"; userId = "U1"; authUserId = "A1"; password = "P1"; optionUserId = "OP"
            openMode = 2; role = 3; keyType = 4; startDate = "100"; expireDate = "200"
        }
    }

    /**
     * Turns a fixed-width text field of a request, size bytes from from, back into a string.
     */
    private fun text(p: ByteArray, from: Int, size: Int) = ByteUtils.bytesToString(p.copyOfRange(from, from + size))

    /**
     * BleLockManager is a singleton, so an observer left registered would go on collecting into a
     * finished test's events list.
     */
    @After
    fun tearDown() = BleLockManager.getInstance().removeObserver(observer)

    /**
     * The add-key request is 158 bytes. Key id is at 2, user id at 42, auth user id at 62 and
     * password at 102. Open mode and role bytes sit at 122 and 123, the start date 100 as an int
     * at 124, an int at 128, key type at 132, and option user id from 133.
     */
    @Test
    fun addKeyWritesTheUserFieldByFieldWithTheSignedInUsersKeyAndTakesTheAuthCodeFromTheReply() {
        val lock = fakeLock()
        val bean = bean()
        manager.addKey(bean) { status, l -> results += status; assertTrue(l === bean) }

        val p = lock.request()
        val b = ByteBuffer.wrap(p)
        assertEquals(158, p.size)
        assertEquals(0x3001, b.getShort(0).toInt())
        assertEquals(listOf("K1", "U1", "A1", "P1"), listOf(text(p, 2, 40), text(p, 42, 20), text(p, 62, 40), text(p, 102, 20)))
        assertEquals(listOf(2, 3, 100, -1, 4), listOf(p[122].toInt(), p[123].toInt(), b.getInt(124), b.getInt(128), p[132].toInt()))
        assertEquals("OP", text(p, 133, 20))

        // The 20-byte body of this status-0 reply ends up as the bean's authCode.
        lock.reply(0x3001, 0, FakeLock.text("AUTH-7", 20))
        assertEquals(listOf(0), results)
        assertEquals("AUTH-7", bean.authCode)

        // the connection is free again: a second operation is sent, not refused as busy
        manager.deleteKey(bean) { status, _ -> results += status }
        // Seeing 0x3002 written shows the first operation released the connection. results staying
        // [0] shows the delete callback does not fire before its reply.
        assertEquals(0x3002, ByteBuffer.wrap(lock.request()).getShort(0).toInt())
        assertEquals(listOf(0), results)
    }

    /**
     * With no reply, idling the looper for 7 seconds lets the pending-command timer fire. The
     * callback gets -80, and observers get a PacketTimeoutEvent naming 0x3009.
     */
    @Test
    fun aMissingReplyEndsTheOperationWithATimeoutEventOnTheOneCharacteristicLayout() {
        val lock = fakeLock(mode = 4)
        BleLockManager.getInstance().addObserver(observer)
        manager.syncLogs(bean(deviceType = 4)) { status, _ -> results += status }
        assertEquals(0x3009, ByteBuffer.wrap(lock.request()).getShort(0).toInt())

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7))
        assertEquals(listOf(-80), results)
        val timeout = events.last() as PacketTimeoutEvent
        assertEquals(0x3009, timeout.cmdId.toInt())
    }

    @Test
    fun connectReportsBluetoothOffUnknownDeviceFailureAndBusy() {
        val lock = fakeLock()
        val record: (Int, LockBean?) -> Unit = { status, _ -> results += status }
        // All four outcomes are compared as one ordered list after settle. frames() staying empty
        // shows that none of these attempts wrote a command.
        BleManager.setBluetoothEnabled(false)
        manager.syncTime(bean(), record)
        lock.settle()
        BleManager.setBluetoothEnabled(true)
        manager.syncTime(LockBean().apply { lockId = "AA:BB:CC:DD:EE:99" }, record)
        lock.settle()
        BleManager.setConnectFails(lockMac, true)
        manager.syncTime(bean(), record)
        manager.syncTime(bean(), record)
        lock.settle()
        assertEquals(listOf(-3, -4, -1, -9), results)
        assertTrue(lock.frames().isEmpty())
    }

    /**
     * After a good open, a failing reconnect to the same lock ends in -9, and settle waits up to
     * 1500 for that second status. With connects working again, a third open sends 0x3005 and
     * succeeds, so the failure left no operation marked as running.
     */
    @Test
    fun aFailedConnectOfTheConnectedLockIsRetriedAndEndsInMinusNineLeavingItFree() {
        val lock = fakeLock()
        val record: (Int, LockBean?) -> Unit = { status, _ -> results += status }
        manager.openLock(bean(), record)
        lock.request()
        lock.reply(0x3005, 0, byteArrayOf(0, 0, 0, 0, 80))
        BleManager.setConnectFails(lockMac, true)
        manager.openLock(bean(), record)
        lock.settle(1500) { results.size == 2 }
        BleManager.setConnectFails(lockMac, false)
        manager.openLock(bean(), record)
        assertEquals(0x3005, ByteBuffer.wrap(lock.request()).getShort(0).toInt())
        lock.reply(0x3005, 0, byteArrayOf(0, 0, 0, 0, 80))
        assertEquals(listOf(0, -9, 0), results)
    }

    /**
     * These frames follow the layout GenericCommand writes: an int slot at 82, the payload length
     * at 86 and the payload from 87. The announce frame holds size 200, length 4 and the version.
     * Each 0x3091 chunk holds its offset and length: 128 and then 72, which is 200 - 128. Each
     * accepted chunk reports the new offset, 128 and then 200.
     */
    @Test
    fun updateFirmwareAnnouncesTheImageThenSendsChunksReportingEachAcceptedOne() {
        val lock = fakeLock()
        val bean = bean().apply {
            firmwareBean = FirmwareBean().apply { data = ByteArray(200) { it.toByte() }; fileSize = 200; fileVersion = 0x0E140805 }
        }
        val offsets = mutableListOf<Int>()
        manager.updateFirmware(bean) { status, l -> offsets += if (status == 0) l!!.firmwareBean!!.dataOffset else status }
        // cipher 2 frames use the lock id as key: command, key id 40, user id 20, token 20, int, length, data
        var p = lock.request(lockMac)
        var b = ByteBuffer.wrap(p)
        assertEquals(listOf(0x3090, 200, 4, 0x0E140805), listOf(b.getShort(0).toInt(), b.getInt(82), p[86].toInt(), b.getInt(87)))

        lock.reply(0x3090, 0)
        p = lock.request(lockMac)
        b = ByteBuffer.wrap(p)
        // p[86] is masked because 128 does not fit a signed byte and reads raw as -128.
        assertEquals(listOf(0x3091, 0, 128), listOf(b.getShort(0).toInt(), b.getInt(82), p[86].toInt() and 0xff))
        assertArrayEquals(ByteArray(128) { it.toByte() }, p.copyOfRange(87, 215))

        lock.reply(0x3091, 0)
        assertEquals(listOf(128), offsets)
        b = ByteBuffer.wrap(lock.request(lockMac))
        // 72 fits a signed byte, so no mask is needed here, and 128 + 72 = 200 ends the image.
        assertEquals(listOf(128, 72), listOf(b.getInt(82), b.get(86).toInt()))
        lock.reply(0x3091, 0)
        assertEquals(listOf(128, 200), offsets)
    }

    /**
     * A plain frame has a fixed int at 0, a byte at 4 and 0x10 at 7. At 8 come two shorts that
     * both read 5 for an unencrypted 5-byte payload. The payload starts at 12, and the 16-bit
     * unsigned-byte sum of the first 17 bytes sits at 17, the same sum ChecksumUtil computes.
     */
    @Test
    fun framesCarryHeaderLengthsAndChecksumAndEncryptPerCipherMode() {
        val payload = byteArrayOf(0x30, 0x0a, 1, 2, 3)
        val plain = FakeLock.frame(payload, cipher = 0)
        val b = ByteBuffer.wrap(plain)
        assertEquals(listOf(0xEF01EE02.toInt(), 1, 0x10, 5 shl 16 or 5), listOf(b.getInt(0), plain[4].toInt(), plain[7].toInt(), b.getInt(8)))
        assertArrayEquals(payload, plain.copyOfRange(12, 17))
        assertEquals(plain.take(17).sumOf { it.toInt() and 0xff }, b.getShort(17).toInt() and 0xffff)

        // With ciphers 3 and 2, the 5-byte payload is padded to one 16-byte block. The frame grows
        // to 12 + 16 + 2 = 30, and the upper short at 8 becomes 16 while the lower one keeps the
        // real length 5. Decoding with the same key gives the payload back.
        for ((cipher, key) in listOf(3 to FakeLock.KEY_HEX, 2 to "lock-key")) {
            val sealed = FakeLock.frame(payload, cipher, key)
            assertEquals(14 + 16, sealed.size)
            assertEquals(16 shl 16 or 5, ByteBuffer.wrap(sealed).getInt(8))
            assertTrue(!sealed.copyOfRange(12, 17).contentEquals(payload))
            assertArrayEquals(payload, FakeLock.decode(sealed, key).payload)
        }
    }

    @Test
    fun notificationsAreReassembledOrTakenWholeAndBadOnesReachObserversAsErrors() {
        val lock = fakeLock()
        BleLockManager.getInstance().addObserver(observer)
        runBlocking { manager.readLockInfo(bean()) }
        assertEquals(0x300a, ByteBuffer.wrap(lock.request()).getShort(0).toInt())

        // a whole frame in one notification (MTU above 23); the frame length field says how many
        // trailing owner/phone fields the status reply holds
        val status = ByteArray(108).also { it[1] = 0x0a; it[0] = 0x30 }
        FakeLock.text("Lin", 8).copyInto(status, 80)
        FakeLock.text("13800", 20).copyInto(status, 88)
        // Built unencrypted and pushed as one notification, this frame must parse without being
        // reassembled.
        val whole = SecurePacket().apply { setCipherMode(0); setPayload(status) }.toBytes()
        BleManager.pushNotification(lockMac, whole)
        val reply = events.last() as StatusPacket
        assertEquals(listOf("Lin", "13800"), listOf(reply.owner, reply.phone))

        // An id with no known reply reaches observers as an ErrorEvent with that fixed message.
        lock.reply(0x3fff, 0)
        assertEquals("receive unknown cmd", (events.last() as ErrorEvent).message)
    }

    /**
     * The 8-byte reply is the id, a status byte and a five-byte body. It arrives as its 12-byte
     * header and then the rest, and its callback fires only once both have come. A later 6-byte
     * chunk that begins with the magic must not be taken as a header, because the next open still
     * completes normally.
     */
    @Test
    fun aReplyWhoseHeaderComesAloneIsReassembledAndAShortChunkWithTheMagicIsNoHeader() {
        val lock = fakeLock()
        val record: (Int, LockBean?) -> Unit = { status, _ -> results += status }
        manager.openLock(bean(), record)
        lock.request()
        val payload = ByteBuffer.allocate(8).putShort(0x3005).put(0).put(byteArrayOf(0, 0, 0, 0, 80)).array()
        val frame = FakeLock.frame(payload, key = lock.key)
        BleManager.pushNotification(lockMac, frame.copyOfRange(0, 12))
        BleManager.pushNotification(lockMac, frame.copyOfRange(12, frame.size))
        lock.settle()
        assertEquals(listOf(0), results)

        BleManager.pushNotification(lockMac, frame.copyOfRange(0, 6))
        manager.openLock(bean(), record)
        lock.request()
        lock.reply(0x3005, 0, byteArrayOf(0, 0, 0, 0, 80))
        assertEquals(listOf(0, 0), results)
    }

    /**
     * Each setter call makes a fresh array, so setting "gw" after "gateway-01" leaves "gw"
     * followed by zeros. A 50-character string keeps only the first 40 or 20 bytes of its field.
     */
    @Test
    fun textLongerThanItsFieldIsCutToItAndAShorterTextSetLaterLeavesNoTail() {
        val long = "0123456789".repeat(5)
        fun cut(size: Int) = long.toByteArray().copyOf(size)
        val account = AccountPacket().apply { setRemark(long); setAccount(long); setSecret(null); setPin(null); setPayload(null) }.toBytes()
        assertArrayEquals(cut(40) + cut(20), account.copyOfRange(2, 62))
        val user = UserInfoPacket().apply { setWifiName(null); setAccountName(long); setHostName(null); setToken(null); setPayload(ByteArray(0)) }.toBytes()
        assertArrayEquals(cut(20), user.copyOfRange(42, 62))
        val wifi = WifiConfigRequest().apply { setSsid("home"); setPassword(long); setPayload(null) }.toBytes()
        assertArrayEquals(cut(20), wifi.copyOfRange(42, 62))
        assertArrayEquals(cut(40), NamePacket().apply { setName(long) }.toBytes().copyOfRange(2, 42))
        val config = ConfigPacket().apply { setHostName("gateway-01"); setHostName("gw"); setUserName("admin"); setUserName("al"); setExtra(null) }.toBytes()
        assertArrayEquals(FakeLock.text("gw", 40) + FakeLock.text("al", 20), config.copyOfRange(2, 62))

        // through the add-user job: a lock user id of 50 characters
        val lock = fakeLock()
        // The same cut applies through addKey: the user id field at 42 holds the first 20 bytes.
        manager.addKey(bean().apply { keyBean!!.userId = long }) { status, _ -> results += status }
        assertArrayEquals(cut(20), lock.request().copyOfRange(42, 62))
    }

    /**
     * buildAccess writes 158 bytes, ending with the 60-byte block from 98. buildHandshake writes
     * the six hex pairs of the MAC as raw bytes at 24. The device config is 147 bytes, and the
     * second 20-byte block ends it from 127.
     */
    @Test
    fun commandPayloadsKeepTheirLengthsAndTheMacGoesAsSixBytes() {
        val access = CommandPacket().buildAccess("n", "i", "s", 1, 0, 0, 0, 60, ByteArray(60) { 7 }).toBytes()
        assertEquals(158, access.size)
        assertArrayEquals(ByteArray(60) { 7 }, access.copyOfRange(98, 158))
        val handshake = CommandPacket().buildHandshake("D1", "AA:BB:CC:DD:EE:0F").toBytes()
        assertArrayEquals(byteArrayOf(0xAA.toByte(), 0xBB.toByte(), 0xCC.toByte(), 0xDD.toByte(), 0xEE.toByte(), 0x0F), handshake.copyOfRange(24, 30))
        val config = DeviceConfigPacket().apply {
            setAddress("a"); setUsername("u"); setSecret("s"); setNonce("n"); setLength(20)
            setData1(ByteArray(20) { 1 }); setData2(ByteArray(20) { 2 })
        }.toBytes()
        assertEquals(147, config.size)
        assertArrayEquals(ByteArray(20) { 2 }, config.copyOfRange(127, 147))
    }

    @Test
    fun anExtendedUserListReadsEveryTwentySevenByteRecord() {
        // The 51-byte list head is the id (2), a 40-byte field, one byte and four shorts. The last
        // short gives the record block length, 26 × 27 = 702. Each record is a 20-byte name, a
        // byte, the id int and two more bytes.
        val list = ByteBuffer.allocate(51 + 26 * 27).putShort(0x3012).put(ByteArray(40)).put(0)
            .putShort(1).putShort(2).putShort(3).putShort((26 * 27).toShort())
        repeat(26) { list.put(FakeLock.text("u$it", 20)).put(1).putInt(it).put(2).put(3) }
        val records = (ExtendedUserListPacket().parse(list.array()) as ExtendedUserListPacket).records
        // All 26 ids must come back. The last record starts at 51 + 25 × 27 = 726, so it is read
        // to the end.
        assertEquals((0 until 26).toList(), records.map { it.id })
        assertEquals("u25", records.last().name)
    }

    /**
     * The key string is the hex text of keyBytes, which are appended after the ids and the 4-byte
     * big-endian token. signToHexString leaves out the token and returns uppercase hex.
     */
    @Test
    fun signaturesAreMd5OfTheIdsTheTokenAndTheSignKey() {
        val key = "000102030405060708090A0B0C0D0E0F"
        val keyBytes = ByteArray(16) { it.toByte() }
        val md5 = MessageDigest.getInstance("MD5")
        // Token 7 becomes the four bytes 0, 0, 0, 7.
        val token = ByteBuffer.allocate(4).putInt(7).array()
        assertArrayEquals(md5.digest("L1".toByteArray() + token + keyBytes), SignatureUtils.digestKeyToken("L1", 7, key))
        assertArrayEquals(md5.digest("AKU".toByteArray() + token + keyBytes), SignatureUtils.digestThreePartToken("A", "K", "U", 7, key))
        val hex = md5.digest("AKU".toByteArray() + keyBytes).joinToString("") { "%02X".format(it) }
        assertEquals(hex, SignatureUtils.signToHexString("A", "K", "U", key))
    }
}
