/*
 * Contract the generated component must implement to inject the change-password activity.
 */
package app.login.password;

import com.altavik.feature.login.cn.changepassword.ChangePasswordActivity;

public interface ChangePasswordInjector {
    void injectChangePassword(ChangePasswordActivity activity);
}
