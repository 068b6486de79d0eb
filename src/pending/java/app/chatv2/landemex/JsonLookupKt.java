package app.chatv2.landemex;

import java.util.Set;

import app.markdown.ast.f0_2;
import app.markdown.ast.i0_2;

public abstract class JsonLookupKt {
   public static final Boolean getBooleanFlag(f0_2 json, String key) {
      return readBooleanValue(json, key);
   }

   public static final String firstNonBlank(String... values) {
      return firstNonBlankImpl(values);
   }

   /**
    * Delegates to hasStatusCode, so the key-prefix check also applies here.
    */
   public static final boolean hasCardOrStatus(f0_2 json) {
      return hasStatusCode(json);
   }

   public static final f0_2 getObjectField(f0_2 json, String key) {
      return getObjectFieldImpl(json, key);
   }

   public static final String getStringValue(f0_2 json, String key) {
      return getStringFieldImpl(json, key);
   }

   /**
    * An empty array gives null and null entries are skipped. A null array itself throws
    * NullPointerException at values.length.
    */
   public static final String firstNonBlankImpl(String... values) {
      int count = values.length;

      String value;
      for (int index = 0; index < count; ++index) {
         value = values[index];
         boolean blank;
         if (value != null && !vx.h0_2.m0(value)) {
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
    * A missing key or a non-primitive value gives null, never false.
    */
   public static final Boolean readBooleanValue(f0_2 json, String key) {
      Object value = json.get(key);
      i0_2 primitive = value instanceof i0_2 ? (i0_2) value : null;
      if (primitive == null) {
         return null;
      }
      Boolean flag = oy.l_2.e(primitive);
      if (flag == null) {
         // fall back to parsing the textual content
         String content = oy.l_2.f(primitive);
         if (content != null) {
            // The result of j1 is returned directly and may be null.
            return vx.h0_2.j1(content);
         }
         return null;
      }
      return flag;
   }

   public static final String getStringFieldImpl(f0_2 json, String key) {
      Object value = json.get(key);
      i0_2 primitive = value instanceof i0_2 ? (i0_2) value : null;
      if (primitive == null) {
         return null;
      }
      // Primitives whose b() is false give null even when they carry text.
      if (!primitive.b()) {
         primitive = null;
      }

      if (primitive == null) {
         return null;
      }
      String content = oy.l_2.f(primitive);
      // Stricter than readStringPrimitive, because content is also rejected when m0 is true, the
      // check firstNonBlankImpl treats as blank.
      return content != null && !vx.h0_2.m0(content) ? content : null;
   }

   public static final f0_2 getObjectFieldImpl(f0_2 json, String key) {
      Object value = json.get(key);
      return value instanceof f0_2 ? (f0_2) value : null;
   }

   // true when any key starts with "card_" or "detail_", or when "status" holds a non-string integer
   public static final boolean hasStatusCode(f0_2 json) {
      Set keys = json.keySet();
      Integer status = null;
      // An empty key set skips the scan. A matching key returns true before status is read.
      if (keys == null || !keys.isEmpty()) {
         for (String key : (Set<String>) keys) {
            if (!vx.e0_2.S(key, "card_", false, 2, null) && !vx.e0_2.S(key, "detail_", false, 2, null)) {
               continue;
            }
            return true;
         }
      }

      Object value = json.get("status");
      i0_2 primitive;
      if (value instanceof i0_2) {
         primitive = (i0_2) value;
      } else {
         primitive = null;
      }

      if (primitive != null) {
         // A status whose b() is true never counts, whatever its text.
         if (primitive.b()) {
            primitive = null;
         }

         if (primitive != null) {
            String content = oy.l_2.f(primitive);
            if (content != null) {
               status = vx.d0_2.w(content);
            }
         }
      }

      // This stays false when status is absent, non-primitive, or has b() true, or when d0_2.w
      // gives null for its content.
      return status != null;
   }
}
