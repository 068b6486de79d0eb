/*
 * Maps a mode to SettingItemType.ICON when ModeChecks.isSupportedMode accepts it; otherwise
 * returns null.
 */
package app.data.repository;

import app.common.ids.ModeChecks;
import app.settings.items.SettingItemType;

public abstract class StatusIconResolver {
    public static final Integer resolveIcon(int i) {
        if (ModeChecks.isSupportedMode(i)) {
            return SettingItemType.ICON;
        }
        return null;
    }
}
