/*
 * Pairs a view and presenter for gesture login and upload; presenter calls take parameter maps,
 * and results come back through the view callbacks.
 */
package contract

import com.ixrirex.smartlock.home.model.bean.UserBean
import com.ixrirex.smartlock.home.model.bean.ResponseBase
import com.obtetec.base.BaseContract

/**
 * 手势密码：登录、上传手势
 */
interface LockCallback : BaseContract {

    interface View : BaseContract.LoadCallback {

        /**
         * Empty default bodies let a view override only the callbacks it uses.
         */
        fun onLoginResult(response: ResponseBase<UserBean>) {
        }

        fun onGestureUploaded(response: ResponseBase<Boolean>) {
        }
    }

    interface Presenter : BaseContract.Presenter<View> {

        fun login(params: Map<String, Any?>)

        fun uploadGestureCode(params: Map<String, Any?>)
    }
}
