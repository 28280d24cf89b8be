/*
 * Holds the users of a lock as the server lists them. Only the inner KeyWrapper is Serializable,
 * so a single entry can be Java-serialized but the wrapper as a whole can't.
 */
package com.ixrirex.smartlock.home.model.bean

import java.io.Serializable

/** The users (keys) of a lock. */
class KeyListWrapper {
    var list: List<KeyWrapper>? = null

    class KeyWrapper : Serializable {
        var lockUserId: String? = null
        var lockAuthUserId: String? = null
        var keyId: String? = null
        var userType: Int = 0
        var userState: Int? = null
        var userNickname: String? = null
        var headImgUrl: String? = null
    }
}
