/*
 * An activity that takes all its behavior from WXCallbackActivity and adds nothing.
 */
package com.fenvetra.tiangong.wxapi

import com.umeng.socialize.weixin.view.WXCallbackActivity

class WXEntryActivity : WXCallbackActivity() {
}
