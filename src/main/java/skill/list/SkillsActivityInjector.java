/*
 * Injection entry point for SkillsActivity; SkillsListBase casts its component to it.
 */
package skill.list;

import com.altavik.feature.skill.ui.list.SkillsActivity;

public interface SkillsActivityInjector {
    void injectSkillsActivity(SkillsActivity activity);
}
