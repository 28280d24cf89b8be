/*
 * Serves an authority transfer screen: each method launches a coroutine on the presenter's scope,
 * sends one remote repository request with its argument, and passes the result to the matching
 * show method of the view. The methods share only the scope and view, and none checks that another
 * ran first.
 */
package com.ixrirex.smartlock.home.presenter

import callback.AuthorityTransferCallback
import com.ixrirex.smartlock.home.model.remote.RemoteRepository
import kotlinx.coroutines.launch

class AuthorityTransferPresenter : BasePresenter<AuthorityTransferCallback.View>(),
    AuthorityTransferCallback.Presenter {

    override fun preRoleTransaction(params: Map<String, Any?>) {
        scope.launch {
            view?.run { showPreRoleTransaction(RemoteRepository.getInstance().preRoleTransaction(params)) }
        }
    }

    override fun getAllUsersByLock(lockId: String?) {
        scope.launch {
            // The request sits inside run, so if the view is null when the coroutine starts,
            // getAllUsersByLock is never called; a null lockId is passed on unchanged.
            view?.run {
                showAllUsersByLock(
                    RemoteRepository.getInstance().getAllUsersByLock(lockId)
                )
            }
        }
    }

    override fun getUnCompleteTasks(params: Map<String, Any?>) {
        scope.launch {
            view?.run { showUnCompleteTasks(RemoteRepository.getInstance().getUnCompleteTasks(params)) }
        }
    }

    override fun roleTransaction(params: Map<String, Any?>) {
        scope.launch {
            // The transfer is sent as a roleTransactionDto request. Each call launches a new coroutine, so
            // repeated calls send repeated requests.
            view?.run { showRoleTransaction(RemoteRepository.getInstance().roleTransactionDto(params)) }
        }
    }
}
