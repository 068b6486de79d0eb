/*
 * Injection contract for EmailLoginFragment; an implementing component fills that fragment's
 * dependencies.
 */
package emaillogin;

import com.altavik.feature.login.email.EmailLoginFragment;

public interface EmailLoginFragmentInjector {
    void inject(EmailLoginFragment feature);
}
