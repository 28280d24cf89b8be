// Stand-in for SQLCipher for Android's net.sqlcipher.database.SQLiteDatabase (its native encrypted
// SQLite cannot load on a JVM): the members the app calls, handed on to android.database.sqlite.
package net.sqlcipher.database

import android.content.ContentValues
import android.database.CursorWrapper
import net.sqlcipher.Cursor

/**
 * Data here goes into a plain Android database file with no encryption, whereas SQLCipher encrypts
 * the file with the key given when the database is opened.
 */
class SQLiteDatabase(private val db: android.database.sqlite.SQLiteDatabase) {

    /** Makes the cursors of queries; the app passes null, for the default ones. */
    interface CursorFactory

    private class CipherCursor(cursor: android.database.Cursor) : CursorWrapper(cursor), Cursor

    fun query(
        table: String, columns: Array<String>?, selection: String?, selectionArgs: Array<out String?>?,
        groupBy: String?, having: String?, orderBy: String?,
    ): Cursor = CipherCursor(db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy))

    fun insert(table: String, nullColumnHack: String?, values: ContentValues): Long =
        db.insert(table, nullColumnHack, values)

    fun replace(table: String, nullColumnHack: String?, values: ContentValues): Long =
        db.replace(table, nullColumnHack, values)

    fun update(table: String, values: ContentValues, whereClause: String?, whereArgs: Array<out String?>?): Int =
        db.update(table, values, whereClause, whereArgs)

    fun delete(table: String, whereClause: String?, whereArgs: Array<out String?>?): Int =
        db.delete(table, whereClause, whereArgs)

    fun beginTransaction() = db.beginTransaction()

    fun setTransactionSuccessful() = db.setTransactionSuccessful()

    fun endTransaction() = db.endTransaction()
}
