/*
 * Checks how the welcome screen routes the user. On a first launch a privacy dialog appears:
 * refusing closes the screen without going anywhere, and agreeing saves the consent and opens
 * login. The dialog still works after the activity is recreated. Later launches skip the dialog
 * and choose login, main or the gesture screen from the stored session. clickPrivacy finds the
 * dialog by its tag, requires it to be showing and clicks the given button in its view.
 */
package screens

import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.ixrirex.smartlock.home.R
import com.ixrirex.smartlock.home.ui.MainActivity
import com.ixrirex.smartlock.home.ui.login.LoginActivity
import com.ixrirex.smartlock.home.ui.login.PatternLockerActivity
import com.ixrirex.smartlock.home.ui.login.WelcomeActivity
import com.ixrirex.smartlock.home.utils.PreferenceUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WelcomeTest : ScreenTest() {

    private fun launch() = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()

    private fun clickPrivacy(activity: WelcomeActivity, button: Int) {
        // The cast fails if no fragment carries this tag, so a missing dialog fails the test here.
        val dialog = activity.supportFragmentManager.findFragmentByTag("PrivacyDialog") as DialogFragment
        assertTrue(dialog.dialog!!.isShowing)
        dialog.requireView().findViewById<TextView>(button).performClick()
    }

    @Test
    fun firstLaunchAsksForConsentNoClosesYesSavesItAndMovesOn() {
        val refused = launch()
        clickPrivacy(refused, R.id.privacy_btn_no)
        // Refusing must finish the screen, start nothing and leave the consent unset.
        assertTrue(refused.isFinishing)
        assertNull(next(refused))
        assertFalse(PreferenceUtils.isAgreePrivacyAgreement())

        val agreed = launch()
        clickPrivacy(agreed, R.id.privacy_btn_yes)
        assertTrue(PreferenceUtils.isAgreePrivacyAgreement())
        assertEquals(LoginActivity::class.java.name, next(agreed)!!.component!!.className)
        assertTrue(agreed.isFinishing)
    }

    @Test
    fun theConsentDialogIsMadeAgainWhenTheScreenIsRecreated() {
        // recreate() destroys the activity and builds a new one, and the dialog looked up
        // afterwards must be showing on the new instance.
        val again = Robolectric.buildActivity(WelcomeActivity::class.java).setup().recreate().get()
        clickPrivacy(again, R.id.privacy_btn_yes)
        assertTrue(PreferenceUtils.isAgreePrivacyAgreement())
        assertEquals(LoginActivity::class.java.name, next(again)!!.component!!.className)
    }

    @Test
    fun laterLaunchesGoToLoginMainOrGestureBySession() {
        // Consent is stored up front, so no launch in this test may show the dialog.
        PreferenceUtils.setAgreePrivacyAgreement(true)
        // null means no session, "" means a session with no pattern, and "14789" means a session
        // with a pattern; each signIn replaces the session user set by the previous round.
        val screens = listOf(null, "", "14789").map { pattern ->
            if (pattern != null) signIn(pattern.ifEmpty { null })
            val welcome = launch()
            assertNull(welcome.supportFragmentManager.findFragmentByTag("PrivacyDialog"))
            next(welcome)!!.component!!.className
        }
        // Routes expected in the same order: no session goes to login, a session without a pattern
        // goes to main, and a session with a pattern goes to the gesture screen.
        assertEquals(listOf(LoginActivity::class, MainActivity::class, PatternLockerActivity::class).map { it.java.name }, screens)
    }
}
