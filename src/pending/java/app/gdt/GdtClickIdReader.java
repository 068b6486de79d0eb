/*
 * Returns a click ID string, first from a preference cache under the key "gdt_click_id", and
 * otherwise by calling the static GDTAction.getClickID(Context) through reflection, so the code
 * still loads and runs when that class is absent. A non-empty reflected result is written back to
 * the cache, which lets later calls skip reflection. Every failure path returns "" rather than
 * null.
 */
package app.gdt;

import android.content.Context;
import android.text.TextUtils;

import java.lang.reflect.Method;

import engine.util.Logger;
import engine.util.SharedPreferenceManager;

/**
 * Reads the GDT click ID via reflection: {@code GDTAction.getClickID(Context)}.
 * A previously cached value is returned first.
 */
public abstract class GdtClickIdReader {
    public static String TAG = "GDTClickIDReader";

    public static String getGdtClickId(Context context) {
        // First check cache
        String cachedClickId = SharedPreferenceManager.getInstance().getString("gdt_click_id", null);
        Logger.debug(TAG, "cached GDT clickID: " + cachedClickId);
        // An empty or null cached value counts as absent, so reflection is tried again.
        if (!TextUtils.isEmpty(cachedClickId)) {
            return cachedClickId;
        }

        // Try to get from GDT action class
        try {
            Class gdtActionClass = Class.forName(
                "com.qq.gdt.action.GDTAction");
            Method method = gdtActionClass.getMethod(
                "getClickID", 
                Context.class
            );
            // The null receiver requires getClickID to be static. A non-String result throws
            // ClassCastException, which the generic catch logs as an error.
            String gdtClickId = (String) method.invoke(null, context);
            Logger.debug(TAG, "GDTAction.getClickID() = " + gdtClickId);
            
            // Empty results are not cached, so the next call repeats the reflective lookup.
            if (!TextUtils.isEmpty(gdtClickId)) {
                // cache it
                SharedPreferenceManager.getInstance().putString("gdt_click_id", gdtClickId);
                return gdtClickId;
            }
        } catch (ClassNotFoundException e) {
            // GDT SDK not available
            Logger.warn(TAG, "GDTAction class not found");
        } catch (NoSuchMethodException e) {
            Logger.info(TAG, "getClickID method not found" );
        } catch (Exception e) {
            Logger.error(TAG, "Error invoking getClickID", e);
        }

        return "";
    }

}
