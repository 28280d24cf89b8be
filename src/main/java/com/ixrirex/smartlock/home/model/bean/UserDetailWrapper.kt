/*
 * Reply of DeviceApi.findExtendKeys; each list is mutable, so callers can add or remove entries in
 * place, and any of them may be null.
 */
package com.ixrirex.smartlock.home.model.bean

/** The extended keys (cards, key fobs, fingerprints, passwords) of one user of a lock. */
class UserDetailWrapper {
    var rfCardList: MutableList<RFCardBean>? = null
    var blueKeyList: MutableList<BlueKeyBean>? = null
    var fingerprintList: MutableList<FingerprintBean>? = null
    var passwordList: MutableList<PasswordBean>? = null
}
