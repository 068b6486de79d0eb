/*
 * Holds a class name string in a mutable public static field; PreferenceClassNames holds the same
 * value.
 */
package app.settings2;

public abstract class SettingClassNames {
    public static String className = "com.altavik.feature.setting.c";
}
