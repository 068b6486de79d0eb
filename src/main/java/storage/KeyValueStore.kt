package storage

/**
 * A small persistent key-value store: strings and longs by key. getLong gives null for a key that
 * holds no long.
 */
interface KeyValueStore {
    fun getString(key: String): String?

    fun putString(key: String, value: String)

    fun getLong(key: String): Long?

    fun putLong(key: String, value: Long)
}
