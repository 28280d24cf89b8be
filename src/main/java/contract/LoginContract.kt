/*
 * Splits login into presenter requests and view results. The view has a single login result for
 * both login requests. The two login maps declare non-null values, unlike the device-token map,
 * and getSmsCode needs a non-null phone string.
 */
package contract

import com.ixrirex.smartlock.home.model.bean.UserBean
import com.ixrirex.smartlock.home.model.bean.ResponseBase
import com.obtetec.base.BaseContract

/**
 * 登录：密码登录、验证码登录、获取验证码、上报推送设备号
 */
interface LoginContract : BaseContract {

    interface View : BaseContract.LoadCallback {

        fun onLoginResult(response: ResponseBase<UserBean>) {
        }

        fun onSmsCodeResult(response: ResponseBase<Any>) {
        }

        fun onDeviceTokenUpdated(response: ResponseBase<Boolean>) {
        }
    }

    interface Presenter : BaseContract.Presenter<View> {

        fun loginBySmsCode(params: Map<String, Any>)

        fun loginByPassword(params: Map<String, Any>)

        fun getSmsCode(phone: String)

        fun updateUmengDeviceToken(params: Map<String, Any?>)
    }
}
