package app.chat.mapping;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import kotlin.text.StringsKt;

public abstract class MapUtils {
   /**
    * Same result as filterNonEmptyValues; the argument is never changed, a new map is always
    * returned.
    */
   public static final Map filterNonEmpty(Map map) {
      return filterNonEmptyValues(map);
   }

   // Copies the map without null values and blank strings
   public static final Map filterNonEmptyValues(Map map) {
      // LinkedHashMap keeps the entries in the iteration order of the source map.
      LinkedHashMap filtered = new LinkedHashMap();

      for (Map.Entry item : (Set<Map.Entry>) map.entrySet()) {
         Object value = item.getValue();
         Boolean skip;
         if (value == null) {
            skip = true;
         } else if (value instanceof String) {
            // Whether a string counts as empty is decided by StringsKt.isBlank.
            skip = StringsKt.isBlank((CharSequence) ((String) value));
         } else {
            skip = false;
         }

         if (!skip) {
            filtered.put(item.getKey(), item.getValue());
         }
      }

      return filtered;
   }
}
