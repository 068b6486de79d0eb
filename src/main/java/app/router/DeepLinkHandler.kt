/*
 * Hands an incoming Intent's data URI to the skill host bridge for navigation, first recording the
 * full URI as the order channel.
 */
package app.router

import android.content.Context
import android.content.Intent
import app.bridge.DeeplinkRequest
import app.bridge.LinkSource
import app.bridge.SkillHostBridge
import app.tracking.OrderTracker
import com.therouter.TheRouter

/**
 * 深链处理封装
 */
object DeepLinkHandler {
    /** 处理 Intent 深链，返回是否已处理 */
    fun handleIntent(context: Context, intent: Intent?): Boolean {
        val uri = intent?.data ?: return false
        TheRouter.get(OrderTracker::class.java)?.setChannel(uri.toString())
        // A missing bridge gives null, which the == true check turns into false.
        return TheRouter.get(SkillHostBridge::class.java)
            ?.handleNavigation(context, DeeplinkRequest(uri, LinkSource.INTENT)) == true
    }
}
