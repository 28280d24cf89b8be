/*
 * Provides the base for Robolectric screen tests that run the app against the in-memory cloud
 * service on loopback, with one registered user. Each test instance starts its own server and adds
 * the user when it is built. The @Before step points the app at that server and clears the session
 * and cached locks, and @After stops the server. The helpers plant a session token, put locks on
 * the service, load the lock list and drive the main looper while replies arrive from other
 * threads. For a key to exist, calls go in this order: signIn, then a lock on the service, then
 * loadLocks, then issuedKey or FakeLock.
 */
package screens

import android.app.Activity
import android.content.Intent
import android.os.Looper
import app.database2.LockDatabase
import ble.FakeLock
import cloud.CloudService
import com.ixrirex.smartlock.home.data.MyLocksCache
import com.ixrirex.smartlock.home.model.bean.KeyBean
import com.ixrirex.smartlock.home.model.bean.LockBean
import com.ixrirex.smartlock.home.model.bean.LockListWrapper
import com.ixrirex.smartlock.home.model.bean.ResponseBase
import com.ixrirex.smartlock.home.model.bean.UserBean
import com.ixrirex.smartlock.home.model.remote.RemoteRepository
import com.ixrirex.smartlock.home.utils.PreferenceUtils
import com.ixrirex.smartlock.home.utils.UserManager
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.fail
import org.junit.Before
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** The app against the cloud stand-in on loopback; one app user is known to it. */
abstract class ScreenTest {

    /**
     * JUnit makes a new instance for each test method, so every test gets a fresh server on a free
     * port and a freshly registered user.
     */
    val cloud = CloudService().start()
    val user: CloudService.User = cloud.addUser(PHONE, "secret")

    @Before
    fun pointAtCloud() {
        // The port changes from test to test, so the base URL must be set again before each one.
        PreferenceUtils.setBaseApiUrl(cloud.baseUrl)
        RemoteRepository.getInstance().setBaseUrl(cloud.baseUrl)
        // These singletons outlive a test instance, so a session, database or lock list left by an
        // earlier test is dropped here.
        UserManager.getInstance().setUser(null)
        LockDatabase.getInstance().clearCachedInstance()
        MyLocksCache.getInstance().clearLocks()
    }

    @After
    fun stopCloud() = cloud.stop()

    /** Keeps [user] as the session with a token the service accepts. */
    fun signIn(patternLock: String? = null) {
        // The token goes straight into the service's token map, so no SMS code or password
        // exchange is needed, and "T1" then authorises every request the app sends as user.
        cloud.tokens["T1"] = user.userId
        UserManager.getInstance().setUser(UserBean().apply {
            userId = user.userId; phone = PHONE; accessToken = "T1"; this.patternLock = patternLock
        })
    }

    /** A lock of [user] on the service, and the app's bean for it. */
    fun lock(nickname: String = "前门"): Pair<CloudService.Lock, LockBean> = cloud.addLock(MAC, user, nickname) to LockBean().apply {
        // The lockId equals the service lock's id, and 255 is the role that addLock gives the
        // owner.
        lockId = MAC; this.nickname = nickname; userType = 255
        keyBean = KeyBean().apply { userId = user.userId; keyId = "K1"; optionUserId = user.userId }
    }

    /** Loads [user]'s lock list from the service as the app does, which stores each lock's keys. */
    fun loadLocks(): ResponseBase<LockListWrapper> = runBlocking { RemoteRepository.getInstance().getAllLocks() }

    /** The communication key the service issued to [user] for the lock [mac]. */
    fun issuedKey(mac: String = MAC): String = cloud.locks.getValue(mac).members.getValue(user.userId).commKey

    /** A signed-in [user]'s lock at [mac] on the service, its key stored by the app from the lock list, in range. */
    fun fakeLock(mac: String = MAC, mode: Int = 3, fresh: Boolean = true): FakeLock {
        // signIn comes first so that loadLocks carries an accepted token, and loadLocks must run
        // before the key is read so that the app holds the same key the FakeLock is given.
        signIn()
        cloud.addLock(mac, user)
        loadLocks()
        return FakeLock(mac, issuedKey(mac), mode, fresh)
    }

    /** Runs the main looper (and its clock) until [done] holds (the service answers on IO threads). */
    fun waitFor(done: () -> Boolean) {
        // Up to 300 rounds, each idling 10 ms of looper clock and sleeping 10 ms of real time,
        // which gives about 3 s before the test fails; the condition is checked only after an idle
        // round.
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            if (done()) return
            Thread.sleep(10)
        }
        fail("condition not reached")
    }

    fun toast(): String? = ShadowToast.getTextOfLatestToast()

    /**
     * Robolectric removes the intent it returns, so a second call gives the next started activity
     * or null.
     */
    fun next(activity: Activity): Intent? = shadowOf(activity).nextStartedActivity

    /**
     * Paths are matched by suffix; for example, "loginUserLocks" matches both
     * "/api/v1/locker/loginUserLocks" and the paged ".../pager/loginUserLocks".
     */
    fun received(path: String) = cloud.requests.filter { it.path.endsWith(path) }

    companion object {
        const val PHONE = "13900000001"
        const val MAC = "AA:BB:CC:DD:EE:01"
    }
}
