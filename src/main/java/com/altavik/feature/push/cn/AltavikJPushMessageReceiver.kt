/*
 * Receives JPush SDK callbacks and hands each one, with its arguments unchanged, to the matching
 * CnPushRuntime function. It keeps no state of its own, so service lookup, app launching and the
 * switch to the application context all happen there.
 */
package com.altavik.feature.push.cn

import android.content.Context
import cn.jpush.android.api.CustomMessage
import cn.jpush.android.api.NotificationMessage
import cn.jpush.android.service.JPushMessageReceiver

/**
 * 极光 Push 回调 receiver，全部转发到 [CnPushRuntime]。
 */
class AltavikJPushMessageReceiver : JPushMessageReceiver() {

    /**
     * The connection flag is passed through as is, and CnPushRuntime reports it to the service as
     * onForeground.
     */
    override fun onConnected(context: Context, isConnected: Boolean) {
        CnPushRuntime.onConnected(context, isConnected)
    }

    /** 自定义消息到达（透传消息）。 */
    override fun onMessage(context: Context, customMessage: CustomMessage) {
        CnPushRuntime.onMessage(context, customMessage)
    }

    /** 状态栏通知消息到达。 */
    override fun onNotifyMessageArrived(context: Context, message: NotificationMessage) {
        CnPushRuntime.onNotifyMessageArrived(context, message)
    }

    /** 状态栏通知被点击。 */
    override fun onNotifyMessageOpened(context: Context, message: NotificationMessage) {
        CnPushRuntime.onNotifyMessageOpened(context, message)
    }

    /** 注册完成，拿到 registrationId。 */
    override fun onRegister(context: Context, registrationId: String) {
        // The registration id reaches the service's onRegistered untouched.
        CnPushRuntime.onRegister(context, registrationId)
    }
}
