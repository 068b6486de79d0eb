/*
 * Declares the single injection entry point for a TakeoverSettingActivity.
 */
package app.takeover;

import com.altavik.feature.setting.takeover.TakeoverSettingActivity;

public interface ActivityTakeoverCallback {
    void inject(TakeoverSettingActivity activity);
}
