/*
 * Holds a class name string in a mutable public static field; SettingClassNames holds the same
 * value.
 */
package app.settings2;

public abstract class PreferenceClassNames {
    public static String className =
            "com.altavik.feature.setting.c";
}
