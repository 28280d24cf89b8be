/*
 * Sends test-mode report parameters to the remote repository on a coroutine and returns the result
 * to the view, along with the caller's report log unchanged. If the view is gone when the reply
 * arrives, the result is dropped.
 */
package com.ixrirex.smartlock.home.presenter

import com.ixrirex.smartlock.home.model.bean.TestModeReportLog
import com.ixrirex.smartlock.home.model.remote.RemoteRepository
import contract.TestModeContract
import kotlinx.coroutines.launch

class TestModePresenter : BasePresenter<TestModeContract.View>(), TestModeContract.Presenter {

    /**
     * Makes the same repository call as uploadFixtureReport; only the view callback differs, so
     * the view can tell which upload answered.
     */
    override fun uploadLocalData(testModeReportLog: TestModeReportLog?, params: Map<String, Any?>) {
        scope.launch {
            view?.onLocalDataUploaded(testModeReportLog, RemoteRepository.getInstance().uploadFixtureReport(params))
        }
    }

    override fun uploadFixtureReport(testModeReportLog: TestModeReportLog?, params: Map<String, Any?>) {
        scope.launch {
            view?.onFixtureReportUploaded(testModeReportLog, RemoteRepository.getInstance().uploadFixtureReport(params))
        }
    }
}
