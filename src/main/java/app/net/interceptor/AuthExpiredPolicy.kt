package app.net.interceptor

/**
 * How a request wants an expired login handled, carried as its tag (Retrofit @Tag). IGNORE keeps
 * the 401/8201 from raising the login-expired event; a request without this tag raises it.
 */
enum class AuthExpiredPolicy {
    IGNORE,
}
