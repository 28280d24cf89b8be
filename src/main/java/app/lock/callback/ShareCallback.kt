/*
 * Pairs two nested contracts. ShareParamsCallback is a BaseContract.Presenter parameterized with
 * ShareResultCallback, and it takes parameter maps and user choices. ShareResultCallback extends
 * BaseContract.LoadCallback and receives results wrapped in ResponseBase. The outer ShareCallback
 * interface only groups them.
 */
package app.lock.callback

import com.ixrirex.smartlock.home.model.bean.ContactUS
import com.ixrirex.smartlock.home.model.bean.ResponseBase
import com.ixrirex.smartlock.home.model.bean.ShareInfoBean
import com.obtetec.base.BaseContract

interface ShareCallback : BaseContract {


    interface ShareParamsCallback : BaseContract.Presenter<ShareResultCallback> {

        /**
         * 初始化
         */
        fun onInitParams(params: Map<String, Any?>)

        /**
         * 退出
         */
        fun onClose()

        /**
         * 选择共享类型
         */
        fun onShareTypeChosen(shareType: Int)

        /**
         * The argument is a nullable String, so implementers must handle a null selection.
         */
        fun onFileSelected(file: String?)

        /**
         * 发送
         */
        fun onSendParams(params: Map<String, Any?>)


    }

    /**
     * Every method here has an empty default body, so implementers override only the results they
     * handle.
     */
    interface ShareResultCallback : BaseContract.LoadCallback {

        /**
         * 心跳
         */
        fun onHeartbeatResult(response: ResponseBase<Boolean>) {
        }

        fun onShareLoaded(response: ResponseBase<ShareInfoBean>){
        }


        fun onShareLinkLoaded(response: ResponseBase<String>) {
        }

        fun onRemoveShareResult(response: ResponseBase<Boolean>) {
        }


        fun onContactUsLoaded(response: ResponseBase<ContactUS>) {
        }
    }
}
