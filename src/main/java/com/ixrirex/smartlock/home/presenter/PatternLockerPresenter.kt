/*
 * Runs login and gesture-code upload requests in the presenter's coroutine scope and passes each
 * response to the attached view. A login with code 0 is saved to the session and then to the
 * database before the view is notified.
 */
package com.ixrirex.smartlock.home.presenter

import app.database2.UserDatabase
import contract.LockCallback
import com.ixrirex.smartlock.home.model.bean.ResponseBase
import com.ixrirex.smartlock.home.model.bean.UserBean
import com.ixrirex.smartlock.home.model.remote.RemoteRepository
import com.ixrirex.smartlock.home.utils.UserManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PatternLockerPresenter : BasePresenter<LockCallback.View>(),
    LockCallback.Presenter {

    /**
     * Any non-zero code skips both saves, but login still passes the response to the view.
     */
    private suspend fun saveLoginUser(response: ResponseBase<UserBean>) {
        if (response.code == 0) {
            //保存登录成功的返回值到session中
            UserManager.getInstance().setUser(response.data)
            withContext(Dispatchers.IO) {
                //将用户数据保存到数据库
                UserDatabase.getOrCreate().saveUser(response.data)
            }
        }
    }

    override fun login(params: Map<String, Any?>) {
        scope.launch {
            val resp = RemoteRepository.getInstance().getUserInfo(params)
            // Because saving finishes first, onLoginResult runs with the session already set.
            saveLoginUser(resp)
            view?.onLoginResult(resp)
        }
    }

    override fun uploadGestureCode(params: Map<String, Any?>) {
        scope.launch {
            // If no view is attached, the result is dropped.
            view?.onGestureUploaded(RemoteRepository.getInstance().getFirmwareVersion(params))
        }
    }
}
