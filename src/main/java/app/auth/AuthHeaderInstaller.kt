/*
 * Writes token headers onto an OkHttp request builder in place and returns that same builder for
 * chaining.
 */
package app.auth

import okhttp3.Request

/**
 * Shared header mutation for token-based authentication.
 */
internal object AuthHeaderInstaller {
    fun applyTokenHeaders(
        builder: Request.Builder,
        token: String,
        useSsoToken: Boolean,
        isDevEnv: Boolean,
    ): Request.Builder {
        if (useSsoToken) {
            builder
                .header("k_sso_token", "Bearer $token")
                .header("Authorization", "Bearer $token")
        }
        // One of test_token or token is always set; header() replaces earlier values.
        if (isDevEnv) {
            builder.header("test_token", token)
        } else {
            builder.header("token", token)
        }
        return builder
    }
}
