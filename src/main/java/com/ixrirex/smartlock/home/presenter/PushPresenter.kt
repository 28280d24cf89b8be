package com.ixrirex.smartlock.home.presenter

import com.ixrirex.smartlock.home.model.remote.RemoteRepository
import contract.PushContract
import kotlinx.coroutines.launch

class PushPresenter : BasePresenter<PushContract.View>(), PushContract.Presenter {

    override fun loadMore(params: Map<String, Any?>) {
        scope.launch {
            // The request is only made while a view is attached
            view?.onLoadMoreResult(RemoteRepository.getInstance().getMessages(params))
        }
    }

    override fun load(params: Map<String, Any?>) {
        scope.launch {
            // getMessages runs even with no view attached; a null view only drops the result
            // after the call returns.
            view?.onLoadResult(RemoteRepository.getInstance().getMessages(params))
        }
    }
}
