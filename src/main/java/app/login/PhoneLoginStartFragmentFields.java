/*
 * Writes the given UmengSocialAuth straight into the fragment's socialAuth field; a null instance
 * throws NullPointerException.
 */
package app.login;

import com.altavik.feature.login.cn.phonelogin.PhoneLoginStartFragment;

import app.factory.UmengSocialAuth;

public abstract class PhoneLoginStartFragmentFields {
    public static void setPresenter(PhoneLoginStartFragment instance, UmengSocialAuth presenter) {
        instance.socialAuth = presenter;
    }
}
