/*
 * Carries what the app holds about one lock in one Serializable object: the lock's data and
 * settings switches, counts of its keys by kind, and beans for the key, card, fingerprint,
 * password or firmware being worked on. toLockWrapper copies the lock fields onto a new
 * LockWrapper under the server's names. It also copies the key fields when a key is attached.
 */
package com.ixrirex.smartlock.home.model.bean

import java.io.Serializable

/** A lock as the app holds it: the server's lock data, the user's key and the pending lock operation. */
class LockBean : Serializable {
    var lockId: String? = null
    var power: String? = null
    var nickname: String? = null
    var userPhoneNumber: String? = null
    var mac: String? = null
    var userType: Int = 0
    var userState: Int = 0
    var authCode: String? = null
    var lwirSwitch: Int = 0
    var notClosedAlarmSwitch: Int = 0
    var randomCodeSwitch: Int = 0
    var lockedOutSwitch: Int = 0
    var normallyOpenSwitch: Byte = 0
    var volume: Byte = 0
    var openMode: Byte = 0
    var deviceType: Int? = null
    var softVersion: String? = null
    var softVersionCode: Int = 0
    var lockSN: String? = null
    var lockModel: String? = null
    var nbSignal: Int = 0
    var nbIMEI: String? = null
    var nbIMSI: String? = null
    var nbStat: Byte = 0
    var wifiSSID: String? = null
    var appUserCount: Int = 0
    var bleKeyCount: Int = 0
    var notUploadCount: Int = 0
    var pwdCount: Int = 0
    var rfCount: Int = 0
    var fingerprintCount: Int = 0
    /** Lock clock, in seconds. */
    var lockTime: Long = 0
    var keyBean: KeyBean? = null
    var rfCardBean: RFCardBean? = null
    var blueKeyBean: BlueKeyBean? = null
    var fingerprintBean: FingerprintBean? = null
    var passwordBean: PasswordBean? = null
    var firmwareBean: FirmwareBean? = null
    /** The user's keys for this lock as the lock list gives them; saving the list stores them. */
    var privateKeyBean: PrivateKeyBean? = null
    /** Open-lock records read from the lock during a log sync. */
    var openLockRecordList: MutableList<Any>? = null

    /** The server's form of this lock, as the offline lock list answers it. */
    fun toLockWrapper(): LockWrapper {
        val w = LockWrapper()
        // Several names change on the way: lockId becomes lockerId, power becomes electricity,
        // userPhoneNumber becomes userPhone, authCode becomes authKey, softVersion becomes
        // firmwareVersion and lockSN becomes serialNumber.
        w.lockerId = lockId
        w.electricity = power
        w.nickname = nickname
        w.userPhone = userPhoneNumber
        w.mac = mac
        w.userType = userType
        w.userState = userState
        w.authKey = authCode
        w.lwirSwitch = lwirSwitch
        w.notClosedAlarmSwitch = notClosedAlarmSwitch
        w.randomCodeSwitch = randomCodeSwitch
        w.normallyOpenSwitch = normallyOpenSwitch
        w.lockedOutSwitch = lockedOutSwitch
        w.volume = volume
        // Not copied are the key counts, lockTime, the nb fields, wifiSSID, deviceType, lockModel,
        // softVersionCode and the operation beans.
        w.firmwareVersion = softVersion
        w.serialNumber = lockSN
        // Without a keyBean, the wrapper's user and key fields stay as a new LockWrapper has them.
        // Note that openMode here comes from the key, not from this bean's own openMode.
        keyBean?.let {
            // userId becomes lockerUserId and authUserId becomes lockAuthUserId; optionUserId is
            // not copied.
            w.lockerUserId = it.userId
            w.lockAuthUserId = it.authUserId
            w.keyId = it.keyId
            w.keyType = it.keyType
            w.openMode = it.openMode
            w.role = it.role
            w.password = it.password
            w.startDate = it.startDate
            w.expireDate = it.expireDate
        }
        return w
    }
}
