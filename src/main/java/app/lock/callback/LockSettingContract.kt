/*
 * Splits the lock settings screen into result callbacks and an action interface. Each action sends
 * one setting, renames the lock, syncs switch flags or asks for the newest firmware, and its
 * answer returns through the matching on... callback. The callbacks do nothing unless a screen
 * overrides them.
 */
package app.lock.callback

import com.ixrirex.smartlock.home.model.bean.FirmwareBean
import com.ixrirex.smartlock.home.model.bean.LockBean
import com.ixrirex.smartlock.home.model.bean.ResponseBase
import com.obtetec.base.BaseContract

/**
 * 门锁设置：开关、音量、昵称、固件
 */
interface LockSettingContract : BaseContract {

    interface LockSettingView : BaseContract.LoadCallback {

        fun onSetNoCloseAlarm(response: ResponseBase<Boolean>) {
        }

        fun onLastFirmwareVersion(type: Int, response: ResponseBase<FirmwareBean>) {
        }

        fun onSwitchFlagSynced(response: ResponseBase<Boolean>) {
        }

        fun onNicknameChanged(response: ResponseBase<Boolean>) {
        }

        fun onRandomCodeSet(response: ResponseBase<Boolean>) {
        }

        fun onAlwaysOpenSet(response: ResponseBase<Boolean>) {
        }

        fun onVolumeSet(lockId: String?, volume: Byte, response: ResponseBase<Boolean>) {
        }

        fun onLockOutSet(response: ResponseBase<Boolean>) {
        }
    }

    interface LockSettingActions : BaseContract.Presenter<LockSettingView> {

        fun setNoCloseAlarm(lockId: String, flag: Int)

        /**
         * This map and changLockNickname's take non-null values only, unlike the maps in the other
         * contracts.
         */
        fun getLastFirmwareVersion(type: Int, params: Map<String, Any>)

        fun syncSwitchFlag(lock: LockBean?)

        fun changLockNickname(params: Map<String, Any>)

        fun setRandomCode(lockId: String, flag: Int)

        /**
         * setAlwaysOpen and setVolume take a nullable lockId and a Byte, while the other switch
         * setters need a non-null lockId and an Int flag.
         */
        fun setAlwaysOpen(lockId: String?, flag: Byte)

        fun setVolume(lockId: String?, volume: Byte)

        fun setLockOut(lockId: String, flag: Int)
    }
}
