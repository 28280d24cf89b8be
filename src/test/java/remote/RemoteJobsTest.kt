/*
 * Drives each presenter against a CloudService started on loopback and checks both what its
 * attached view receives and what the service recorded. Every test runs in one order: setUp clears
 * the database singletons and the session, starts a new service and points the base URL at it, and
 * the test then attaches a view, calls the presenter and blocks in await. Results reach the views
 * through the Robolectric main looper, which await drives by hand. The service's requests list,
 * and its users, locks and messages maps, are the second source of truth the assertions read.
 */
package remote

import android.os.Looper
import app.database2.LockDatabase
import app.database2.UserDatabase
import app.lock.callback.LockSettingContract
import app.lock.callback.OpenLockLogContract
import app.lock.callback.ShareCallback
import callback.AboutCallback
import cloud.CloudService
import com.ixrirex.smartlock.home.model.bean.AddUserWrapper
import com.ixrirex.smartlock.home.model.bean.AppVersionBean
import com.ixrirex.smartlock.home.model.bean.ContactUS
import com.ixrirex.smartlock.home.model.bean.LockListWrapper
import com.ixrirex.smartlock.home.model.bean.MessageWrapper
import com.ixrirex.smartlock.home.model.bean.OpenLockRecordWrapper
import com.ixrirex.smartlock.home.model.bean.ResponseBase
import com.ixrirex.smartlock.home.model.bean.UserBean
import com.ixrirex.smartlock.home.model.remote.RemoteRepository
import com.ixrirex.smartlock.home.presenter.AboutPresenter
import com.ixrirex.smartlock.home.presenter.DevicePresenter
import com.ixrirex.smartlock.home.presenter.LockSettingPresenter
import com.ixrirex.smartlock.home.presenter.OpenLockLogPresenter
import com.ixrirex.smartlock.home.presenter.ProfilePresenter
import com.ixrirex.smartlock.home.presenter.PushPresenter
import com.ixrirex.smartlock.home.presenter.RegisterPresenter
import com.ixrirex.smartlock.home.presenter.UserManagePresenter
import com.ixrirex.smartlock.home.ui.login.LoginActivity
import com.ixrirex.smartlock.home.utils.PreferenceUtils
import com.ixrirex.smartlock.home.utils.UserManager
import contract.DeviceContract
import contract.PushContract
import contract.RegisterContract
import contract.UserManageContract
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Each presenter job against the cloud stand-in on loopback, with a view attached. */
@RunWith(RobolectricTestRunner::class)
class RemoteJobsTest {

    /**
     * Replaced in every setUp and stopped in tearDown, so users, locks, tokens and recorded
     * requests never carry over between tests.
     */
    private lateinit var server: CloudService

    @Before
    fun setUp() {
        // A fresh app folder per test: the database singletons and the session must not outlive it.
        for (type in listOf(LockDatabase::class.java, UserDatabase::class.java)) {
            // getDeclaredField with a null receiver only works because instance is a static field.
            // If it were renamed, every test would fail here with NoSuchFieldException before
            // reaching its body.
            type.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        }
        // Tests that never call signIn start with no user, and
        // rejectedTokenOpensTheLoginScreenOnce sets its own stale user.
        UserManager.getInstance().setUser(null)
        // start() returns the service itself, so a new instance on a new port is both started and
        // kept here.
        server = CloudService().start()
        PreferenceUtils.setBaseApiUrl(server.baseUrl)
        // The URL is stored before the repository is released, so the next presenter call reaches
        // this test's server. everyRequestCarriesTheTokenAndGoesToTheBaseUrlSet then checks that
        // setBaseUrl can redirect it later.
        RemoteRepository.getInstance().release()
    }

    @After
    fun tearDown() {
        // In the offline fallback test the server has already been stopped once, partway through
        // the test.
        server.stop()
    }

    /** Runs the main looper until the view has its result. */
    private fun <T> await(read: () -> T?): T {
        // Up to 1000 rounds of idling the main looper, reading, then sleeping 5 ms, so about 5 s
        // of waiting before it fails. Each round first runs the tasks posted to the main thread,
        // where the views are called. It then sleeps so the background request can finish, and
        // returns the first non-null value read.
        repeat(1000) {
            shadowOf(Looper.getMainLooper()).idle()
            read()?.let { return it }
            Thread.sleep(5)
        }
        throw AssertionError("the view got no result")
    }

    private fun signIn(): CloudService.User {
        val user = server.addUser("13900000001", "secret")
        server.tokens["T-1"] = user.userId
        UserManager.getInstance().setUser(UserBean().apply { userId = user.userId; accessToken = "T-1"; phone = user.phone })
        return user
    }

    /**
     * Every recorded path carries the /anxinjia prefix. last throws NoSuchElementException if no
     * request to that path was made.
     */
    private fun lastRequest(path: String) = server.requests.last { it.path == "/anxinjia$path" }

