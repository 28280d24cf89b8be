package com.ixrirex.smartlock.home.presenter

import app.lock.callback.ShareCallback
import com.ixrirex.smartlock.home.model.remote.RemoteRepository
import kotlinx.coroutines.launch

/**
 * Each callback starts its own request in scope, so results may arrive in any order.
 */
class ProfilePresenter : BasePresenter<ShareCallback.ShareResultCallback> (), ShareCallback.ShareParamsCallback {

    override fun onShareTypeChosen(shareType: Int) {
        scope.launch {
            // The view is read once, before the request: if it is null, no request is sent, and
            // detaching while waiting cancels the request.
            view?.apply {
                // Sent as the single field "shareType".
                val map = mapOf("shareType" to shareType)
                val response  = RemoteRepository.getInstance().getCurrentShareInfo(map)
                onShareLoaded(response)
            }
        }
    }

    override fun onFileSelected(file: String?) {
        scope.launch {
            view?.apply {
                val response  = RemoteRepository.getInstance().changePortrait(file)
                onShareLinkLoaded(response)
            }
        }
    }

    override fun onSendParams(params: Map<String, Any?>) {
        scope.launch {
            view?.apply {
                val response  = RemoteRepository.getInstance().updateLockStatus(params)
                onHeartbeatResult(response)
            }
        }
    }

    override fun onClose() {
        scope.launch {
            view?.apply {
                val response  = RemoteRepository.getInstance().getContactUs()
                onContactUsLoaded(response)
            }
        }
    }

    override fun onInitParams(params: Map<String, Any?>) {
        scope.launch {
            view?.apply {
                val response  = RemoteRepository.getInstance().openidCheckBindLock(params)
                onRemoveShareResult(response)
            }
        }
    }
}
