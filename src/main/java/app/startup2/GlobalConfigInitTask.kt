/*
 * After the first draw, on the IO dispatcher, gets a SetupSession through ConfigProvider and
 * dismisses it. It then posts to the main looper a step that registers StoreProvider's store as
 * activity lifecycle callbacks.
 */
package app.startup2

import android.app.Application
import android.content.Context
import dagger.hilt.android.EntryPointAccessors
import startup.AppInitTask
import startup.Dispatcher
import startup.InitStage
import app.store.StoreProvider

/**
 * 首屏后初始化全局配置，并在主线程把 [StoreProvider] 提供的回调
 * 注册为 ActivityLifecycleCallbacks。
 */
class GlobalConfigInitTask : AppInitTask() {
    override val name = "init_global_config"
    override val stage = InitStage.AFTER_FIRST_DRAW
    override val dispatcher = Dispatcher.IO

    override var enabled = false

    override fun run(context: Context) {
        val hostApp = context.applicationContext as Application

        val configProvider = EntryPointAccessors.fromApplication(hostApp, ConfigProvider::class.java)
        // The dismiss runs on the IO thread, before the posted registration and regardless of its
        // outcome.
        configProvider.getConfig3().dismiss()

        // 在主线程注册 ActivityLifecycleCallbacks
        android.os.Handler(android.os.Looper.getMainLooper()).post {
            registerActivityCallbacks(hostApp)
        }
    }

    private companion object {
        fun registerActivityCallbacks(application: Application) {
            // This lookup sits inside the posted block, so it runs on the main thread only after
            // run has returned.
            val storeProvider = EntryPointAccessors.fromApplication(application, StoreProvider::class.java)
            application.registerActivityLifecycleCallbacks(storeProvider.store)
        }
    }
}
