/*
 * Sends each lock setting change or query to the remote repository in a coroutine on the inherited
 * scope, then passes the result to the matching view callback. The methods keep no state of their
 * own and need no call order. Most setters call updateLockBasicSet with a map of "lockerId" and
 * one switch key.
 */
package com.ixrirex.smartlock.home.presenter

import com.ixrirex.smartlock.home.model.bean.LockBean
import com.ixrirex.smartlock.home.model.remote.RemoteRepository
import app.lock.callback.LockSettingContract
import kotlinx.coroutines.launch

class LockSettingPresenter : BasePresenter<LockSettingContract.LockSettingView>(), LockSettingContract.LockSettingActions {

    override fun setNoCloseAlarm(lockId: String, flag: Int) {
        // The request always runs, but if view is null when it returns, its result is
        // dropped.
        scope.launch {
            view?.onSetNoCloseAlarm(RemoteRepository.getInstance().updateLockBasicSet(mapOf("lockerId" to lockId, "notClosedAlarmSwitch" to flag)))
        }
    }

    /**
     * type is not sent. It is handed back to onLastFirmwareVersion so the view can tell which
     * query the result answers.
     */
    override fun getLastFirmwareVersion(type: Int, params: Map<String, Any>) {
        scope.launch {
            view?.onLastFirmwareVersion(type, RemoteRepository.getInstance().getFirmwareInfo(params))
        }
    }

    /**
     * A null lock sends a null "lockerId". A null switch or volume defaults to 1, so a lock with
     * normallyOpenSwitch null and volume 3 sends 1 and 3.
     */
    override fun syncSwitchFlag(lock: LockBean?) {
        scope.launch {
            view?.onSwitchFlagSynced(RemoteRepository.getInstance().synchronizationLockSet(
                    mapOf("lockerId" to lock?.lockId, "normallyOpenSwitch" to (lock?.normallyOpenSwitch
                            ?: 1), "volume" to (lock?.volume ?: 1))
            ))
        }
    }

    override fun changLockNickname(params: Map<String, Any>) {
        scope.launch { view?.onNicknameChanged(RemoteRepository.getInstance().updateLockerNickName(params)) }
    }

    override fun setRandomCode(lockId: String, flag: Int) {
        scope.launch {
            view?.onRandomCodeSet(RemoteRepository.getInstance().updateLockBasicSet(
                    mapOf("lockerId" to lockId, "randomCodeSwitch" to flag)))
        }
    }

    /**
     * flag is a Byte here, so the map holds a Byte, unlike the Int flags of the other setters.
     */
    override fun setAlwaysOpen(lockId: String?, flag: Byte) {
        scope.launch {
            view?.onAlwaysOpenSet(RemoteRepository.getInstance().updateLockBasicSet(mapOf("lockerId" to lockId, "normallyOpenSwitch" to flag)))
        }
    }

    override fun setVolume(lockId: String?, volume: Byte) {
        scope.launch {
            // lockId and volume are passed back with the result so the view can match it to the
            // requested value.
            view?.onVolumeSet(lockId, volume, RemoteRepository.getInstance().updateLockBasicSet(mapOf("lockerId" to lockId, "volume" to volume)))
        }
    }


    override fun setLockOut(lockId: String, flag: Int) {
        scope.launch {
            view?.onLockOutSet(RemoteRepository.getInstance().updateLockBasicSet(mapOf("lockerId" to lockId, "lockedOutSwitch" to flag)))
        }
    }

}
