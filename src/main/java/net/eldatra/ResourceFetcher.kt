package net.eldatra

interface ResourceFetcher {
    /**
     * Returns the bytes at url, or null; the default limit is 50 MiB.
     */
    suspend fun fetch(url: String, limitBytes: Long = 50L * 1024 * 1024): ByteArray?
}
