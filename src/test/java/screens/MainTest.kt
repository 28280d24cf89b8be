/*
 * Checks the main screen's lock list and the open-lock circle. Locks the service lists become rows
 * and cache entries, a row leads to its lock information screen, and the circle opens the current
 * lock over Bluetooth with the key the list delivered. Lock replies are pushed in as 20-byte BLE
 * notifications. The last test deletes a lock's stored key and expects the open to fail without
 * any frame being sent under another lock's key.
 */
package screens

import android.view.View
import android.widget.TextView
import app.database2.LockDatabase
import androidx.recyclerview.widget.RecyclerView
import ble.FakeLock
import com.clj.fastble.BleManager
import com.ixrirex.smartlock.home.R
import com.ixrirex.smartlock.home.data.MyLocksCache
import com.ixrirex.smartlock.home.model.bean.LockBean
import com.ixrirex.smartlock.home.ui.MainActivity
import com.ixrirex.smartlock.home.ui.device.LockInfoActivity
import com.ixrirex.smartlock.home.utils.PreferenceUtils
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.nio.ByteBuffer

@RunWith(RobolectricTestRunner::class)
class MainTest : ScreenTest() {

    /**
     * Starts the screen and waits until the list shows the expected number of rows, one by
     * default.
     */
    private fun start(rows: Int = 1): Pair<MainActivity, RecyclerView> {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.main_rv_locks)
        waitFor { list.childCount == rows }
        return activity to list
    }

    @Test
    fun listsTheUsersLocksAndARowLeadsToItsLockInfo() {
        signIn()
        lock("前门")
        val (activity, list) = start()
        val row = list.getChildAt(0)
        assertEquals("前门", row.findViewById<TextView>(R.id.device_item_title).text.toString())
        assertEquals(listOf(MAC), MyLocksCache.getInstance().locks.map { it.lockId })

        // a super admin gets the remote code button, answered by the service
        row.findViewById<View>(R.id.device_item_remote_code).performClick()
        waitFor { toast()?.startsWith("远程密码") == true }
        // The remote code shown is the emergency code the service holds for the lock.
        assertEquals("远程密码：${cloud.locks[MAC]!!.emergencyCode}", toast())

        row.performClick()
        val intent = next(activity)!!
        assertEquals(LockInfoActivity::class.java.name, intent.component!!.className)
        assertEquals(MAC, (intent.getSerializableExtra("INTENT_KEY_LOCK_BEAN") as LockBean).lockId)
    }

    @Test
    fun theCircleOpensTheLockOverBluetoothWithTheKeyFromTheListAndShowsItOpen() {
        signIn()
        lock()
        // the lock holds the key the service issued; the app has it only from the list it loads
        val lock = FakeLock(MAC, issuedKey())
        val (activity, _) = start()
        activity.findViewById<View>(R.id.home_open_lock_circle).performClick()
        // Clicking the circle sends a 0x3005 request to the lock.
        assertEquals(0x3005, ByteBuffer.wrap(lock.request()).getShort(0).toInt())
        // the open-door reply (command, token, status 0, power 80), handed over without running the
        // looper, which would play the 2.5 s animation through
        FakeLock.frame(byteArrayOf(0x30, 0x05, 0, 0, 0, 0, 0, 80), key = lock.key).toList().chunked(20)
            .forEach { BleManager.pushNotification(MAC, it.toByteArray()) }
        assertEquals("门锁已开", activity.findViewById<TextView>(R.id.home_tv_open_lock).text.toString())
        // The power byte 80 from the reply ends up as the string "80" in the cache.
        assertEquals("80", MyLocksCache.getInstance().locks[0].power)
    }

    @Test
    fun aLockWithNoStoredKeyGetsNoFrameUnderAnotherLocksKeyAndTheOpenFails() {
        signIn()
        lock()
        cloud.addLock(MAC2, user, "后门")
        val first = FakeLock(MAC, issuedKey())
        val second = FakeLock(MAC2, issuedKey(MAC2), fresh = false)
        // Two locks on the service mean two rows to wait for.
        val (activity, _) = start(rows = 2)
        val circle = activity.findViewById<View>(R.id.home_open_lock_circle)
        circle.performClick()
        assertEquals(0x3005, ByteBuffer.wrap(first.request()).getShort(0).toInt())
        // The first open succeeds with the first lock's key.
        first.reply(0x3005, 0, byteArrayOf(0, 0, 0, 0, 80))

        LockDatabase.getInstance().deletePrivateKey(MAC2, user.userId)
        // Pointing the last lock id at the second lock makes the next click target it.
        PreferenceUtils.setLastLockId(MAC2)
        circle.performClick()
        waitFor { toast() == "开锁失败" }
        // Zero frames at the second lock show that nothing was sent to it under the first lock's
        // key.
        assertEquals(0, second.frames().size)
    }

    companion object {
        const val MAC2 = "AA:BB:CC:DD:EE:02"
    }
}
