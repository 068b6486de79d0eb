/*
 * Declares the inject call InjectableActivity invokes on its generated component.
 */
package app.official.detail;

import com.altavik.feature.skill.ui.official.OfficialDetailActivity;

public interface OfficialDetailInjector {
    void inject(OfficialDetailActivity activity);
}
