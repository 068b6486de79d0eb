/*
 * Holds the JPush registration ID and wraps the JPush calls the app uses. setUp starts JPush with
 * data collection allowed and stores the current registration ID. That ID may be empty until
 * JPushMessageService.onRegister passes one in through setPushID. setUp also tags the device with
 * platform, channel, brand and "v_"-prefixed version. initialize and setupAfterPrivacyAccepted do
 * nothing.
 */
package com.fenvetra.tiangong.push

import android.content.Context
import cn.jiguang.api.utils.JCollectionAuth
import cn.jpush.android.api.JPushInterface
import com.fenvetra.tiangong.deviceinfo.SetupHelper
import com.fenvetra.tiangong.logger.ALog

object PushHelper {

    private var pushID: String? = null

    fun setPushID(id: String) {
        pushID = id
    }

    fun getPushID(): String? {
        return pushID
    }

    fun initialize(context: Context) {
    }

    fun setupAfterPrivacyAccepted() {
        // Noop
    }

    fun setUp(context: Context) {
        JPushInterface.setDebugMode(false)
        JCollectionAuth.setAuth(context, true)
        JPushInterface.init(context)
        pushID = JPushInterface.getRegistrationID(context)
        ALog.print("PushHelper 生成 pushID = $pushID  isEmpty = ${pushID?.isEmpty()}")
        val tags = ArrayList<String>()
        tags.add("android")
        tags.add(SetupHelper.channel)
        tags.add(SetupHelper.getBrand())
        ALog.print("push tag 添加：" + SetupHelper.getBrand())
        tags.add("v_" + SetupHelper.getClientVersionName())
        // toSet drops duplicate tags, for example when the channel equals the brand. The 100 is
        // the sequence number for this tag request.
        JPushInterface.addTags(context, 100, tags.toSet())
        JPushInterface.setNotificationCallBackEnable(context, true)

    }

    fun setBadgeNumber(context: Context, num: Int) {
        JPushInterface.setBadgeNumber(context, num)
    }

    fun clearNotification(context: Context) {
        JPushInterface.clearAllNotifications(context)
    }
}
