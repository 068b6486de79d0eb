/*
 * Expands a login state into cookie writes for every host from WebCookieManager.getCookieDomains.
 * Each host becomes an https URL plus zero or more Set-Cookie strings, and the lists are flattened
 * in domain order. A non-blank token writes token cookies, while a null or blank one writes
 * expiring cookies. A non-blank device hash is added in either case.
 */
package app.taltarex

object CookieOperationBuilder {
    fun buildOperations(
        token: String?,
        withSsoToken: Boolean,
        withTestToken: Boolean,
        deviceHash: String,
    ): List<WebLoginCookieOperation> = WebCookieManager.getCookieDomains().flatMap { hostname ->
        buildList {
            val url = "https://$hostname"
            val shouldWriteToken = !token.isNullOrBlank()
            if (shouldWriteToken) {
                add(WebLoginCookieOperation(url, buildTokenCookie("token", token.orEmpty(), hostname)))
                if (withTestToken) {
                    add(WebLoginCookieOperation(url, buildTokenCookie("test_token", token.orEmpty(), hostname)))
                }
                if (withSsoToken) {
                    add(WebLoginCookieOperation(url, buildTokenCookie("k_sso_token", token.orEmpty(), hostname)))
                }
            } else {
                // Logout clears token and test_token whatever withTestToken is, and clears
                // k_sso_token only when withSsoToken is set.
                add(WebLoginCookieOperation(url, buildLogoutCookie("token", hostname)))
                add(WebLoginCookieOperation(url, buildLogoutCookie("test_token", hostname)))
                if (withSsoToken) {
                    add(WebLoginCookieOperation(url, buildLogoutCookie("k_sso_token", hostname)))
                }
            }
            if (deviceHash.isNotBlank()) {
                add(WebLoginCookieOperation(url, buildTokenCookie("k_device_hash", deviceHash, hostname)))
            }
        }
    }

    /**
     * Max-Age 2592000 seconds is 30 days (2592000 / 86400).
     */
    private fun buildTokenCookie(name: String, value: String, hostname: String): String =
        "$name=$value; Domain=$hostname; Path=/; Max-Age=2592000; Secure; SameSite=None"

    private fun buildLogoutCookie(name: String, hostname: String): String =
        "$name=; Domain=$hostname; Path=/; Max-Age=0"
}
