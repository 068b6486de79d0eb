package app.skill2;

import com.cybetor.core.models.skill.SkillDetail;

import cx.e_2;

public interface SkillRepository {
    Object fetchSkills(String filter, int page, int pageSize, String category, String sort, e_2 $completion);
    Object refreshSkill(String skillId, e_2 $completion);
    Object loadSkillDetail(String skillId, e_2 $completion);
    Object addGeneratedSkill(String skillId, String name, String skillFileUrl, boolean isPublic, boolean needAuthData, e_2 $completion);
    Object removeSkill(String skillId, e_2 $completion);
    SkillDetail getCurrentSkill();
    String getSelectedSkillId();

    // Fills in the default arguments selected by the bit mask before delegating.
    abstract class SkillRepositoryDefaults {
        /**
         * Bit 8 sets category to null and bit 16 sets sort to null. Other bits are ignored, so
         * filter, page and pageSize are always used as passed. For example, a mask of 24 calls
         * fetchSkills(str, i, i2, null, null, continuation). A non-null obj throws before anything
         * is delegated.
         */
        public static Object fetchSkills(SkillRepository skillRepository, String str, int i, int i2, String str2, String str3, e_2 continuation, int i3, Object obj) {
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: fetchSkills");
            }
            if ((i3 & 8) != 0) {
                str2 = null;
            }
            if ((i3 & 16) != 0) {
                str3 = null;
            }
            return skillRepository.fetchSkills(str, i, i2, str2, str3, continuation);
        }

        /**
         * Bits 8 and 16 default isPublic and needAuthData to false. The id, name and file URL are
         * always used as passed. For example, a mask of 8 sends isPublic false but keeps the
         * caller's needAuthData. A non-null obj throws.
         */
        public static Object addGeneratedSkill(SkillRepository skillRepository, String str, String str2, String str3, boolean z, boolean z2, e_2 continuation, int i, Object obj) {
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: addGeneratedSkill");
            }
            if ((i & 8) != 0) {
                z = false;
            }
            if ((i & 16) != 0) {
                z2 = false;
            }
            return skillRepository.addGeneratedSkill(str, str2, str3, z, z2, continuation);
        }
    }
}
