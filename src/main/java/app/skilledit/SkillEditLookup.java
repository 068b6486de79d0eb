/*
 * Holds the same EDIT_NAME string as SkillEditConstants in a public, non-final static field.
 */
package app.skilledit;

public abstract class SkillEditLookup {
    public static String EDIT_NAME = "com.altavik.feature.skill.ui.edit.b";
}
