/*
 * Pairs the device-naming screen with its presenter. registrySuperAdmin answers with a
 * LockBindStatus through onRegistrySuperAdmin, and registryComplete answers with a Boolean through
 * onRegistryComplete; both callbacks default to doing nothing.
 */
package app.lock.callback

import com.ixrirex.smartlock.home.model.bean.LockBindStatus
import com.ixrirex.smartlock.home.model.bean.ResponseBase
import com.obtetec.base.BaseContract

/**
 * 设备名称设置：注册超级管理员，注册完成
 */
interface DeviceNameSettingContract : BaseContract {

    interface View : BaseContract.LoadCallback {

        fun onRegistrySuperAdmin(response: ResponseBase<LockBindStatus>) {
        }

        fun onRegistryComplete(response: ResponseBase<Boolean>) {
        }
    }

    interface Presenter : BaseContract.Presenter<View> {

        fun registrySuperAdmin(params: Map<String, Any?>)

        fun registryComplete(params: Map<String, Any?>)
    }
}
