package app.publish.website

/**
 * read suspends and answers the resolved value; contains answers directly.
 */
interface ConfigStore {
    suspend fun read(key: String): String

    fun contains(key: String): Boolean
}
