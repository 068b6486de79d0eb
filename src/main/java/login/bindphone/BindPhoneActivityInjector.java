/*
 * Injection entry point the activity component uses to fill a BindPhoneActivity.
 */
package login.bindphone;

import com.altavik.feature.login.cn.bindphone.BindPhoneActivity;

public interface BindPhoneActivityInjector {
    void inject(BindPhoneActivity activity);
}
