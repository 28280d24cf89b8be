package com.ixrirex.smartlock.home.presenter

import app.lock.callback.DeviceNameSettingContract
import com.ixrirex.smartlock.home.model.remote.RemoteRepository
import kotlinx.coroutines.launch

/**
 * 设备名称设置：注册超级管理员，注册完成
 */
class DeviceNameSettingPresenter : BasePresenter<DeviceNameSettingContract.View>(), DeviceNameSettingContract.Presenter {

    override fun registrySuperAdmin(params: Map<String, Any?>) {
        scope.launch {
            // view is read first, so a null view skips the request, and detaching the view
            // mid-request cancels it.
            view?.onRegistrySuperAdmin(RemoteRepository.getInstance().registerSuperAdmin(params))
        }
    }

    override fun registryComplete(params: Map<String, Any?>) {
        scope.launch {
            view?.onRegistryComplete(RemoteRepository.getInstance().registryComplete(params))
        }
    }
}
