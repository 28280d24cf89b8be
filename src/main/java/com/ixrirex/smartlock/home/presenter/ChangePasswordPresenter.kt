package com.ixrirex.smartlock.home.presenter

import app.lock.callback.ChangePasswordContract
import com.ixrirex.smartlock.home.model.bean.ResponseBase
import com.ixrirex.smartlock.home.model.remote.RemoteRepository
import kotlinx.coroutines.launch

/**
 * 更改密码：获取验证码、提交、更改密码
 */
class ChangePasswordPresenter : BasePresenter<ChangePasswordContract.View>(), ChangePasswordContract.Presenter {

    override fun getSmsCode(phone: String) {
        scope.launch {
            // view is read before the call: when null, no code is requested; otherwise that same
            // view receives the result.
            view?.onSmsCode(RemoteRepository.getInstance().getSmsCode(phone))
        }
    }

    override fun submit(params: Map<String, Any?>) {
        scope.launch {
            // 请求先发出，结果返回后再取视图
            val response: ResponseBase<Boolean> = RemoteRepository.getInstance().setLockSettings(params)
            view?.onSubmit(response)
        }
    }

    override fun changePassword(params: Map<String, Any?>) {
        scope.launch {
            // Same order as getSmsCode, unlike submit, whose request is always sent.
            view?.onChangePassword(RemoteRepository.getInstance().changePassword(params))
        }
    }
}
