/*
 * Entry point that SkillEditBaseActivity casts its generated component to, for injecting a
 * SkillEditActivity.
 */
package app.skilledit;

import com.altavik.feature.skill.ui.edit.SkillEditActivity;

public interface SkillEditInjector {
    void injectActivity(SkillEditActivity receiver);
}
