package app.publish.website;


public abstract class TextValues {
   /**
    * Same result as firstNonBlankTrimmed.
    */
   public static final String firstNonBlank(String... values) {
      return firstNonBlankTrimmed(values);
   }

   public static final Integer asInteger(kotlinx.serialization.json.JsonElement element) {
      return parseInteger(element);
   }

   // Returns the first non-blank value trimmed, or "" when every value is blank.
   public static final String firstNonBlankTrimmed(String... values) {
      // The blank check runs on the untrimmed value, and only the returned value is trimmed.
      // Example: ("  ", " a ") returns "a". With no values the result is "".
      int length = values.length;
      int index = 0;

      String found;
      while(true) {
         if(index >= length) {
            found = null;
            break;
         }

         String candidate = values[index];
         if(!kotlin.text.StringsKt.isBlank(candidate)) {
            found = candidate;
            break;
         }

         index += 1;
      }

      String trimmed;
      if(found != null) {
         CharSequence trimmedChars = kotlin.text.StringsKt.trim((CharSequence) found);
         trimmed = trimmedChars.toString();
      } else {
         trimmed = null;
      }

      return trimmed != null?trimmed:"";
   }

   // Reads an int from a primitive element, falling back to parsing its trimmed content.
   public static final Integer parseInteger(kotlinx.serialization.json.JsonElement element) {
      // Any element that is not an kotlinx.serialization.json.JsonPrimitive gives null. The trimmed-content fallback runs only when
      // getIntOrNull returns null.
      Integer result;
      kotlinx.serialization.json.JsonPrimitive primitive;
      if(element instanceof kotlinx.serialization.json.JsonPrimitive) {
         primitive = (kotlinx.serialization.json.JsonPrimitive)element;
      } else {
         primitive = null;
      }

      if(primitive == null) {
         result = null;
      } else {
         Integer direct = kotlinx.serialization.json.JsonElementKt.getIntOrNull(primitive);
         if(direct != null) {
            result = direct;
         } else {
            String content = primitive.getContent();
            CharSequence trimmedChars = kotlin.text.StringsKt.trim((CharSequence) content);
            String trimmed = trimmedChars.toString();
            Integer parsed = kotlin.text.StringsKt.toIntOrNull(trimmed);
            result = parsed;
         }
      }

      return result;
   }
}
