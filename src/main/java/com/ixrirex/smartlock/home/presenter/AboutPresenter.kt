/*
 * Fetches the app version through the remote repository in a coroutine and hands it to the view;
 * with no view attached, no request is sent.
 */
package com.ixrirex.smartlock.home.presenter

import callback.AboutCallback
import com.ixrirex.smartlock.home.model.remote.RemoteRepository
import kotlinx.coroutines.launch

class AboutPresenter : BasePresenter<AboutCallback.View>(),
    AboutCallback.Presenter {
    override fun checkUpdate(params: Map<String, Any?>) {
        scope.launch {
            view?.run { showCheckUpdate(RemoteRepository.getInstance().getAppVersion(params)) }
        }
    }
}
