/*
 * Routes JPush callbacks to a CnPushService kept in a volatile field, which is set through bind or
 * on first use from a TheRouter lookup of AppStartupHook. Every forward passes the application
 * context. A callback is dropped while no service can be found. Opening a display notification
 * also starts the app's launch activity before the service is told.
 */
package com.altavik.feature.push.cn

import android.content.Context
import android.content.Intent
import bootstrap.PushBootstrap
import cn.jpush.android.api.CustomMessage
import cn.jpush.android.api.NotificationMessage
import com.therouter.TheRouter
import app.push.CnPushService
import app.startup.AppStartupHook

/**
 * 极光 Push 回调入口，把回调转发到 [CnPushService]。
 *
 * 点击通知（[onNotifyMessageOpened]）时，无论 [CnPushService] 是否已就绪，展示类通知都会拉起 App。
 */
object CnPushRuntime {

    // 极光 notificationType：展示类通知
    private const val NOTIFICATION_TYPE_DISPLAY = 1

    // 回调入口和服务绑定不会从同一个点调用，volatile 保证线程间看到的是最新值
    @Volatile
    private var service: CnPushService? = null

    /**
     * 取当前可用的 [CnPushService]：优先用已绑定的 [service]，回落从 TheRouter
     * DI 容器查，查到后绑定。
     */
    private fun resolveService(): CnPushService? =
        service ?: (TheRouter.get(AppStartupHook::class.java) as? CnPushService)
            ?.also { bind(it) }

    /** 绑定 service，使 Receiver 回调直接转发到它。 */
    fun bind(service: CnPushService) {
        this.service = service
    }

    /** 极光 Push 连接状态变更。 */
    fun onConnected(context: Context, isConnected: Boolean) {
        resolveService()?.onForeground(context.applicationContext, isConnected)
    }

    /** 极光 Push 自定义消息（透传消息）。 */
    fun onMessage(context: Context, message: CustomMessage) {
        resolveService()?.onCustomMessage(context.applicationContext, message)
    }

    /** 状态栏通知消息抵达。 */
    fun onNotifyMessageArrived(context: Context, message: NotificationMessage) {
        resolveService()?.onNotificationReceived(context.applicationContext, message)
    }

    /**
     * 通知被点开：展示类通知拉起 App 的启动页，再把回调转发到 service。
     */
    fun onNotifyMessageOpened(context: Context, message: NotificationMessage) {
        // Read before resolveService, which may bind the service, so it records whether none was
        // bound when the callback arrived.
        val servicePending = service == null
        val resolved = resolveService()
        // 服务尚未绑定时，额外从 TheRouter 取一次 PushBootstrap
        if (servicePending) TheRouter.get(PushBootstrap::class.java)

        // Only type 1 launches the app; any other type is just forwarded to the service, if one is
        // found.
        if (message.notificationType == NOTIFICATION_TYPE_DISPLAY) {
            // NEW_TASK is needed because this context need not be an Activity; SINGLE_TOP reuses
            // the launch activity when it is already on top.
            val launchIntent = context.packageManager.getLaunchIntentForPackage(context.packageName)?.apply {
                addCategory(Intent.CATEGORY_LAUNCHER)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            }
            // getLaunchIntentForPackage gives null when the package has no launcher activity, and
            // then nothing is started.
            if (launchIntent != null) context.startActivity(launchIntent)
        }

        resolved?.onNotificationOpened(context.applicationContext, message)
    }

    /** 极光注册成功回调，把 registrationId 转发给 service。 */
    fun onRegister(context: Context, registrationId: String) {
        resolveService()?.onRegistered(context.applicationContext, registrationId)
    }
}
