/*
 * Cache of skill card entries keyed by user prompt, with lookup, store and removal.
 */
package project.skill;

import com.cybetor.core.models.skill.SkillDetail;
import com.altavik.feature.project_detail.common.skill.ProjectDetailSkillCardCacheEntry;

public interface SkillCardCache {
    ProjectDetailSkillCardCacheEntry get(String userPrompt);

    void put(String userPrompt, SkillDetail detail);

    void remove(String userPrompt);
}
