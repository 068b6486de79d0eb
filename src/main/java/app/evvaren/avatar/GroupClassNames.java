/*
 * Holds a reassignable class-name string that starts equal to ServiceClassNames.targetClassName.
 */
package app.evvaren.avatar;

public abstract class GroupClassNames {

    public static String targetClassName = "pp.g";
}
