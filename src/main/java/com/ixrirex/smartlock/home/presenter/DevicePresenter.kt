/*
 * Connects the lock screens to the remote repository. Every handler starts a coroutine on the
 * inherited scope and awaits one repository call. It then passes the result unchanged to a
 * matching callback on the view. The view is read only after the call returns, and through a safe
 * call, so a result that arrives after the view is gone is dropped. The user-info path is the only
 * one with a side effect: a successful response is cached and saved before the view hears about
 * it.
 */
package com.ixrirex.smartlock.home.presenter

import com.ixrirex.smartlock.home.model.bean.ResponseBase
import com.ixrirex.smartlock.home.model.bean.UserBean
import com.ixrirex.smartlock.home.model.remote.RemoteRepository
import com.ixrirex.smartlock.home.utils.UserManager
import contract.DeviceContract.LockParamsCallback
import contract.DeviceContract.LockResultCallback
import app.database2.UserDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DevicePresenter : BasePresenter<LockResultCallback>(), LockParamsCallback {
    override fun onStart() {
        scope.launch {
            // Loads the whole lock list in one call, with no parameters. onLockListParams is the
            // paged version, and its result goes to a different callback.
            view?.onLockListLoaded(RemoteRepository.getInstance().getAllLocks())
        }
    }

    override fun onKeyParams(params: Map<String, Any?>) {
        scope.launch {
            view?.onKeyLoaded(RemoteRepository.getInstance().checkSuperAdminResigned(params))
        }
    }

    override fun onDeleteKeyParams(params: Map<String, Any?>) {
        scope.launch {
            view?.onDeleteResult(RemoteRepository.getInstance().tackBackKey(params))
        }
    }

    override fun onValidateParams(params: Map<String, Any?>) {
        scope.launch {
            view?.onSwitchResult(RemoteRepository.getInstance().roleTransactionDto(params))
        }
    }

    override fun onLockDetailParams(params: Map<String, Any?>) {
        scope.launch {
            view?.onQaLoaded(RemoteRepository.getInstance().getQaInfo(params))
        }
    }

    override fun onUnlockParams(params: Map<String, Any?>) {
        scope.launch {
            view?.onStringLoaded(RemoteRepository.getInstance().createEmergence(params))
        }
    }

    override fun onCheckParams(params: Map<String, Any?>) {
        scope.launch {
            view?.onCheckResult(RemoteRepository.getInstance().existByLockId(params))
        }
    }

    override fun onUnCompleteTaskParams(params: Map<String, Any?>) {
        scope.launch {
            view?.onUnCompleteTasksLoaded(RemoteRepository.getInstance().getUnCompleteTasks(params))
        }
    }

    /**
     * lockId is never sent to the server. It is passed back to onUserInfoLoaded so the view can
     * match the reply to its lock.
     */
    override fun onUserInfoParams(lockId: String?, params: Map<String, Any?>) {
        scope.launch {
            val result = RemoteRepository.getInstance().getUserInfo(params)
            // Runs before the view is notified, so by the time onUserInfoLoaded runs, UserManager
            // already holds the new user.
            saveLoginUser(result)
            view?.onUserInfoLoaded(lockId, result)
        }
    }

    // Caches the logged-in user and stores it in the local database.
    suspend fun saveLoginUser(result: ResponseBase<UserBean>) {
        // Only code 0 counts as success. Any other code skips both the cache and the database, but
        // the view still receives the response.
        if (result.code == 0) {
            UserManager.getInstance().setUser(result.data)
            // Runs the database write on the IO dispatcher. saveLoginUser suspends until the write
            // finishes, so the view callback in onUserInfoParams waits for it.
            withContext(Dispatchers.IO) {
                UserDatabase.getOrCreate().saveUser(result.data)
            }
        }
    }

    override fun onGetCastParams(params: Map<String, Any?>) {
        scope.launch {
            view?.onBindResult(RemoteRepository.getInstance().returnFactoryResetLock(params))
        }
    }

    override fun onDeleteParams(params: Map<String, Any?>) {
        scope.launch {
            view?.onCancelResult(RemoteRepository.getInstance().userRebackLock(params))
        }
    }

    override fun onLockResetParams(params: Map<String, Any?>) {
        scope.launch {
            view?.onLockResetResult(RemoteRepository.getInstance().registryNormalComplete(params))
        }
    }

    /**
     * mode, code and lockNickname are not sent to the repository. They are handed back with the
     * share info so the view keeps its own context.
     */
    override fun onBindParams(
        mode: Int,
        code: String?,
        lockNickname: String?,
        params: Map<String, Any?>
    ) {
        scope.launch {
            view?.onShareInfoLoaded(
                mode, code, lockNickname,
                RemoteRepository.getInstance().getCurrentShareInfo(params)
            )
        }
    }

    override fun onRenameParams(params: Map<String, Any?>) {
        scope.launch {
            view?.onRenameResult(RemoteRepository.getInstance().updateLockInfo(params))
        }
    }

    override fun onLockListParams(params: Map<String, Any?>) {
        scope.launch {
            view?.onLockListRefreshed(RemoteRepository.getInstance().getAllLocksByPage(params))
        }
    }

    /**
     * pos is echoed back so the view can update the list item at that index when rebind returns.
     */
    override fun onEditKeyParams(pos: Int, params: Map<String, Any?>) {
        scope.launch {
            view?.onItemResult(pos, RemoteRepository.getInstance().rebind(params))
        }
    }

    override fun onModifyParams(params: Map<String, Any?>) {
        scope.launch {
            view?.onModifyResult(
                RemoteRepository.getInstance().updateFirmwareVersion(params)
            )
        }
    }

    override fun onLoadMoreRecord(params: Map<String, Any?>) {
        scope.launch {
            view?.onUnlockResult(RemoteRepository.getInstance().reportLockerHot(params))
        }
    }
}
