package app.ui.style;

import android.content.res.Resources;

/**
 * The device's screen size in pixels, read once from the system display metrics; the default
 * that ScreenSize starts from.
 */
public final class DeviceDefaults {
    public static int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
    public static int screenHeight = Resources.getSystem().getDisplayMetrics().heightPixels;

    private DeviceDefaults() {
    }
}
