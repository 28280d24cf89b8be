/*
 * Ties a main-thread coroutine scope to the view's lifetime.
 */
package com.ixrirex.smartlock.home.presenter

import com.obtetec.base.BaseContract
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren

/**
 * The presenters' base: [com.obtetec.base.BasePresenter] (view and Rx disposables) plus a
 * main-thread coroutine scope whose requests are cancelled when the view detaches.
 */
open class BasePresenter<V : BaseContract.LoadCallback> : com.obtetec.base.BasePresenter<V>() {

    /**
     * SupervisorJob keeps one failed request from cancelling its siblings or the scope.
     */
    val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    override fun detachView() {
        super.detachView()
        // This uses cancelChildren, not cancel, so the scope stays usable if a view attaches
        // again.
        scope.coroutineContext.cancelChildren()
    }
}
