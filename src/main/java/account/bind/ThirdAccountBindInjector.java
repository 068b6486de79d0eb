/*
 * Injection entry point for ThirdAccountBindActivity; ThirdAccountBindBase casts its component to
 * it.
 */
package account.bind;

import com.altavik.feature.setting.accountbind.ThirdAccountBindActivity;

public interface ThirdAccountBindInjector {
    void injectThirdAccountBind(ThirdAccountBindActivity activity);
}
