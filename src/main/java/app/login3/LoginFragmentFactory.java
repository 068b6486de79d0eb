/*
 * Shares one stateless instance whose method returns a brand-new PhoneLoginStartFragment on every
 * call, never a cached one.
 */
package app.login3;

import androidx.fragment.app.Fragment;

import com.altavik.feature.login.cn.phonelogin.PhoneLoginStartFragment;

public final class LoginFragmentFactory {
    public static final LoginFragmentFactory INSTANCE = new LoginFragmentFactory();

    public final Fragment createPhoneLoginStartFragment() {
        return new PhoneLoginStartFragment();
    }
}
