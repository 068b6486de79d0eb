/*
 * Keeps one shared Json instance that turns text into quoted, escaped JSON string literals.
 */
package artifact.preview3

import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json

object JsonStringEncoder {
    private val json = Json { encodeDefaults = true }

    /** 将文本编码为带引号并已转义的 JSON 字符串字面量 */
    fun encodeString(text: String): String = json.encodeToString(String.serializer(), text)
}
