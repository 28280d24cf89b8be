/*
 * Checks both login screens against the service: password login, SMS code login, refusal of an
 * empty phone number and a wrong password, and gesture login. The login screen is built lazily,
 * only when a test first touches it, so each test can set preferences or sign-in state first.
 * Success is seen through the screen finishing and opening MainActivity, the session token, the
 * stored user and fields on the service-side user.
 */
package screens

import android.widget.EditText
import android.widget.TextView
import app.database2.UserDatabase
import com.ixrirex.smartlock.home.R
import com.ixrirex.smartlock.home.ui.MainActivity
import com.ixrirex.smartlock.home.ui.login.LoginActivity
import com.ixrirex.smartlock.home.ui.login.PatternLockerActivity
import com.ixrirex.smartlock.home.utils.PreferenceUtils
import com.ixrirex.smartlock.home.utils.UserManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LoginTest : ScreenTest() {

    private val activity by lazy { Robolectric.buildActivity(LoginActivity::class.java).setup().get() }

    private fun type(id: Int, text: String) = activity.findViewById<EditText>(id).setText(text)

    private fun submit() = activity.findViewById<TextView>(R.id.login_submit).performClick()

    @Test
    fun passwordLoginKeepsTheUserReportsThePushTokenAndOpensMain() {
        PreferenceUtils.setDeviceToken("DT-1")
        type(R.id.login_et_phone, PHONE)
        type(R.id.login_et_password, "secret")
        submit()
        waitFor { activity.isFinishing }
        assertEquals(MainActivity::class.java.name, next(activity)!!.component!!.className)
        // The service holds exactly one issued token, and it is the one now in the session.
        assertEquals(cloud.tokens.keys.single(), UserManager.getInstance().token)
        assertEquals(PHONE, UserDatabase.getOrCreate().getUser()!!.phone)
        // The device token stored before login reaches the service-side user.
        assertEquals("DT-1", user.deviceToken)
    }

    @Test
    fun smsCodeLoginUsesTheCodeTheServiceSent() {
        type(R.id.login_et_phone, PHONE)
        activity.findViewById<TextView>(R.id.login_tv_get_code).performClick()
        // The code can only be read from the service after this toast, which shows the request was
        // handled.
        waitFor { toast() == "验证码已发送" }
        type(R.id.login_et_code, cloud.smsCodes.getValue(PHONE))
        submit()
        waitFor { activity.isFinishing }
        assertEquals(user.userId, UserManager.getInstance().userId)
    }

    @Test
    fun emptyPhoneIsRefusedAndAWrongPasswordShowsTheServiceMessage() {
        type(R.id.login_et_password, "secret")
        submit()
        assertEquals("请输入手机号", toast())
        // The empty phone is refused before anything is sent.
        assertTrue(cloud.requests.isEmpty())

        type(R.id.login_et_phone, PHONE)
        type(R.id.login_et_password, "wrong")
        submit()
        // Waiting for a request and for a toast that differs from the earlier one keeps the
        // assertion from reading the empty-phone toast left over from above.
        waitFor { cloud.requests.isNotEmpty() && toast() != "请输入手机号" }
        assertEquals("密码错误", toast())
        assertFalse(activity.isFinishing)
        // A failed login leaves the screen open and the session without a token.
        assertNull(UserManager.getInstance().token)
    }

    @Test
    fun gestureLoginChecksThePatternWithTheServiceThenOpensMain() {
        user.patternLock = "14789"
        // The pattern is set on the service user and also given to signIn, so both sides hold
        // 14789.
        signIn(patternLock = "14789")
        val gesture = Robolectric.buildActivity(PatternLockerActivity::class.java).setup().get()
        val input = gesture.findViewById<EditText>(R.id.pattern_et_gesture)
        val submit = gesture.findViewById<TextView>(R.id.pattern_submit)

        // A prefix of the right pattern is rejected, and the screen stays open.
        input.setText("1478")
        submit.performClick()
        waitFor { toast() == "密码错误" }
        assertFalse(gesture.isFinishing)

        input.setText("14789")
        submit.performClick()
        waitFor { gesture.isFinishing }
        assertEquals(MainActivity::class.java.name, next(gesture)!!.component!!.className)
    }
}
