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

/**
 * Each request runs in its own coroutine and passes the repository result to the view unchanged.
 * If the view is null when the call returns, the result is dropped.
 */
class DevicePresenter : BasePresenter<LockResultCallback>(), LockParamsCallback {
    override fun getAllLocks() {
        coroutineScope().launch {
            view?.onLockListLoaded(RemoteRepository.getInstance().getAllLocks())
        }
    }

    override fun checkSuperAdminResiged(params: Map<String, Any?>) {
        coroutineScope().launch {
            view?.onCheckSuperAdminResigedResult(RemoteRepository.getInstance().checkSuperAdminResiged(params))
        }
    }

    override fun tackBackKey(params: Map<String, Any?>) {
        coroutineScope().launch {
            view?.onTackBackKeyResult(RemoteRepository.getInstance().tackBackKey(params))
        }
    }

    override fun roleTransaction(params: Map<String, Any?>) {
        coroutineScope().launch {
            view?.onRoleTransactionResult(RemoteRepository.getInstance().roleTransaction(params))
        }
    }

    override fun qaInfo(params: Map<String, Any?>) {
        coroutineScope().launch {
            view?.onQaLoaded(RemoteRepository.getInstance().getQaInfo(params))
        }
    }

    override fun emergenceCreate(params: Map<String, Any?>) {
        coroutineScope().launch {
            view?.onEmergenceCreateResult(RemoteRepository.getInstance().emergenceCreate(params))
        }
    }

    override fun existByLockId(params: Map<String, Any?>) {
        coroutineScope().launch {
            view?.onExistByLockIdResult(RemoteRepository.getInstance().existByLockId(params))
        }
    }

    override fun getUnCompleteTasks(params: Map<String, Any?>) {
        coroutineScope().launch {
            view?.onUnCompleteTasksLoaded(RemoteRepository.getInstance().getUnCompleteTasks(params))
        }
    }

    override fun login(lockId: String?, params: Map<String, Any?>) {
        coroutineScope().launch {
            val result = RemoteRepository.getInstance().getUserInfo(params)
            // This runs before the view is notified, and both the cache and the database write
            // finish first, so the view's handler can already read the new user.
            saveLoginUser(result)
            view?.onUserInfoLoaded(lockId, result)
        }
    }

    // Caches the logged-in user and stores it in the local database.
    suspend fun saveLoginUser(result: ResponseBase<UserBean>) {
        // Only code 0 is saved. Any other code leaves the cached user and the stored user as they
        // were.
        if (result.code == 0) {
            UserManager.getInstance().setUser(result.data)
            // The in-memory user is set first on the calling dispatcher. Only the database write
            // is moved to IO.
            withContext(Dispatchers.IO) {
                UserDatabase.getInstance().saveUser(result.data)
            }
        }
    }

    override fun returnFactoryResetLock(params: Map<String, Any?>) {
        coroutineScope().launch {
            view?.onReturnFactoryResetLockResult(RemoteRepository.getInstance().returnFactoryResetLock(params))
        }
    }

    override fun userRebackLock(params: Map<String, Any?>) {
        coroutineScope().launch {
            view?.onUserRebackLockResult(RemoteRepository.getInstance().userRebackLock(params))
        }
    }

    override fun resetLock(params: Map<String, Any?>) {
        coroutineScope().launch {
            view?.onResetLockResult(RemoteRepository.getInstance().resetLock(params))
        }
    }

    override fun getShareInfo(
        mode: Int,
        code: String?,
        lockNickname: String?,
        params: Map<String, Any?>
    ) {
        // The mode, code and lockNickname values are not sent in the request. They are handed back
        // to the view alongside the result.
        coroutineScope().launch {
            view?.onShareInfoLoaded(
                mode, code, lockNickname,
                RemoteRepository.getInstance().getShareInfo(params)
            )
        }
    }

    override fun updateLockInfo(params: Map<String, Any?>) {
        coroutineScope().launch {
            view?.onUpdateLockInfoResult(RemoteRepository.getInstance().updateLockInfo(params))
        }
    }

    override fun getAllLocksByPage(params: Map<String, Any?>) {
        coroutineScope().launch {
            view?.onLockListRefreshed(RemoteRepository.getInstance().getAllLocksByPage(params))
        }
    }

    override fun rebind(pos: Int, params: Map<String, Any?>) {
        coroutineScope().launch {
            // The pos value is passed back unchanged so the view can tell which list item the
            // result belongs to.
            view?.onItemResult(pos, RemoteRepository.getInstance().rebind(params))
        }
    }

    override fun updateFirmwareVersion(params: Map<String, Any?>) {
        coroutineScope().launch {
            view?.onUpdateFirmwareVersionResult(
                RemoteRepository.getInstance().updateFirmwareVersion(params)
            )
        }
    }

    override fun updateLockHot(params: Map<String, Any?>) {
        coroutineScope().launch {
            view?.onUpdateLockHotResult(RemoteRepository.getInstance().updateLockHot(params))
        }
    }
}
