/*
 * Stores the current user's locks, lock keys, lock users and private keys in a SQLCipher database
 * and reads them back into bean objects. One shared helper per user comes from getInstance, and
 * every method goes through the helper's readableDatabase or writableDatabase. Lock rows, key rows
 * and private keys are linked by lock_id, and private keys use a composite "_id" as well.
 * saveLocks replaces the whole lock list in one transaction. The two cascade deletes remove a
 * lock's dependent rows in one transaction. queryLock and queryLocks call queryKeyBean to attach
 * each lock's key. deleteLock also drops the lock from MyLocksCache.
 */
package app.database2

import android.content.ContentValues
import android.content.Context
import com.ixrirex.smartlock.home.App
import com.ixrirex.smartlock.home.data.MyLocksCache
import com.ixrirex.smartlock.home.model.bean.KeyBean
import com.ixrirex.smartlock.home.model.bean.LockBean
import com.ixrirex.smartlock.home.model.bean.LockUserBean
import com.ixrirex.smartlock.home.model.bean.PrivateKeyBean
import com.ixrirex.smartlock.home.utils.UserManager
import logging.Logger
import net.sqlcipher.Cursor
import net.sqlcipher.database.SQLiteDatabase

/**
 * The constructor is private, so the companion's getInstance is the only way to build a helper; it
 * always passes schema version 1 and a null cursor factory.
 */
