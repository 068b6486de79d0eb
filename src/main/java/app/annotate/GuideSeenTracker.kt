/*
 * Keeps a per-user seen flag for the annotation guide in a key-value store, keyed by the trimmed
 * user scope, with blank scopes mapped to anonymous. The read and write functions can be injected;
 * by default they use MmkvStore, and the scope is always anonymous.
 */
package app.annotate

import app.kvstore.MmkvStore

/** 按用户记录图像标注引导是否已看过 */
class GuideSeenTracker(
    private val userScopeProvider: () -> String = { defaultUserScope() },
    private val readSeen: (String) -> Boolean = ::readSeenFlag,
    private val writeSeen: (String, Boolean) -> Unit = ::writeSeenFlag,
) {
    /** 未看过时标记为已看过并返回 true，否则返回 false */
    fun tryMarkGuideSeen(): Boolean {
        // Only the first call for a scope returns true. Later calls find the stored flag and
        // return false without writing.
        if (!isGuideUnseen()) return false
        markGuideSeen()
        return true
    }

    private fun isGuideUnseen(): Boolean = !readSeen(guideSeenKey())

    private fun guideSeenKey(): String = "artifact.image_annotation.guide_seen.${userScopeKey()}"

    private fun markGuideSeen() {
        writeSeen(guideSeenKey(), true)
    }

    private fun userScopeKey(): String = userScopeProvider().trim().ifBlank { "anonymous" }

    private companion object {
        fun defaultUserScope(): String {
            return "anonymous"
        }

        fun readSeenFlag(
            key: String,
        ): Boolean {
            return MmkvStore.getBoolean(key, false)
        }

        fun writeSeenFlag(
            key: String,
            value: Boolean,
        ) {
            MmkvStore.putBoolean(key, value)
        }
    }
}
