/*
 * Picks the backend environment and the hosts the app talks to. At construction it reads an
 * environment name from MmkvStore, falls back to the default if none is usable, and builds that
 * environment's fixed hosts. A stored base URL, if present, then replaces all of those hosts. The
 * result is held in a StateFlow that envState exposes and that snapshot and env read. Nothing in
 * the class writes that state again, so later store changes only reach a resolver built
 * afterwards.
 */
package app.env

import app.kvstore.MmkvStore
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class EnvironmentResolver {
    /**
     * The host override is applied last, so a stored base URL replaces the hosts of whichever
     * environment was chosen.
     */
    private val snapshotState = MutableStateFlow(withHostOverride(buildSnapshot(readEnvOverride() ?: defaultEnv())))

    val envState: StateFlow<EnvSnapshot> = snapshotState.asStateFlow()

    val snapshot: EnvSnapshot
        get() = snapshotState.value

    val env: Environment
        get() = snapshot.env

    /**
     * This when has no else branch. A new Environment constant will not compile until its hosts
     * are added here.
     */
    private fun buildSnapshot(env: Environment): EnvSnapshot {
        return when (env) {
            Environment.PROD -> EnvSnapshot(
                env = env,
                workApiHost = "https://api.platform.example",
                cnApiHost = "https://api.portal.example",
                ssoApiHost = "https://api.platform.example",
                socketHost = "wss://api.portal.example"
            )

            Environment.PRE -> EnvSnapshot(
                env = env,
                workApiHost = "https://api-pre.platform.example",
                cnApiHost = "https://api-pre.portal.example",
                ssoApiHost = "https://api-pre.platform.example",
                socketHost = "wss://api-pre.portal.example"
            )

            Environment.TEST -> EnvSnapshot(
                env = env,
                workApiHost = "https://api-test.platform.example",
                cnApiHost = "https://api-test.portal.example",
                ssoApiHost = "https://api-test.platform.example",
                socketHost = "wss://api-test.portal.example"
            )
        }
    }

    companion object {
        /**
         * The MmkvStore key that holds an Environment constant name, for example "TEST".
         */
        private const val KEY_ENV_OVERRIDE = "env.override"

        /**
         * The MmkvStore key that holds one base URL, for example "http://127.0.0.1:8080", which
         * then serves every host of the environment (a server on this machine).
         */
        const val KEY_HOST_OVERRIDE = "env.host_override"

        fun hostOverride(): String? = MmkvStore.getString(KEY_HOST_OVERRIDE, null)?.trimEnd('/')?.takeIf { it.isNotBlank() }

        private fun withHostOverride(snapshot: EnvSnapshot): EnvSnapshot {
            val host = hostOverride() ?: return snapshot
            return snapshot.copy(workApiHost = host, cnApiHost = host, ssoApiHost = host, socketHost = host.replaceFirst("http", "ws"))
        }
        /**
         * 默认环境：始终返回 PROD。
         */
        private fun defaultEnv(): Environment {
            return try {
                Environment.valueOf("PROD")
            } catch (e: IllegalArgumentException) {
                Environment.PROD
            }
        }

        private fun readEnvOverride(): Environment? {
            // The stored name must match a constant exactly, since valueOf is case-sensitive:
            // "TEST" matches, but "test" gives null and the default environment applies.
            val raw = MmkvStore.getString(KEY_ENV_OVERRIDE, null) ?: return null
            return try {
                Environment.valueOf(raw)
            } catch (_: IllegalArgumentException) {
                null
            }
        }
    }
}
