/*
 * Runs body inside a transaction that is committed when body returns and rolled back when it
 * throws, then returns body's result.
 */
package app.database

import android.database.sqlite.SQLiteDatabase

/**
 * 声明事务对应的方法
 * @param exclusive 开启互斥事务
 */
inline fun <T> SQLiteDatabase.transaction(exclusive: Boolean = true, body: (SQLiteDatabase.() -> T)): T
{
    if (exclusive)
    {
        beginTransaction()
    } else
    {
        beginTransactionNonExclusive()
    }
    try
    {
        val ret: T = body()
        setTransactionSuccessful()
        return ret
    } finally
    {
        endTransaction()
    }
}
