/*
 * Builds a one-line locale diagnostic and resolves a locale-wrapped context, catching any
 * Throwable from the AppLocaleManager calls. buildLocaleDebugInfo gathers four tags: from the
 * resource configuration, from j.f_2.q(), from the framework LocaleManager on API 33 and above,
 * and from the stored tag. Each absent value becomes an empty string, and when h0_2.m0 reports
 * true the value is shown as a dash. The other methods only delegate.
 */
package app.projectdetail2;

import android.app.LocaleManager;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;

import androidx.annotation.NonNull;

import com.cybetor.core.models.chat.AgentMode;

import app.common.ids.AppLocaleManager;

import java.util.Locale;

import r0.f_2;

import vx.h0_2;

import yw.o_2;
import yw.p_2;

public abstract class LocaleDebugUtils {

    /**
     * wrapContext$default receives the context and null. Any Throwable it raises is passed through
     * p_2.a and o_2.b instead of propagating.
     */
    public static final Context resolveLocalizedContext(Context context) {
        Object localizedContext;
        try {
            localizedContext = o_2.b(AppLocaleManager.wrapContext$default(AppLocaleManager.INSTANCE, context, null, 2, null));
        } catch (Throwable e) {
            localizedContext = o_2.b(p_2.a(e));
        }
        // Falls back to the original context when the locale could not be applied
        return (Context) (!o_2.g(localizedContext) ? localizedContext : context);
    }

    public static final String buildLocaleDebugInfo(Context context) {
        Resources res = context.getResources();
        // The first configured locale is taken only when e() on f_2.a's result reports false.
        // f_2.a is evaluated twice on the same configuration.
        Locale localesFromResConfig = f_2.a(
                res.getConfiguration()
        ).e() ? null : f_2.a(
                res.getConfiguration()
        ).c(0);
        String resTag = localesFromResConfig != null ? localesFromResConfig.toLanguageTag() : null;
        // A missing tag becomes an empty string, so later steps always handle a String, never
        // null.
        String resLocale = resTag != null ? resTag : "";
        // Applies the same first-entry pattern to j.f_2.q() instead of the resource configuration.
        Locale localesFromAppCompatDelegate = j.f_2.q().e() ? null : j.f_2.q().c(0);
        String appCompatDelegateTag = localesFromAppCompatDelegate != null ? localesFromAppCompatDelegate.toLanguageTag() : null;
        String appCompatLocale = appCompatDelegateTag != null ? appCompatDelegateTag : "";
        String frameworkLocale = "";
        // LocaleManager exists only from API 33, so on older devices frameworkLocale stays empty.
        if (Build.VERSION.SDK_INT >= 33) {
            LocaleManager localeManager = (LocaleManager)context.getApplicationContext().getSystemService(LocaleManager.class);
            Locale firstFrameworkLocale = null;
            if (localeManager != null) {
                LocaleList applicationLocales = localeManager.getApplicationLocales();
                // A null or empty application locale list counts as no locale, so get(0) is called
                // only on a non-empty list.
                LocaleList nonEmptyLocales = applicationLocales == null || applicationLocales.isEmpty() ? null : applicationLocales;
                if (nonEmptyLocales != null) {
                    firstFrameworkLocale = nonEmptyLocales.get(0);
                }
            }
            String frameworkTag = firstFrameworkLocale != null ? firstFrameworkLocale.toLanguageTag() : null;
            frameworkLocale = frameworkTag != null ? frameworkTag : "";
        }
        // Each value is replaced by a dash when h0_2.m0 reports true for it, so every key is
        // followed by visible text.
        String displayResLocale = h0_2.m0(resLocale) ? "-" : resLocale;
        String displayAppCompatLocale = h0_2.m0(appCompatLocale) ? "-" : appCompatLocale;
        String displayFrameworkLocale = h0_2.m0(frameworkLocale) ? "-" : frameworkLocale;

        Object storedLocaleResult;
        try {
            storedLocaleResult = o_2.b(AppLocaleManager.INSTANCE.getStoredLocaleTag());
        } catch (Throwable e) {
            storedLocaleResult = o_2.b(p_2.a(e));
        }
        // When o_2.g reports true for the result, the stored locale becomes null and then an empty
        // string.
        String storedLocale = (String) (o_2.g(storedLocaleResult) ? null : storedLocaleResult);
        String storedLocaleTag = storedLocale != null ? storedLocale : "";
        String displayStoredLocale = h0_2.m0(storedLocaleTag) ? "-" : storedLocaleTag;
        int sdkInt = Build.VERSION.SDK_INT;
        // Keys appear in a fixed order separated by single spaces. The stored tag is printed under
        // the key savedLocale.
        return "resLocale=" + displayResLocale +
                " appCompatLocale=" + displayAppCompatLocale +
                " frameworkLocale=" + displayFrameworkLocale +
                " savedLocale=" + displayStoredLocale +
                " sdk=" + sdkInt;
    }

    /**
     * Plain alias of buildLocaleDebugInfo with no extra logic.
     */
    public static final String getLocaleDebugInfo(Context context) {
        return buildLocaleDebugInfo(context);
    }

    public static final Context getLocalizedContext(Context context) {
        return resolveLocalizedContext(context);
    }

    /**
     * Returns the AgentMode's getBenefitConfigValue through the method below.
     */
    public static final String getAgentModeConfig(@NonNull AgentMode benefitConfig) {
        return getBenefitConfigValue(benefitConfig);
    }

    public static final String getBenefitConfigValue(@NonNull AgentMode benefitConfig) {
        return benefitConfig.getBenefitConfigValue();
    }
}
