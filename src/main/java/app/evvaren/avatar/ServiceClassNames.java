/*
 * Holds a reassignable class-name string that starts equal to GroupClassNames.targetClassName.
 */
package app.evvaren.avatar;

public abstract class ServiceClassNames {

    public static String targetClassName = "pp.g";
}
