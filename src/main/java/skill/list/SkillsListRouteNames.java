/*
 * Holds the same class name string as SkillsListClassNames, in a mutable static field.
 */
package skill.list;

public abstract class SkillsListRouteNames {
    public static String className = "com.altavik.feature.skill.ui.list.c";
}
