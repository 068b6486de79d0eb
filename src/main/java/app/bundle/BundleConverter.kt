/*
 * Copies a Bundle's entries into a read-only map, reading each key on its own so that a value
 * which fails to unparcel drops only that entry. An empty bundle gives an empty map.
 */
package app.bundle

import android.os.BadParcelableException
import android.os.Bundle

/**
 * 将 Bundle 安全转换为 Map<String, Any?>，无法读取的条目会被跳过。
 */
object BundleConverter {

    @JvmStatic
    fun toMap(bundle: Bundle): Map<String, Any?>? {
        return try {
            if (bundle.isEmpty) {
                return emptyMap()
            }
            val bundleMap = mutableMapOf<String, Any?>()
            // Keys are copied to a list first, so the loop walks a snapshot rather than the
            // bundle's live key set.
            bundle.keySet().toList().forEach { key ->
                val value = try {
                    bundle[key]
                } catch (e: BadParcelableException) {
                    return@forEach
                }
                bundleMap[key] = value
            }
            bundleMap.toMap()
        } catch (e: BadParcelableException) {
            // Null means the bundle itself could not be read, as opposed to a single value;
            // callers can tell this apart from an empty map.
            null
        }
    }
}
