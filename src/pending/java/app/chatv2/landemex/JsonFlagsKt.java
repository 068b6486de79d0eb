/*
 * Decides whether the value stored under a key of json counts as unset, by fetching its element
 * and checking it case by case.
 */
package app.chatv2.landemex;

import app.markdown.ast.f0_2;
import app.markdown.ast.i0_2;
import app.markdown.ast.j_2;

public abstract class JsonFlagsKt {
   public static final boolean isUnsetField(f0_2 json, String key) {
      return checkUnsetField(json, key);
   }

   public static final boolean checkUnsetField(f0_2 json, String key) {
      j_2 element = (j_2) json.get(key);
      // a missing key or an explicit null counts as unset
      if (element == null) {
         return true;
      }

      if (element == oy.c0_2.INSTANCE) {
         return true;
      }

      i0_2 primitive;
      if (element instanceof i0_2) {
         primitive = (i0_2) element;
      } else {
         primitive = null;
      }

      if (primitive == null) {
         return false;
      }

      // An i0_2 counts as unset only when b() is false and oy.l_2.j returns non-null for it; any
      // element that is not an i0_2 yields false.
      return !primitive.b() && oy.l_2.j(primitive) != null;
   }
}
