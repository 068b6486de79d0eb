/*
 * Creates an OkHttp client that answers authentication challenges through the given token
 * authenticator and keeps cookies in the given persistent jar.
 */
package app.network.session

import app.auth.AuthTokenAuthenticator

import com.cybetor.core.network.cookie.PersistentCookieJar
import java.time.Duration
import okhttp3.OkHttpClient

/**
 * Builds the shared HTTP client with 30 second connect, read and write timeouts.
 */
internal object HttpClientFactory {
  fun buildClient(
    tokenAuthenticator: AuthTokenAuthenticator,
    cookieJar: PersistentCookieJar,
  ): OkHttpClient {
    val builder =
      OkHttpClient.Builder()
        .authenticator(tokenAuthenticator)
        .cookieJar(cookieJar)
        .connectTimeout(Duration.ofSeconds(30))
        .readTimeout(Duration.ofSeconds(30))
        .writeTimeout(Duration.ofSeconds(30))

    // Each call returns a new client, so clients from separate calls share no connection pool or
    // dispatcher.
    return builder.build()
  }
}
