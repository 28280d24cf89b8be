/*
 * Parsed cloud reply for the lock list; either field may be absent.
 */
package com.ixrirex.smartlock.home.model.bean

/** The server's lock list with its data version. */
class LockListWrapper {
    var version: Long? = null
    var lockInfoDtoList: List<LockWrapper>? = null
}
