/*
 * Runs each user-management request against the remote repository in its own coroutine and passes
 * the result straight to the matching view callback. Calls are not ordered relative to each other,
 * and a view detached before a reply arrives never receives it.
 */
package com.ixrirex.smartlock.home.presenter

import com.ixrirex.smartlock.home.model.remote.RemoteRepository
import contract.UserManageContract
import kotlinx.coroutines.launch

class UserManagePresenter : BasePresenter<UserManageContract.View>(), UserManageContract.Presenter {

    override fun addUser(params: Map<String, Any?>) {
        scope.launch {
            view?.onAddUserResult(RemoteRepository.getInstance().registerNormal(params))
        }
    }

    /**
     * A null lockId is passed on unchanged; the repository decides how to handle it.
     */
    override fun getAllUsersByLock(lockId: String?) {
        scope.launch {
            view?.onGetAllUsersResult(RemoteRepository.getInstance().getAllUsersByLock(lockId))
        }
    }

    override fun preRegistryNormal(params: Map<String, Any?>) {
        scope.launch {
            view?.onPreRegistryResult(RemoteRepository.getInstance().preRegistryNormal(params))
        }
    }

    override fun changeLockUserNickname(params: Map<String, Any?>) {
        scope.launch {
            view?.onChangeNicknameResult(RemoteRepository.getInstance().updateNickname(params))
        }
    }
}
