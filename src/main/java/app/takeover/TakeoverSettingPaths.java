/*
 * Holds one mutable class-name string pointing into the takeover setting package.
 */
package app.takeover;

public abstract class TakeoverSettingPaths {
    public static String className = "com.altavik.feature.setting.takeover.e";
}
