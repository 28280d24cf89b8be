/*
 * Couples the lock info view with a presenter that reports firmware version and power and asks for
 * the newest firmware. The view methods here have no default bodies, unlike the other contracts.
 * Every implementer must therefore define all three, and a DownloadListener must also define
 * onDownloadFinished.
 */
package contract

import com.ixrirex.smartlock.home.model.bean.FirmwareBean
import com.ixrirex.smartlock.home.model.bean.ResponseBase
import com.obtetec.base.BaseContract

/**
 * 锁信息：上报固件版本与电量，查询最新固件
 */
interface LockInfoContract : BaseContract {

    interface LockInfoView : BaseContract.LoadCallback {

        /**
         * The lockerId, softVersion and softVersionCode of the report come back with its result.
         */
        fun onSoftVersionUpdated(lockerId: String?, softVersion: String?, softVersionCode: Int?, response: ResponseBase<Boolean>)

        fun onLockStatusSaved(response: ResponseBase<Boolean>)

        fun onFirmwareResponse(response: ResponseBase<FirmwareBean>)
    }

    interface LockInfoPresenterContract : BaseContract.Presenter<LockInfoView> {

        fun updateFirmwareVersion(lockId: String?, softVersion: String?, softVersionCode: Int?, params: Map<String, Any?>)

        fun updateLockPower(params: Map<String, Any?>)

        /**
         * The newest firmware comes back as a FirmwareBean, the only non-Boolean result in this
         * contract.
         */
        fun getLastFirmwareVersion(params: Map<String, Any?>)
    }

    /**
     * The lock info screen, also told when a firmware download ends.
     */
    interface DownloadListener : LockInfoView {

        /**
         * Takes no arguments, so a listener learns only that the download ended, not how.
         */
        fun onDownloadFinished()
    }
}
