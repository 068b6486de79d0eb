/*
 * Injection entry point for filling a BindPhoneFragment's dependencies.
 */
package login.bindphone;

import com.altavik.feature.login.cn.bindphone.BindPhoneFragment;

public interface BindPhoneFragmentInjector {
    void inject(BindPhoneFragment fragment);
}
