/*
 * Guides the user before adding a door card: it reads the lock and card nickname from the
 * launching intent, sends a pre-registration request through the presenter on submit, and routes
 * by the returned code. The submit view is found in initListeners but used in initData, so
 * initListeners must run first, or the lateinit access throws. Clicks stay disabled while the
 * request is pending and are turned back on in onPreRegistryRfCard.
 */
package com.ixrirex.smartlock.home.ui.device

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import com.ixrirex.smartlock.home.R
import com.ixrirex.smartlock.home.model.bean.LockBean
import com.ixrirex.smartlock.home.model.bean.RFCardBean
import com.ixrirex.smartlock.home.model.bean.ResponseBase
import com.ixrirex.smartlock.home.model.bean.ResultCode
import com.ixrirex.smartlock.home.presenter.UserDetailPresenter
import com.ixrirex.smartlock.home.ui.user.UserDetailActivity
import com.ixrirex.smartlock.home.utils.showToast
import app.lock.callback.LockKeyContract
import com.obtetec.base.BaseMVPActivity

/**
 * 门卡录入引导页
 */
class AddRFGuideActivity : BaseMVPActivity<UserDetailPresenter>(), LockKeyContract.View {

    private var lockBean: LockBean? = null
    private var nickname: String? = null
    private lateinit var mTvSubmit: TextView

    override fun getLayoutId(): Int = R.layout.activity_add_rf_setup

    override fun createPresenter(): UserDetailPresenter = UserDetailPresenter()

    override fun initBundle(bundle: Bundle?) {
        // A missing extra leaves lockBean null, so every lock field in the request map below is
        // then sent as null.
        lockBean = intent.getSerializableExtra("INTENT_KEY_LOCK_BEAN") as LockBean?
        nickname = intent.getStringExtra("INTENT_KEY_NICKNAME")
    }

    override fun initData() {
        // 返回键
        findViewById<ImageView>(R.id.iv_actionbar_left).setOnClickListener {
            finish()
        }
        // 提交门卡注册
        mTvSubmit.setOnClickListener {
            // Blocks repeat taps so only one registration request is in flight; onPreRegistryRfCard
            // turns clicks back on.
            mTvSubmit.isClickable = false
            showLoading("请稍候...")
            presenter.preRegistryRfCard(mapOf(
                Pair("lockerId", lockBean?.lockId),
                Pair("lockerUserId", lockBean?.keyBean?.userId),
                Pair("lockAuthUserId", lockBean?.keyBean?.optionUserId),
                Pair("rfCardNickname", nickname)
            ))
        }
    }

    override fun initListeners() {
        findViewById<TextView>(R.id.tv_actionbar_title).run {
            text = "添加门卡"
        }
        mTvSubmit = findViewById(R.id.add_rf_setup_submit)
    }

    override fun complete() {
    }

    override fun onDismissed() {
    }

    override fun onPreRegistryRfCard(response: ResponseBase<RFCardBean>) {
        // Clicks come back before the result is checked, so after any failure the user can submit
        // again from this screen.
        mTvSubmit.isClickable = true
        dismissProgress()
        if (response.code == 0 ) {
            // The returned card data is stored inside lockBean, which is the only extra handed to
            // the progress screen.
            lockBean?.rfCardBean = response.data
            val intent = Intent(this, AddRFProgressActivity::class.java)
            intent.putExtra("INTENT_KEY_LOCK_BEAN", lockBean)
            startActivity(intent)
        } else {
            showToast(ResultCode.getErrorTip(response.code))
            // Besides the toast, code 116 opens the user detail screen with the same lock and code
            // 112 closes this page; any other failure leaves the user here.
            if (response.code == 116) {
                startActivity(Intent(this, UserDetailActivity::class.java).putExtra("INTENT_KEY_LOCK_BEAN", lockBean))
            } else if (response.code == 112) {
                finish()
            }
        }
    }
}
