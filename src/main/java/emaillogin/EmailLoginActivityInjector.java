/*
 * Cast target for the generated component when EmailLoginBaseActivity injects the activity.
 */
package emaillogin;

import com.altavik.feature.login.email.EmailLoginActivity;

public interface EmailLoginActivityInjector {
    void inject(EmailLoginActivity activity);
}
