/*
 * Holds a fragment class name in a mutable static String.
 */
package app.skill.files;

public abstract class SkillFileListClassNames {
    public static String fragmentClassName = "com.altavik.feature.skill.ui.file.b";
}
