/*
 * Joins the environment socket host, stripped of trailing slashes, with the fixed chat gateway
 * path.
 */
package app.chat2

import app.env.EnvironmentResolver

class ChatWebSocketUrl(
    @JvmField
    val envResolver: EnvironmentResolver
) {
    fun build(): String {
        val baseUrl = envResolver.snapshot.socketHost.trimEnd('/')
        return "$baseUrl/gateway/ws/chat"
    }

    companion object
}
