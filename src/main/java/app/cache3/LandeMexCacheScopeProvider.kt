/*
 * Builds the cache scope for a session from the account token and the resolved environment; a
 * missing token gives a blank uid, which isValid rejects.
 */
package app.cache3

import app.env.Environment
import app.env.EnvironmentResolver
import app.result.SdkApi

class LandeMexCacheScopeProvider(
  private val accountService: SdkApi,
  private val environmentResolver: EnvironmentResolver,
) : ScopeProvider {
  override fun createScope(sessionId: String): LandeMexCacheScope {
    return LandeMexCacheScope(
      uid = accountService.token.orEmpty(),
      env = environmentResolver.env.envName(),
      sessionId = sessionId,
    )
  }

  /**
   * The when must cover every Environment value, so a new value needs a branch here; TEST maps to
   * "dev".
   */
  private fun Environment.envName(): String {
    return when (this) {
      Environment.TEST -> "dev"
      Environment.PRE -> "pre"
      Environment.PROD -> "prod"
    }
  }
}