    /**
     * Keeps every lock list response in arrival order, so a test can wait for the first load with
     * index 0 and the second with index 1.
     */
    private class ListView : DeviceContract.LockResultCallback {
        val lists = mutableListOf<ResponseBase<LockListWrapper>>()
        override fun onLockListLoaded(response: ResponseBase<LockListWrapper>) { lists.add(response) }
    }

    @Test
    fun registerCreatesTheAccount() {
        var code: ResponseBase<Any>? = null
        var registered: ResponseBase<Any>? = null
        val presenter = RegisterPresenter().apply {
            attachView(object : RegisterContract.View {
                override fun onSmsCodeResult(response: ResponseBase<Any>) { code = response }
                override fun onRegisterResult(response: ResponseBase<Any>) { registered = response }
            })
        }
        presenter.getSmsCode("13900000002")
        // The code must be awaited before reading server.smsCodes, because the server only holds
        // it once it has handled getSmsCode.
        await { code }
        presenter.register("13900000002", server.smsCodes["13900000002"], "pw2")
        // Code 0 is what every test here treats as success.
        assertEquals(0, await { registered }.code)
        assertEquals("pw2", server.users["13900000002"]!!.password)
    }

    @Test
    fun lockListFallsBackToTheLocalCopyWhenTheServerIsDown() {
        server.addLock("L1", signIn(), "Front door")
        val view = ListView()
        val presenter = DevicePresenter().apply { attachView(view) }
        // This first load must finish before the server is stopped, because the offline answer at
        // index 1 can only come from what this load left on the device.
        presenter.onStart()
        await { view.lists.firstOrNull() }
        server.stop()

        presenter.onStart()
        val offline = await { view.lists.getOrNull(1) }
        // With the server gone, the second load still yields code 0 and the same lock L1.
        assertEquals(0, offline.code)
        assertEquals(listOf("L1"), offline.data!!.lockInfoDtoList!!.map { it.lockerId })
    }

    @Test
    fun everyRequestCarriesTheTokenAndGoesToTheBaseUrlSet() {
        signIn()
        // A second server with the same token mapping, so requests sent to it are accepted.
        val other = CloudService().start()
        other.tokens["T-1"] = other.addUser("13900000001", "secret").userId
        RemoteRepository.getInstance().setBaseUrl(other.baseUrl)
        var contact: ResponseBase<*>? = null
        ProfilePresenter().apply {
            attachView(object : ShareCallback.ShareResultCallback {
                override fun onContactUsLoaded(response: ResponseBase<ContactUS>) { contact = response }
            })
        }.onClose()
        val view = ListView()
        DevicePresenter().apply { attachView(view) }.onStart()
        await { contact }
        await { view.lists.firstOrNull() }
        other.stop()
        // The two presenters run concurrently, so their request order is not fixed. Sorting makes
        // the comparison independent of which one finishes first.
        assertEquals(listOf("/anxinjia/api/v1/locker/loginUserLocks", "/anxinjia/api/v1/user/getContactUs"), other.requests.map { it.path }.sorted())
        assertTrue(other.requests.all { it.headers["Authorization"] == "T-1" })
        // An empty log on the setUp server shows that nothing still went to the URL stored in
        // setUp.
        assertTrue(server.requests.isEmpty())
    }

    @Test
    fun rejectedTokenOpensTheLoginScreenOnce() {
        // Neither the userId nor the token is known to the server, so both loads are rejected.
        UserManager.getInstance().setUser(UserBean().apply { userId = "U9"; accessToken = "stale" })
        val view = ListView()
        val presenter = DevicePresenter().apply { attachView(view) }
        presenter.onStart()
        // Two rejected loads, but the assertions below expect exactly one LoginActivity launch.
        presenter.onStart()
        await { view.lists.getOrNull(1) }
        // A further second of looper time lets any delayed work run, so a second launch would show
        // up in nextStartedActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

        val app = shadowOf(RuntimeEnvironment.getApplication())
        assertEquals(LoginActivity::class.java.name, app.nextStartedActivity.component!!.className)
        // The second nextStartedActivity read being null proves the login screen was started only
        // once.
        assertNull(app.nextStartedActivity)
        assertNull(UserManager.getInstance().token)
    }

