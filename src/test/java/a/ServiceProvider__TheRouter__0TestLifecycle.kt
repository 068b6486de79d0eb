package a

import android.content.Context
import app.lifecycle.AppLifecycleListener
import com.therouter.flow.Digraph
import com.therouter.inject.Interceptor

/**
 * Test-only service provider, sorted ahead of the app's: while a test sets [listener], TheRouter
 * hands it out for AppLifecycleListener; otherwise it hands out nothing.
 */
class ServiceProvider__TheRouter__0TestLifecycle : Interceptor {
    override fun initFlowTask(context: Context, digraph: Digraph) {}

    @Suppress("UNCHECKED_CAST")
    override fun <T> interception(clazz: Class<T>?, vararg params: Any?): T? =
        if (clazz == AppLifecycleListener::class.java) listener as T? else null

    companion object {
        @JvmStatic
        var listener: AppLifecycleListener? = null
    }
}
