/*
 * Declares a single method that injects dependencies into a SkillFragment.
 */
package app.res2;

import com.altavik.feature.skill.SkillFragment;

public interface SkillFragmentInjector {
    void inject(SkillFragment skillFragment);
}
