package app.proxy

import app.cache2.CacheConfig
import app.network2.NetworkContext
import proxyservice.ProxyService

/**
 * Holds the repository and the proxy server.
 */
class ProxySession(
    val repository: CacheConfig,
    val proxyServer: NetworkContext
) : ProxyService {
    /**
     * Empty companion, so extensions can be declared on ProxySession.Companion.
     */
    companion object
}
