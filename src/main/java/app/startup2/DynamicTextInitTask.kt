/*
 * Looks up DynamicTextLoader through TheRouter and calls preload on the IO dispatcher after the
 * first draw; enabled is an overridden var, so it can be reassigned after construction.
 */
package app.startup2

import android.content.Context
import com.therouter.TheRouter
import dynamictext.DynamicTextLoader
import startup.AppInitTask
import startup.Dispatcher
import startup.InitStage

/**
 * 首屏后在 IO 线程预加载动态文案，不阻塞首屏。
 *
 * 未注册 [DynamicTextLoader] 时直接跳过。实例变量 [enabled] 默认关闭。
 */
class DynamicTextInitTask : AppInitTask() {
    override val name = "init_dynamic_text"
    override val stage = InitStage.AFTER_FIRST_DRAW
    override val dispatcher = Dispatcher.IO

    override var enabled = false

    override fun run(context: Context) {
        val api = TheRouter.get(DynamicTextLoader::class.java) ?: return
        api.preload()
    }
}
