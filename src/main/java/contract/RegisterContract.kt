/*
 * register takes phone, code and password as nullable strings, while getSmsCode needs a non-null
 * phone. Both results carry an untyped ResponseBase<Any>, so the view must not assume what data
 * they hold.
 */
package contract

import com.ixrirex.smartlock.home.model.bean.ResponseBase
import com.obtetec.base.BaseContract

/**
 * 注册
 */
interface RegisterContract : BaseContract {

    interface View : BaseContract.LoadCallback {

        fun onRegisterResult(response: ResponseBase<Any>) {
        }

        fun onSmsCodeResult(response: ResponseBase<Any>) {
        }
    }

    interface Presenter : BaseContract.Presenter<View> {

        fun register(phone: String?, smsCode: String?, password: String?)

        fun getSmsCode(phone: String)
    }
}
