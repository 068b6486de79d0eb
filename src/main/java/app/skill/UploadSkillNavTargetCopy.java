/*
 * Holds a mutable static route string, equal to the one in UploadSkillNavTarget.
 */
package app.skill;

public abstract class UploadSkillNavTargetCopy {

    public static String uploadRouteAlt = "com.altavik.feature.skill.ui.upload.b";
}
