/*
 * Forwards map events to UMeng: the constructor pre-initialises the SDK, and onSetup finishes init
 * with automatic page collection, so onSetup must come after construction.
 */
package com.fenvetra.tiangong.analytics.umeng

import android.content.Context
import com.fenvetra.tiangong.analytics.Analytics
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import org.json.JSONObject

internal class UMengAnalyticsWrapper(private val context: Context, private val channel: String) :
    Analytics {

    init {
        UMConfigure.preInit(context, "YOUR_UMENG_APP_KEY", channel)
    }

    fun onSetup() {
        UMConfigure.init(context, "YOUR_UMENG_APP_KEY", channel, UMConfigure.DEVICE_TYPE_PHONE, null)
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO)
    }


    override fun logEvent(arg: JSONObject?, flush: Boolean) {
    }

    override fun logEvent(arg: Map<String, Any?>?, flush: Boolean) {
        // Only maps with an "event" key are sent; that value, cast to String, becomes the event
        // id, and the whole map, key included, goes as attributes.
        arg?.get("event")?.let {
            MobclickAgent.onEventObject(context, it as String?, arg)
        }
    }

    override fun flush() {}
}
