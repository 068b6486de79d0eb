package app.projectdetail3;

import com.cybetor.core.models.skill.SkillDetail;

import app.artifact2.ArtifactSubmission;

/**
 * Skills are matched by id, except isSkillEnabled, which takes the whole SkillDetail.
 */
public interface SkillFilter {
    boolean isUnlocked(String skillId);

    boolean isSkillEnabled(SkillDetail skill);

    boolean isSelected(String skillId);

    boolean isDefault(String skillId);

    boolean matchesFilter(ArtifactSubmission submission);

    boolean matchesQuery(ProjectDetailMyWorksMultiImageResult result);
}
