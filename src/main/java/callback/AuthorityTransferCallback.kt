/*
 * Pairs the role-transfer screen with its presenter. Each call, from listing the lock's users and
 * unfinished tasks to the pre-check and the transfer itself, answers through the show... callback
 * of matching name. The callbacks do nothing unless overridden.
 */
package callback

import com.ixrirex.smartlock.home.model.bean.KeyListWrapper
import com.ixrirex.smartlock.home.model.bean.UnCompleteTask
import com.ixrirex.smartlock.home.model.bean.ResponseBase
import com.obtetec.base.BaseContract

/**
 * 权限转移
 */
interface AuthorityTransferCallback : BaseContract {

    interface View : BaseContract.LoadCallback {

        fun showPreRoleTransaction(response: ResponseBase<Boolean>) {
        }

        fun showAllUsersByLock(response: ResponseBase<KeyListWrapper>) {
        }

        /**
         * The only answer that carries a list, which may be empty.
         */
        fun showUnCompleteTasks(response: ResponseBase<List<UnCompleteTask>>) {
        }

        fun showRoleTransaction(response: ResponseBase<Boolean>) {
        }
    }

    interface Presenter : BaseContract.Presenter<View> {

        fun preRoleTransaction(params: Map<String, Any?>)

        fun getAllUsersByLock(lockId: String?)

        fun getUnCompleteTasks(params: Map<String, Any?>)

        fun roleTransaction(params: Map<String, Any?>)
    }
}
