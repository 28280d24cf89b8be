/*
 * Serializable because a LockBean holds one in firmwareBean and is serialized with all its fields,
 * so data is carried along too.
 */
package com.ixrirex.smartlock.home.model.bean

import java.io.Serializable

/** A firmware image: the server's latest version, then the bytes being sent to the lock. */
class FirmwareBean : Serializable {
    /** Packed version a.b.cc.dd, one byte each. */
    var fileVersion: Int = 0
    var version: String? = null
    /** Where the firmware file is downloaded from. */
    var url: String? = null
    var data: ByteArray? = null
    var fileSize: Int = 0
    /** Bytes already sent to the lock. */
    var dataOffset: Int = 0
}
