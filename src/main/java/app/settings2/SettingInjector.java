package app.settings2;

import com.altavik.feature.setting.SettingActivity;

/**
 * SettingBaseActivity casts its component to this type before injecting.
 */
public interface SettingInjector {
    void inject(SettingActivity activity);
}
