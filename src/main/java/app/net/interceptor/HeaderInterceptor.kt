/*
 * Adds the common parameters from CommonParams as headers to each outgoing request, and logs the
 * Accept-Language value for one voice-template path when logging is on.
 */
package app.net.interceptor

import app.landemex.LogRegistry
import okhttp3.Interceptor
import okhttp3.Response

// 公参添加配置类
class HeaderInterceptor(private val builder: CommonParams) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val original = chain.request()
        val builder = original.newBuilder()

        // this.builder is the CommonParams. The bare name builder here means the local request
        // builder.
        val params = this.builder.buildParams()

        params.forEach { (key, value) ->
            if (original.header(key) == null) {
                builder.addHeader(key, value)
            }
        }

        if (chain.request().url.encodedPath == "/nova-voice/voice_notes/get_voice_template") {
            if ((LogRegistry.isEnabled() || LogRegistry.debug) && LogRegistry.loggers().isNotEmpty()) {
                val accept = params["Accept-Language"].orEmpty()
                LogRegistry.loggers().forEach { logger ->
                    logger.d("HeaderInterceptor", "get_voice_template Accept-Language=$accept", null)
                }
            }
        }

        return chain.proceed(builder.build())
    }
}
