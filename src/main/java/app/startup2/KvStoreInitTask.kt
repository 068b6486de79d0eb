/*
 * At APP_ATTACH on the main dispatcher, initialises MmkvStore with the given context; its name
 * init_kv_store is the string RecordAppLaunchTask lists as a dependency.
 */
package app.startup2

import android.content.Context
import app.kvstore.MmkvStore
import startup.AppInitTask
import startup.Dispatcher
import startup.InitStage

class KvStoreInitTask : AppInitTask() {
    override val name = "init_kv_store"
    override val stage = InitStage.APP_ATTACH
    override val dispatcher = Dispatcher.MAIN
    override val enabled = true
    override fun run(context: Context) {
        MmkvStore.initialize(context)
    }
}
