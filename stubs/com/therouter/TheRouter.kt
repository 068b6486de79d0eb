// Stand-in for TheRouter (com.therouter), which no registry here serves: only what the app calls.
// The generated classes a.RouterMap__TheRouter__* register routes, a.ServiceProvider__TheRouter__*
// hand out services; both are found on the class path the first time they are needed.
package com.therouter

import android.content.Context
import com.therouter.flow.Digraph
import com.therouter.inject.Interceptor
import com.therouter.router.IRouterMapAPT
import com.therouter.router.Navigator
import java.io.File
import java.net.JarURLConnection

object TheRouter {
    private val routeMaps: List<IRouterMapAPT> by lazy {
        load<IRouterMapAPT>("RouterMap__TheRouter__").onEach { it.init() }
    }
    private val interceptors: List<Interceptor> by lazy { load("ServiceProvider__TheRouter__") }

    /** Registers every route and lets every service provider add its flow tasks. */
    @JvmStatic
    fun init(context: Context, debug: Boolean) {
        routeMaps
        val digraph = Digraph()
        interceptors.forEach { it.initFlowTask(context, digraph) }
    }

    @JvmStatic
    fun build(path: String): Navigator {
        routeMaps
        return Navigator(path)
    }

    /** The first service a provider hands back for [clazz], or null when none does. */
    @JvmStatic
    fun <T> get(clazz: Class<T>, vararg params: Any?): T? =
        interceptors.firstNotNullOfOrNull { it.interception(clazz, *params) }

    // The generated classes live in package "a", in a folder or a jar of the class path.
    @Suppress("UNCHECKED_CAST")
    private fun <T> load(prefix: String): List<T> {
        val loader = TheRouter::class.java.classLoader!!
        val names = loader.getResources("a").toList().flatMap { url ->
            when (url.protocol) {
                "file" -> File(url.toURI()).list().orEmpty().toList()
                "jar" -> (url.openConnection() as JarURLConnection).jarFile.entries().toList()
                    .map { it.name }.filter { it.startsWith("a/") }.map { it.removePrefix("a/") }
                else -> emptyList()
            }
        }
        return names.filter { it.startsWith(prefix) && it.endsWith(".class") && '$' !in it && '/' !in it }
            .distinct().sorted()
            .map { name ->
                val type = Class.forName("a." + name.removeSuffix(".class"), true, loader)
                type.getDeclaredConstructor().apply { isAccessible = true }.newInstance() as T
            }
    }
}
