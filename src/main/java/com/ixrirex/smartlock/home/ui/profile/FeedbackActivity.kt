/*
 * Collects free-text feedback, shows a live character count, and submits the trimmed text with
 * device details through the presenter; the reply arrives in onHeartbeatResult, which closes the
 * screen only on success. initData uses the lateinit views assigned in initListeners, so
 * initListeners must run first or the first access to them throws.
 */
package com.ixrirex.smartlock.home.ui.profile

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import app.lock.callback.ShareCallback.ShareResultCallback
import com.ixrirex.smartlock.home.R
import com.ixrirex.smartlock.home.model.bean.ResponseBase
import com.ixrirex.smartlock.home.presenter.ProfilePresenter
import com.ixrirex.smartlock.home.utils.DeviceInfo
import com.ixrirex.smartlock.home.utils.ToastUtils
import com.obtetec.base.BaseMVPActivity

/**
 *Description:意见反馈
 */
class FeedbackActivity : BaseMVPActivity<ProfilePresenter>(), ShareResultCallback {
    private lateinit var  feedbackInput: EditText
    private lateinit var countView: TextView
    override fun initData() {
        findViewById<ImageView>(R.id.iv_actionbar_left).setOnClickListener { finish() }
        feedbackInput.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                // A null editable counts as 0, so the counter reads e.g. "12/500"; in this code
                // the 500 is display text only.
                val length = editable?.length ?: 0
                countView.text = "$length/500"
            }

            override fun beforeTextChanged(sequence: CharSequence?, i: Int, i1: Int, i2: Int) {

            }

            override fun onTextChanged(sequence: CharSequence?, i: Int, i1: Int, i2: Int) {

            }
        })
        findViewById<TextView>(R.id.tv_actionbar_right).setOnClickListener {
            // Trimming makes whitespace-only input count as empty, so it is rejected before any
            // request is sent.
            val content = feedbackInput.text.toString().trim()
            if (TextUtils.isEmpty(content)){
                ToastUtils.showToast("请输入反馈内容")
                return@setOnClickListener
            }
            showLoading("请稍候...")
            // phoneSystem joins brand, model and OS version with commas, e.g.
            // "brand,model,version".
            presenter.onSendParams(mapOf(Pair("phoneSystem",DeviceInfo.getBrand()+","+DeviceInfo.getModel()+","+DeviceInfo.getOsVersion()),
                Pair("phoneType",0),
                Pair("reportContent",content)))
        }
    }

    override fun initListeners() {
        findViewById<TextView>(R.id.tv_actionbar_title).text = "意见反馈"
        val commit = findViewById<TextView>(R.id.tv_actionbar_right)
        commit.text = "提交"
        commit.visibility = View.VISIBLE
        commit.setTextColor(
            DeviceInfo.getColor(
                this, R.color.text_color_f39700
            )
        )
        // These assignments are what the text watcher and submit handler in initData depend on.
        feedbackInput = findViewById(R.id.feedback_et)
        countView=findViewById(R.id.feedback_tv)
    }

    override fun complete() {
    }

    override fun onFailure() {
    }

    override fun createPresenter(): ProfilePresenter {
        return ProfilePresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_feedback
    }

    override fun onHeartbeatResult(response: ResponseBase<Boolean>) {
        // The loading dialog shown before sending is dismissed first, whatever the outcome.
        dismissProgress()
        // Code 0 with data true is the only path that closes the screen; code 0 with any other
        // data shows a failure toast, and any other code shows the server's message.
        if (response.code == 0) {
            if (response.data == true) {
                ToastUtils.showToast("提交成功")
                finish()
            }else{
                ToastUtils.showToast("提交失败")
            }
        } else {
            ToastUtils.showToast(response.message)
        }
    }
}
