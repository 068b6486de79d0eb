/*
 * Passes incoming intents to the WeChat SDK, with this activity as the event handler. For a pay
 * response, onResp maps the error code to a WeChatPayResult, publishes it on PayResultBus and
 * closes. If handling the launch intent throws, it logs a warning and finishes.
 */
package com.fenvetra.tiangong.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import app.landemex.LogRegistry

import app.pay.impl.WeChatPayResult
import app.pay.impl.PayResultBus

import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class WXPayEntryActivity : Activity(), IWXAPIEventHandler {

    private lateinit var api: IWXAPI

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false)
        runCatching {
            api.handleIntent(intent, this)
        }.onFailure { throwable ->
            val registry = LogRegistry
            // The warning goes to each registered logger only when logging is enabled or forced
            // and at least one logger exists.
            if ((registry.isEnabled() || LogRegistry.forceEnabled) && registry.loggers.isNotEmpty()) {
                val message = "handleIntent failed: $throwable"
                for (logger in registry.loggers) {
                    logger.w(TAG, message, null)
                }
            }
            finish()
        }
    }

    override fun onNewIntent(intent: Intent) {
        super<Activity>.onNewIntent(intent)
        // Replaces the stored intent so that getIntent returns the newest one.
        setIntent(intent)
        // Failures here are discarded without logging, and the activity stays open.
        runCatching { api.handleIntent(intent, this) }
    }

    override fun onReq(req: BaseReq) {}

    override fun onResp(resp: BaseResp) {
        if (resp.type == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // For example, errCode 0 gives SUCCESS, -2 gives CANCEL, and any other value, such as
            // -1, gives FAIL.
            val state = when (resp.errCode) {
                0 -> WeChatPayResult.SUCCESS
                -2 -> WeChatPayResult.CANCEL
                else -> WeChatPayResult.FAIL
            }
            PayResultBus.emitResult(state)
        }
        // Finishes on every response, including non-pay ones, which publish nothing.
        finish()
    }

    private companion object {
        private const val TAG = "WXPayEntry"
    }
}