    @Test
    fun userManagementAddsAUserToTheLockAndRenamesThem() {
        val lock = server.addLock("L1", signIn())
        val guest = server.addUser("13900000002", "pw2")
        var pre: ResponseBase<AddUserWrapper>? = null
        var added: ResponseBase<Boolean>? = null
        var renamed: ResponseBase<Boolean>? = null
        val presenter = UserManagePresenter().apply {
            attachView(object : UserManageContract.View {
                override fun onPreRegistryResult(response: ResponseBase<AddUserWrapper>) { pre = response }
                override fun onAddUserResult(response: ResponseBase<Boolean>) { added = response }
                override fun onChangeNicknameResult(response: ResponseBase<Boolean>) { renamed = response }
            })
        }
        // The presenter calls must run in this order, each awaited before the next:
        // pre-registration, then adding the user, then renaming them on the lock.
        presenter.preRegistryNormal(mapOf("lockerId" to "L1", "userPhone" to guest.phone, "userType" to 1))
        assertEquals(0, await { pre }.code)
        presenter.addUser(mapOf("lockerId" to "L1", "lockerUserId" to guest.userId))
        assertEquals(0, await { added }.code)
        presenter.changeLockUserNickname(mapOf("lockerId" to "L1", "lockerUserId" to guest.userId, "nickname" to "Aunt"))
        assertEquals(0, await { renamed }.code)
        // After the three calls, the guest's membership on L1 has userState 0 and nickname Aunt.
        assertEquals(listOf(0, "Aunt"), lock.members.getValue(guest.userId).let { listOf(it.userState, it.nickname) })
    }

    @Test
    fun lockSettingReachesTheLock() {
        server.addLock("L1", signIn())
        var set: ResponseBase<Boolean>? = null
        LockSettingPresenter().apply {
            attachView(object : LockSettingContract.LockSettingView {
                override fun onVolumeSet(lockId: String?, volume: Byte, response: ResponseBase<Boolean>) { set = response }
            })
        }.setVolume("L1", 2)
        assertEquals(true, await { set }.data)
        // The request body carries the volume as the JSON number 2.
        assertTrue(lastRequest("/api/v1/locker/updateLockBasicSet").body.contains("\"volume\":2"))
        // The server's field map holds the value as the Double 2.0. assertEquals between a boxed
        // Integer 2 and 2.0 would fail, so the expected value is written as 2.0.
        assertEquals(2.0, server.locks["L1"]!!.fields["volume"])
    }

    @Test
    fun uploadedRecordsArePagedBack() {
        server.addLock("L1", signIn())
        var uploaded: ResponseBase<Boolean>? = null
        var page: ResponseBase<OpenLockRecordWrapper>? = null
        val presenter = OpenLockLogPresenter().apply {
            attachView(object : OpenLockLogContract.View {
                override fun onUploadLockerLogs(response: ResponseBase<Boolean>) { uploaded = response }
                override fun onOpenLockLogs(response: ResponseBase<OpenLockRecordWrapper>) { page = response }
            })
        }
        // Two logs, at times 10 and 20, are uploaded in one request.
        presenter.uploadLockerLogs(mapOf("lockerId" to "L1", "logs" to listOf(mapOf("type" to 1, "time" to 10), mapOf("type" to 1, "time" to 20))))
        assertEquals(true, await { uploaded }.data)
        // With pageSize 1, page 2 covers the second of the two records. Only the response code and
        // the pageNum sent are checked, not the page contents.
        presenter.getOpenLockLogs(mapOf("lockerId" to "L1", "pageNum" to 2, "pageSize" to 1))
        assertEquals(0, await { page }.code)
        assertEquals(2, server.locks["L1"]!!.openLogs.size)
        assertTrue(lastRequest("/api/v1/locker/getLockerLogsList").body.contains("\"pageNum\":2"))
    }

    @Test
    fun messagesOfTheUserAreLoaded() {
        // Messages are keyed by the signed-in userId, so this list is what the load must return.
        server.messages[signIn().userId] = mutableListOf(mapOf("title" to "Welcome", "text" to "hello"))
        var loaded: ResponseBase<MessageWrapper>? = null
        PushPresenter().apply {
            attachView(object : PushContract.View {
                override fun onLoadResult(response: ResponseBase<MessageWrapper>) { loaded = response }
            })
        }.load(mapOf("pageNum" to 1, "pageSize" to 10))
        // single() also fails if more than the one stored message comes back.
        assertEquals("Welcome", await { loaded }.data!!.list!!.single().title)
    }

    @Test
    fun updateCheckOffersANewerRelease() {
        server.appVersions.add(mapOf("versionCode" to 2021091517, "versionName" to "1.4.5", "url" to "/app.apk"))
        val results = mutableListOf<ResponseBase<AppVersionBean>>()
        val presenter = AboutPresenter().apply {
            attachView(object : AboutCallback.View {
                override fun showCheckUpdate(response: ResponseBase<AppVersionBean>) { results.add(response) }
            })
        }
        // The installed version code sent is one below the stored 2021091517, so a non-null newer
        // release is expected.
        presenter.checkUpdate(mapOf("versionCode" to 2021091516))
        assertNotNull(await { results.firstOrNull() }.data)
        // The version code travels in the query string of the last request, not in a body.
        assertEquals("versionCode=2021091516", server.requests.last().query)
    }
}
