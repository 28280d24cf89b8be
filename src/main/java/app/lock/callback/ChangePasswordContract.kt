/*
 * Pairs the password screen with its presenter. getSmsCode, submit and changePassword each answer
 * through the View callback of matching name, and the empty defaults let a screen override only
 * the answers it uses.
 */
package app.lock.callback

import com.ixrirex.smartlock.home.model.bean.ResponseBase
import com.obtetec.base.BaseContract

/**
 * 更改密码：获取验证码、提交、更改密码
 */
interface ChangePasswordContract : BaseContract {

    interface View : BaseContract.LoadCallback {

        fun onSmsCode(response: ResponseBase<Any>) {
        }

        fun onSubmit(response: ResponseBase<Boolean>) {
        }

        fun onChangePassword(response: ResponseBase<Boolean>) {
        }
    }

    interface Presenter : BaseContract.Presenter<View> {

        fun getSmsCode(phone: String)

        fun submit(params: Map<String, Any?>)

        fun changePassword(params: Map<String, Any?>)
    }
}
