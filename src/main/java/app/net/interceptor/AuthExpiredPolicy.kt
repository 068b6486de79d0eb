package app.net.interceptor

/**
 * A request's tag telling the auth interceptor what an expired login means for it: by default it
 * signs the user out; IGNORE leaves the session alone (shared pages that work signed out).
 */
enum class AuthExpiredPolicy {
    DEFAULT,
    IGNORE,
}
