/*
 * Serializable because a LockBean holds one and is serialized with it; both fields start at 0.
 */
package com.ixrirex.smartlock.home.model.bean

import java.io.Serializable

/** A fingerprint slot on a lock; action is the operation to run on it (1 = delete). */
class FingerprintBean : Serializable {
    var fingerprintNo: Int = 0
    var action: Byte = 0
}
