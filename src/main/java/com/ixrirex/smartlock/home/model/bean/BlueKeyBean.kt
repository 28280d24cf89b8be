/*
 * Serializable because a LockBean holds one and is serialized with it; blueKeyId is null until
 * set.
 */
package com.ixrirex.smartlock.home.model.bean

import java.io.Serializable

/** A Bluetooth key fob bound to a lock. */
class BlueKeyBean : Serializable {
    var blueKeyId: String? = null
}
