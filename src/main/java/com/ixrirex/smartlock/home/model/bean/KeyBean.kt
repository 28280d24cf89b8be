/*
 * Has one field for each column of KEY_COLUMNS in DatabaseHelper, with key_type, open_mode and
 * role held as Byte. LockBean.toLockWrapper copies all of them except lockId, and it does not copy
 * optionUserId either.
 */
package com.ixrirex.smartlock.home.model.bean

import java.io.Serializable

/** A user's key on a lock. */
class KeyBean : Serializable {
    var userId: String? = null
    var lockId: String? = null
    var authUserId: String? = null
    var keyId: String? = null
    var keyType: Byte = 0
    var openMode: Byte = 0
    var role: Byte = 0
    var password: String? = null
    var startDate: String? = null
    var expireDate: String? = null
    /** The signed-in user acting on the lock; not stored. */
    var optionUserId: String? = null
}
