/*
 * Pairs a presenter that takes lock-screen requests with view callbacks that get each result
 * wrapped in ResponseBase. Most requests carry their fields in one key-value map. A few pass
 * values outside the map, and those values come back beside the matching result. The view can then
 * match a response to its request without keeping state of its own.
 */
package contract

import com.ixrirex.smartlock.home.model.bean.KeyBean
import com.ixrirex.smartlock.home.model.bean.LockListWrapper
import com.ixrirex.smartlock.home.model.bean.QaInfo
import com.ixrirex.smartlock.home.model.bean.ResponseBase
import com.ixrirex.smartlock.home.model.bean.ShareInfoBean
import com.ixrirex.smartlock.home.model.bean.UnCompleteTask
import com.ixrirex.smartlock.home.model.bean.UserBean
import com.obtetec.base.BaseContract

/**
 * Groups the presenter requests and the view results for lock screens into one contract.
 */
interface DeviceContract : BaseContract {

    /**
     * Presenter bound to LockResultCallback. Every params map may hold null values.
     */
    interface LockParamsCallback : BaseContract.Presenter<LockResultCallback> {

        /**
         * The only request that takes no argument at all.
         */
        fun onStart()

        /**
         * This interface fixes no keys or value types for any params map, so the presenter and its
         * caller must agree on them.
         */
        fun onValidateParams(params: Map<String, Any?>)

        /**
         * Two result methods, onLockListLoaded and onLockListRefreshed, carry the same
         * LockListWrapper type. Which one is called is up to the presenter, and a view must handle
         * both to see every list.
         */
        fun onLockListParams(params: Map<String, Any?>)

        fun onUnlockParams(params: Map<String, Any?>)

        fun onLockResetParams(params: Map<String, Any?>)

        fun onKeyParams(params: Map<String, Any?>)

        fun onDeleteParams(params: Map<String, Any?>)

        fun onRenameParams(params: Map<String, Any?>)

        /**
         * mode, code and lockNickname travel outside the map. onShareInfoLoaded takes the same
         * three next to its response.
         */
        fun onBindParams(mode: Int, code: String?, lockNickname: String?, params: Map<String, Any?>)

        fun onCheckParams(params: Map<String, Any?>)

        fun onUnCompleteTaskParams(params: Map<String, Any?>)

        /**
         * lockId is kept outside params. onUserInfoLoaded receives a lockId together with its
         * result.
         */
        fun onUserInfoParams(lockId: String?, params: Map<String, Any?>)

        fun onModifyParams(params: Map<String, Any?>)

        /**
         * Takes only a map, unlike onEditKeyParams, so its result cannot say which list entry it
         * concerns.
         */
        fun onDeleteKeyParams(params: Map<String, Any?>)

        /**
         * pos is kept outside params. onItemResult receives a pos together with its result.
         */
        fun onEditKeyParams(pos: Int, params: Map<String, Any?>)

        fun onLockDetailParams(params: Map<String, Any?>)

        fun onLoadMoreRecord(params: Map<String, Any?>)

        /**
         * 获取广播
         */
        fun onGetCastParams(params: Map<String, Any?>)
    }

    /**
     * Every result method has an empty default body, so an implementer overrides only the results
     * it handles.
     */
    interface LockResultCallback : BaseContract.LoadCallback {

        /**
         * 获取锁信息
         */
        fun onLockListLoaded(response: ResponseBase<LockListWrapper>) {

        }

        /**
         * 远程开锁
         */
        fun onUnlockResult(response: ResponseBase<Boolean>) {

        }

        /**
         * 远程恢复出厂设置
         */
        fun onLockResetResult(response: ResponseBase<Boolean>) {

        }

        /**
         * 请求密码与密钥
         */
        fun onKeyLoaded(response: ResponseBase<KeyBean>) {

        }


        /**
         * Like most results here, the outcome is a Boolean inside ResponseBase, not a separate
         * argument.
         */
        fun onDeleteResult(response: ResponseBase<Boolean>) {

        }

        /**
         * 锁重命名
         */
        fun onRenameResult(response: ResponseBase<Boolean>) {

        }

        /**
         * 智能锁绑定
         */
        fun onBindResult(response: ResponseBase<Boolean>) {

        }

        fun onCheckResult(response: ResponseBase<Boolean>) {

        }

        /**
         * 获取未完成任务
         */
        fun onUnCompleteTasksLoaded(response: ResponseBase<List<UnCompleteTask>>) {

        }

        /**
         * 获取用户信息
         */
        fun onUserInfoLoaded(lockId: String?, response: ResponseBase<UserBean>) {

        }

        fun onModifyResult(response: ResponseBase<Boolean>) {

        }

        /**
         * The only result that takes an Int position next to its response, so the view can find
         * the entry it belongs to.
         */
        fun onItemResult(pos: Int, response: ResponseBase<Boolean>) {

        }


        /**
         * 获取锁信息
         */
        fun onLockListRefreshed(response: ResponseBase<LockListWrapper>) {

        }

        /**
         * The only result whose payload is a plain String.
         */
        fun onStringLoaded(response: ResponseBase<String>) {

        }

        /**
         * The same mode, code and lockNickname arguments as onBindParams, given with the share
         * info.
         */
        fun onShareInfoLoaded(mode: Int, code: String?, lockNickname: String?, response: ResponseBase<ShareInfoBean>) {

        }

        /**
         * Because every result has a default body, a result a view does not override is dropped
         * without notice instead of failing to compile.
         */
        fun onCancelResult(response: ResponseBase<Boolean>) {

        }

        fun onQaLoaded(response: ResponseBase<QaInfo>) {

        }

        /**
         * Shares the Boolean result shape with the delete, rename, bind and check results.
         */
        fun onSwitchResult(response: ResponseBase<Boolean>) {

        }


    }
}
