package app.settings2;

import com.altavik.feature.setting.PreferenceSettingsActivity;

/**
 * Contract for injecting dependencies into a PreferenceSettingsActivity instance.
 */
public interface PreferenceSettingsActivityInjector {
    void inject(PreferenceSettingsActivity activity);
}
