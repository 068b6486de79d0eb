/*
 * Contract the generated component must implement so the base fragment can inject itself.
 */
package app.home.skill;

import com.altavik.feature.home_input.skill.HomeSkillBottomSheetDialogFragment;

public interface HomeSkillInjector {
    void injectSkillFragment(HomeSkillBottomSheetDialogFragment fragment);
}
