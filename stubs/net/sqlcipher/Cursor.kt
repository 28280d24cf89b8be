// Stand-in for SQLCipher for Android's net.sqlcipher.Cursor (its native encrypted SQLite cannot
// load on a JVM): an Android cursor, as the real one is.
package net.sqlcipher

interface Cursor : android.database.Cursor
