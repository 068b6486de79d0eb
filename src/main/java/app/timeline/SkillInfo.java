package app.timeline;

import com.cybetor.core.models.skill.LlmModel;

/**
 * Priority is a boxed Integer, so implementations may return null.
 */
public interface SkillInfo {

    Integer getPriority();

    String getTitle();

    String getSubtitle();

    String getDescription();

    String getIconUrl();

    LlmModel getModel();
}
