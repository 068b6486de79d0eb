package app.login;

import com.altavik.feature.login.cn.phonelogin.PhoneLoginFragment;

/**
 * Declares the one call that injects fields into a PhoneLoginFragment.
 */
public interface PhoneLoginFragmentInjector {
    void injectPhoneLoginFragment(PhoneLoginFragment fragment);
}
