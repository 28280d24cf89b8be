package screens

import android.content.Intent
import android.widget.LinearLayout
import android.widget.TextView
import ble.FakeLock
import com.ixrirex.smartlock.home.R
import com.ixrirex.smartlock.home.ui.user.UserDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.nio.ByteBuffer

@RunWith(RobolectricTestRunner::class)
class UserDetailTest : ScreenTest() {

    @Test
    fun deletingAKeyGoesToTheLockFirstThenTheServiceAndALockFailureKeepsIt() {
        signIn()
        val (remote, bean) = lock()
        val member = remote.members[user.userId]!!
        member.rfCards[3] = "门卡A"
        member.fingerprints += 2
        val lock = FakeLock(MAC)
        val activity = Robolectric.buildActivity(UserDetailActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), UserDetailActivity::class.java).putExtra("INTENT_KEY_LOCK_BEAN", bean)).setup().get()
        val rows = activity.findViewById<LinearLayout>(R.id.user_detail_key_list)
        waitFor { rows.childCount == 2 }
        fun delete(name: String, status: Int) {
            (0 until rows.childCount).map { rows.getChildAt(it) }
                .first { it.findViewById<TextView>(R.id.user_detail_key_name).text == name }
                .findViewById<TextView>(R.id.user_detail_key_delete).performClick()
            // reply: command, status, then (for the 0x3030 key commands) subtype 0 with no data
            lock.reply(ByteBuffer.wrap(lock.request()).getShort(0).toInt(), status, byteArrayOf(0, 0))
        }

        delete("指纹 2", 1)
        waitFor { toast() == "删除失败" }
        assertEquals(setOf(2), member.fingerprints.toSet())

        delete("门卡 门卡A", 0)
        waitFor { toast() == "删除成功" }
        assertEquals(emptyMap<Int, String?>(), member.rfCards.toMap())
        assertEquals(1, rows.childCount)
        assertEquals(listOf("findExtendKeys", "removeRfCard"), cloud.requests.map { it.path.substringAfterLast('/') })
    }
}
