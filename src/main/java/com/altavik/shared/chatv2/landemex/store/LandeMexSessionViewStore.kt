package com.altavik.shared.chatv2.landemex.store

/**
 * Keeps what a session's screen shows before the server answers (its title), per session, across
 * app starts.
 */
interface LandeMexSessionViewStore {
    /**
     * The stored view of [sessionId]. When the server's copy ([updatedAtMs]) is newer than the
     * stored one, or nothing is stored, the server's [fallbackTitle] is stored and returned; null
     * when there is neither.
     */
    fun fetchSession(sessionId: String, fallbackTitle: String?, updatedAtMs: Long?): LandeMexSessionView?

    fun removeSession(sessionId: String)

    /** The key-value storage the views are written to. */
    interface PreferenceAccessor {
        fun getString(key: String): String?

        fun putString(key: String, value: String): Boolean

        fun remove(key: String)
    }
}
