/*
 * Keeps open requests in a process-wide concurrent map keyed by random UUID strings. Each token
 * resolves only once, because takeRequest removes the entry.
 */
package app.home.input

import app.home.input2.HomeInputOpenRequest
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

internal object RequestRegistry {
    // 通过内存注册表把 fragment args 中的 token 还原成原始 request 对象。
    private val requests = ConcurrentHashMap<String, HomeInputOpenRequest>()

    fun storeRequest(request: HomeInputOpenRequest): String {
        val token = UUID.randomUUID().toString()
        requests[token] = request
        return token
    }

    fun takeRequest(token: String?): HomeInputOpenRequest? {
        // A null, empty or blank token returns null without touching the map; an unknown or
        // already-taken token also yields null.
        val key = token?.takeIf { it.isNotBlank() } ?: return null
        return requests.remove(key)
    }
}
