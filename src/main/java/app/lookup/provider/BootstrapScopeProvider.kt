/*
 * Turns a session id into a bootstrap scope by asking the cache scope provider for a scope and
 * copying its uid, environment, session id and protocol family field by field.
 */
package app.lookup.provider

import app.cache3.ScopeProvider

class BootstrapScopeProvider(
  private val cacheScopeProvider: ScopeProvider,
) : LookupProvider<LandeMexSessionBootstrapScope> {
  override fun provide(sessionId: String): LandeMexSessionBootstrapScope {
    val cacheScope = cacheScopeProvider.createScope(sessionId)
    return LandeMexSessionBootstrapScope(
      uid = cacheScope.uid,
      environment = cacheScope.env,
      sessionId = cacheScope.sessionId,
      protocolFamily = cacheScope.protocolFamily,
    )
  }
}
