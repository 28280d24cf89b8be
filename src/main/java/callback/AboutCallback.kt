/*
 * Pairs the about screen with its presenter. checkUpdate sends the given parameters, and the
 * latest version returns as an AppVersionBean through showCheckUpdate, which is empty unless
 * overridden.
 */
package callback

import com.ixrirex.smartlock.home.model.bean.AppVersionBean
import com.ixrirex.smartlock.home.model.bean.ResponseBase
import com.obtetec.base.BaseContract

/**
 * 关于：检查应用更新
 */
interface AboutCallback : BaseContract {

    interface View : BaseContract.LoadCallback {

        fun showCheckUpdate(response: ResponseBase<AppVersionBean>) {
        }
    }

    interface Presenter : BaseContract.Presenter<View> {

        fun checkUpdate(params: Map<String, Any?>)
    }
}
