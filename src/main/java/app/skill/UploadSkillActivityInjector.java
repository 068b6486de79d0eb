package app.skill;

import com.altavik.feature.skill.ui.upload.UploadSkillActivity;

/**
 * Interface for activities that can be injected.
 */
public interface UploadSkillActivityInjector {
    /**
     * UploadSkillBaseActivity calls this at most once per activity instance.
     */
    void injectUploadSkillActivity(UploadSkillActivity activity);
}
