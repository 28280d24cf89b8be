/*
 * Opens the app's SQLite files through a platform SQLiteOpenHelper and hands each one out wrapped
 * in the SQLCipher database type. The file name alone decides the schema. When a file is first
 * created, onCreate picks one of three lists of CREATE TABLE statements kept in the companion and
 * runs them in order.
 */
package app.database2

import android.content.Context
import android.database.sqlite.SQLiteOpenHelper
import net.sqlcipher.database.SQLiteDatabase

/**
 * Base of the app's databases: opens the file [name] and, on its first open, creates the tables
 * that the database of that name keeps.
 */
open class DatabaseHelper(context: Context, name: String, factory: SQLiteDatabase.CursorFactory?, version: Int) {

    private val helper = object : SQLiteOpenHelper(context, name, null, version) {
        override fun onCreate(db: android.database.sqlite.SQLiteDatabase) {
            // This is an exact, case-sensitive match on the whole name. "login.db" and
            // "test_mode.db" get their own tables, and any other name, such as "SmartLock-7.db",
            // gets the lock tables.
            val tables = when (name) {
                "login.db" -> USER_TABLES
                "test_mode.db" -> TEST_MODE_TABLES
                else -> LOCK_TABLES
            }
            // The helper runs onCreate inside a transaction. If one statement fails, none of the
            // tables are kept and the next open tries again.
            tables.forEach { db.execSQL(it) }
        }

        override fun onUpgrade(db: android.database.sqlite.SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        }
    }

    /**
     * Each read builds a new wrapper around the database the helper opens, so two reads give two
     * different wrapper objects.
     */
    val writableDatabase: SQLiteDatabase
        get() = SQLiteDatabase(helper.writableDatabase)

    val readableDatabase: SQLiteDatabase
        get() = SQLiteDatabase(helper.readableDatabase)

    private companion object {
        // Both lock_key and lock_user use this list, so the two tables keep identical columns.
        // UNIQUE (lock_id, user_id) allows one row per user per lock, and a second insert of the
        // same pair is a constraint conflict.
        const val KEY_COLUMNS = "user_id TEXT, lock_id TEXT, auth_user_id TEXT, key_id TEXT, key_type INTEGER, " +
            "open_mode INTEGER, role INTEGER, password TEXT, start_date TEXT, expire_date TEXT, UNIQUE (lock_id, user_id)"

        /** SmartLock-<userId>.db: the user's locks, keys on them, their users and private keys. */
        val LOCK_TABLES = listOf(
            "CREATE TABLE lock (lock_id TEXT PRIMARY KEY, power TEXT, nickname TEXT, user_phone TEXT, mac TEXT, " +
                "user_type INTEGER, user_state INTEGER, auth_code TEXT, lwir_switch INTEGER, not_closed_alarm_switch INTEGER, " +
                "random_code_switch INTEGER, always_open_switch INTEGER, locked_out_switch INTEGER, volume INTEGER)",
            "CREATE TABLE lock_key ($KEY_COLUMNS)",
            "CREATE TABLE lock_user ($KEY_COLUMNS)",
            "CREATE TABLE private_key (_id TEXT PRIMARY KEY, lock_id TEXT, user_id TEXT, comm_key TEXT, sign_key TEXT)",
        )

        /** login.db: the signed-in user. */
        val USER_TABLES = listOf(
            "CREATE TABLE user (user_id TEXT, nickname TEXT, phone TEXT, password TEXT, token TEXT, " +
                "pattern_lock TEXT, COLUMN_HEAD_IMG TEXT)",
        )

        /** test_mode.db: factory test reports. */
        val TEST_MODE_TABLES = listOf(
            "CREATE TABLE test_mode (time TEXT, mac TEXT, create_info TEXT, current_mode INTEGER, blue_state INTEGER, " +
                "anti_prying_button_state INTEGER, fingerprint_open_state INTEGER, swipe_open_state INTEGER, " +
                "push_button_state INTEGER, function_button_state INTEGER, blue_open_state INTEGER)",
        )
    }
}
