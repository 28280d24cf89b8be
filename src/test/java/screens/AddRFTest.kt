/*
 * Walks the RF card flow for a lock user through its three screens: naming the card, the guide
 * that asks the service for a card slot, and the progress screen that writes the card to the lock
 * over Bluetooth. Each screen is started from the Intent the one before it produced, so the extras
 * asserted here, the LockBean and the nickname, are what carry state forward. The lock side is a
 * FakeLock: the test reads the frame the app sends and answers it by hand. The service side is
 * checked through the received requests and the remote lock's members. ScreenTest supplies the
 * sign-in, lock, toast and navigation helpers.
 */
package screens

import android.content.Intent
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import ble.FakeLock
import com.ixrirex.smartlock.home.R
import com.ixrirex.smartlock.home.model.bean.KeyListWrapper
import com.ixrirex.smartlock.home.model.bean.LockBean
import com.ixrirex.smartlock.home.ui.device.AddRFActivity
import com.ixrirex.smartlock.home.ui.device.AddRFGuideActivity
import com.ixrirex.smartlock.home.ui.device.AddRFProgressActivity
import com.ixrirex.smartlock.home.ui.user.UserDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.nio.ByteBuffer

@RunWith(RobolectricTestRunner::class)
class AddRFTest : ScreenTest() {

    private fun guide(bean: LockBean) = Robolectric.buildActivity(AddRFGuideActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), AddRFGuideActivity::class.java)
            .putExtra("INTENT_KEY_LOCK_BEAN", bean).putExtra("INTENT_KEY_NICKNAME", "朋友")).setup().get()

    @Test
    fun emptyNameIsRefusedAndAPickedTagGoesOnToTheGuide() {
        val wrapper = KeyListWrapper.KeyWrapper().apply { lockUserId = "U7"; keyId = "K7"; userState = 0 }
        val activity = Robolectric.buildActivity(AddRFActivity::class.java, Intent(RuntimeEnvironment.getApplication(), AddRFActivity::class.java)
            .putExtra("INTENT_KEY_LOCK_ID", MAC).putExtra("INTENT_KEY_KEY_WRAPPER", wrapper).putExtra("INTENT_KEY_LOGIN_USER_ID", "U1")).setup().get()
        val submit = activity.findViewById<TextView>(R.id.add_rf_submit)

        // With the name field still empty, submitting only raises the refusal toast and starts no
        // screen.
        submit.performClick()
        assertEquals("请输入名称", toast())
        assertNull(next(activity))

        val tags = activity.findViewById<ViewGroup>(R.id.add_rf_tag_parent)
        // Tag 1 of the three fills the name field with its text and leaves only that tag selected.
        tags.getChildAt(1).performClick()
        assertEquals("朋友", activity.findViewById<EditText>(R.id.add_rf_edittext_name).text.toString())
        assertEquals(listOf(false, true, false), (0 until tags.childCount).map { tags.getChildAt(it).isSelected })
        submit.performClick()
        val intent = next(activity)!!
        assertEquals(AddRFGuideActivity::class.java.name, intent.component!!.className)
        assertEquals("朋友", intent.getStringExtra("INTENT_KEY_NICKNAME"))
        val bean = intent.getSerializableExtra("INTENT_KEY_LOCK_BEAN") as LockBean
        // Mapping traced from the extras: the lockId comes from INTENT_KEY_LOCK_ID, userId and
        // keyId from the wrapper's U7 and K7, and optionUserId from INTENT_KEY_LOGIN_USER_ID U1.
        assertEquals(listOf(MAC, "U7", "K7", "U1"), listOf(bean.lockId, bean.keyBean!!.userId, bean.keyBean!!.keyId, bean.keyBean!!.optionUserId))
    }

    @Test
    fun guidePreRegistersTheCardAndProgressWritesItToTheLockThenReportsIt() {
        signIn()
        val (remote, bean) = lock()
        val guide = guide(bean)
        guide.findViewById<TextView>(R.id.add_rf_setup_submit).performClick()
        // Both conditions are awaited: the request reaching the service, and the submit button
        // clickable again, which the test takes as the reply having been handled before next() is
        // read.
        waitFor { received("preRegistryRfCard").isNotEmpty() && guide.findViewById<TextView>(R.id.add_rf_setup_submit).isClickable }
        val intent = next(guide)!!
        assertEquals(AddRFProgressActivity::class.java.name, intent.component!!.className)
        assertEquals(1, (intent.getSerializableExtra("INTENT_KEY_LOCK_BEAN") as LockBean).rfCardBean!!.index)

        // The FakeLock is created before the lock list is loaded and before the progress screen
        // starts, so the screen's first frame goes to it.
        val lock = FakeLock(MAC, issuedKey())
        loadLocks()
        val progress = Robolectric.buildActivity(AddRFProgressActivity::class.java, intent).setup().get()
        val request = ByteBuffer.wrap(lock.request())
        assertEquals(1, request.getInt(84)) // the card number the service handed out
        // reply: command, status 0, subtype 0 with no data
        lock.reply(request.getShort(0).toInt(), 0, byteArrayOf(0, 0))
        waitFor { remote.members[user.userId]!!.rfCards.isNotEmpty() }
        // The service records the card under its index with the nickname from the guide: 1 maps to
        // the chosen tag text.
        assertEquals(mapOf(1 to "朋友"), remote.members[user.userId]!!.rfCards.toMap())
        waitFor { progress.findViewById<TextView>(R.id.add_rf_progress_tv).text.toString() == "门卡添加成功" }
    }

    @Test
    fun aUserWhoAlreadyHasACardIsSentToTheUserDetailScreen() {
        signIn()
        val (remote, bean) = lock()
        // The user already holds card 5 on the service before the guide runs.
        remote.members[user.userId]!!.rfCards[5] = "旧卡"
        val guide = guide(bean)
        guide.findViewById<TextView>(R.id.add_rf_setup_submit).performClick()
        waitFor { toast() != null }
        assertEquals("该用户已有门卡", toast())
        val intent = next(guide)!!
        assertEquals(UserDetailActivity::class.java.name, intent.component!!.className)
        assertEquals(MAC, (intent.getSerializableExtra("INTENT_KEY_LOCK_BEAN") as LockBean).lockId)
        // The guide shows the message and opens the user detail screen without finishing itself.
        assertTrue(!guide.isFinishing)
    }
}
