/*
 * Maps a mode id to SettingItemType.supportedModeIcon when ModeChecks.isSupportedMode accepts it,
 * and to null otherwise.
 */
package app.icons;

import app.common.ids.ModeChecks;

import vf.SettingItemType;

public abstract class IconResolver {
   public static final Integer resolveIcon(int modeId) {
      Integer icon;
      if (ModeChecks.isSupportedMode(modeId)) {
         icon = SettingItemType.supportedModeIcon;
      } else {
         icon = null;
      }

      return icon;
   }
}
