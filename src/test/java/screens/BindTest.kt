/*
 * Follows manual binding from the guide screen into the search screen and on to MainActivity. The
 * search screen receives the lock id and name typed in, registers the lock with the service, and
 * the test checks both the two requests in order and the membership they create.
 */
package screens

import android.widget.EditText
import android.widget.TextView
import com.ixrirex.smartlock.home.R
import com.ixrirex.smartlock.home.ui.MainActivity
import com.ixrirex.smartlock.home.ui.device.DeviceBindManualActivity
import com.ixrirex.smartlock.home.ui.device.DeviceSearchActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BindTest : ScreenTest() {

    @Test
    fun manualGuideLeadsToTheSearchWhichRegistersTheLockAsSuperAdmin() {
        signIn()
        val guide = Robolectric.buildActivity(DeviceBindManualActivity::class.java).setup().get()
        guide.findViewById<TextView>(R.id.bind_manual_submit).performClick()
        val intent = next(guide)!!
        assertEquals(DeviceSearchActivity::class.java.name, intent.component!!.className)
        // This flag is the only extra the guide passes, and the search screen below is built from
        // this same Intent.
        assertTrue(intent.getBooleanExtra("INTENT_KEY_MANUAL_BIND", false))

        val search = Robolectric.buildActivity(DeviceSearchActivity::class.java, intent).setup().get()
        search.findViewById<EditText>(R.id.device_search_et_lock_id).setText(MAC)
        search.findViewById<EditText>(R.id.device_search_et_name).setText("后门")
        search.findViewById<TextView>(R.id.device_search_submit).performClick()
        // Finishing the search screen marks the end of both service calls, so the toast and the
        // request log are complete when read.
        waitFor { search.isFinishing }
        assertEquals("绑定成功", toast())
        assertEquals(MainActivity::class.java.name, next(search)!!.component!!.className)
        // Exactly two requests, in this order. The second path is spelled registryComplate as the
        // service expects.
        assertEquals(listOf("/anxinjia/api/v1/locker/registrySuperAdmin", "/anxinjia/api/v1/locker/registryComplate"), cloud.requests.map { it.path })
        val member = cloud.locks[MAC]!!.members[user.userId]!!
        // The signed-in user becomes a member of the lock with userType 255 and userState 0.
        assertEquals(listOf(255, 0), listOf(member.userType, member.userState))
        assertEquals("后门", cloud.locks[MAC]!!.fields["nickname"])
    }
}
