/*
 * Stores lock test-mode reports in the test_mode table of an SQLCipher database file named
 * test_mode.db, reached through one lazily created shared instance. insertLog turns a
 * TestModeReportLog into column values, getAllLogs turns each row back into a report, and
 * deleteLog removes rows by lock MAC. Callers must go through getInstance because the constructor
 * is private.
 */
package app.database2

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import com.ixrirex.smartlock.home.App
import com.ixrirex.smartlock.home.model.bean.TestModeReportLog
import net.sqlcipher.database.SQLiteDatabase

/**
 * 测试模式数据库
 */
class TestModeDatabase private constructor(context: Context, name: String, factory: SQLiteDatabase.CursorFactory?, version: Int) :
    DatabaseHelper(context, name, factory, version) {
    fun deleteLog(log: TestModeReportLog?) {
        log?.let {
            // Removes every row whose mac matches, so all stored reports for that lock go, not
            // just one entry; a null log does nothing.
            writableDatabase.delete("test_mode", "mac = ?", arrayOf(it.lockMac))
        }
    }

    fun getAllLogs(): MutableList<TestModeReportLog> {
        val logs = mutableListOf<TestModeReportLog>()

        var cursor: Cursor? = null
        try {
            cursor = readableDatabase.query("test_mode", null, null, null, null, null, null)
            // An empty table makes moveToFirst false, so an empty list is returned.
            if (cursor.moveToFirst()) {
                //查询某个字段所在的位置
                val timeIndex = cursor.getColumnIndex("time")
                // Indexes are looked up once, before the loop, and reused for every row.
                val macIndex = cursor.getColumnIndex("mac")
                val createTestMsgIndex = cursor.getColumnIndex("create_info")
                val currentModeIndex = cursor.getColumnIndex("current_mode")
                val blueStateIndex = cursor.getColumnIndex("blue_state")
                val antiButtonIndex = cursor.getColumnIndex("anti_prying_button_state")
                val fingerprintStateIndex = cursor.getColumnIndex("fingerprint_open_state")
                val swipeOpenStateIndex = cursor.getColumnIndex("swipe_open_state")
                val pushbuttonStateIndex = cursor.getColumnIndex("push_button_state")
                val functionButtonStateIndex = cursor.getColumnIndex("function_button_state")
                val blueOpenStateIndex = cursor.getColumnIndex("blue_open_state")

                do {
                    val log = TestModeReportLog()
                    log.testTime = cursor.getString(timeIndex)
                    // State columns are stored as integers and narrowed back to Byte to match the
                    // report fields.
                    log.antiPryingButtonState = cursor.getInt(antiButtonIndex).toByte()
                    log.blueOpenState = cursor.getInt(blueOpenStateIndex).toByte()
                    log.fingerprintOpenState = cursor.getInt(fingerprintStateIndex).toByte()
                    log.functionButtonState = cursor.getInt(functionButtonStateIndex).toByte()
                    log.lockBlueState = cursor.getInt(blueStateIndex).toByte()
                    log.lockCreateInfo = cursor.getString(createTestMsgIndex)

                    // The current mode stays an Int and is not narrowed like the other state
                    // columns.
                    log.lockCurrentMode = cursor.getInt(currentModeIndex)
                    log.lockMac = cursor.getString(macIndex)
                    log.pushButtonState = cursor.getInt(pushbuttonStateIndex).toByte()
                    log.swipeOpenState = cursor.getInt(swipeOpenStateIndex).toByte()

                    logs += log
                } while (cursor.moveToNext())
            }
        } catch (ex: Exception) {
            // Any failure is only logged, so the caller gets the reports read before the error,
            // possibly an empty list, rather than an exception.
            ex.printStackTrace()
        } finally {
            // Runs on success and failure, so the cursor is released even when reading stops
            // partway.
            cursor?.close()
        }
        return logs
    }

    fun insertLog(log: TestModeReportLog?) {
        log?.let {
            val contentValues = ContentValues()
            contentValues.put("time", it.testTime)
            // The byte state fields are stored under the same column names that getAllLogs reads
            // them from.
            contentValues.put("fingerprint_open_state", it.fingerprintOpenState)
            contentValues.put("blue_open_state", it.blueOpenState)
            contentValues.put("function_button_state", it.functionButtonState)
            contentValues.put("push_button_state", it.pushButtonState)
            contentValues.put("swipe_open_state", it.swipeOpenState)
            contentValues.put("anti_prying_button_state", it.antiPryingButtonState)
            contentValues.put("blue_state", it.lockBlueState)
            contentValues.put("current_mode", it.lockCurrentMode)
            contentValues.put("create_info", it.lockCreateInfo)
            contentValues.put("mac", it.lockMac)

            // The result of insert is not checked, so a failed insert goes unnoticed by the
            // caller.
            writableDatabase.insert("test_mode", null, contentValues)
        }
    }

    companion object {
        /**
         * Volatile makes a fully built instance visible to threads that pass the unlocked null
         * check.
         */
        @Volatile
        private var instance: TestModeDatabase? = null

        fun getInstance(): TestModeDatabase {
            if (instance == null) {
                // The second null check inside the lock stops two threads that both saw null from
                // each creating a database helper.
                synchronized(this) {
                    if (instance == null) {
                        instance = TestModeDatabase(
                                App.context,
                                "test_mode.db",
                                null,
                                1
                            )
                    }
                }
            }
            // Cannot be null here, because the block above assigns it whenever it was null.
            return instance!!
        }
    }
}
