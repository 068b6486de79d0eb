/*
 * Drives the AppLifecycleListener that TheRouter returns through attach, configure, init, ready
 * and stop, in that order, after an STS prefetch.
 */
package app.startup2

import android.app.Application
import android.util.Log
import com.therouter.TheRouter
import app.lifecycle.AppLifecycleListener
import java.util.concurrent.atomic.AtomicBoolean
import app.analytics.sls.AliyunStsPrefetcher

/**
 * 厂商无关的三方 SDK 引导器。由 [FlavorSdkInitTask]（AFTER_FIRST_DRAW）调用，
 * 各 flavor 的具体初始化全部委托给通过 TheRouter 注册的 [IFlavorInitializer]。
 *
 * 只执行一次；未注册 [IFlavorInitializer] 时复位标记，允许之后重试。
 */
object FlavorSdkBootstrap {
    private val initialized = AtomicBoolean(false)

    fun initialize(app: Application) {
        // compareAndSet lets exactly one concurrent caller through; the others return at once,
        // even if that caller then finds no listener and resets the flag.
        if (!initialized.compareAndSet(false, true)) return
        val initializer = TheRouter.get(AppLifecycleListener::class.java)
        if (initializer == null) {
            Log.w("FlavorSdkBootstrap", "IFlavorInitializer not registered; SDK init skipped")
            initialized.set(false)
            return
        }
        // The prefetch comes only after a listener is found, so a failed lookup does not prefetch.
        AliyunStsPrefetcher.prefetch(app)
        initializer.onAppAttach(app)
        initializer.onAppConfigure(app)
        initializer.onAppInit(app)
        initializer.onAppReady(app)
        initializer.onAppStop(app)
    }
}
