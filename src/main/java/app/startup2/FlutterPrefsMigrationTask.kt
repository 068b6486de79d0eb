/*
 * Startup task that hands the Flutter SharedPreferences file to FlutterPrefsMigrator, then reads
 * the stored access token from MmkvStore and passes it to SsoCookieStore. All of this runs
 * blocking on the main thread during the APP_ATTACH stage.
 */
package app.startup2

import android.content.Context
import app.kvstore.MmkvStore
import com.cybetor.core.network.cookie.SsoCookieStore
import migration.FlutterPrefsMigrator
import startup.AppInitTask
import startup.Dispatcher
import startup.InitStage

class FlutterPrefsMigrationTask : AppInitTask() {
    override val name get() = "migrate_flutter_prefs"
    override val stage get() = InitStage.APP_ATTACH
    override val dispatcher get() = Dispatcher.MAIN
    override val isBlocking get() = true
    /**
     * MmkvStore must be ready before the token read below.
     */
    override val dependencies get() = listOf("init_kv_store")

    override fun run(context: Context) {
        val oldSp = context.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)
        FlutterPrefsMigrator.migrate(oldSp)
        val ssoToken = MmkvStore.getString("account.access_token", null)
        SsoCookieStore.saveSsoToken(ssoToken)
    }
}
