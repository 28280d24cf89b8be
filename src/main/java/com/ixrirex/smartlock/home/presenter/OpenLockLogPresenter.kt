package com.ixrirex.smartlock.home.presenter

import com.ixrirex.smartlock.home.model.remote.RemoteRepository
import app.lock.callback.OpenLockLogContract
import kotlinx.coroutines.launch

/**
 * Each call runs its request in scope and hands the result to the matching view callback.
 */
class OpenLockLogPresenter : BasePresenter<OpenLockLogContract.View>(),
    OpenLockLogContract.Presenter {

    override fun getOpenLockLogs(params: Map<String, Any?>) {
        scope.launch {
            // The view is read before the request starts: if it is null, no request is sent; if it
            // detaches mid-request, the request is cancelled.
            view?.onOpenLockLogs(RemoteRepository.getInstance().getLockerLogsList(params))
        }
    }

    override fun loadMore(params: Map<String, Any?>) {
        scope.launch {
            // Same request as getOpenLockLogs, so params must carry the paging.
            view?.onLoadMore(RemoteRepository.getInstance().getLockerLogsList(params))
        }
    }

    override fun getAlarmLogsList(params: Map<String, Any?>) {
        scope.launch {
            view?.onAlarmLogsList(RemoteRepository.getInstance().getAlarmLogsList(params))
        }
    }

    override fun uploadLockerLogs(params: Map<String, Any?>) {
        scope.launch {
            view?.onUploadLockerLogs(RemoteRepository.getInstance().uploadLockerLogs(params))
        }
    }

    override fun getAllUsersByLock(lockId: String?) {
        scope.launch {
            view?.onAllUsersByLock(RemoteRepository.getInstance().getAllUsersByLock(lockId))
        }
    }

    override fun loadMoreForAlarmLog(params: Map<String, Any?>) {
        scope.launch {
            view?.onLoadMoreAlarmLogs(RemoteRepository.getInstance().getAlarmLogsList(params))
        }
    }
}
