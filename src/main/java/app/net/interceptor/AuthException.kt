package app.net.interceptor

import java.io.IOException

/**
 * Thrown by the interceptors when the server answers with an auth error code (630114, 630120,
 * 9001...), ending the call; an IOException, so OkHttp hands it to the caller as a failure.
 */
class AuthException(val code: Int) : IOException("auth error code=$code")
