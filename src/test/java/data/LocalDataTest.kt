/*
 * Exercises the app's local persistence on Robolectric's SQLite: the lock list database, per-user
 * private keys and lock users, the user database, the test-mode log database and the preferences.
 * setUp nulls the database singletons by reflection, empties the lock cache and signs in U1, so
 * each test starts from an empty store owned by U1. lock builds beans through the same LockWrapper
 * conversion the server list uses. storedLockIds reads the database back in sorted order. Most
 * tests write through one path, such as LocalLockListSource, the cache or a database, and then
 * read through another.
 */
package data

import app.database2.LockDatabase
import app.database2.TestModeDatabase
import app.database2.UserDatabase
import com.ixrirex.smartlock.home.data.MyLocksCache
import com.ixrirex.smartlock.home.model.bean.LockBean
import com.ixrirex.smartlock.home.model.bean.LockUserBean
import com.ixrirex.smartlock.home.model.bean.LockWrapper
import com.ixrirex.smartlock.home.model.bean.PrivateKeyBean
import com.ixrirex.smartlock.home.model.bean.TestModeReportLog
import com.ixrirex.smartlock.home.model.bean.UserBean
import com.ixrirex.smartlock.home.model.remote.LocalLockListSource
import com.ixrirex.smartlock.home.utils.PreferenceUtils
import com.ixrirex.smartlock.home.utils.UserManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The local stores as the app calls them, on Robolectric's real SQLite. */
@RunWith(RobolectricTestRunner::class)
class LocalDataTest {

    @Before
    fun setUp() {
        // Each test gets a fresh app folder; the database singletons must not outlive it.
        for (type in listOf(LockDatabase::class.java, UserDatabase::class.java, TestModeDatabase::class.java)) {
            // Sets the static field named instance to null on each class; renaming that field
            // would make setup throw NoSuchFieldException.
            type.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        }
        // The cache is a singleton that otherwise keeps locks across tests.
        MyLocksCache.getInstance().clearLocks()
        signIn("U1")
    }

    private fun signIn(userId: String) {
        UserManager.getInstance().setUser(UserBean().apply { this.userId = userId })
        // Dropping the cached instance makes the next getInstance open the store of the newly set
        // user, which is what keeps lock data separate per user.
        LockDatabase.getInstance().clearCachedInstance()
    }

    /** A lock as the server's list delivers it. */
    private fun lock(id: String, nickname: String) = LockWrapper().apply {
        lockerId = id
        this.nickname = nickname
        // The lock's user id comes back as keyBean.userId, as the offline-list assertions check.
        lockerUserId = "U1"
        // The key id is derived from the lock id, so L1 gets K-L1.
        keyId = "K-$id"
        volume = 3
    }.toLockBean()

    /**
     * Returns null when queryLocks does, as it does for a user with no stored locks. Sorting
     * removes any dependence on row order.
     */
    private fun storedLockIds() = LockDatabase.getInstance().queryLocks()?.map { it.lockId }?.sortedBy { it }

    @Test
    fun savedLockListIsServedOffline() {
        // The version saved here is what the offline response reports in data.version.
        PreferenceUtils.setLockDataVersion(7)
        assertTrue(LocalLockListSource.saveLocks(listOf(lock("L1", "Front"), lock("L2", "Back"))))

        val response = LocalLockListSource.buildLockListResponse()

        assertEquals(0, response.code)
        assertEquals(7L, response.data?.version)
        // Sorting by lockId puts L1 first, so the nicknames read Front, Back.
        val locks = response.data!!.lockInfoDtoList!!.map { it.toLockBean() }.sortedBy { it.lockId }
        assertEquals(listOf("Front", "Back"), locks.map { it.nickname })
        assertEquals(3.toByte(), locks[0].volume)
        assertEquals("K-L1", locks[0].keyBean?.keyId)
        assertEquals("U1", locks[1].keyBean?.userId)
    }

    @Test
    fun noLocalDataAnswersMinus4() {
        // Nothing has been saved since setUp, so the source answers -4 with no data.
        val response = LocalLockListSource.buildLockListResponse()

        assertEquals(-4, response.code)
        assertNull(response.data)
    }

    @Test
    fun newListReplacesTheOldOneAndAFailedSaveKeepsIt() {
        LocalLockListSource.saveLocks(listOf(lock("L1", "Front"), lock("L2", "Back")))
        LocalLockListSource.saveLocks(listOf(lock("L3", "Gate")))
        // A second save replaces the stored list rather than merging into it, leaving only L3.
        assertEquals(listOf("L3"), storedLockIds())

        // The reply breaks off after its first lock.
        val broken = object : AbstractList<LockBean>() {
            // The list claims two items but throws on index 1, so saveLocks fails partway through.
            override val size = 2
            override fun get(index: Int): LockBean = if (index == 0) lock("L4", "Shed") else throw IllegalStateException()
        }
        assertFalse(LocalLockListSource.saveLocks(broken))
        // The save is all or nothing: L4 was read successfully but is not kept, and L3 survives.
        assertEquals(listOf("L3"), storedLockIds())
    }

    @Test
    fun settingUpdateReachesCacheAndDatabase() {
        val lock = lock("L1", "Front")
        LocalLockListSource.saveLocks(listOf(lock))
        MyLocksCache.getInstance().setLocks(listOf(lock))

        // The change is made only through the cache, and the next assertion shows it also reached
        // the database row.
        MyLocksCache.getInstance().updateNormallyOpenSwitch("L1", 1)

        assertEquals(1.toByte(), MyLocksCache.getInstance().findLock("L1")?.normallyOpenSwitch)
        assertEquals(1.toByte(), LockDatabase.getInstance().queryLock("L1")?.normallyOpenSwitch)
    }

