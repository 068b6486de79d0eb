/*
 * Declares the member-injection call a generated component must offer for LoginActivity.
 */
package app.login3;

import com.altavik.feature.login.LoginActivity;

public interface LoginActivityInjector {
    void injectLoginActivity(LoginActivity activity);
}
