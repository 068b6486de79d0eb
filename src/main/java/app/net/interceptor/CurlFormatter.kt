/*
 * Renders a request as a curl command line: the method (omitted for GET), each header, the body as
 * UTF-8 text, then the quoted URL.
 */
package app.net.interceptor

import okio.Buffer
import okhttp3.Request

/**
 * 将 OkHttp Request 格式化为可复制到终端执行的 curl 命令。
 */
object CurlFormatter {
    fun toCurl(request: Request): String = buildString {
        append("curl")
        if (request.method != "GET") {
            append(" -X ${request.method}")
        }
        request.headers.forEach { (name, value) ->
            append(" -H '$name: $value'")
        }
        val body = request.body
        if (body != null) {
            // If writing the body fails or yields no text, no -d option is emitted.
            val bodyStr = runCatching {
                val buffer = Buffer()
                body.writeTo(buffer)
                buffer.readUtf8()
            }.getOrDefault("")
            if (bodyStr.isNotEmpty()) {
                append(" -d '$bodyStr'")
            }
        }
        append(" \"${request.url}\"")
    }
}
