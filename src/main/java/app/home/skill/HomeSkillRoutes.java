/*
 * Keeps a class-name string in keyClassName, which any code can reassign.
 */
package app.home.skill;

public abstract class HomeSkillRoutes {
    public static String keyClassName = "com.altavik.feature.home_input.skill.d";
}
