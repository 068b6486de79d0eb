/*
 * Holds a mutable static route string, equal to the one in UploadSkillNavTargetCopy.
 */
package app.skill;

public abstract class UploadSkillNavTarget {

    public static String uploadRoute = "com.altavik.feature.skill.ui.upload.b";
}
