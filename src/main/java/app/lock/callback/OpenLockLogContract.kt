/*
 * Pairs the lock-log screen with its presenter for open-lock and alarm records. A first page and
 * further pages come back through separate callbacks, so a screen can tell a fresh list from one
 * to append. It also uploads lock logs and lists the lock's users.
 */
package app.lock.callback

import com.ixrirex.smartlock.home.model.bean.KeyListWrapper
import com.ixrirex.smartlock.home.model.bean.OpenLockRecordWrapper
import com.ixrirex.smartlock.home.model.bean.ResponseBase
import com.obtetec.base.BaseContract

/**
 * 开锁记录与报警记录
 */
interface OpenLockLogContract : BaseContract {

    interface View : BaseContract.LoadCallback {

        fun onOpenLockLogs(response: ResponseBase<OpenLockRecordWrapper>) {
        }

        fun onLoadMore(response: ResponseBase<OpenLockRecordWrapper>) {
        }

        fun onAlarmLogsList(response: ResponseBase<OpenLockRecordWrapper>) {
        }

        fun onUploadLockerLogs(response: ResponseBase<Boolean>) {
        }

        fun onAllUsersByLock(response: ResponseBase<KeyListWrapper>) {
        }

        fun onLoadMoreAlarmLogs(response: ResponseBase<OpenLockRecordWrapper>) {
        }
    }

    interface Presenter : BaseContract.Presenter<View> {

        fun getOpenLockLogs(params: Map<String, Any?>)

        fun loadMore(params: Map<String, Any?>)

        fun getAlarmLogsList(params: Map<String, Any?>)

        fun uploadLockerLogs(params: Map<String, Any?>)

        fun getAllUsersByLock(lockId: String?)

        /**
         * Its answer arrives through onLoadMoreAlarmLogs, which breaks the naming pattern of the
         * other calls.
         */
        fun loadMoreForAlarmLog(params: Map<String, Any?>)
    }
}
