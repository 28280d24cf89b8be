/*
 * Uploads test reports. Each presenter request takes a report log next to its map. Each view
 * result gets a log of the same type beside its Boolean response, so the view knows which report
 * an upload outcome belongs to. The log may be null on both sides.
 */
package contract

import com.ixrirex.smartlock.home.model.bean.TestModeReportLog
import com.ixrirex.smartlock.home.model.bean.ResponseBase
import com.obtetec.base.BaseContract

/**
 * 测试模式：上传测试报告
 */
interface TestModeContract : BaseContract {

    interface View : BaseContract.LoadCallback {

        fun onLocalDataUploaded(testModeReportLog: TestModeReportLog?, response: ResponseBase<Boolean>) {
        }

        fun onFixtureReportUploaded(testModeReportLog: TestModeReportLog?, response: ResponseBase<Boolean>) {
        }
    }

    interface Presenter : BaseContract.Presenter<View> {

        fun uploadLocalData(testModeReportLog: TestModeReportLog?, params: Map<String, Any?>)

        fun uploadFixtureReport(testModeReportLog: TestModeReportLog?, params: Map<String, Any?>)
    }
}
