/*
 * Shows the manual-binding guide for adding a lock, and its submit opens DeviceSearchActivity with
 * the manual-bind flag set to true. The submit view is found in initListeners but used in
 * initData, so initListeners must run first.
 */
package com.ixrirex.smartlock.home.ui.device

import android.content.Intent
import android.widget.ImageView
import android.widget.TextView

import com.ixrirex.smartlock.home.R
import com.obtetec.base.BaseActivity

/**
 * 添加门锁（手动绑定引导页面）
 */
class DeviceBindManualActivity: BaseActivity() {

    private lateinit var mSubmit: TextView

    override fun getLayoutId(): Int {
        return R.layout.activity_bind_manual
    }

    override fun initData() {
        // 返回键
        findViewById<ImageView>(R.id.iv_actionbar_left).setOnClickListener {
            finish()
        }
        // 提交，进入设备搜索
        mSubmit.setOnClickListener {
            val intent = Intent(this@DeviceBindManualActivity, DeviceSearchActivity::class.java)
            // Only this flag is passed to the search screen; no lock data goes with it.
            intent.putExtra("INTENT_KEY_MANUAL_BIND", true)
            startActivity(intent)
        }
    }

    override fun initListeners() {
        findViewById<TextView>(R.id.tv_actionbar_title).run {
            text = "添加门锁"
        }
        mSubmit = findViewById(R.id.bind_manual_submit)
    }
}
