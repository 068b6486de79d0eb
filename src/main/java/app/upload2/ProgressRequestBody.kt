/*
 * A forwarding sink counts bytes as the delegate writes them, and after each chunk the callback
 * gets the running sum and contentLength. Content type and length pass through unchanged.
 */
package app.upload2

import kotlinx.coroutines.runBlocking
import okhttp3.MediaType
import okhttp3.RequestBody
import okio.Buffer
import okio.BufferedSink
import okio.ForwardingSink
import okio.buffer

/**
 * Wraps a request body and reports each chunk that OkHttp writes to progress.
 */
class ProgressRequestBody(
    private val delegate: RequestBody,
    private val progress: ProgressCallback,
) : RequestBody() {
    override fun contentType(): MediaType? = delegate.contentType()

    override fun contentLength(): Long = delegate.contentLength()

    override fun writeTo(sink: BufferedSink) {
        val total = contentLength()
        val counting = object : ForwardingSink(sink) {
            var sent = 0L

            override fun write(source: Buffer, byteCount: Long) {
                super.write(source, byteCount)
                sent += byteCount
                // runBlocking holds OkHttp's writing thread until the suspend callback returns, so
                // reports arrive in order.
                runBlocking { progress.onProgress(sent, total) }
            }
        }.buffer()
        delegate.writeTo(counting)
        // The buffered wrapper holds bytes until flushed, so the final chunk is counted only here.
        counting.flush()
    }
}
