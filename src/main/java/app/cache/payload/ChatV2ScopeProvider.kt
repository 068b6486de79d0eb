/*
 * Builds a ChatV2CacheScope from the current account token, the resolved environment and the
 * requested channel, serving as the ClientFactory that gives callers a scope per session.
 */
package app.cache.payload

import app.env.Environment

class ChatV2ScopeProvider(
    private val accountService: app.result.SdkApi,
    private val environmentResolver: app.env.EnvironmentResolver,
) : ClientFactory {
    override fun createClient(sessionId: String, channelType: String): ChatV2CacheScope {
        // A null token gives an empty uid, so the resulting scope fails isValid.
        val uid = accountService.token.orEmpty()
        val env = environmentName(environmentResolver.env)
        // A blank channel falls back to "android", as forSession also does.
        val client = channelType.ifBlank { "android" }
        return ChatV2CacheScope(
            uid = uid,
            env = env,
            channelType = client,
            sessionId = sessionId,
        )
    }

    /**
     * The when covers every Environment value with no else branch. TEST is stored as "dev".
     */
    private fun environmentName(env: app.env.Environment): String = when (env) {
        Environment.TEST -> "dev"
        Environment.PRE -> "pre"
        Environment.PROD -> "prod"
    }
}
