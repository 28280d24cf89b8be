/*
 * Forwards lock-info requests from the view to the remote repository. Each method launches a
 * coroutine in the inherited scope and passes the params map through unchanged. It then hands the
 * repository's result to one matching view callback.
 */
package com.ixrirex.smartlock.home.presenter

import com.ixrirex.smartlock.home.model.bean.ResponseBase
import com.ixrirex.smartlock.home.model.remote.RemoteRepository
import contract.LockInfoContract.LockInfoPresenterContract
import contract.LockInfoContract.LockInfoView
import kotlinx.coroutines.launch

class LockInfoPresenter : BasePresenter<LockInfoView>(), LockInfoPresenterContract {
    /**
     * lockId, softVersion and softVersionCode are not sent to the repository. They are echoed back
     * to the view with the response, so it can tie the result to the request.
     */
    override fun updateFirmwareVersion(
        lockId: String?,
        softVersion: String?,
        softVersionCode: Int?,
        params: Map<String, Any?>
    ) {
        // The view is read before the request runs, so with no view attached the remote call is
        // skipped entirely; detaching the view mid-request cancels it.
        scope.launch {
            view?.onSoftVersionUpdated(
                lockId, softVersion, softVersionCode,
                RemoteRepository.getInstance().updateFirmwareVersion(params)
            )
        }
    }

    /**
     * The map is sent to the lock basic-settings update, and the outcome reaches the view through
     * its status-saved callback.
     */
    override fun updateLockPower(params: Map<String, Any?>) {
        scope.launch {
            view?.onLockStatusSaved(
                RemoteRepository.getInstance().updateLockBasicSet(params)
            )
        }
    }

    /**
     * The firmware info response goes to the view without any checks on it.
     */
    override fun getLastFirmwareVersion(params: Map<String, Any?>) {
        scope.launch {
            view?.onFirmwareResponse(
                RemoteRepository.getInstance().getFirmwareInfo(params)
            )
        }
    }
}
