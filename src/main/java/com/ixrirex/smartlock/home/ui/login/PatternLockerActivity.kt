/*
 * Signs the stored user in with a gesture pattern typed as digits. Submit sends the phone kept by
 * UserManager together with the trimmed pattern text. On code 0, onLoginResult opens the main
 * screen and closes this one; otherwise it toasts the service's message.
 */
package com.ixrirex.smartlock.home.ui.login

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.ixrirex.smartlock.home.R
import com.ixrirex.smartlock.home.model.bean.ResponseBase
import com.ixrirex.smartlock.home.model.bean.UserBean
import com.ixrirex.smartlock.home.presenter.PatternLockerPresenter
import com.ixrirex.smartlock.home.ui.MainActivity
import com.ixrirex.smartlock.home.utils.ToastUtils
import com.ixrirex.smartlock.home.utils.UserManager
import com.obtetec.base.BaseMVPActivity
import contract.LockCallback

/**
 * 手势密码登录：手势以点的序号（1-9）输入，交给服务端核对
 */
class PatternLockerActivity : BaseMVPActivity<PatternLockerPresenter>(), LockCallback.View {

    private lateinit var mEtGesture: EditText

    override fun getLayoutId(): Int = R.layout.activity_pattern_locker

    override fun createPresenter(): PatternLockerPresenter = PatternLockerPresenter()

    override fun initListeners() {
        findViewById<TextView>(R.id.tv_actionbar_title).text = "手势密码"
        // The back arrow is hidden, so the action bar offers no way out of this screen.
        findViewById<View>(R.id.iv_actionbar_left).visibility = View.GONE
        mEtGesture = findViewById(R.id.pattern_et_gesture)
    }

    override fun initData() {
        findViewById<TextView>(R.id.pattern_submit).setOnClickListener {
            showLoading("请稍候...")
            // There is no local check, so an empty pattern is sent to the service as well.
            presenter.login(mapOf("userPhone" to UserManager.getInstance().phone, "patternLock" to mEtGesture.text.toString().trim()))
        }
    }

    override fun onLoginResult(response: ResponseBase<UserBean>) {
        // Dismissed on both outcomes before the result is shown.
        dismissProgress()
        if (response.code == 0) {
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        } else {
            ToastUtils.showToast(response.message)
        }
    }
}
