package network

import okhttp3.Call
import okhttp3.OkHttpClient

/**
 * Dedicated OkHttp client for image loading, with its own timeouts and a timing event listener.
 */
object ImageNetwork {

    /**
     * Built once on first access and then shared, so every image call reuses one connection pool
     * and dispatcher.
     */
    private val lazyClient: Lazy<OkHttpClient> =
        lazy {
            // The factory creates one listener per call.
            OkHttpClient.Builder()
                .connectTimeout(TimeoutDefaults.CONNECT_TIMEOUT)
                .readTimeout(TimeoutDefaults.READ_TIMEOUT)
                .writeTimeout(TimeoutDefaults.WRITE_TIMEOUT)
                .eventListenerFactory(ImageEventListener.Factory)
                .build()
        }

    /**
     * Call factory backed by the image client.
     */
    fun getCallFactory(): Call.Factory = getClient()

    /**
     * Image HTTP client. Lazy: created on first use.
     */
    fun getClient(): OkHttpClient = lazyClient.value
}
