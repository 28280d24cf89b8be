/*
 * Opens the lock information screen from a LockBean and checks what it displays, what it writes
 * back to the local lock cache and to the service, and its firmware update path. Update checks ask
 * the service's firmware list for a newer version. An accepted update downloads the file from a
 * local HttpServer, and the screen sends it to a FakeLock in 0x3091 chunks after a 0x3090 command,
 * only showing the new version once every chunk has been acknowledged. Foreground service binding
 * is wired up by hand so the screen can reach the Bluetooth side.
 */
package screens

import android.Manifest
import android.content.ComponentName
import android.content.Intent
import android.view.View
import android.widget.TextView
import ble.FakeLock
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.ixrirex.smartlock.home.R
import com.ixrirex.smartlock.home.data.MyLocksCache
import com.ixrirex.smartlock.home.model.bean.LockBean
import com.ixrirex.smartlock.home.service.ForegroundService
import com.ixrirex.smartlock.home.ui.device.LockInfoActivity
import com.sun.net.httpserver.HttpServer
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.net.InetSocketAddress
import java.nio.ByteBuffer
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class LockInfoTest : ScreenTest() {

    /**
     * Passes the bean as INTENT_KEY_LOCK_BEAN and runs the screen up to resumed.
     */
    private fun open(bean: LockBean) = Robolectric.buildActivity(LockInfoActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), LockInfoActivity::class.java).putExtra("INTENT_KEY_LOCK_BEAN", bean)).setup().get()

    /**
     * Reads a TextView's text by view id.
     */
    private fun LockInfoActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * True only for VISIBLE; GONE and INVISIBLE both count as hidden.
     */
    private fun LockInfoActivity.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

    @Test
    fun showsTheLockAndReportsPowerAndFirmwareVersionOnOpening() {
        signIn()
        val (remote, bean) = lock()
        bean.apply {
            softVersion = "1.20.08.05"; softVersionCode = 0x11140805; power = "87"; nbIMEI = "IMEI-1"
            lockModel = "M7"; pwdCount = 3; rfCount = 2; lockTime = 1_700_000_000L; nbStat = 1
        }
        // The cache starts with an older version of the same lock, so the waits below show that
        // opening the screen replaces it with the bean's values.
        MyLocksCache.getInstance().addLocks(listOf(LockBean().apply { lockId = MAC; softVersion = "1.0" }))
        val activity = open(bean)

        assertEquals(listOf("1.20.08.05", "87%", "M7", "IMEI-1", "3", "2", "在线"), listOf(R.id.lock_info_tv_soft_version,
            R.id.lock_info_tv_power, R.id.lock_info_tv_model, R.id.lock_info_tv_serial, R.id.lock_info_tv_password_count,
            R.id.lock_info_tv_rf_count, R.id.lock_info_tv_nbstat).map { activity.text(it) })
        // lockTime is in seconds and is shown as 1_700_000_000 × 1000 ms. Formatting the expected
        // value with the same pattern and default time zone keeps the test independent of the
        // machine's zone.
        assertEquals(SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(Date(1_700_000_000_000L)),
            activity.text(R.id.lock_info_tv_lock_time))
        // bit 4 of the top version byte: an NB lock, so the NB rows show and the Wi-Fi row does not
        assertEquals(listOf(true, true, false), listOf(R.id.lock_info_nbimei_parent, R.id.lock_info_nbstat_parent,
            R.id.lock_info_wifi_parent).map { activity.shown(it) })

        // The cache is updated asynchronously, so the test waits rather than reading it straight
        // away.
        waitFor { MyLocksCache.getInstance().findLock(MAC)!!.softVersion == "1.20.08.05" }
        assertEquals(0x11140805, MyLocksCache.getInstance().findLock(MAC)!!.softVersionCode)
        assertEquals("1.20.08.05", remote.fields["firmwareVersion"])
        waitFor { received("updateLockBasicSet").isNotEmpty() }
        val power = received("updateLockBasicSet")[0].body
        // Power goes up as the string "87" and the serial number as the bean's nbIMEI. The body is
        // the failure message, so a mismatch prints what was sent.
        assertTrue(power, power.contains("\"electricity\":\"87\"") && power.contains("\"serialNumber\":\"IMEI-1\""))
    }

    @Test
    fun updateIconSaysWhenTheServiceHasNothingNewerThanTheListedVersion() {
        signIn()
        lock().first.fields["firmwareVersion"] = "1.20.08.05"
        // the bean as the main screen makes it from the lock list
        val bean = loadLocks().data!!.lockInfoDtoList!!.single().toLockBean()
        // A firmware entry with the same version as the lock, so there is nothing newer to offer.
        cloud.firmware += mapOf("productType" to 0, "firmwareType" to "1", "version" to "1.20.08.05", "fileVersion" to 0x01140805)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        val activity = open(bean)

        activity.findViewById<View>(R.id.lock_info_iv_update).performClick()
        waitFor { toast() == "暂无可更新的版本" }
        // One click leads to exactly one version query.
        assertEquals(1, received("getVersion").size)
    }

    @Test
    fun acceptingTheUpgradeWritesTheDownloadedFirmwareToTheLockAndShowsTheNewVersion() {
        signIn()
        val (_, bean) = lock()
        bean.softVersion = "1.20.08.05"; bean.softVersionCode = 0x01140805
        // i × 7 wraps at 256, and since 7 shares no factor with 256, all 200 bytes differ from one
        // another. A shifted or reordered chunk would therefore fail the array comparison.
        val image = ByteArray(200) { (it * 7).toByte() }
        // Port 0 lets the system choose a free port, which is read back from files.address for the
        // URL.
        val files = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/fw.bin") { it.sendResponseHeaders(200, image.size.toLong()); it.responseBody.use { out -> out.write(image) } }
            start()
        }
        cloud.firmware += mapOf("productType" to 0, "firmwareType" to "1", "version" to "1.20.09.01", "fileVersion" to 0x01140901,
            "url" to "http://127.0.0.1:${files.address.port}/fw.bin")
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        // bindService for ForegroundService is answered with the binder of a service created here,
        // so the screen binds to it.
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, ForegroundService::class.java),
            Robolectric.buildService(ForegroundService::class.java).create().get().onBind(Intent()))
        // Created before the lock list is loaded and the screen is opened, like the other screens'
        // FakeLock setups.
        val lock = FakeLock(MAC, issuedKey())
        loadLocks()
        val activity = open(bean)

        try {
            activity.findViewById<View>(R.id.lock_info_iv_update).performClick()
            waitFor { ShadowDialog.getLatestDialog() is MaterialDialog }
            (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(WhichButton.POSITIVE).performClick()
            assertEquals(0x3090, ByteBuffer.wrap(lock.request(MAC)).getShort(0).toInt())
            lock.reply(0x3090, 0)
            val chunks = List(2) {
                // Before each chunk is acknowledged, the screen still shows the old version. The
                // new one appears only after both chunks.
                lock.request(MAC).also { assertEquals("1.20.08.05", activity.text(R.id.lock_info_tv_soft_version)); lock.reply(0x3091, 0) }
            }
            // two chunks of 128 and 72 bytes, each a 0x3091 command with the file's bytes from payload offset 87
            assertEquals(listOf(0x3091, 0x3091), chunks.map { ByteBuffer.wrap(it).getShort(0).toInt() })
            // 200 bytes split as 128 then 72. The byte ranges 87 to 215 and 87 to 159 put the
            // image back together.
            assertArrayEquals(image, chunks[0].copyOfRange(87, 215) + chunks[1].copyOfRange(87, 159))
            waitFor { activity.text(R.id.lock_info_tv_soft_version) == "1.20.09.01" }
        } finally {
            // Stops the file server even when an assertion above fails, so its port and thread do
            // not outlive the test.
            files.stop(0)
        }
    }
}
