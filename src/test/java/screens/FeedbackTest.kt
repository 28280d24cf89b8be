/*
 * Checks the feedback screen from typing to submission: a live character counter, refusal of blank
 * input, and a submitted report that carries trimmed text, a device description and the user id
 * before the screen closes.
 */
package screens

import android.os.Build
import android.widget.EditText
import android.widget.TextView
import com.ixrirex.smartlock.home.R
import com.ixrirex.smartlock.home.ui.profile.FeedbackActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FeedbackTest : ScreenTest() {

    @Test
    fun counterFollowsTextBlankIsRefusedAndSubmissionReachesTheServiceAndCloses() {
        signIn()
        val activity = Robolectric.buildActivity(FeedbackActivity::class.java).setup().get()
        val input = activity.findViewById<EditText>(R.id.feedback_et)
        val submit = activity.findViewById<TextView>(R.id.tv_actionbar_right)

        input.setText("门锁反应有点慢，请看看")
        // The typed text is 11 characters: seven, one comma, then three. The counter shows them
        // against a limit of 500.
        assertEquals("11/500", activity.findViewById<TextView>(R.id.feedback_tv).text.toString())

        input.setText("   ")
        // Blank-only text is refused in the same way as empty text.
        submit.performClick()
        assertEquals("请输入反馈内容", toast())
        assertTrue(received("updateLockStatus").isEmpty())

        input.setText(" 开锁太慢 ")
        submit.performClick()
        waitFor { activity.isFinishing }
        assertEquals("提交成功", toast())
        val sent = cloud.feedback.single()
        assertEquals("开锁太慢", sent["reportContent"])
        // Built from the device's brand, model and release, joined by commas.
        assertEquals("${Build.BRAND},${Build.MODEL},${Build.VERSION.RELEASE}", sent["phoneSystem"])
        assertEquals(user.userId, sent["userId"])
    }
}
