/*
 * Writes an RF card into a lock over Bluetooth, then reports the outcome to the service. The lock
 * arrives in the intent. After the base presenter setup, initPresenter marks the card for adding
 * and hands the lock to LockManager.execute. A zero status from the lock leads to registryRfCard,
 * whose answer onRegistryRfCard shows. Any other status shows the failure at once and reports it
 * through registryRfCardOnFail with status 1.
 */
package com.ixrirex.smartlock.home.ui.device

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import app.lock.callback.LockKeyContract
import com.ixrirex.smartlock.home.R
import com.ixrirex.smartlock.home.model.bean.LockBean
import com.ixrirex.smartlock.home.model.bean.ResponseBase
import com.ixrirex.smartlock.home.presenter.UserDetailPresenter
import com.ixrirex.smartlock.home.utils.LockManager
import com.ixrirex.smartlock.home.utils.ToastUtils
import com.obtetec.base.BaseMVPActivity

/**
 * 门卡录入：把预注册得到的门卡写入门锁，再把结果报给服务端
 */
class AddRFProgressActivity : BaseMVPActivity<UserDetailPresenter>(), LockKeyContract.View {

    private var lockBean: LockBean? = null
    private lateinit var mTvState: TextView

    override fun getLayoutId(): Int = R.layout.activity_add_rf_progress

    override fun createPresenter(): UserDetailPresenter = UserDetailPresenter()

    override fun initBundle(bundle: Bundle?) {
        // Null when the intent carries no lock; initPresenter then returns without touching the
        // lock.
        lockBean = intent.getSerializableExtra("INTENT_KEY_LOCK_BEAN") as LockBean?
    }

    override fun initListeners() {
        findViewById<TextView>(R.id.tv_actionbar_title).text = "添加门卡"
        mTvState = findViewById(R.id.add_rf_progress_tv)
    }

    override fun initData() {
        findViewById<ImageView>(R.id.iv_actionbar_left).setOnClickListener { finish() }
    }

    override fun initPresenter() {
        super.initPresenter()
        val bean = lockBean ?: return
        // action 0 adds the card at the index the service handed out (1 deletes it).
        bean.rfCardBean?.action = 0
        // The status comes from LockManager: the lock's reply status, or its own negative codes
        // such as -1 while another connection is in progress or -3 with Bluetooth off.
        LockManager.getInstance().execute(bean) { status, _ ->
            val params = mapOf(
                "lockerId" to bean.lockId,
                "lockerUserId" to bean.keyBean?.userId,
                "rfcardIndex" to bean.rfCardBean?.index
            )
            // Both branches report the same lock, user and card index.
            if (status == 0) {
                presenter.registryRfCard(params)
            } else {
                mTvState.text = "门卡录入失败"
                // The plus operator builds a new map with status 1 added; params itself is left
                // unchanged.
                presenter.registryRfCardOnFail(params + ("status" to 1))
            }
        }
    }

    override fun onRegistryRfCard(response: ResponseBase<Boolean>) {
        // Success needs code 0 and data true together; code 0 with false or null data still shows
        // failure and toasts the message.
        if (response.code == 0 && response.data == true) {
            mTvState.text = "门卡添加成功"
        } else {
            mTvState.text = "门卡添加失败"
            ToastUtils.showToast(response.message)
        }
    }
}
