package com.ixrirex.smartlock.home.presenter

import com.ixrirex.smartlock.home.model.bean.ResponseBase
import com.ixrirex.smartlock.home.model.bean.UserBean
import com.ixrirex.smartlock.home.model.remote.RemoteRepository
import com.ixrirex.smartlock.home.utils.UserManager
import contract.LoginContract
import app.database2.UserDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LoginPresenter : BasePresenter<LoginContract.View>(), LoginContract.Presenter {

    override fun loginBySmsCode(params: Map<String, Any>) {
        scope.launch {
            val response = RemoteRepository.getInstance().getUserInfoById(params)
            // The user is stored before the view is told, so the session already holds it when
            // onLoginResult runs. Failed logins still reach the view.
            saveLoginUser(response)
            view?.onLoginResult(response)
        }
    }

    override fun loginByPassword(params: Map<String, Any>) {
        scope.launch {
            val response = RemoteRepository.getInstance().getUserInfo(params)
            saveLoginUser(response)
            view?.onLoginResult(response)
        }
    }

    // Keeps the logged-in user in the session and the local store when the server reports success.
    suspend fun saveLoginUser(result: ResponseBase<UserBean>) {
        // Only code 0 counts as success. Any other code leaves the session and the local store
        // unchanged.
        if (result.code == 0) {
            UserManager.getInstance().setUser(result.data)
            // The local save runs on the IO dispatcher, after the session is set.
            withContext(Dispatchers.IO) {
                UserDatabase.getOrCreate().saveUser(result.data)
            }
        }
    }

    override fun getSmsCode(phone: String) {
        scope.launch {
            val code = RemoteRepository.getInstance().getSmsCode(phone)
            // If no view is attached when the reply arrives, the result is dropped.
            view?.onSmsCodeResult(code)
        }
    }

    override fun updateUmengDeviceToken(params: Map<String, Any?>) {
        scope.launch {
            // The request is only sent while a view is attached.
            view?.onDeviceTokenUpdated(RemoteRepository.getInstance().registeredCheckCode(params))
        }
    }
}
