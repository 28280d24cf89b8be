/*
 * Holds one entry of the server's lock list as parsed, and toLockBean splits it into the app's
 * LockBean with a KeyBean for the user's key and, when a communication key came, a PrivateKeyBean.
 * The class is open so UnCompleteTask reuses every field and the same conversion.
 */
package com.ixrirex.smartlock.home.model.bean

/** A lock in the server's lock list (JSON keys as the server names them), with the user's key on it. */
open class LockWrapper {
    var lockerId: String? = null
    var electricity: String? = null
    var nickname: String? = null
    var userPhone: String? = null
    var mac: String? = null
    var userType: Int = 0
    var userState: Int = 0
    var authKey: String? = null
    var lwirSwitch: Int = 0
    var notClosedAlarmSwitch: Int = 0
    var randomCodeSwitch: Int = 0
    var normallyOpenSwitch: Byte = 0
    var lockedOutSwitch: Int = 0
    var volume: Byte = 0
    var firmwareVersion: String? = null
    var serialNumber: String? = null
    var lockerUserId: String? = null
    var lockAuthUserId: String? = null
    var keyId: String? = null
    var keyType: Byte = 0
    var openMode: Byte = 0
    var role: Byte = 0
    var password: String? = null
    var startDate: String? = null
    var expireDate: String? = null
    /** The user's communication and signing keys for this lock (hex). */
    var commKey: String? = null
    var signKey: String? = null

    /**
     * Builds three objects from one flat record: lockerId goes to all of them, and lockerUserId
     * becomes both the key's and the private key's userId.
     */
    fun toLockBean(): LockBean {
        val lock = LockBean()
        lock.lockId = lockerId
        lock.power = electricity
        lock.nickname = nickname
        lock.userPhoneNumber = userPhone
        lock.mac = mac
        lock.userType = userType
        lock.userState = userState
        lock.authCode = authKey
        lock.lwirSwitch = lwirSwitch
        lock.notClosedAlarmSwitch = notClosedAlarmSwitch
        lock.randomCodeSwitch = randomCodeSwitch
        lock.normallyOpenSwitch = normallyOpenSwitch
        lock.lockedOutSwitch = lockedOutSwitch
        lock.volume = volume
        // In the version code computed next, the infix shl and or bind left to right, so each step
        // is (code shl 8) or part. A part that is not a number counts as 0, a null version gives
        // 0, and with more than four parts the leading ones shift out of the Int.
        lock.softVersion = firmwareVersion
        // "1.20.09.01" is the code 0x01140901: one byte each, the top two first (as LockInfoActivity prints it)
        lock.softVersionCode = firmwareVersion?.split(".")?.fold(0) { code, part -> code shl 8 or (part.toIntOrNull() ?: 0) } ?: 0
        lock.lockSN = serialNumber
        val key = KeyBean()
        key.lockId = lockerId
        key.userId = lockerUserId
        key.authUserId = lockAuthUserId
        key.keyId = keyId
        key.keyType = keyType
        key.openMode = openMode
        key.role = role
        key.password = password
        key.startDate = startDate
        key.expireDate = expireDate
        lock.keyBean = key
        // Without commKey no PrivateKeyBean is assigned, so privateKeyBean keeps whatever LockBean
        // starts with; signKey is copied even when it is null.
        if (commKey != null) {
            lock.privateKeyBean = PrivateKeyBean().also {
                it.lockId = lockerId; it.userId = lockerUserId; it.commKey = commKey; it.signKey = signKey
            }
        }
        return lock
    }
}
