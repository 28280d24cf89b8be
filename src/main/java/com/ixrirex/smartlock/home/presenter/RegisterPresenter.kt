/*
 * Sends registration and SMS code requests through RemoteRepository on the presenter's scope and
 * passes each result to the attached view.
 */
package com.ixrirex.smartlock.home.presenter

import com.ixrirex.smartlock.home.model.remote.RemoteRepository
import contract.RegisterContract
import kotlinx.coroutines.launch

class RegisterPresenter : BasePresenter<RegisterContract.View>(), RegisterContract.Presenter {

    override fun register(phone: String?, smsCode: String?, password: String?) {
        scope.launch {
            // Null arguments are kept in the map as null values, not dropped.
            val map = mapOf(
                "userPhone" to phone,
                "checkCode" to smsCode,
                "userPassword" to password
            )
            val result = RemoteRepository.getInstance().updatePhone(map)
            // The repository call finishes before the view is checked, so a detached view just
            // loses the result.
            view?.onRegisterResult(result)
        }
    }

    override fun getSmsCode(phone: String) {
        scope.launch {
            view?.onSmsCodeResult(RemoteRepository.getInstance().registerCheckCode(phone))
        }
    }
}
