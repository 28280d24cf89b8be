/*
 * Checks that a super admin deleting another member's keys on the user detail screen sends each
 * deletion to a fake lock under the admin's key. The service is updated only when the lock reports
 * success. The test puts a second member with one fingerprint and one fob straight into the
 * service, then opens the screen for a bean that names that member. It answers each lock request
 * with a chosen status and then inspects the member's keys, the toasts and the service's request
 * log.
 */
package screens

import android.content.Intent
import android.widget.LinearLayout
import android.widget.TextView
import ble.FakeLock
import cloud.CloudService
import com.ixrirex.smartlock.home.R
import com.ixrirex.smartlock.home.ui.user.UserDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.nio.ByteBuffer

@RunWith(RobolectricTestRunner::class)
class UserDetailTest : ScreenTest() {

    @Test
    fun aSuperAdminDeletesAnotherUsersKeysOnTheLockUnderTheAdminsKeyThenOnTheServiceAndALockFailureKeepsIt() {
        signIn()
        val (remote, bean) = lock()
        val friend = cloud.addUser("13900000002", "pw")
        // Role 0 and state 0 with the admin as authoriser, inserted directly so that no binding
        // requests reach the request log.
        val member = CloudService.Member(friend.userId, 0, 0, user.userId).also { remote.members[friend.userId] = it }
        member.fingerprints += 2
        member.blueKeys += "FOB1"
        // The bean now names the friend, so the screen lists the friend's keys while the session
        // stays the admin's.
        bean.keyBean!!.userId = friend.userId
        // the lock takes the admin's key, which the app has from the admin's lock list
        val lock = FakeLock(MAC, issuedKey())
        loadLocks()
        val activity = Robolectric.buildActivity(UserDetailActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), UserDetailActivity::class.java).putExtra("INTENT_KEY_LOCK_BEAN", bean)).setup().get()
        val rows = activity.findViewById<LinearLayout>(R.id.user_detail_key_list)
        // The two rows are fingerprint 2 and fob FOB1.
        waitFor { rows.childCount == 2 }
        // Clicks delete on the row with that label, takes what the lock received, and echoes the
        // command code from its first two bytes (read big-endian) with the given status.
        fun delete(name: String, status: Int): ByteArray {
            (0 until rows.childCount).map { rows.getChildAt(it) }
                .first { it.findViewById<TextView>(R.id.user_detail_key_name).text == name }
                .findViewById<TextView>(R.id.user_detail_key_delete).performClick()
            val request = lock.request()
            // reply: command, status, then (for the 0x3030 key commands) subtype 0 with no data
            lock.reply(ByteBuffer.wrap(request).getShort(0).toInt(), status, byteArrayOf(0, 0))
            return request
        }

        // Status 1 means the lock refused, so the fingerprint must stay and no removal request may
        // reach the service.
        delete("指纹 2", 1)
        waitFor { toast() == "删除失败" }
        assertEquals(setOf(2), member.fingerprints.toSet())

        // the fob goes to the lock as the user to delete
        val request = delete("蓝牙钥匙 FOB1", 0)
        assertEquals(0x3002, ByteBuffer.wrap(request).getShort(0).toInt())
        assertTrue(String(request, Charsets.ISO_8859_1).contains("FOB1"))
        waitFor { toast() == "删除成功" }
        assertEquals(emptySet<String>(), member.blueKeys.toSet())
        assertEquals(1, rows.childCount)
        // Exactly three requests arrive: the lock list, the screen's key list and the fob removal;
        // the refused fingerprint deletion sent nothing.
        assertEquals(listOf("loginUserLocks", "findExtendKeys", "removeBlueToothCard"), cloud.requests.map { it.path.substringAfterLast('/') })
    }
}
