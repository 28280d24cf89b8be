/*
 * Starts the app from the launch intent that the package manager reports, checks that the intent
 * names WelcomeActivity, and builds that activity with it. It then finds the privacy dialog,
 * gathers the visible texts of both the activity and dialog windows, prints them, and requires the
 * agree button's label to be among them. Unlike ScreenTest, it does not clear any session or lock
 * singletons first.
 */
package start

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import cloud.CloudService
import com.ixrirex.smartlock.home.App
import com.ixrirex.smartlock.home.R
import com.ixrirex.smartlock.home.model.remote.RemoteRepository
import com.ixrirex.smartlock.home.ui.login.WelcomeActivity
import com.ixrirex.smartlock.home.utils.PreferenceUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The start: the app comes up as Android starts it (the App application, then the launcher
 * activity) with the cloud-service stand-in on 127.0.0.1 as its base URL, and prints what the
 * first screen shows. On a first launch that is the privacy dialog over the welcome screen.
 */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    /**
     * Built once for each test instance, and stopped after each test.
     */
    private val cloud = CloudService().start()

    @After
    fun tearDown() = cloud.stop()

    @Test
    fun appStartsWithPrivacyDialogOnFirstLaunch() {
        // The URLs are set before the activity is built, so they are in place by the time the
        // first screen is created.
        PreferenceUtils.setBaseApiUrl(cloud.baseUrl)
        RemoteRepository.getInstance().setBaseUrl(cloud.baseUrl)
        // Robolectric creates the application class that the manifest declares, so this checks the
        // manifest.
        assertTrue(RuntimeEnvironment.getApplication() is App)

        val launcher = RuntimeEnvironment.getApplication().packageManager
            .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().packageName)!!
        assertEquals(WelcomeActivity::class.java.name, launcher.component!!.className)
        val activity = Robolectric.buildActivity(WelcomeActivity::class.java, launcher).setup().get()

        val dialog = activity.supportFragmentManager.findFragmentByTag("PrivacyDialog") as DialogFragment
        assertTrue(dialog.dialog!!.isShowing)
        // The dialog has its own window, so the activity's decor view does not contain its texts
        // and both trees are walked.
        val texts = visibleTexts(activity.window.decorView) + visibleTexts(dialog.dialog!!.window!!.decorView)
        println("Screen: ${activity.javaClass.simpleName} (base URL ${PreferenceUtils.getBaseApiUrl()})")
        texts.forEach { println("  $it") }
        // The label is read from the button view itself rather than written out, so the check
        // holds whatever the displayed language.
        assertTrue(texts.contains(dialog.requireView().findViewById<TextView>(R.id.privacy_btn_yes).text.toString()))
    }

    /**
     * Walks the views depth first in child order. A view that is not VISIBLE hides its whole
     * subtree, blank texts are dropped, and buttons count because they are TextViews.
     */
    private fun visibleTexts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { visibleTexts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
