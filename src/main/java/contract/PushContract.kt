/*
 * Loads message pages. The presenter takes a first load or a further page as a map whose values
 * may be null. The view gets each page as a MessageWrapper on a separate method for each case, so
 * a first page and a later page never arrive on the same callback.
 */
package contract

import com.ixrirex.smartlock.home.model.bean.MessageWrapper
import com.ixrirex.smartlock.home.model.bean.ResponseBase
import com.obtetec.base.BaseContract

/**
 * 消息的 contract
 */
interface PushContract : BaseContract {

    /**
     * The message results, besides the load callbacks inherited from BaseContract.LoadCallback.
     */
    interface View : BaseContract.LoadCallback {

        fun onLoadMoreResult(response: ResponseBase<MessageWrapper>) {
        }

        fun onLoadResult(response: ResponseBase<MessageWrapper>) {
        }
    }

    /**
     * Presenter is typed to View.
     */
    interface Presenter : BaseContract.Presenter<View> {

        fun loadMore(params: Map<String, Any?>)

        fun load(params: Map<String, Any?>)
    }

}
