package app.proxy

import com.zallerio.lib.toolkit.App
import dagger.hilt.EntryPoints
import proxyservice.ProxyService

/** Gives TheRouter's ProxyService requests the app component's proxy session. */
object ProxyServiceFactory {
    @JvmStatic
    fun create(): ProxyService? = EntryPoints.get(App.app, SessionProvider::class.java).session
}
