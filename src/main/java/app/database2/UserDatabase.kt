/*
 * Stores the signed-in user's profile in the "user" table of a SQLCipher database named login.db,
 * reached through one lazily created process-wide helper. saveUser replaces every row with one row
 * built from the bean. getUser maps the first row back into a bean, or returns null. The update
 * methods change a single column on rows whose phone matches and report whether any row changed.
 */
package app.database2

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import com.ixrirex.smartlock.home.App
import com.ixrirex.smartlock.home.model.bean.UserBean
import logging.Logger
import net.sqlcipher.database.SQLiteDatabase

class UserDatabase private constructor(
    context: Context, name: String,
    factory: SQLiteDatabase.CursorFactory?, version: Int,
) : DatabaseHelper(context, name, factory, version)
{
    companion object
    {
        // Volatile lets threads that read instance outside the lock see a fully assigned helper.
        @Volatile
        private var instance: UserDatabase? = null

        fun getOrCreate(): UserDatabase
        {
            var databaseSingle = instance
            if (databaseSingle == null)
            {
                // Re-reading under the lock stops two threads that both saw null from each
                // building a helper.
                synchronized(this)
                {
                    databaseSingle = instance
                    if (databaseSingle == null)
                    {
                        databaseSingle = UserDatabase(
                            App.context, "login.db",
                            null, 1
                        )
                        instance = databaseSingle
                    }
                }
            }
            // Not null here: it was either read as non-null or assigned just above.
            return databaseSingle!!
        }
    }

    fun clearUsers()
    {
        // A null where clause deletes every row, and the empty argument array binds nothing.
        writableDatabase.delete("user", null, arrayOf<String>())
    }

    fun getUser(): UserBean?
    {
        var user: UserBean? = null
        var cursor: Cursor? = null
        try
        {
            // Selects all columns of all rows, but only the first row is mapped.
            cursor = readableDatabase.query("user", null, null, null, null, null, null)
            // An empty table skips the mapping, so user stays null.
            if (cursor.moveToFirst())
            {
                user = UserBean()
                user.userId = cursor.getString(cursor.getColumnIndex("user_id"))
                user.nickname = cursor.getString(cursor.getColumnIndex("nickname"))
                user.phone = cursor.getString(cursor.getColumnIndex("phone"))
                user.password = cursor.getString(cursor.getColumnIndex("password"))
                user.accessToken = cursor.getString(cursor.getColumnIndex("token"))
                user.patternLock = cursor.getString(cursor.getColumnIndex("pattern_lock"))
                user.headImg = cursor.getString(cursor.getColumnIndex("COLUMN_HEAD_IMG"))
            }
        } catch (e: Exception)
        {
            // Any failure in the query or the mapping is logged, and getUser then returns null or
            // whatever user it has already built.
            Logger.error(e.message)
        } finally
        {
            // Closes the cursor on success and on failure, and is skipped when the query itself
            // threw.
            cursor?.close()
        }
        return user
    }

    fun saveUser(user: UserBean?)
    {
        // A null bean leaves the stored row untouched.
        if (user == null)
        {
            return
        }
        val cv = ContentValues()
        cv.put("user_id", user.userId)
        cv.put("phone", user.phone)
        cv.put("password", user.password)
        cv.put("nickname", user.nickname)
        cv.put("token", user.accessToken)
        cv.put("pattern_lock", user.patternLock)
        cv.put("COLUMN_HEAD_IMG", user.headImg)
        // Clearing the table first leaves the new row as the only one, so getUser's first-row read
        // returns it.
        writableDatabase.delete("user", null, null)
        writableDatabase.insert("user", "user_id", cv)
    }

    fun updateNickname(name: String?, phone: String?): Boolean
    {
        var isUpdate = false
        if (name != null && phone != null)
        {
            val cv = ContentValues()
            cv.put("nickname", name)
            // update returns the number of matched rows, so 0 means no stored row has this phone
            // and the method returns false.
            val res = writableDatabase.update("user", cv, "phone = ?", arrayOf(phone))
            if (res != 0)
            {
                isUpdate = true
            }
        }
        return isUpdate
    }

    /**
     * Unlike the other updaters this has no null guard, because both parameters are non-null
     * types.
     */
    fun updatePatternLock(patternLock: String, phone: String): Boolean
    {
        val cv = ContentValues()
        cv.put("pattern_lock", patternLock)
        val res = writableDatabase.update("user", cv, "phone = ?", arrayOf(phone))
        return res != 0
    }

    fun updateHeadImg(url: String?, phone: String?): Boolean
    {
        var isUpdate = false
        // A null url or phone skips the write and returns false.
        if (url != null && phone != null)
        {
            val cv = ContentValues()
            cv.put("COLUMN_HEAD_IMG", url)
            val res = writableDatabase.update("user", cv, "phone = ?", arrayOf(phone))
            if (res != 0)
            {
                isUpdate = true
            }
        }
        return isUpdate
    }
}
