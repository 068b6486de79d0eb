/*
 * Reports whether uploading a skill is enabled; it always returns true.
 */
package app.skill;

public abstract class UploadSkillFlags {

    public static boolean isUploadSkillEnabled() {
        return true;
    }
}
