/*
 * Holds the same class name string as AccountBindClassNames, also in a mutable static field.
 */
package account.bind;

public abstract class AccountBindRouteNames {
    public static String className = "com.altavik.feature.setting.accountbind.a";
}
