/*
 * The generated component must implement this interface, because SkillFileListBaseActivity casts
 * to it in order to inject the activity.
 */
package app.skill.files;

import com.altavik.feature.skill.ui.file.SkillFileListActivity;

public interface SkillFileListInjector {
    void inject(SkillFileListActivity skillFileListActivity);
}
