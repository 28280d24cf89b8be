package app.lock.callback

import com.obtetec.base.BaseContract

/**
 * 消息的 contract
 */
interface MessageContract : BaseContract {

    /**
     * Only the load callbacks inherited from BaseContract.LoadCallback.
     */
    interface View2 : BaseContract.LoadCallback {

    }

    /**
     * Presenter is typed to View2.
     */
    interface Presenter : BaseContract.Presenter<View2> {
    }

}
