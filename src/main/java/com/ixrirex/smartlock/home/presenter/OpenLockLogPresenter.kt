package com.ixrirex.smartlock.home.presenter

import com.ixrirex.smartlock.home.model.remote.RemoteRepository
import app.lock.callback.OpenLockLogContract
import kotlinx.coroutines.launch

/**
 * Each call runs its request in presenterScope and hands the result to the matching view callback.
 */
class OpenLockLogPresenter : BasePresenter<OpenLockLogContract.View2>(),
    OpenLockLogContract.Presenter {

    override fun getOpenLockLogs(params: Map<String, Any?>) {
        presenterScope.launch {
            // The view is read before the request starts: if it is null, no request is sent; if it
            // detaches mid-request, the earlier reference still gets the result.
            view?.onOpenLockLogs(RemoteRepository.getInstance().getOpenLockRecords(params))
        }
    }

    override fun loadMore(params: Map<String, Any?>) {
        presenterScope.launch {
            // Same request as getOpenLockLogs, so params must carry the paging.
            view?.onLoadMore(RemoteRepository.getInstance().getOpenLockRecords(params))
        }
    }

    override fun getAlarmLogsList(params: Map<String, Any?>) {
        presenterScope.launch {
            view?.onAlarmLogsList(RemoteRepository.getInstance().getOpenLockRecordList(params))
        }
    }

    override fun uploadLockerLogs(params: Map<String, Any?>) {
        presenterScope.launch {
            view?.onUploadLockerLogs(RemoteRepository.getInstance().updateLockSetting(params))
        }
    }

    override fun getAllUsersByLock(lockId: String?) {
        presenterScope.launch {
            view?.onAllUsersByLock(RemoteRepository.getInstance().getAllUsersByLock(lockId))
        }
    }

    override fun loadMoreForAlarmLog(params: Map<String, Any?>) {
        presenterScope.launch {
            view?.onLoadMoreAlarmLogs(RemoteRepository.getInstance().getOpenLockRecordList(params))
        }
    }
}
