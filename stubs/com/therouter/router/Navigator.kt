// Stand-in for TheRouter's com.therouter.router.Navigator: collects extras for a path and starts
// the page registered for it.
package com.therouter.router

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.therouter.router.interceptor.NavigationCallback
import java.io.Serializable

class Navigator(val url: String) {
    /**
     * In this stub the query part of the URL is dropped and never becomes extras, while TheRouter
     * itself passes the URL's query parameters to the page.
     */
    val simpleUrl: String = url.substringBefore('?')
    private val extras = Bundle()
    private var flags = 0
    private var inAnimation = 0
    private var outAnimation = 0

    fun withString(key: String, value: String?) = apply { extras.putString(key, value) }
    fun withInt(key: String, value: Int) = apply { extras.putInt(key, value) }
    fun withLong(key: String, value: Long) = apply { extras.putLong(key, value) }
    fun withBoolean(key: String, value: Boolean) = apply { extras.putBoolean(key, value) }
    fun withSerializable(key: String, value: Serializable?) = apply { extras.putSerializable(key, value) }
    fun withBundle(key: String, value: Bundle?) = apply { extras.putBundle(key, value) }
    fun withFlags(flags: Int) = apply { this.flags = this.flags or flags }
    fun withInAnimation(id: Int) = apply { inAnimation = id }
    fun withOutAnimation(id: Int) = apply { outAnimation = id }

    /** Lets the caller put into the extras directly. */
    fun fillParams(action: (Bundle) -> Unit) = apply { action(extras) }

    /** An intent for the registered page with the extras and flags given; no class when the path has none. */
    fun createIntent(context: Context?): Intent {
        val intent = Intent().putExtras(extras).addFlags(flags)
        val item = matchRouteMap(simpleUrl) ?: return intent
        if (item.action.isNotEmpty()) intent.action = item.action
        return intent.setClassName(context?.packageName.orEmpty(), item.className)
    }

    @JvmOverloads
    fun navigation(context: Context?, callback: NavigationCallback? = null) {
        if (context == null || matchRouteMap(simpleUrl) == null) {
            callback?.onLost(this, 0)
            return
        }
        callback?.onFound(this)
        val intent = createIntent(context)
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
        if (context is Activity && (inAnimation != 0 || outAnimation != 0)) {
            context.overridePendingTransition(inAnimation, outAnimation)
        }
        callback?.onArrival(this)
    }
}
