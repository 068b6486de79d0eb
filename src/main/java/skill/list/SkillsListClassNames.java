/*
 * Holds one fully qualified class name in a mutable static field.
 */
package skill.list;

public abstract class SkillsListClassNames {
    public static String className = "com.altavik.feature.skill.ui.list.c";
}
