/*
 * Reads optional values out of a kotlinx.serialization JsonObject and picks the first usable
 * string from a list. Each public getter forwards to an Impl or helper method that does the work,
 * and every lookup returns null or false, rather than throwing, when a key is absent or holds a
 * value of another JSON kind. None of the methods keep state, so they can be called in any order.
 */
package app.chatv2.landemex;

import java.util.Set;

import kotlinx.serialization.json.JsonObject;
import kotlinx.serialization.json.JsonPrimitive;

public abstract class JsonLookupKt {
   public static final Boolean getBooleanFlag(JsonObject json, String key) {
      return readBooleanValue(json, key);
   }

   public static final String firstNonBlank(String... values) {
      return firstNonBlankImpl(values);
   }

   public static final boolean hasCardOrStatus(JsonObject json) {
      return hasStatusCode(json);
   }

   public static final JsonObject getObjectField(JsonObject json, String key) {
      return getObjectFieldImpl(json, key);
   }

   public static final String getStringValue(JsonObject json, String key) {
      return getStringFieldImpl(json, key);
   }

   /**
    * Returns the first argument that is neither null nor blank, where isBlank treats empty and
    * whitespace-only text as blank. For (null, " ", "id7") it returns "id7"; for no arguments or
    * all blank ones it returns null.
    */
   public static final String firstNonBlankImpl(String... values) {
      int count = values.length;

      String value;
      for (int index = 0; index < count; ++index) {
         value = values[index];
         boolean blank;
         if (value != null && !kotlin.text.StringsKt.isBlank(value)) {
            blank = false;
         } else {
            blank = true;
         }

         if (!blank) {
            return value;
         }
      }

      value = null;
      return value;
   }

   /**
    * Returns null when the key is absent or maps to an object or array. Only the exact lower-case
    * texts true and false become a Boolean, so a content of 1 or TRUE yields null.
    */
   public static final Boolean readBooleanValue(JsonObject json, String key) {
      Object value = json.get(key);
      JsonPrimitive primitive = value instanceof JsonPrimitive ? (JsonPrimitive) value : null;
      if (primitive == null) {
         return null;
      }
      Boolean flag = kotlinx.serialization.json.JsonElementKt.getBooleanOrNull(primitive);
      if (flag == null) {
         // fall back to parsing the textual content
         String content = kotlinx.serialization.json.JsonElementKt.getContentOrNull(primitive);
         if (content != null) {
            return kotlin.text.StringsKt.toBooleanStrictOrNull(content);
         }
         return null;
      }
      return flag;
   }

   public static final String getStringFieldImpl(JsonObject json, String key) {
      Object value = json.get(key);
      JsonPrimitive primitive = value instanceof JsonPrimitive ? (JsonPrimitive) value : null;
      if (primitive == null) {
         return null;
      }
      // Only quoted JSON strings pass; a number such as 42 under the key gives null even though
      // its content is the text 42.
      if (!primitive.isString()) {
         primitive = null;
      }

      if (primitive == null) {
         return null;
      }
      String content = kotlinx.serialization.json.JsonElementKt.getContentOrNull(primitive);
      // Blank text is treated like absence, so a value of three spaces yields null.
      return content != null && !kotlin.text.StringsKt.isBlank(content) ? content : null;
   }

   public static final JsonObject getObjectFieldImpl(JsonObject json, String key) {
      Object value = json.get(key);
      // Returns null for an absent key or for any non-object value, including arrays and JsonNull.
      return value instanceof JsonObject ? (JsonObject) value : null;
   }

   // true when any key starts with "card_" or "detail_", or when "status" holds a non-string integer
   public static final boolean hasStatusCode(JsonObject json) {
      Set keys = json.keySet();
      Integer status = null;
      if (keys == null || !keys.isEmpty()) {
         for (String key : (Set<String>) keys) {
            // startsWith is called with ignoreCase false, so a key such as Card_x does not match.
            if (!kotlin.text.StringsKt.startsWith(key, "card_", false) && !kotlin.text.StringsKt.startsWith(key, "detail_", false)) {
               continue;
            }
            return true;
         }
      }

      Object value = json.get("status");
      JsonPrimitive primitive;
      if (value instanceof JsonPrimitive) {
         primitive = (JsonPrimitive) value;
      } else {
         primitive = null;
      }

      if (primitive != null) {
         // A status whose isString() is true never counts, whatever its text.
         if (primitive.isString()) {
            primitive = null;
         }

         if (primitive != null) {
            String content = kotlinx.serialization.json.JsonElementKt.getContentOrNull(primitive);
            if (content != null) {
               // toIntOrNull rejects text outside the Int range or with a fraction: 200 gives
               // true, while 3000000000 or 2.5 leave status null.
               status = kotlin.text.StringsKt.toIntOrNull(content);
            }
         }
      }

      // This stays false when status is absent, non-primitive, or isString() is true, or when toIntOrNull
      // gives null for its content.
      return status != null;
   }
}
