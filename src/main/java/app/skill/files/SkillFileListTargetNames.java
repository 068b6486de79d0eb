/*
 * Holds the same fragment class name string as SkillFileListClassNames.
 */
package app.skill.files;

public abstract class SkillFileListTargetNames {
    public static String fragmentClassName = "com.altavik.feature.skill.ui.file.b";
}