    @Test
    fun eachUserHasItsOwnLockDatabase() {
        LocalLockListSource.saveLocks(listOf(lock("L1", "Front")))
        PreferenceUtils.setLockDataVersion(7)
        signIn("U2")
        assertNull(storedLockIds())
        // U2 reads version 0, so the lock data version is stored per user as well.
        assertEquals(0L, PreferenceUtils.getLockDataVersion())
        LocalLockListSource.saveLocks(listOf(lock("L2", "Back")))
        signIn("U1")
        // U2's save of L2 did not touch U1's store.
        assertEquals(listOf("L1"), storedLockIds())
    }

    @Test
    fun privateKeysAndLockUsersAreKeptPerUserAndGoWithTheLock() {
        val db = LockDatabase.getInstance()
        LocalLockListSource.saveLocks(listOf(lock("L1", "Front")))
        MyLocksCache.getInstance().setLocks(listOf(lock("L1", "Front")))
        for (user in listOf("U1", "U2")) {
            db.savePrivateKey(PrivateKeyBean().apply { lockId = "L1"; userId = user; commKey = "c-$user"; signKey = "0A0B" })
            db.saveLockUser(LockUserBean().apply { lockId = "L1"; userId = user; keyId = "K-$user" })
        }
        // Saving again for the same lock and user replaces the earlier entry, as the "new" and
        // K-new readings show.
        db.savePrivateKey(PrivateKeyBean().apply { lockId = "L1"; userId = "U2"; commKey = "new"; signKey = "0C0D" })
        db.saveLockUser(LockUserBean().apply { lockId = "L1"; userId = "U2"; keyId = "K-new" })

        // queryPrivateKey takes the lock id first, while queryLockUser takes the user id first.
        assertEquals("c-U1", db.queryPrivateKey("L1", "U1")?.commKey)
        assertEquals("new", db.queryPrivateKey("L1", "U2")?.commKey)
        assertEquals("K-new", db.queryLockUser("U2", "L1")?.keyId)

        // Removing one user of a lock takes that user's private key with it and leaves U1's
        // entries alone.
        db.deleteLockUserCascade("L1", "U2")
        assertNull(db.queryPrivateKey("L1", "U2"))
        assertNull(db.queryLockUser("U2", "L1"))
        assertEquals("K-U1", db.queryLockUser("U1", "L1")?.keyId)

        // Deleting the lock removes its row, every user's keys and lock users, and its cache
        // entry.
        db.deleteLockCascade("L1")
        assertNull(db.queryPrivateKey("L1", "U1"))
        assertNull(db.queryLockUser("U1", "L1"))
        assertNull(db.queryLock("L1"))
        assertNull(MyLocksCache.getInstance().findLock("L1"))
    }

    @Test
    fun savedUserIsReadBackAndUpdatedByPhone() {
        val db = UserDatabase.getOrCreate()
        // The phone number is what the update calls below match on.
        db.saveUser(UserBean().apply { userId = "U1"; phone = "13900000001"; accessToken = "T1"; patternLock = "1235" })

        assertTrue(db.updateNickname("Ann", "13900000001"))
        assertTrue(db.updateHeadImg("a.png", "13900000001"))
        // An update for an unknown phone returns false and leaves the stored pattern lock at 1235.
        assertFalse(db.updatePatternLock("9", "13900000002"))
        val user = db.getUser()!!
        assertEquals(listOf("U1", "T1", "1235", "Ann", "a.png"), listOf(user.userId, user.accessToken, user.patternLock, user.nickname, user.headImg))

        db.saveUser(UserBean().apply { userId = "U2" })
        // After another user is saved, getUser returns U2, the user saved last.
        assertEquals("U2", db.getUser()?.userId)
        db.clearUsers()
        assertNull(db.getUser())
    }

    @Test
    fun testModeLogIsInsertedAndDeleted() {
        val db = TestModeDatabase.getInstance()
        db.insertLog(TestModeReportLog().apply { lockMac = "AA:BB"; testTime = "10:00"; lockCurrentMode = 2; blueOpenState = 1 })

        val stored = db.getAllLogs().single()
        // blueOpenState is stored as a Byte and lockCurrentMode as an Int, hence the mixed
        // expected list.
        assertEquals(listOf<Any?>("AA:BB", "10:00", 2, 1.toByte()), listOf(stored.lockMac, stored.testTime, stored.lockCurrentMode, stored.blueOpenState))

        db.deleteLog(stored)
        assertTrue(db.getAllLogs().isEmpty())
    }

    @Test
    fun privacyConsentIsKeptAndFlagsArePerLock() {
        // Consent reads false in a fresh app folder until it is set.
        assertFalse(PreferenceUtils.isAgreePrivacyAgreement())
        PreferenceUtils.setAgreePrivacyAgreement(true)
        assertTrue(PreferenceUtils.isAgreePrivacyAgreement())

        PreferenceUtils.setMuteFlag("L1", 1)
        assertEquals(1, PreferenceUtils.getMuteFlag("L1"))
        // A lock with no flag set reads 0.
        assertEquals(0, PreferenceUtils.getMuteFlag("L2"))
    }
}
