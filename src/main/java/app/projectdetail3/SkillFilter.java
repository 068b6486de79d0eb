package app.projectdetail3;

import com.cybetor.core.models.skill.SkillDetail;

import app.artifact2.ArtifactSubmission;

/**
 * The page that hosts the my-works sheet: what the sheet hands back (a skill to try or select, an
 * origin file to open, an artifact action, picked images); each returns whether it was taken.
 * Skills are matched by id, except isSelected, which takes the whole SkillDetail.
 */
public interface SkillFilter {
    boolean isUnlocked(String skillId);

    boolean isSelected(SkillDetail skill);

    boolean onOriginFileClick(String originFileId);

    boolean onOriginFileOpen(String originFileId);

    boolean matchesFilter(ArtifactSubmission submission);

    boolean onImagesPicked(ProjectDetailMyWorksMultiImageResult result);
}
