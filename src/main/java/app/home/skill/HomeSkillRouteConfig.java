/*
 * Holds one class-name string in keyClassName, a public non-final static field.
 */
package app.home.skill;

public abstract class HomeSkillRouteConfig {
    public static String keyClassName = "com.altavik.feature.home_input.skill.d";
}