class LockDatabase private constructor(context: Context, name: String, factory: SQLiteDatabase.CursorFactory?, version: Int) :
    DatabaseHelper(context, name, factory, version) {

    companion object {
        @Volatile
        private var instance: LockDatabase? = null

        // 单例返回用户数据库实例
        fun getInstance(): LockDatabase {
            // Double-checked locking: the unlocked read is the fast path, and the second check
            // under the lock stops two threads that both saw null from building two helpers.
            var database = instance
            if (database == null) {
                synchronized(this) {
                    if (instance == null) {
                        // The file name is fixed when the helper is built, so the helper stays
                        // bound to the user who was current at that moment until
                        // clearCachedInstance resets it.
                        database = LockDatabase(App.context, getDatabaseName(), null, 1)
                        instance = database
                    } else {
                        database = instance!!
                    }
                }
            }
            return database!!
        }

        private fun getDatabaseName(): String {
            // The current user id goes into the file name, so each user gets a separate file; for
            // example, user id "42" gives "SmartLock-42.db".
            return String.format("SmartLock-%s.db", UserManager.getInstance().userId)
        }
    }

    /**
     * Only lock and lock_key are emptied; lock_user and private_key rows are left in place.
     * saveLocks calls this inside its own transaction, so the delete rolls back with the rest if a
     * later insert fails.
     */
    fun clearLockData() {
        writableDatabase.delete("lock", null, arrayOf<String>())
        writableDatabase.delete("lock_key", null, arrayOf<String>())
    }

    fun deleteLock(lockId: String?) {
        if (lockId == null) return
        // The database row is deleted first, then the in-memory entry is removed, so both lose the
        // lock.
        writableDatabase.delete("lock", "lock_id = ?", arrayOf(lockId))
        // 清除缓存
        MyLocksCache.getInstance().removeLockById(lockId)
    }

    fun deleteLockUser(lockId: String?, userId: String?) {
        if (lockId == null) return
        // A null userId widens the delete to every user row of that lock; deleteLockCascade relies
        // on this.
        if (userId == null) {
            writableDatabase.delete("lock_user", "lock_id = ?", arrayOf(lockId))
        } else {
            writableDatabase.delete("lock_user", "lock_id = ? AND user_id = ?", arrayOf(lockId, userId))
        }
    }

    /**
     * 删除或清除私钥信息
     *
     * @param lockId 门锁编号
     * @param userId 用户编号
     */
    fun deletePrivateKey(lockId: String?, userId: String?) {
        if (lockId == null) return
        if (userId == null) {
            writableDatabase.delete("private_key", "lock_id = ?", arrayOf(lockId))
        } else {
            // With a user given, the row is matched by the composite key that savePrivateKey
            // writes, lockId + "_" + userId; lock "A1" and user "7" give "A1_7". Without a user,
            // the plain lock_id column matches all of that lock's keys.
            writableDatabase.delete("private_key", "_id = ?", arrayOf(lockId + "_" + userId))
        }
    }

    /**
     * 根据锁编号获取开锁权限信息
     *
     * @param lockId 门锁id
     */
    fun queryKeyBean(lockId: String?): KeyBean? {
        if (lockId == null) return null
        var cursor: Cursor? = null
        var keyBean: KeyBean? = null
        try {
            val sql = "lock_id = ?"
            val whereArgs = arrayOf(lockId)
            cursor = readableDatabase.query("lock_key", null, sql, whereArgs, null, null, null)
            // Only the first matching row is read. If no row matches, the method returns null; if
            // a read fails partway, the bean filled so far is still returned.
            if (cursor.moveToFirst()) {
                keyBean = KeyBean()
                keyBean.userId = cursor.getString(cursor.getColumnIndex("user_id"))
                keyBean.lockId = lockId
                keyBean.authUserId = cursor.getString(cursor.getColumnIndex("auth_user_id"))
                keyBean.keyId = cursor.getString(cursor.getColumnIndex("key_id"))
                keyBean.startDate = cursor.getString(cursor.getColumnIndex("start_date"))
                keyBean.expireDate = cursor.getString(cursor.getColumnIndex("expire_date"))
                // The integer columns are cut down to Byte with toByte, which keeps only the low 8
                // bits, so a stored 300 comes back as 44.
                keyBean.openMode = cursor.getInt(cursor.getColumnIndex("open_mode")).toByte()
                keyBean.role = cursor.getInt(cursor.getColumnIndex("role")).toByte()
                keyBean.keyType = cursor.getInt(cursor.getColumnIndex("key_type")).toByte()
                keyBean.password = cursor.getString(cursor.getColumnIndex("password"))
            }
        } catch (e: Exception) {
            Logger.e("get lock user fail " + e.message)
        } finally {
            cursor?.close()
        }
        return keyBean
    }

    /**
     * 根据门锁编号获取门锁信息
     *
     * @param lockId 门锁编号
     * @return 返回LockBean对象；没有查询到对应门锁返回null
     */
    fun queryLock(lockId: String?): LockBean? {
        if (lockId == null) return null
        var cursor: Cursor? = null
        var lockBean: LockBean? = null
        try {
            val sql = "lock_id = ?"
            val whereArgs = arrayOf(lockId)
            cursor = readableDatabase.query("lock", null, sql, whereArgs, null, null, null)
            if (cursor.moveToFirst()) {
                lockBean = LockBean()
                lockBean.lockId = cursor.getString(cursor.getColumnIndex("lock_id"))
                lockBean.power = cursor.getString(cursor.getColumnIndex("power"))
                lockBean.nickname = cursor.getString(cursor.getColumnIndex("nickname"))
                lockBean.userPhoneNumber = cursor.getString(cursor.getColumnIndex("user_phone"))
                lockBean.mac = cursor.getString(cursor.getColumnIndex("mac"))
                lockBean.userType = cursor.getInt(cursor.getColumnIndex("user_type"))
                lockBean.userState = cursor.getInt(cursor.getColumnIndex("user_state"))
                lockBean.authCode = cursor.getString(cursor.getColumnIndex("auth_code"))
                lockBean.lwirSwitch = cursor.getInt(cursor.getColumnIndex("lwir_switch"))
                lockBean.notClosedAlarmSwitch = cursor.getInt(cursor.getColumnIndex("not_closed_alarm_switch"))
                lockBean.randomCodeSwitch = cursor.getInt(cursor.getColumnIndex("random_code_switch"))
                lockBean.normallyOpenSwitch = cursor.getInt(cursor.getColumnIndex("always_open_switch")).toByte()
                lockBean.lockedOutSwitch = cursor.getInt(cursor.getColumnIndex("locked_out_switch"))
                lockBean.volume = cursor.getInt(cursor.getColumnIndex("volume")).toByte()
                // The key is read with a second query while this cursor is still open. A lock with
                // no lock_key row gets a null keyBean.
                lockBean.keyBean=queryKeyBean(lockBean.lockId)
                // openMode is set to 1 on every bean read here and is not taken from any column.
                lockBean.openMode=1.toByte()
            }
        } catch (e: Exception) {
            // Errors are printed, not rethrown. The caller gets null, or a bean filled up to the
            // failing column.
            e.printStackTrace()
        } finally {
            cursor?.close()
        }
        return lockBean
    }

    /**
     * 根据用户编号和门锁编号获取门锁授权用户信息
     *
     * @param userId 用户编号
     * @param lockId 门锁id
     */
    fun queryLockUser(userId: String?, lockId: String?): LockUserBean? {
        // Both ids are required because the query filters on the pair; the null values are logged
        // before returning.
        if (userId == null || lockId == null) {
            Logger.e("userId:$userId,lockId:$lockId")
            return null
        }
        var cursor: Cursor? = null
        var lockUserBean: LockUserBean? = null
        try {
            val sql = "user_id = ? and lock_id = ? "
            val whereArgs = arrayOf(userId, lockId)
            cursor = readableDatabase.query("lock_user", null, sql, whereArgs, null, null, null)
            if (cursor.moveToFirst()) {
                lockUserBean = LockUserBean()
                lockUserBean.userId = cursor.getString(cursor.getColumnIndex("user_id"))
                lockUserBean.lockId = lockId
                lockUserBean.authUserId = cursor.getString(cursor.getColumnIndex("auth_user_id"))
                lockUserBean.keyId = cursor.getString(cursor.getColumnIndex("key_id"))
                lockUserBean.startDate = cursor.getString(cursor.getColumnIndex("start_date"))
                lockUserBean.expireDate = cursor.getString(cursor.getColumnIndex("expire_date"))
                lockUserBean.openMode = cursor.getInt(cursor.getColumnIndex("open_mode")).toByte()
                lockUserBean.role = cursor.getInt(cursor.getColumnIndex("role")).toByte()
                lockUserBean.keyType = cursor.getInt(cursor.getColumnIndex("key_type")).toByte()
                lockUserBean.password = cursor.getString(cursor.getColumnIndex("password"))
            }
        } catch (e: Exception) {
            Logger.e("get lock user fail " + e.message)
        } finally {
            cursor?.close()
        }
        return lockUserBean
    }

    /**
     * 查询属于当前用户的所有的门锁
     *
     * @return 门锁集合
     */
    fun queryLocks(): List<LockBean>? {
        var cursor: Cursor? = null
        var list: ArrayList<LockBean>? = null
        try {
            // No selection is given, so every row in lock is read. The file already belongs to one
            // user, so that is the current user's whole list.
            cursor = readableDatabase.query("lock", null, null, null, null, null, null)
            // An empty table leaves list null rather than an empty list, so callers must handle
            // null for "no locks" as well as for a failed read.
            if (cursor.moveToFirst()) {
                list = ArrayList()
                // Column positions are looked up once before the loop and reused for every row.
                val lockIdIndex = cursor.getColumnIndex("lock_id")
                val powerIndex = cursor.getColumnIndex("power")
                val nicknameIndex = cursor.getColumnIndex("nickname")
                val userPhoneIndex = cursor.getColumnIndex("user_phone")
                val macIndex = cursor.getColumnIndex("mac")
                val userTypeIndex = cursor.getColumnIndex("user_type")
                val authCodeIndex = cursor.getColumnIndex("auth_code")
                val userStateIndex = cursor.getColumnIndex("user_state")
                val lwirSwitchIndex = cursor.getColumnIndex("lwir_switch")
                val notClosedAlarmIndex = cursor.getColumnIndex("not_closed_alarm_switch")
                val randomCodeIndex = cursor.getColumnIndex("random_code_switch")
                val alwaysOpenIndex = cursor.getColumnIndex("always_open_switch")
                val lockedOutSwitchIndex = cursor.getColumnIndex("locked_out_switch")
                val volumeIndex = cursor.getColumnIndex("volume")
                do {
                    val lockBean = LockBean()
                    lockBean.lockId = cursor.getString(lockIdIndex)
                    lockBean.power = cursor.getString(powerIndex)
                    lockBean.nickname = cursor.getString(nicknameIndex)
                    lockBean.userPhoneNumber = cursor.getString(userPhoneIndex)
                    lockBean.mac = cursor.getString(macIndex)
                    lockBean.userType = cursor.getInt(userTypeIndex)
                    lockBean.userState = cursor.getInt(userStateIndex)
                    lockBean.authCode = cursor.getString(authCodeIndex)
                    lockBean.lwirSwitch = cursor.getInt(lwirSwitchIndex)
                    lockBean.notClosedAlarmSwitch = cursor.getInt(notClosedAlarmIndex)
                    lockBean.randomCodeSwitch = cursor.getInt(randomCodeIndex)
                    lockBean.normallyOpenSwitch = cursor.getInt(alwaysOpenIndex).toByte()
                    lockBean.lockedOutSwitch = cursor.getInt(lockedOutSwitchIndex)
                    lockBean.volume = cursor.getInt(volumeIndex).toByte()
                    // This runs one extra query per lock row, so reading N locks takes N + 1
                    // queries.
                    lockBean.keyBean=queryKeyBean(lockBean.lockId)
                    lockBean.openMode=1.toByte()
                    list.add(lockBean)
                } while (cursor.moveToNext())
            }
        } catch (e: Exception) {
            // On failure the list keeps the beans added before the error and is returned as is.
            Logger.e(e)
        } finally {
            cursor?.close()
        }
        return list
    }

    /**
     * 根据用户id和门锁id查询私钥信息
     *
     * @param lockId 门锁id
     * @param userId 用户id
     */
    fun queryPrivateKey(lockId: String?, userId: String?): PrivateKeyBean? {
        if (lockId == null || userId == null) return null
        var cursor: Cursor? = null
        var privateKeyBean: PrivateKeyBean? = null
        try {
            // This matches on the lock_id and user_id columns, not on the composite _id used by
            // savePrivateKey and deletePrivateKey.
            val sql = "lock_id  = ? and user_id = ?"
            val whereArgs = arrayOf(lockId, userId)
            cursor = readableDatabase.query("private_key", null, sql, whereArgs, null, null, null)
            if (cursor.moveToFirst()) {
                val commKey = cursor.getString(cursor.getColumnIndex("comm_key"))
                val signKey = cursor.getString(cursor.getColumnIndex("sign_key"))
                privateKeyBean = PrivateKeyBean()
                privateKeyBean.commKey = commKey
                privateKeyBean.signKey = signKey
                privateKeyBean.lockId = lockId
                privateKeyBean.userId = userId
            }
        } catch (e: Exception) {
            Logger.e("get private key fail " + e.message)
        } finally {
            cursor?.close()
        }
        return privateKeyBean
    }

    fun deleteLockCascade(lockId: String?) {
        if (lockId == null) return
        try {
            // All three deletes share one transaction. Child rows go first (private keys, then
            // users), then the lock row. lock_key rows are not touched here.
            writableDatabase.beginTransaction()
            deletePrivateKey(lockId, null)
            deleteLockUser(lockId, null)
            deleteLock(lockId)
            // If any delete throws, this line is skipped, and endTransaction in finally rolls all
            // three back. The exception is only printed.
            writableDatabase.setTransactionSuccessful()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // endTransaction must run on every path to close the transaction opened above, so it
            // sits in finally.
            writableDatabase.endTransaction()
        }
    }

    /**
     * Unlike deleteLockCascade, both ids are required here, so only one user's private key and
     * lock_user row are removed.
     */
    fun deleteLockUserCascade(lockId: String?, userId: String?) {
        if (lockId == null || userId == null) return
        try {
            writableDatabase.beginTransaction()
            deletePrivateKey(lockId, userId)
            deleteLockUser(lockId, userId)
            writableDatabase.setTransactionSuccessful()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            writableDatabase.endTransaction()
        }
    }

    /**
     * 清理
     */
    fun clearCachedInstance() {
        // The next getInstance call builds a new helper, and its file name comes from whatever
        // user id is current then.
        instance = null
    }

    /**
     * A null bean is skipped silently, which lets saveLocks pass locks that have no key.
     */
    fun saveKeyBean(keyBean: KeyBean?) {
        if (keyBean == null) return
        val cv = ContentValues()
        cv.put("user_id", keyBean.userId)
        cv.put("lock_id", keyBean.lockId)
        cv.put("auth_user_id", keyBean.authUserId)
        cv.put("key_id", keyBean.keyId)
        cv.put("key_type", keyBean.keyType)
        cv.put("open_mode", keyBean.openMode)
        cv.put("role", keyBean.role)
        cv.put("password", keyBean.password)
        cv.put("start_date", keyBean.startDate)
        cv.put("expire_date", keyBean.expireDate)
        // replace inserts the row, or replaces any existing row that breaks one of lock_key's
        // unique constraints. "key_id" is only the column to fill with NULL if the values were
        // empty.
        writableDatabase.replace("lock_key", "key_id", cv)
    }

    fun saveLockUser(lockUserBean: LockUserBean?) {
        if (lockUserBean == null) return
        val cv = ContentValues()
        cv.put("user_id", lockUserBean.userId)
        cv.put("lock_id", lockUserBean.lockId)
        cv.put("auth_user_id", lockUserBean.authUserId)
        cv.put("key_id", lockUserBean.keyId)
        cv.put("key_type", lockUserBean.keyType)
        cv.put("open_mode", lockUserBean.openMode)
        cv.put("role", lockUserBean.role)
        cv.put("password", lockUserBean.password)
        cv.put("start_date", lockUserBean.startDate)
        cv.put("expire_date", lockUserBean.expireDate)
        // The same insert-or-replace as saveKeyBean, writing to lock_user, with "user_id" as the
        // null-fill column.
        writableDatabase.replace("lock_user", "user_id", cv)
    }

    /**
     * 保存门锁信息
     *
     * @param locks 门锁集合
     */
    fun saveLocks(locks: List<LockBean>?): Boolean {
        if (locks == null) return false
        var isSuccess = true
        // The old rows are cleared, and every lock row and its key row written, in one
        // transaction. One failure rolls back the whole batch, so the old list stays, and the
        // method returns false.
        writableDatabase.beginTransaction()
        try {
            // Old lock and lock_key rows are removed before the new list is written, so locks
            // missing from the new list disappear. Private keys are not cleared here and are only
            // overwritten by _id.
            clearLockData()
            for (lockBean in locks) {
                val cv = ContentValues()
                cv.put("lock_id", lockBean.lockId)
                cv.put("power", lockBean.power)
                cv.put("user_type", lockBean.userType)
                cv.put("user_state", lockBean.userState)
                cv.put("user_phone", lockBean.userPhoneNumber)
                cv.put("nickname", lockBean.nickname)
                cv.put("mac", lockBean.mac)
                cv.put("auth_code", lockBean.authCode)
                cv.put("locked_out_switch", lockBean.lockedOutSwitch)
                cv.put("always_open_switch", lockBean.normallyOpenSwitch)
                cv.put("random_code_switch", lockBean.randomCodeSwitch)
                cv.put("not_closed_alarm_switch", lockBean.notClosedAlarmSwitch)
                cv.put("lwir_switch", lockBean.lwirSwitch)
                cv.put("volume", lockBean.volume)
                // Each lock row is followed at once by its key and private key, written through
                // the same writableDatabase inside this open transaction.
                writableDatabase.replace("lock", "lock_id", cv)
                saveKeyBean(lockBean.keyBean)
                savePrivateKey(lockBean.privateKeyBean)
            }
            writableDatabase.setTransactionSuccessful()
        } catch (e: Exception) {
            isSuccess = false
            Logger.e(e)
        } finally {
            writableDatabase.endTransaction()
        }
        return isSuccess
    }

    /**
     * 保存私钥到数据库
     *
     * @param privateKey 私钥对象
     */
    fun savePrivateKey(privateKey: PrivateKeyBean?) {
        // A null private key writes nothing.
        if (privateKey != null) {
            val cv = ContentValues()
            cv.put("lock_id", privateKey.lockId)
            cv.put("comm_key", privateKey.commKey)
            cv.put("sign_key", privateKey.signKey)
            cv.put("user_id", privateKey.userId)
            // The composite _id joins lockId and userId with "_", and deletePrivateKey rebuilds it
            // the same way. If either id is null, Kotlin's string concatenation puts the text
            // "null" into the key.
            cv.put("_id", privateKey.lockId + "_" + privateKey.userId)
            // Saving again for the same lock and user replaces the earlier row because the _id
            // values match.
            writableDatabase.replace("private_key", "_id", cv)
        }
    }

    /**
     * 设置门锁常开开关
     *
     * @param lockId 门锁id
     * @return true 成功；false 失败
     */
    fun setNormallyOpenSwitch(lockId: String?, normallyOpenSwitch: Byte): Boolean {
        if (lockId == null) return false
        val cv = ContentValues()
        cv.put("always_open_switch", normallyOpenSwitch)
        // update returns the number of rows changed, so the method returns false when no lock has
        // this id.
        val result = writableDatabase.update("lock", cv, "lock_id = ?", arrayOf(lockId))
        return result != 0
    }

    /**
     * 设置门锁昵称
     * @param lockId 门锁id
     * @param nickname 门锁名称
     */
    fun setNickname(lockId: String?, nickname: String?): Boolean {
        if (lockId != null && nickname != null) {
            val cv = ContentValues()
            cv.put("nickname", nickname)
            // A null nickname returns false without touching the row, so this method cannot clear
            // the column to NULL.
            val result = writableDatabase.update("lock", cv, "lock_id = ?", arrayOf(lockId))
            return result != 0
        } else {
            return false
        }
    }

    /**
     * 设置门锁电量
     */
    fun setPower(lockId: String?, power: String?): Boolean {
        if (lockId != null && power != null) {
            val cv = ContentValues()
            cv.put("power", power)
            // power is stored as text, the same as in saveLocks and the queries.
            val result = writableDatabase.update("lock", cv, "lock_id = ?", arrayOf(lockId))
            return result != 0
        } else {
            return false
        }
    }

    /**
     * 设置门锁音量
     *
     * @param lockId 门锁id
     * @return true 成功；false 失败
     */
    fun setVolume(lockId: String?, volume: Byte): Boolean {
        if (lockId == null) return false
        val cv = ContentValues()
        cv.put("volume", volume)
        // The Byte is stored as an integer column, and the queries read it back with
        // getInt().toByte().
        val result = writableDatabase.update("lock", cv, "lock_id = ?", arrayOf(lockId))
        return result != 0
    }

}
