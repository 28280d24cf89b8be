/*
 * Entry activity that takes all its behaviour from Umeng's WXCallbackActivity.
 */
package com.ixrirex.smartlock.home.wxapi

import com.umeng.socialize.weixin.view.WXCallbackActivity

class WXEntryActivity : WXCallbackActivity()
