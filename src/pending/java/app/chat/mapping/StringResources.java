/*
 * Loads string resources without letting errors escape. Each lookup runs inside a try that catches
 * any Throwable, and the result is returned as null when o_2.g reports true for it. The two
 * short-named methods forward to the safe versions.
 */
package app.chat.mapping;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

import yw.o_2;
import yw.p_2;

public abstract class StringResources {
   public static final String getStringOrNull(Context context, int resId) {
      return getStringSafe(context, resId);
   }

   public static final String getLocalizedString(Context context, int resId, Locale locale) {
      return getLocalizedStringSafe(context, resId, locale);
   }

   // Returns null when the string cannot be loaded
   public static final String getStringSafe(Context context, int resId) {
      Object result;
      try {
         o_2.a_2 companion = o_2.b;
         result = o_2.b(context.getString(resId));
      } catch (Throwable e) {
         o_2.a_2 companion = o_2.b;
         // The caught Throwable is passed to p_2.a and then to o_2.b, so a failure goes through
         // the same null check as a success.
         result = o_2.b(p_2.a(e));
      }

      Object value = result;
      if (o_2.g(result)) {
         value = null;
      }

      return (String) value;
   }

   // Loads the string for the given locale; returns null when it cannot be loaded
   public static final String getLocalizedStringSafe(Context context, int resId, Locale locale) {
      Object result;
      try {
         o_2.a_2 companion = o_2.b;
         Resources resources = context.getResources();
         // The current configuration is copied so that setting the locale leaves the context's own
         // resources unchanged; createConfigurationContext then gives a context whose strings
         // resolve in that locale.
         Configuration config = new Configuration(resources.getConfiguration());
         config.setLocale(locale);
         Context localized = context.createConfigurationContext(config);
         result = o_2.b(localized.getString(resId));
      } catch (Throwable e) {
         o_2.a_2 companion = o_2.b;
         result = o_2.b(p_2.a(e));
      }

      Object value = result;
      if (o_2.g(result)) {
         value = null;
      }

      return (String) value;
   }
}
