package app.chatv2.landemex;

import app.markdown.ast.f0_2;
import app.markdown.ast.i0_2;

public abstract class JsonFieldsKt {
   /**
    * Delegates unchanged to readStringPrimitive.
    */
   public static final String getStringField(f0_2 json, String key) {
      return readStringPrimitive(json, key);
   }

   public static final Boolean getBooleanField(f0_2 json, String key) {
      return readBooleanPrimitive(json, key);
   }

   public static final String readStringPrimitive(f0_2 json, String key) {
      // A missing key or a non-primitive value gives null.
      Object value = json.get(key);
      i0_2 primitive = value instanceof i0_2 ? (i0_2) value : null;
      if (primitive != null) {
         // only string primitives yield their content
         if (!primitive.b()) {
            primitive = null;
         }

         if (primitive != null) {
            return oy.l_2.f(primitive);
         }
      }
      return null;
   }

   public static final Boolean readBooleanPrimitive(f0_2 json, String key) {
      Object value = json.get(key);
      i0_2 primitive = value instanceof i0_2 ? (i0_2) value : null;
      if (primitive != null) {
         // There is no b() check, so any primitive goes to oy.l_2.e and its result, possibly null,
         // is returned as is. Unlike JsonLookupKt.readBooleanValue, there is no textual fallback.
         return oy.l_2.e(primitive);
      }
      return null;
   }
}
