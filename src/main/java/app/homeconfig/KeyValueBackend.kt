package app.homeconfig

/** The string store a cache writes to. */
interface KeyValueBackend {
    fun getString(key: String): String?

    /** A null value removes the key. */
    fun putString(key: String, value: String?)

    fun remove(key: String)
}
