package app.publish.website;

import app.markdown.ast.i0_2;
import app.markdown.ast.j_2;
import app.markdown.ast.l_2;
import vx.d0_2;
import vx.h0_2;

public abstract class TextValues {
   /**
    * Same result as firstNonBlankTrimmed.
    */
   public static final String firstNonBlank(String... values) {
      return firstNonBlankTrimmed(values);
   }

   public static final Integer asInteger(j_2 element) {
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
         if(!h0_2.m0(candidate)) {
            found = candidate;
            break;
         }

         index += 1;
      }

      String trimmed;
      if(found != null) {
         CharSequence trimmedChars = h0_2.k1(found);
         trimmed = trimmedChars.toString();
      } else {
         trimmed = null;
      }

      return trimmed != null?trimmed:"";
   }

   // Reads an int from a primitive element, falling back to parsing its trimmed content.
   public static final Integer parseInteger(j_2 element) {
      // Any element that is not an i0_2 gives null. The trimmed-content fallback runs only when
      // l_2.j returns null.
      Integer result;
      i0_2 primitive;
      if(element instanceof i0_2) {
         primitive = (i0_2)element;
      } else {
         primitive = null;
      }

      if(primitive == null) {
         result = null;
      } else {
         Integer direct = l_2.j(primitive);
         if(direct != null) {
            result = direct;
         } else {
            String content = primitive.a();
            CharSequence trimmedChars = h0_2.k1(content);
            String trimmed = trimmedChars.toString();
            Integer parsed = d0_2.w(trimmed);
            result = parsed;
         }
      }

      return result;
   }
}
