/*
 * Holds one class-name string in a public static field that can be reassigned.
 */
package app.evvaren.avatar;

public abstract class FeatureClassNames {

    public static String targetClassName = "pp.b";
}
