/*
 * LockWrapper.toLockBean fills it only when the entry carries a commKey; signKey may still be
 * null.
 */
package com.ixrirex.smartlock.home.model.bean

import java.io.Serializable

/** The communication and signing keys of one user on one lock. */
class PrivateKeyBean : Serializable {
    var lockId: String? = null
    var userId: String? = null
    var commKey: String? = null
    var signKey: String? = null
}
