package io;

import com.altavik.feature.setting.minor.MinorModeActivity;

/**
 * Hilt base of MinorModeActivity: the settings screens' base, injecting through InputHost (the
 * component's MinorModeActivity injector), so the screen's view model comes from the component.
 */
public abstract class BaseActivity extends app.settings2.BaseActivity {
    @Override
    public void injectActivity() {
        if (!injected) {
            injected = true;
            ((InputHost) generatedComponent()).inject((MinorModeActivity) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
        }
    }
}
