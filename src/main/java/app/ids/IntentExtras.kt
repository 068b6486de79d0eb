/*
 * Reads flag-like Intent extras that may arrive either as a boolean or as a string.
 */
package app.ids

import android.content.Intent

object IntentExtras {
    /**
     * 读取 Intent 中的布尔型额外参数。
     *
     * 支持布尔值（`true`）以及字符串形式的 `"true"`/`"1"`（忽略大小写）。
     */
    fun readTruthyExtra(
        intent: Intent,
        key: String,
    ): Boolean {
        // A String extra under the key yields the default false here, so the string path runs
        // next, where "TRUE" or "1" counts.
        if (intent.getBooleanExtra(key, false)) return true
        val raw = intent.getStringExtra(key)?.lowercase()
        return raw == "true" || raw == "1"
    }

    /** 与 [readTruthyExtra] 等价。 */
    fun hasTruthyExtra(
        intent: Intent,
        key: String,
    ): Boolean {
        return readTruthyExtra(intent, key)
    }
}
