/*
 * Holds a single fully qualified class name string in a public, non-final static field.
 */
package account.bind;

public abstract class AccountBindClassNames {
    public static String className = "com.altavik.feature.setting.accountbind.a";
}
