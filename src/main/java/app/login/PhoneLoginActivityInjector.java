package app.login;

import com.altavik.feature.login.cn.phonelogin.PhoneLoginActivity;

/**
 * Implemented by the generated component that PhoneLoginActivityBase casts to inject its activity.
 */
public interface PhoneLoginActivityInjector {
    void injectPhoneLoginActivity(PhoneLoginActivity activity);
}
