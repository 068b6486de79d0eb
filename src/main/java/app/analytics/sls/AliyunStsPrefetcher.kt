/*
 * Warms up Aliyun STS credentials once the launcher reports readiness. It resolves the credential
 * provider through a Hilt entry point and requests a credential on a background coroutine. Nothing
 * is returned, and both early exits log through LogRegistry instead of throwing.
 */
package app.analytics.sls

import android.app.Application
import app.landemex.LogRegistry
import app.launcher.ActivityLauncher
import com.therouter.TheRouter
import dagger.hilt.android.EntryPointAccessors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

object AliyunStsPrefetcher {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    fun prefetch(app: Application) {
        // A missing ActivityLauncher or a null readiness value counts as not ready, so the
        // prefetch is skipped.
        if (TheRouter.get(ActivityLauncher::class.java)?.isReady != true) {
            if ((LogRegistry.isEnabled || LogRegistry.forceEnabled) && LogRegistry.loggers.isNotEmpty()) {
                for (logger in LogRegistry.loggers) {
                    logger.i("AliyunStsPrefetcher", "skip Aliyun STS prefetch before cn privacy agreed", null)
                }
            }
            return
        }
        val provider = runCatching {
            EntryPointAccessors.fromApplication(app, StsProvider::class.java).stsCredentials
        }.getOrElse { throwable ->
            if ((LogRegistry.isEnabled || LogRegistry.forceEnabled) && LogRegistry.loggers.isNotEmpty()) {
                for (logger in LogRegistry.loggers) {
                    logger.w("AliyunStsPrefetcher", "Aliyun STS provider unavailable", throwable)
                }
            }
            return
        }
        // The credential is not kept here; the call only triggers the fetch.
        scope.launch {
            provider.getCredential()
        }
    }
}
