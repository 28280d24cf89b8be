// Stand-in for the Umeng share SDK's WeChat callback activity (WeChat can't be reached here): it
// receives the callback intent and closes, as the real one does once it has handed the answer on.
package com.umeng.socialize.weixin.view

import android.app.Activity
import android.os.Bundle

open class WXCallbackActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        finish()
    }
}
