/*
 * Looks up keys in order in a JSON object and returns the content of the first one that holds a
 * primitive with non-blank content.
 */
package app.chat3;

public abstract class FirstNonBlankKt
{
   public static final String firstNonBlankValue(kotlinx.serialization.json.JsonObject json, String... keys)
   {
      return findFirstNonBlank(json, keys);
   }

   public static final String findFirstNonBlank(kotlinx.serialization.json.JsonObject json, String... keys) {
        for (String key : keys) {
            // 取出 key 对应的元素，只处理基本类型元素
            Object el = json.get(key);
            // Objects, arrays and missing keys are skipped. A JSON null primitive has null
            // content, so it is skipped too.
            if (el instanceof kotlinx.serialization.json.JsonPrimitive) {
                String content = kotlinx.serialization.json.JsonElementKt.getContentOrNull((kotlinx.serialization.json.JsonPrimitive) el);
                // 跳过空字符串、null、blank 字符串，继续找下一个 key
                if (content != null && !kotlin.text.StringsKt.isBlank(content)) {
                    return content;
                }
            }
        }
        // Null when no key matches, including when keys is empty.
        return null;
    }
}
