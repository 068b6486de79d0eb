/*
 * Declares the single injection entry point for a TakeoverSettingFragment.
 */
package app.takeover;

import com.altavik.feature.setting.takeover.TakeoverSettingFragment;

public interface FragmentTakeoverCallback {
    void inject(TakeoverSettingFragment fragment);
}
