package app.login;

import com.altavik.feature.login.cn.phonelogin.PhoneLoginStartFragment;

/**
 * Declares the one call that injects fields into a PhoneLoginStartFragment.
 */
public interface PhoneLoginStartFragmentInjector {
    void injectPhoneLoginStartFragment(PhoneLoginStartFragment fragment);
}
