/*
 * At APP_ATTACH on the main dispatcher, calls KvStoreHelper.warmUp. Its dependency string equals
 * KvStoreInitTask's name, so the two must stay identical.
 */
package app.startup2

import android.content.Context
import app.kvstore.KvStoreHelper
import startup.AppInitTask
import startup.Dispatcher
import startup.InitStage

/**
 * APP_ATTACH 阶段记录应用启动次数，依赖 KV 存储初始化任务先完成。
 */
class RecordAppLaunchTask : AppInitTask() {
    override val name = "record_app_launch_count"
    override val stage = InitStage.APP_ATTACH
    override val dispatcher = Dispatcher.MAIN
    override val enabled = true

    override val dependencies: List<String> = listOf("init_kv_store")

    override fun run(context: Context) {
        KvStoreHelper.warmUp()
    }
}
