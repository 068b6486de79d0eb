/*
 * One-method contract for injecting dependencies into a FeedbackActivity.
 */
package app.settings2;

import com.altavik.feature.setting.FeedbackActivity;

public interface FeedbackInjector {
    void inject(FeedbackActivity activity);
}
