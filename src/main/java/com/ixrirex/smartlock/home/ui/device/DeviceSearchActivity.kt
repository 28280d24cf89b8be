/*
 * Binds a lock to the account through two service calls. Submit reads the typed lock id and
 * nickname, shows a progress dialog and requests super-admin registration. A code 0 answer
 * triggers registryComplete for the same id, which lockId carries between the two callbacks. Every
 * ending path dismisses the progress dialog, and success returns to the main screen.
 */
package com.ixrirex.smartlock.home.ui.device

import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import app.lock.callback.DeviceNameSettingContract
import com.ixrirex.smartlock.home.R
import com.ixrirex.smartlock.home.model.bean.LockBindStatus
import com.ixrirex.smartlock.home.model.bean.ResponseBase
import com.ixrirex.smartlock.home.presenter.DeviceNameSettingPresenter
import com.ixrirex.smartlock.home.ui.MainActivity
import com.ixrirex.smartlock.home.utils.ToastUtils
import com.obtetec.base.BaseMVPActivity

/**
 * 绑定门锁：以超级管理员注册门锁，再确认注册完成
 */
class DeviceSearchActivity : BaseMVPActivity<DeviceNameSettingPresenter>(), DeviceNameSettingContract.View {

    /**
     * Only changes the screen title.
     */
    private var manualBind = false
    private lateinit var mEtLockId: EditText
    private lateinit var mEtName: EditText
    /**
     * Set at submit so that onRegistrySuperAdmin sends the same id; a second submit before the
     * answer replaces it.
     */
    private var lockId: String? = null

    override fun getLayoutId(): Int = R.layout.activity_device_search

    override fun createPresenter(): DeviceNameSettingPresenter = DeviceNameSettingPresenter()

    override fun initBundle(bundle: Bundle?) {
        manualBind = intent.getBooleanExtra("INTENT_KEY_MANUAL_BIND", false)
    }

    override fun initListeners() {
        findViewById<TextView>(R.id.tv_actionbar_title).text = if (manualBind) "手动添加门锁" else "添加门锁"
        mEtLockId = findViewById(R.id.device_search_et_lock_id)
        mEtName = findViewById(R.id.device_search_et_name)
    }

    override fun initData() {
        findViewById<ImageView>(R.id.iv_actionbar_left).setOnClickListener { finish() }
        findViewById<TextView>(R.id.device_search_submit).setOnClickListener {
            val id = mEtLockId.text.toString().trim()
            lockId = id
            val name = mEtName.text.toString().trim()
            showLoading("正在绑定...")
            // An empty nickname falls back to the id: id "A1" with no name sends nickname "A1".
            // The id itself is sent even when empty.
            presenter.registrySuperAdmin(mapOf("lockerId" to id, "lockerNickname" to name.ifEmpty { id }))
        }
    }

    override fun onRegistrySuperAdmin(response: ResponseBase<LockBindStatus>) {
        if (response.code == 0) {
            // The second call starts only after a code 0 answer; the progress dialog stays up
            // until onRegistryComplete.
            presenter.registryComplete(mapOf("lockerId" to lockId))
        } else {
            dismissProgress()
            ToastUtils.showToast(response.message)
        }
    }

    override fun onRegistryComplete(response: ResponseBase<Boolean>) {
        dismissProgress()
        if (response.code == 0 && response.data == true) {
            ToastUtils.showToast("绑定成功")
            // CLEAR_TOP reuses an existing MainActivity and finishes the activities above it in
            // the task.
            startActivity(Intent(this, MainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
            finish()
        } else {
            // A null service message falls back to the fixed text.
            ToastUtils.showToast(response.message ?: "绑定失败")
        }
    }
}
