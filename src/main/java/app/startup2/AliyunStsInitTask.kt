/*
 * Calls AliyunStsPrefetcher.prefetch with the Application given to the constructor, on the IO
 * dispatcher at APP_ON_CREATE after init_therouter; the context passed to run is not used.
 */
package app.startup2

import android.app.Application
import android.content.Context
import startup.AppInitTask
import startup.Dispatcher
import startup.InitStage
import app.analytics.sls.AliyunStsPrefetcher

/**
 * 在 APP_ON_CREATE 阶段预取阿里云 STS 凭证。
 *
 * 实例变量 [enabled] 默认关闭。
 */
class AliyunStsInitTask(private val app: Application) : AppInitTask() {
    override val name = "init_aliyun_sts"
    override val stage = InitStage.APP_ON_CREATE
    override val dispatcher = Dispatcher.IO
    override var enabled = false

    override val dependencies: List<String> = listOf("init_therouter")

    override fun run(context: Context) {
        AliyunStsPrefetcher.prefetch(app)
    }
}
