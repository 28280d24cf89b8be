package screens

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ble.FakeLock
import com.clj.fastble.BleManager
import com.ixrirex.smartlock.home.R
import com.ixrirex.smartlock.home.data.MyLocksCache
import com.ixrirex.smartlock.home.model.bean.LockBean
import com.ixrirex.smartlock.home.ui.MainActivity
import com.ixrirex.smartlock.home.ui.device.LockInfoActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.nio.ByteBuffer

@RunWith(RobolectricTestRunner::class)
class MainTest : ScreenTest() {

    private fun start(): Pair<MainActivity, RecyclerView> {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.main_rv_locks)
        waitFor { list.childCount == 1 }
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
        assertEquals("远程密码：${cloud.locks[MAC]!!.emergencyCode}", toast())

        row.performClick()
        val intent = next(activity)!!
        assertEquals(LockInfoActivity::class.java.name, intent.component!!.className)
        assertEquals(MAC, (intent.getSerializableExtra("INTENT_KEY_LOCK_BEAN") as LockBean).lockId)
    }

    @Test
    fun theCircleOpensTheLockOverBluetoothAndShowsItOpen() {
        signIn()
        lock()
        val lock = FakeLock(MAC)
        val (activity, _) = start()
        activity.findViewById<View>(R.id.home_open_lock_circle).performClick()
        assertEquals(0x3005, ByteBuffer.wrap(lock.request()).getShort(0).toInt())
        // the open-door reply (command, token, status 0, power 80), handed over without running the
        // looper, which would play the 2.5 s animation through
        FakeLock.frame(byteArrayOf(0x30, 0x05, 0, 0, 0, 0, 0, 80)).toList().chunked(20)
            .forEach { BleManager.pushNotification(MAC, it.toByteArray()) }
        assertEquals("门锁已开", activity.findViewById<TextView>(R.id.home_tv_open_lock).text.toString())
        assertEquals("80", MyLocksCache.getInstance().locks[0].power)
    }
}
