package app.storage2

/**
 * What the web debug panel shows of a page's storage: the cookie header for its URL, and its
 * localStorage and sessionStorage as JSON objects (text).
 */
data class StorageSnapshot(
    val cookie: String,
    val localStorage: String,
    val sessionStorage: String,
)
