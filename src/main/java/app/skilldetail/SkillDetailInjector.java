/*
 * Declares how the generated component injects dependencies into a SkillMyDetailActivity.
 */
package app.skilldetail;

import com.altavik.feature.skill.ui.detail.SkillMyDetailActivity;

/** @noinspection ALL */
public interface SkillDetailInjector {
    void inject(SkillMyDetailActivity activity);
}
