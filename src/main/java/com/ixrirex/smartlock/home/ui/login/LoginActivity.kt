/*
 * Signs a user in by phone, with either a password or an SMS code, then reports the device push
 * token before leaving for the main screen. Both buttons check the phone field through phone()
 * first. The presenter answers through onSmsCodeResult and onLoginResult. After a successful login
 * with a stored token, toMain waits for onDeviceTokenUpdated. Without a stored token, toMain runs
 * at once.
 */
package com.ixrirex.smartlock.home.ui.login

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.ixrirex.smartlock.home.R
import com.ixrirex.smartlock.home.model.bean.ResponseBase
import com.ixrirex.smartlock.home.model.bean.UserBean
import com.ixrirex.smartlock.home.presenter.LoginPresenter
import com.ixrirex.smartlock.home.ui.MainActivity
import com.ixrirex.smartlock.home.utils.PreferenceUtils
import com.ixrirex.smartlock.home.utils.ToastUtils
import com.obtetec.base.BaseMVPActivity
import contract.LoginContract

/**
 * 登录：手机号加密码，或手机号加短信验证码
 */
class LoginActivity : BaseMVPActivity<LoginPresenter>(), LoginContract.View {

    private lateinit var mEtPhone: EditText
    private lateinit var mEtPassword: EditText
    private lateinit var mEtCode: EditText

    override fun getLayoutId(): Int = R.layout.activity_login

    override fun createPresenter(): LoginPresenter = LoginPresenter()

    override fun initListeners() {
        findViewById<TextView>(R.id.tv_actionbar_title).text = "登录"
        // The back arrow is hidden, so the action bar offers no way back from this screen.
        findViewById<View>(R.id.iv_actionbar_left).visibility = View.GONE
        mEtPhone = findViewById(R.id.login_et_phone)
        mEtPassword = findViewById(R.id.login_et_password)
        mEtCode = findViewById(R.id.login_et_code)
    }

    override fun initData() {
        findViewById<TextView>(R.id.login_tv_get_code).setOnClickListener {
            // An empty phone stops here after the toast, and no code is requested.
            val phone = phone() ?: return@setOnClickListener
            presenter.getSmsCode(phone)
        }
        findViewById<TextView>(R.id.login_submit).setOnClickListener {
            // The same phone check guards login, before the progress dialog appears.
            val phone = phone() ?: return@setOnClickListener
            val code = mEtCode.text.toString().trim()
            showLoading("正在登录...")
            // A typed SMS code takes the code login, else the password login.
            if (code.isNotEmpty()) {
                presenter.loginBySmsCode(mapOf("userPhone" to phone, "checkCode" to code))
            } else {
                // Unlike the phone and the code, the password is sent untrimmed, and it is sent
                // even when empty.
                presenter.loginByPassword(mapOf("userPhone" to phone, "userPassword" to mEtPassword.text.toString()))
            }
        }
    }

    /** The typed phone, or null after the refusal toast when it is empty. */
    private fun phone(): String? {
        val phone = mEtPhone.text.toString().trim()
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showToast("请输入手机号")
            return null
        }
        return phone
    }

    override fun onSmsCodeResult(response: ResponseBase<Any>) {
        // Code 0 means the code was sent; otherwise the service's message is shown.
        ToastUtils.showToast(if (response.code == 0) "验证码已发送" else response.message)
    }

    override fun onLoginResult(response: ResponseBase<UserBean>) {
        // Dismissed before either branch, so a failed login leaves the screen usable.
        dismissProgress()
        // The presenter has already kept the user in the session and the login database.
        if (response.code == 0) {
            // A push token is reported for the user first; the request ends with this screen.
            val deviceToken = PreferenceUtils.getDeviceToken()
            if (deviceToken.isNullOrEmpty()) toMain() else presenter.updateUmengDeviceToken(mapOf("deviceToken" to deviceToken))
        } else {
            ToastUtils.showToast(response.message)
        }
    }

    /**
     * Leaves for the main screen whatever the response says, so a failed token update does not
     * block the login.
     */
    override fun onDeviceTokenUpdated(response: ResponseBase<Boolean>) = toMain()

    private fun toMain() {
        startActivity(Intent(this, MainActivity::class.java))
        // Finishing means back from the main screen does not return to login.
        finish()
    }
}
