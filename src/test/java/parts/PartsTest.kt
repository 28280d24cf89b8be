/*
 * Runs three small UI helpers under Robolectric: the type of request GlideHelper returns, the
 * Boolean stream PermissionRequest emits, and how LockOpenAnimator changes the open-lock circle's
 * text and clickability over time.
 */
package parts

import android.Manifest
import android.content.pm.PackageManager
import android.os.Looper
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import com.ixrirex.smartlock.home.App
import com.ixrirex.smartlock.home.GlideHelper
import com.ixrirex.smartlock.home.GlideRequest
import com.ixrirex.smartlock.home.R
import com.ixrirex.smartlock.home.anim.LockOpenAnimator
import com.obtetec.base.PermissionRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PartsTest {

    /**
     * Both storage permissions are requested together, so one answer covers the pair.
     */
    private val storage = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)

    @Test
    fun glideHandsOutTheAppsGlideRequests() {
        // Only the request's type is checked, and nothing ever loads it into a target.
        val request = GlideHelper.withContext(App.context).load("http://127.0.0.1/a.png")
        assertTrue(request is GlideRequest<*>)
    }

    @Test
    fun permissionRequestAnswersTrueWhenHeldAndTheUsersAnswerOtherwise() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val answers = mutableListOf<Boolean>()
        // Neither permission is held yet, so the activity is asked and the answer is delivered
        // later.
        PermissionRequest(activity).request(*storage).subscribe { answers.add(it) }
        val asked = shadowOf(activity).lastRequestedPermission
        assertEquals(storage.toList(), asked.requestedPermissions.toList())
        // One grant plus one denial produces a single false answer.
        activity.onRequestPermissionsResult(
            asked.requestCode, storage, intArrayOf(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED)
        )
        // Once both permissions are held, the second request answers true without asking again,
        // giving false then true.
        shadowOf(activity.application).grantPermissions(*storage)
        PermissionRequest(activity).request(*storage).subscribe { answers.add(it) }
        assertEquals(listOf(false, true), answers)
    }

    @Test
    fun lockOpenAnimatorShowsOpenedThenReturnsToTapToOpen() {
        val root = LayoutInflater.from(ApplicationProvider.getApplicationContext())
            .inflate(R.layout.activity_main, FrameLayout(ApplicationProvider.getApplicationContext()), false)
        val circle = root.findViewById<ViewGroup>(R.id.home_open_lock_circle)
        val text = circle.findViewById<TextView>(R.id.home_tv_open_lock)
        // Starting the animator immediately shows the opened text and makes the circle
        // unclickable.
        LockOpenAnimator(circle).start()
        assertEquals("门锁已开", text.text.toString())
        assertFalse(circle.isClickable)
        // Advancing the main looper by three seconds runs the delayed step that restores the
        // tap-to-open text and clickability.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals("点击开锁", text.text.toString())
        assertTrue(circle.isClickable)
    }
}
