package app.chatv2.landemex;

import kotlinx.serialization.json.JsonObject;
import kotlinx.serialization.json.JsonPrimitive;

public abstract class JsonFieldsKt {
   /**
    * Delegates unchanged to readStringPrimitive.
    */
   public static final String getStringField(JsonObject json, String key) {
      return readStringPrimitive(json, key);
   }

   public static final Boolean getBooleanField(JsonObject json, String key) {
      return readBooleanPrimitive(json, key);
   }

   public static final String readStringPrimitive(JsonObject json, String key) {
      // A missing key or a non-primitive value gives null.
      Object value = json.get(key);
      JsonPrimitive primitive = value instanceof JsonPrimitive ? (JsonPrimitive) value : null;
      if (primitive != null) {
         // only string primitives yield their content
         if (!primitive.isString()) {
            primitive = null;
         }

         if (primitive != null) {
            return kotlinx.serialization.json.JsonElementKt.getContentOrNull(primitive);
         }
      }
      return null;
   }

   public static final Boolean readBooleanPrimitive(JsonObject json, String key) {
      Object value = json.get(key);
      JsonPrimitive primitive = value instanceof JsonPrimitive ? (JsonPrimitive) value : null;
      if (primitive != null) {
         // There is no b() check, so any primitive goes to oy.l_2.e and its result, possibly null,
         // is returned as is. Unlike JsonLookupKt.readBooleanValue, there is no textual fallback.
         return kotlinx.serialization.json.JsonElementKt.getBooleanOrNull(primitive);
      }
      return null;
   }
}
