/*
 * Builds setup-config storage keys scoped to the current environment. Keys are recomputed on each
 * call, so TEST yields "setup_config.v2.cn.dev.last_refresh_at_ms".
 */
package app.homeconfig

import app.env.EnvironmentResolver

/**
 * 按环境区分的本地存储 key。
 */
internal class SetupConfigStore(
    private val environmentResolver: EnvironmentResolver,
) {

    companion object {
        private const val KEY_LAST_REFRESH_AT_MS_SUFFIX = ".last_refresh_at_ms"
    }

    internal fun keyPrefix(): String = "setup_config.v2.cn.${environmentResolver.env.toSuffix()}"

    internal fun lastRefreshKey(): String = "${keyPrefix()}$KEY_LAST_REFRESH_AT_MS_SUFFIX"
}
