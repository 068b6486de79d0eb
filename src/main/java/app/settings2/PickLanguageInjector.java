/*
 * One-method contract for injecting dependencies into a PickLanguageActivity.
 */
package app.settings2;

import com.altavik.feature.setting.PickLanguageActivity;

public interface PickLanguageInjector {
    void inject(PickLanguageActivity activity);
}
