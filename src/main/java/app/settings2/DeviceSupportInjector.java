/*
 * One-method contract for injecting dependencies into a DeviceSupportActivity.
 */
package app.settings2;

import com.altavik.feature.setting.DeviceSupportActivity;

public interface DeviceSupportInjector {
    void inject(DeviceSupportActivity activity);
}
