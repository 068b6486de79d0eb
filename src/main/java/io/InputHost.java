package io;

import com.altavik.feature.setting.minor.MinorModeActivity;

/**
 * Contract for injecting dependencies into a MinorModeActivity instance.
 */
public interface InputHost {
    void inject(MinorModeActivity activity);
}
