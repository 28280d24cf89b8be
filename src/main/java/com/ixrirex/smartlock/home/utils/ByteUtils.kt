/*
 * Turns raw bytes from the lock into values: a zero-terminated UTF-8 string and a little-endian
 * Int.
 */
package com.ixrirex.smartlock.home.utils

import java.nio.charset.Charset

/**
 * bytesToString lives in a companion, so callers reach it as ByteUtils.bytesToString.
 */
class ByteUtils {
    companion object {
        // decodes the bytes up to the first zero byte as UTF-8
        fun bytesToString(byteArray: ByteArray?): String? {
            // Null input gives null.
            if (byteArray == null) {
                return null
            }
            // Example: bytes 41 42 00 43 give "AB". With no zero byte the whole array is decoded,
            // and an empty array gives "".
            var endIndex = 0
            for (b in byteArray) {
                if (b.toInt() == 0) {
                    break
                }
                endIndex++
            }
            val utf8Charset = Charset.forName("UTF-8")
            return String(byteArray, 0, endIndex, utf8Charset)
        }
    }
}

/** The first four bytes as an Int, least significant byte first. */
fun ByteArray.bytesToIntLittleEndian(): Int {
    // Example: bytes 01 02 00 00 give 0x0201 = 513. Masking with 0xFF stops negative bytes from
    // sign-extending. Fewer than four bytes throws an index exception.
    return (this[0].toInt() and 0xFF) or
            ((this[1].toInt() and 0xFF) shl 8) or
            ((this[2].toInt() and 0xFF) shl 16) or
            ((this[3].toInt() and 0xFF) shl 24)
}
