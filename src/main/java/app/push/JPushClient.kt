/*
 * Implements SettingsStore as a stateless object that forwards each call to one JPushInterface SDK
 * method.
 */
package app.push

import android.content.Context
import cn.jpush.android.api.JPushInterface

internal object JPushClient : SettingsStore {
    override fun init(context: Context) {
        JPushInterface.init(context)
    }

    override fun setLogging(enabled: Boolean) {
        JPushInterface.setDebugMode(enabled)
    }

    /**
     * Sets the app icon badge count through JPush; PushBadgeCleaner passes 0 to clear it.
     */
    override fun saveNumber(context: Context, number: Int) {
        JPushInterface.setBadgeNumber(context, number)
    }

    override fun saveText(context: Context, channel: String) {
        JPushInterface.setChannel(context, channel)
    }

    /**
     * Returns the device's JPush registration ID.
     */
    override fun loadText(context: Context): String {
        return JPushInterface.getRegistrationID(context)
    }

    override fun setFlag(context: Context, enabled: Boolean) {
        JPushInterface.setThirdPushEnable(context, enabled)
    }

    /**
     * Clears every JPush notification the app is showing.
     */
    override fun prepare(context: Context) {
        JPushInterface.clearAllNotifications(context)
    }
}
