/*
 * Holds EDIT_NAME in a public, non-final static field, so any code can reassign it.
 */
package app.skilledit;

public abstract class SkillEditConstants {
    public static String EDIT_NAME = "com.altavik.feature.skill.ui.edit.b";
}
